/*
 * Covers GamePrefs flags keyed by user, level and id, PrefsHelper's typed reads, and AppUtils'
 * phone-number and channel checks. Each test writes through the same static helpers the screens
 * call and reads the values back. The tests check that a mark on one user, level or id does not
 * show up on another.
 */
package com.drabedex.module.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The stored flags the game and course screens rest on, the preference reads the screens make,
 * and the phone-number check of the login and register forms. A plain Application hosts them:
 * they rest on no start-up step of the app's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppPrefsTest {

    @Test
    public void gamePrefsRoundTripPerUserAndLevel() {
        assertFalse(GamePrefs.isGameUserPaid("7"));
        GamePrefs.markGameUserPaid("7");
        assertTrue(GamePrefs.isGameUserPaid("7"));
        // The paid flag is stored per user id: marking "7" leaves "8" unpaid.
        assertFalse("another user", GamePrefs.isGameUserPaid("8"));

        GamePrefs.markGameFinished("7", 30);
        assertTrue(GamePrefs.isGameFinished("7", 30));
        // A finish mark belongs to one user and level pair. isGameFinishedById uses its own keys,
        // so the user-level mark for 30 does not answer the id query until markGameFinishedById is
        // called.
        assertFalse(GamePrefs.isGameFinished("7", 29));
        assertFalse(GamePrefs.isGameFinishedById(30));
        GamePrefs.markGameFinishedById(30);
        assertTrue(GamePrefs.isGameFinishedById(30));

        assertFalse(GamePrefs.isCourseLevelUiShown(5));
        GamePrefs.setCourseLevelUiShown(5, 100);
        assertTrue(GamePrefs.isCourseLevelUiShown(5));
        // Only level 5 is marked; level 6 stays false.
        assertFalse(GamePrefs.isCourseLevelUiShown(6));
        GamePrefs.setCourseListUiShown(1);
        // isCourseListUiShown holds only for the value 100, so setting 1 leaves it false.
        assertFalse("only 100 marks shown", GamePrefs.isCourseListUiShown());
    }

    @Test
    public void prefsReadBackWhateverTypeWasWritten() {
        PrefsHelper prefs = PrefsHelper.getInstance();
        // Keys never written read as null for strings and 0 for ints.
        assertNull("never written", prefs.getString("last_date_2026-01-01"));
        assertEquals(0, prefs.getInt("is_first_um_init"));
        // A value is converted on read whatever type it was written as: the string "3" reads as
        // the int 3, and the int 12 as "12".
        prefs.put("day_count", "3");
        assertEquals(3, prefs.getInt("day_count"));
        prefs.put("total_kc_yw", 12);
        assertEquals("12", prefs.getString("total_kc_yw"));
        prefs.put("verify_time", 0L);
        // The default of getLong applies only to an absent key; a stored 0 wins over the default
        // 9.
        assertEquals(5L, prefs.getLong("pay_code_0_time_1", 5L));
        assertEquals(0L, prefs.getLong("verify_time", 9L));
        assertEquals(7, prefs.getIntOrDefault("bg_music", 7));
    }

    @Test
    public void phoneNumberCheckOfTheForms() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AppUtils.checkPhoneNumber(context, "13800138000"));
        // Ten digits fail the check, and a toast about the 11-digit length is shown.
        assertFalse(AppUtils.checkPhoneNumber(context, "1380013800"));
        assertEquals("手机号码长度不是11位", ShadowToast.getTextOfLatestToast());
        // Eleven characters starting with 2 and ending in a letter fail too, and an empty string
        // fails without throwing.
        assertFalse(AppUtils.checkPhoneNumber(context, "2380013800a"));
        assertFalse(AppUtils.checkPhoneNumber(context, ""));
        assertTrue(AppUtils.hasLength("13800138000", 11));
        // A null string is not of length 11 and throws nothing.
        assertFalse(AppUtils.isLengthEqual(null, 11));
    }

    @Test
    public void channelIsThisBuildsAndNeverNull() {
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(AppUtils.getChannel(context));
        // The channel is exactly this build's flavor, and isQbChannel holds for it with the prefix
        // "qb_".
        assertEquals(com.mirira.youxiao.BuildConfig.FLAVOR, AppUtils.getChannel(context));
        assertTrue(AppUtils.isQbChannel(context, "qb_"));
    }
}
