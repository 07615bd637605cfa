/*
 * Robolectric tests of DownloadActivity's subject packs, with FileDownloader working inside the
 * test process. setUp mounts external storage and answers binds to FileDownloader's
 * separate-process service with an in-process instance. The tests then follow the button's label,
 * the progress bar, the zip and unpacked files under external storage, and the share chooser that
 * the button opens once a pack is present.
 */
package com.drabedex.module.main.mirira.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.drabedex.module.TestScreens;
import com.drabedex.module.common.base.BaseApplication;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.main.R;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The subjects' PDF packs: on mobile data the user agrees once, FileDownloader fetches the pack
 * from the stand-in server (through the setting app.server) and the screen unpacks it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DownloadActivityTest extends TestScreens {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage is mounted before any activity is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileDownloader's download service, bound in this process (Robolectric runs no services)
        FileDownloader.setup(app);
        Class<FileDownloadService.SeparateProcessService> service = FileDownloadService.SeparateProcessService.class;
        // A bindService to that component returns the binder from this service's onBind.
        // FileDownloader's bind therefore reaches a service object created here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                Robolectric.setupService(service).onBind(new Intent(app, service)));
    }

    @Test
    public void fetchesAndUnpacksTheMathsPackAfterTheUserAllowsMobileData() throws Exception {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        Button button = activity.findViewById(R.id.download_btn_shuxue);
        // This is the button's label before any pack is present.
        assertEquals("下载", button.getText().toString());

        button.performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Accepting stores "1" under net_switch, which is checked just below.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1", PrefsHelper.getInstance().getString("net_switch"));

        // FileDownloader hands its callbacks to the main thread a few milliseconds later
        await(() -> "打开".equals(button.getText().toString()));
        assertEquals(100, ((NumberProgressBar) activity.findViewById(R.id.number_progress_bar_shuxue)).getProgress());
        // Packs are kept under guliyxxj/download on external storage, with the zip beside the
        // unpacked subject folder.
        File base = new File(Environment.getExternalStorageDirectory(), "guliyxxj/download");
        assertTrue(new File(base, "数学.zip").isFile());
        File lesson = new File(base, "shuxue/数学基础练习PDF版/第1课.pdf");
        // The unpacked lesson must begin with the PDF header "%PDF".
        assertTrue(new String(Files.readAllBytes(lesson.toPath()), StandardCharsets.UTF_8).startsWith("%PDF"));
        // The server was asked for shuxueV3.zip, while the file saved locally is named 数学.zip.
        assertTrue(server.log().toString().contains("shuxueV3.zip"));

        // "打开" shares the unpacked lesson
        button.performClick();
        assertEquals(lesson.getAbsolutePath(), sharedFile(activity));
    }

    @Test
    public void openingADownloadedSubjectSharesThatSubjectsLessons() throws Exception {
        File base = new File(Environment.getExternalStorageDirectory(), "guliyxxj/download");
        // An empty zip under the subject's name is enough for the screen to treat the subject as
        // downloaded. mkdirs returns false if the folder already exists, so the storage must start
        // empty.
        assertTrue(base.mkdirs() && new File(base, "英语.zip").createNewFile());
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();

        activity.findViewById(R.id.download_btn_yingyu).performClick();
        // For this subject the screen shares a folder path, not a single file.
        assertEquals(new File(base, "yingyu/英语自然拼读练习PDF版").getAbsolutePath(), sharedFile(activity));
    }

    private static String sharedFile(DownloadActivity activity) {
        // The started activity is a chooser wrapping the send intent in EXTRA_INTENT. The file is
        // the send intent's EXTRA_STREAM URI, compared by its path.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
    }
}
