/*
 * Robolectric tests of UpgradeHelper with the shadow DownloadManager and the test server. The
 * first startUpgrade queues one request whose id DownloadUtils saves. A later call with the same
 * arguments, once that request reports success, starts the installer instead. The listener variant
 * reports progress and stops after a failed download, and a disabled downloads package sends the
 * user to its app-details settings.
 */
package com.drabedex.module.common.upgradeApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import com.drabedex.module.TestScreens;
import com.drabedex.module.common.upgradeApp.download.DownloadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The upgrade: the APK is queued with the download manager, and once it has finished the next start hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeHelperTest extends TestScreens {

    /**
     * The shadow package manager starts without this package. The third test disables it and
     * expects the settings screen instead of a download.
     */
    private static PackageInfo downloadManagerInstalled(Application app) {
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloads);
        return downloads;
    }

    @Test
    public void aFinishedDownloadStartsTheInstaller() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo downloads = downloadManagerInstalled(app);

        UpgradeHelper.startUpgrade(app, "youxiao", server.origin() + "/media/youxiao.apk", "");
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        // The saved download id is the key under which the shadow keeps the queued request.
        DownloadManager.Request request = shadowOf(manager).getRequest(DownloadUtils.getSavedDownloadId(app));
        assertEquals("upgrade.apk", shadowOf(request).getDestination().getLastPathSegment());
        // The app name passed as the second argument appears in the counted path
        // api/update_hits/youxiao.
        await(() -> server.log().stream().anyMatch(l -> l.contains("api/update_hits/youxiao")));

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Same arguments as before. With the saved request now successful, the expected result is
        // the install intent.
        UpgradeHelper.startUpgrade(app, "youxiao", server.origin() + "/media/youxiao.apk", "");
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the downloaded file, through the app's FileProvider
        assertEquals("content://com.mirira.youxiao.fileprovider/files/Download/upgrade.apk", install.getData().toString());
    }

    @Test
    public void aFailedDownloadIsNoLongerPolled() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo downloads = downloadManagerInstalled(app);
        List<Long> progress = new ArrayList<>();

        UpgradeHelper.startUpgradeWithListener(app, "youxiao", server.origin() + "/media/youxiao.apk", "", progress::add);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        shadowOf(shadowOf(manager).getRequest(DownloadUtils.getSavedDownloadId(app))).setStatus(DownloadManager.STATUS_FAILED);
        // Five seconds of looper time after the failure bring no report beyond the first, so
        // checking stopped once the failure was seen.
        idleFor(5000);
        assertEquals(1, progress.size());
    }

    @Test
    public void aDisabledDownloadManagerOpensItsSettingsInANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo downloads = downloadManagerInstalled(app);
        // The last argument is the flags value 0.
        app.getPackageManager().setApplicationEnabledSetting(downloads.packageName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + downloads.packageName));
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.android.settings";
        handler.activityInfo.name = "AppDetails";
        // Registers a handler for this exact settings intent, matched by its action and package
        // URI.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(settings, handler);

        UpgradeHelper.startUpgrade(app, "youxiao", server.origin() + "/media/youxiao.apk", "");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        // The call is made with the Application context, which needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
