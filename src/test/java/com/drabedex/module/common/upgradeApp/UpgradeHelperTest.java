/*
 * Drives UpgradeHelper.startUpgrade twice through Robolectric's shadow DownloadManager. The first
 * call queues one download and reports a hit to the server. After the download stored under
 * DownloadUtils' saved id is marked successful, the second call with the same URL starts an
 * activity that views the APK.
 */
package com.drabedex.module.common.upgradeApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.drabedex.module.TestScreens;
import com.drabedex.module.common.upgradeApp.download.DownloadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upgrade: the APK is queued with the download manager, and once it has finished the next start hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeHelperTest extends TestScreens {

    @Test
    public void aFinishedDownloadStartsTheInstaller() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        // The shadow package manager starts empty, so a package with the downloads provider's name
        // is installed before the helper runs.
        shadowOf(app.getPackageManager()).installPackage(downloads);

        UpgradeHelper.startUpgrade(app, "youxiao", server.origin() + "/media/youxiao.apk", "");
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The first call queues exactly one download request.
        assertEquals(1, shadowOf(manager).getRequestCount());
        // The hit report is not synchronous, so the test waits on the server log instead of
        // checking it at once.
        await(() -> server.log().stream().anyMatch(l -> l.contains("api/update_hits/youxiao")));

        // The id the helper saved is what links the two calls: the shadow request under that id is
        // set to STATUS_SUCCESSFUL before the second start.
        shadowOf(shadowOf(manager).getRequest(DownloadUtils.getSavedDownloadId(app))).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        UpgradeHelper.startUpgrade(app, "youxiao", server.origin() + "/media/youxiao.apk", "");
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The intent carries the APK MIME type together with ACTION_VIEW.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
