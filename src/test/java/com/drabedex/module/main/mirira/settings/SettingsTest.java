package com.drabedex.module.main.mirira.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.drabedex.module.main.mirira.settings.setting.ProtectEyeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Issue 8: the parents' settings screen and its sections. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void eyeProtectionRemindsAtTheChosenIntervalAndAgain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProtectEyeService.class)
                .putExtra("suggest_time", "2");
        Robolectric.buildService(ProtectEyeService.class, intent).create().startCommand(0, 1);
        ShadowLooper main = shadowOf(Looper.getMainLooper());

        main.idleFor(Duration.ofSeconds(19));
        assertNull(ShadowToast.getTextOfLatestToast());
        main.idleFor(Duration.ofSeconds(1));
        assertEquals("休息一下吧!", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        main.idleFor(Duration.ofSeconds(20));
        assertEquals("休息一下吧!", ShadowToast.getTextOfLatestToast());
    }
}
