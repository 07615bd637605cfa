/*
 * Manages three downloadable zip bundles, yuwen, shuxue and yingyu, on one screen, each with a
 * progress bar and a button whose label text doubles as its state. onCreate binds the views, then
 * initDownloadState builds the storage paths and marks as finished any bundle whose zip is already
 * on external storage. A button press either starts downloadFile (after a Wi-Fi check, a saved
 * mobile-data choice or a confirm dialog), pauses the FileDownloader task by its recorded id, or
 * shares a file from the unpacked folder. downloadFile probes the size on a worker thread and then
 * starts a FileDownloader task. Its listener routes each callback to the matching bundle by task
 * tag, updates that bar and label, and calls extractZip once the zip completes.
 */
package com.drabedex.module.main.mirira.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.http.AppServer;
import com.drabedex.module.common.util.NetworkUtils;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.main.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;


/**
 * One click listener serves all three buttons; onClick tells them apart by view id and then by the
 * button's current label.
 */
public class DownloadActivity extends BaseActivity implements View.OnClickListener{
    NumberProgressBar yuwenProgressBar;
    NumberProgressBar shuxueProgressBar;
    NumberProgressBar yingyuProgressBar;

    Button yingyuButton;
    Button shuxueButton;
    Button yuwenButton;
    /**
     * These stay empty until initDownloadState fills them. Clicks, the dialog and the download
     * callbacks all build zip and folder paths from them, so that method must run before any of
     * those.
     */
    String baseDir = "";
    String yuwenDir = "";
    String shuxueDir = "";
    String yingyuDir = "";
    /**
     * Holds the Content-Length from whichever size probe in downloadFile ran last, and is the
     * divisor for the progress percentages. HttpURLConnection reports -1 when the server sends no
     * length.
     */
    long totalBytes = 0;
    /**
     * Each URL is also used, unrewritten, as its download task's tag. The listener compares
     * task.getTag() against these fields to know which bundle a callback belongs to.
     */
    String yuwenUrl = "http://files.example/2016/yx/pdf/yuwenV3-fix.zip";
    String shuxueUrl = "http://files.example/2016/yx/pdf/shuxueV3.zip";
    String yingyuUrl = "http://files.example/2016/yx/pdf/yingyuV3.zip";
    /**
     * Filled in the connected callback and read by the pause branches in onClick. They hold zero
     * until a task has connected in this activity instance.
     */
    int yuwenTaskId;
    int shuxueTaskId;
    int yingyuTaskId;
        /**
         * The fullscreen flag is set before setContentView. initViews must run before
         * initDownloadState, because the latter writes progress and text into the views it binds.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            //去除状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_download);
            initViews();
            initDownloadState();


    }
    /**
     * Each label starts as "下载", which sends the first click in onClick down the download branch.
     * Every bar is given a 0 to 100 range so it can take the percentages computed in the progress
     * callback directly.
     */
    public void initViews(){
        yuwenProgressBar = (NumberProgressBar) findViewById(R.id.number_progress_bar_yuwen);
        shuxueProgressBar = (NumberProgressBar) findViewById(R.id.number_progress_bar_shuxue);
        yingyuProgressBar = (NumberProgressBar) findViewById(R.id.number_progress_bar_yingyu);

        yingyuButton = (Button) findViewById(R.id.download_btn_yingyu);
        shuxueButton = (Button) findViewById(R.id.download_btn_shuxue);
        yuwenButton = (Button) findViewById(R.id.download_btn_yuwen);
        yingyuButton.setOnClickListener(this);
        shuxueButton.setOnClickListener(this);
        yuwenButton.setOnClickListener(this);
        yingyuButton.setText("下载");
        shuxueButton.setText("下载");
        yuwenButton.setText("下载");
        yuwenProgressBar.setMax(100);
        yuwenProgressBar.setProgress(0);
        yuwenProgressBar.setProgressTextSize(16);
        yuwenProgressBar.setReachedBarColor(getResources().getColor(R.color.blue));
        yuwenProgressBar.setUnreachedBarColor(getResources().getColor(R.color.white));
        yuwenProgressBar.setProgressTextColor(getResources().getColor(R.color.cmn_img_color));
        yuwenProgressBar.setReachedBarHeight(20);
        yuwenProgressBar.setUnreachedBarHeight(20);

        shuxueProgressBar.setMax(100);
        shuxueProgressBar.setProgress(0);
        shuxueProgressBar.setProgressTextSize(16);
        shuxueProgressBar.setReachedBarColor(getResources().getColor(R.color.blue));
        shuxueProgressBar.setUnreachedBarColor(getResources().getColor(R.color.white));
        shuxueProgressBar.setProgressTextColor(getResources().getColor(R.color.cmn_img_color));
        shuxueProgressBar.setReachedBarHeight(20);
        shuxueProgressBar.setUnreachedBarHeight(20);

        yingyuProgressBar.setMax(100);
        yingyuProgressBar.setProgress(0);
        yingyuProgressBar.setProgressTextSize(16);
        yingyuProgressBar.setReachedBarColor(getResources().getColor(R.color.blue));
        yingyuProgressBar.setUnreachedBarColor(getResources().getColor(R.color.white));
        yingyuProgressBar.setProgressTextColor(getResources().getColor(R.color.cmn_img_color));
        yingyuProgressBar.setReachedBarHeight(20);
        yingyuProgressBar.setUnreachedBarHeight(20);
    }
    /**
     * Builds baseDir under external storage with one subfolder per bundle. Each zip sits directly
     * in baseDir, named by a fixed string, and its contents are unpacked into the matching
     * subfolder.
     */
    public void initDownloadState(){
        baseDir = Environment.getExternalStorageDirectory()+ File.separator+"guliyxxj"+File.separator+"download";
        yuwenDir = baseDir+File.separator+"yuwen"+File.separator;
        shuxueDir = baseDir+File.separator+"shuxue"+File.separator;
        yingyuDir = baseDir+File.separator+"yingyu"+File.separator;
        //主线程上的磁盘和网络访问只记入日志
        StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork().detectAll().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);
        // The folders are created and existing zips checked only when storage is mounted.
        // Otherwise a toast is shown, and the path strings are set but nothing exists on disk.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File parnetFile = new File(baseDir+File.separator);
            File yuwenFile = new File(yuwenDir);
            File shuxueFile = new File(shuxueDir);
            File yingyuFile = new File(yingyuDir);
            // mkdirs also creates baseDir and any missing parents, which is where the zip files
            // below are kept.
            if(!yuwenFile.exists()){
                yuwenFile.mkdirs();
            }
            if(!shuxueFile.exists()){
                shuxueFile.mkdirs();
            }
            if(!yingyuFile.exists()){
                yingyuFile.mkdirs();
            }
            // The existence of the zip alone marks a bundle as done: its bar is set to 100 and its
            // label to "打开", so the next click shares a file instead of downloading.
            String yingyuPath = baseDir + File.separator +"英语"+ ".zip";
            File yingyuZip = new File(yingyuPath);
            if(yingyuZip.exists()) {
                yingyuProgressBar.setProgress(100);
                yingyuButton.setText("打开");
            }
            String shuxuePath = baseDir + File.separator +"数学"+ ".zip";
            File shuxueZip = new File(shuxuePath);
            if(shuxueZip.exists()) {
                shuxueProgressBar.setProgress(100);
                shuxueButton.setText("打开");
            }
            String yuwenPath = baseDir + File.separator +"语文"+ ".zip";
            File yuwenZip = new File(yuwenPath);
            if(yuwenZip.exists()) {
                yuwenProgressBar.setProgress(100);
                yuwenButton.setText("打开");
            }
        }else{
            Toast.makeText(this,"SDCard不存在或不可写",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Type codes match the buttons: 1 is yingyu, 2 is shuxue and 3 is yuwen. Any other value just
     * closes the dialog on confirm without starting anything.
     */
    void showNetworkDialog(final int type){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否打开2G/3G/4G网络播放或下载");

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("打开", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // Storing "1" under net_switch makes later non-Wi-Fi clicks in onClick start
                // downloading straight away, because they check this key before showing the
                // dialog.
                PrefsHelper.getInstance().putString("net_switch", "1");
                if(type == 1){
                    downloadFile(yingyuUrl,baseDir + File.separator +"英语"+ ".zip");
                }else if(type == 2){
                    downloadFile(shuxueUrl,baseDir + File.separator +"数学"+ ".zip");
                }else if(type == 3){
                    downloadFile(yuwenUrl,baseDir + File.separator +"语文"+ ".zip");
                }
            }
        });
        builder.create();
        builder.show();
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.download_btn_yingyu) {
            if(yingyuButton.getText().equals("下载")){
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    String yingyuPath = baseDir + File.separator +"英语"+ ".zip";
                    File yingyuZip = new File(yingyuPath);
                    if(!yingyuZip.exists()){
                        // Connected on Wi-Fi downloads at once. Connected without Wi-Fi needs
                        // net_switch equal to "1", or else shows dialog type 1. When NetworkUtils
                        // reports no connection, the else branch calls downloadFile directly
                        // without a prompt.
                        boolean b = NetworkUtils.isConnected();
                        if(b){
                            boolean netF = NetworkUtils.isWifi();
                            if(netF){
                                downloadFile(yingyuUrl,yingyuPath);
                            }else{
                                if(!StringUtils.isEmpty(PrefsHelper.getInstance().getString("net_switch"))&&PrefsHelper.getInstance().getString("net_switch").equals("1")) {
                                    downloadFile(yingyuUrl,yingyuPath);
                                }else{
                                    showNetworkDialog(1);
                                }
                            }
                        }else{
                            downloadFile(yingyuUrl,yingyuPath);
                        }

                    }else{  //已下载直接解压
                        yingyuProgressBar.setProgress(100);
                        yingyuButton.setText("打开");
                        extractZip(yingyuDir,yingyuPath);
                    }
                }else{
                    Toast.makeText(this,"SDCard不存在或不可写",Toast.LENGTH_LONG).show();
                }
            }else if(yingyuButton.getText().equals("暂停")){
                // Uses the id saved in the connected callback. The paused callback then resets the
                // label to "下载", so the next click takes the download branch again.
                FileDownloader.getImpl().pause(yingyuTaskId);
            }else if(yingyuButton.getText().equals("打开")){
                // Points into the folder produced by extracting the yingyu zip into yingyuDir.
                String filePath = yingyuDir +"英语自然拼读练习PDF版";
                sharePdf(filePath);
            }

        }else if(v.getId() == R.id.download_btn_shuxue){
            // Same flow as the yingyu branch, using shuxue paths and dialog type 2.
            if(shuxueButton.getText().equals("下载")){
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    String shuxuePath = baseDir + File.separator +"数学"+ ".zip";
                    File shuxueZip = new File(shuxuePath);
                    if(!shuxueZip.exists()){
                        boolean b = NetworkUtils.isConnected();
                        if(b){
                            boolean netF = NetworkUtils.isWifi();
                            if(netF){
                                downloadFile(shuxueUrl,shuxuePath);
                            }else{
                                if(!StringUtils.isEmpty(PrefsHelper.getInstance().getString("net_switch"))&&PrefsHelper.getInstance().getString("net_switch").equals("1")) {
                                    downloadFile(shuxueUrl,shuxuePath);
                                }else{
                                    showNetworkDialog(2);
                                }
                            }
                        }else{
                            downloadFile(shuxueUrl,shuxuePath);
                        }
                    }else{  //已下载直接解压
                        shuxueProgressBar.setProgress(100);
                        shuxueButton.setText("打开");
                        extractZip(shuxueDir,shuxuePath);
                    }
                }else{
                    Toast.makeText(this,"SDCard不存在或不可写",Toast.LENGTH_LONG).show();
                }
            }else if(shuxueButton.getText().equals("暂停")){
                FileDownloader.getImpl().pause(shuxueTaskId);
            }else if(shuxueButton.getText().equals("打开")){
                // Builds the path of one specific pdf inside the unpacked shuxue folder and shares
                // it.
                String filePath = shuxueDir +"数学基础练习PDF版"+File.separator+"第1课.pdf";
                sharePdf(filePath);
            }

        }else if(v.getId() == R.id.download_btn_yuwen){
            // Same flow as the yingyu branch, using yuwen paths and dialog type 3.
            if(yuwenButton.getText().equals("下载")){
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    String yuwenPath = baseDir + File.separator +"语文"+ ".zip";
                    File yuwenZip = new File(yuwenPath);
                    if(!yuwenZip.exists()){
                        boolean b = NetworkUtils.isConnected();
                        if(b){
                            boolean netF = NetworkUtils.isWifi();
                            if(netF){
                                downloadFile(yuwenUrl,yuwenPath);
                            }else{
                                if(!StringUtils.isEmpty(PrefsHelper.getInstance().getString("net_switch"))&&PrefsHelper.getInstance().getString("net_switch").equals("1")) {
                                    downloadFile(yuwenUrl,yuwenPath);
                                }else{
                                    showNetworkDialog(3);
                                }
                            }
                        }else{
                            downloadFile(yuwenUrl,yuwenPath);
                        }
                    }else{  //已下载直接解压
                        yuwenProgressBar.setProgress(100);
                        yuwenButton.setText("打开");
                        extractZip(yuwenDir,yuwenPath);
                    }
                }else{
                    Toast.makeText(this,"SDCard不存在或不可写",Toast.LENGTH_LONG).show();
                }
            }else if(yuwenButton.getText().equals("暂停")){
               FileDownloader.getImpl().pause(yuwenTaskId);
            }else if(yuwenButton.getText().equals("打开")){
                String filePath = yuwenDir +"拼音练习PDF版";
                sharePdf(filePath);
            }
        }
    }

    /**
     * Sends an ACTION_SEND intent with a pdf MIME type through a chooser, so the user picks the
     * receiving app.
     */
    protected void sharePdf(String pdfPath){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        File f = new File(new File(pdfPath).getAbsolutePath());
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        startActivity(Intent.createChooser(intent,"分享至"));
    }
    /**
     * The url passed in must be one of the three URL fields, because it becomes the task tag that
     * the listener matches on. path is where FileDownloader writes the zip, which completed then
     * unpacks.
     */
    protected void downloadFile(final String downloadUrl, final String path){
        // The size probe is network I/O: it and the start of the download run off the UI thread,
        // and FileDownloader still calls the listener on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(AppServer.rewrite(downloadUrl));
                    HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                    // A slow or unreachable server throws after 5 seconds for the connect or read
                    // step. That IOException lands in the catch below, so no task starts.
                    urlConn.setConnectTimeout(5000);
                    urlConn.setReadTimeout(5000);
                    urlConn.setRequestMethod("GET");
                    // Asking for identity encoding keeps the server from compressing the body, so
                    // Content-Length is the raw byte count that soFarBytes is later compared with.
                    urlConn.setRequestProperty("Accept-Encoding", "identity");
                    urlConn.connect();
                    Log.e("getHeaderFields==","======"+urlConn.getHeaderFields().toString());
                    // Only a 200 response starts the FileDownloader task; any other status ends
                    // the thread with nothing started and the label unchanged.
                    if (urlConn.getResponseCode() == 200) {
                        totalBytes = urlConn.getContentLength();
                        Log.e("====length==","======"+totalBytes);
                        // The probe only needs the headers. The actual download is a separate
                        // request made by FileDownloader against the same rewritten URL.
                        urlConn.disconnect();
                       // The task fetches the rewritten URL but is tagged with the raw one, and is
                       // retried automatically up to 3 times before error is called.
                       FileDownloader.getImpl()
                                .create(AppServer.rewrite(downloadUrl))
                                .setPath(path).setAutoRetryTimes(3).setTag(downloadUrl).setListener(new FileDownloadListener() {
                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                Log.e("====error==","======"+e.getMessage());
                                ToastUtils.show("下载错误");

                            }

                            @Override
                            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                                Log.e("====connected==","===etag==="+etag+"===isContinue==="+isContinue+"===getTag==="+task.getTag());
                                if(task.getTag().equals(yuwenUrl)){
                                    yuwenTaskId = task.getId();
                                    PrefsHelper.getInstance().putInt("yuwen_id",yuwenTaskId);
                                } else if(task.getTag().equals(shuxueUrl)){
                                    shuxueTaskId = task.getId();
                                    PrefsHelper.getInstance().putInt("shuxue_id",shuxueTaskId);
                                }else if(task.getTag().equals(yingyuUrl)){
                                    yingyuTaskId = task.getId();
                                    PrefsHelper.getInstance().putInt("yingyu_id",yingyuTaskId);
                                }
                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                // The percentage divides by the activity's totalBytes field rather
                                // than by this callback's own totalBytes parameter, which shadows
                                // it. For example, 512000 bytes received of a probed 2048000 gives
                                // 0.25 × 100 = 25.
                                Log.e("====progress==","======"+soFarBytes+"===222==="+(int) ((double) soFarBytes / DownloadActivity.this.totalBytes * 100));
                                if(task.getTag().equals(yuwenUrl)){
                                    yuwenProgressBar.setProgress((int) ((double) soFarBytes / DownloadActivity.this.totalBytes * 100));
                                    // Setting "暂停" on every tick makes the next click on this
                                    // button take the pause branch.
                                    yuwenButton.setText("暂停");
                                } else if(task.getTag().equals(shuxueUrl)){
                                    shuxueProgressBar.setProgress((int) ((double) soFarBytes / DownloadActivity.this.totalBytes * 100));
                                    shuxueButton.setText("暂停");
                                }else if(task.getTag().equals(yingyuUrl)){
                                    yingyuProgressBar.setProgress((int) ((double) soFarBytes / DownloadActivity.this.totalBytes * 100));
                                    yingyuButton.setText("暂停");
                                }

                            }

                            @Override
                            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                // Only the label reverts to "下载"; the bar keeps its last
                                // percentage.
                                Log.e("====paused==","===soFarBytes==="+soFarBytes+"===totalBytes==="+totalBytes);
                                if(task.getTag().equals(yuwenUrl)){
                                    yuwenButton.setText("下载");
                                } else if(task.getTag().equals(shuxueUrl)){
                                    shuxueButton.setText("下载");
                                }else if(task.getTag().equals(yingyuUrl)){
                                    yingyuButton.setText("下载");
                                }
                            }

                            @Override
                            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                Log.e("====pending==","===soFarBytes==="+soFarBytes);
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                Log.e("====completed==","==completed====");
                                if(task.getTag().equals(yuwenUrl)){
                                    yuwenProgressBar.setProgress(100);
                                    yuwenButton.setText("打开");
                                    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                                        File yuwenFile = new File(yuwenDir);
                                        if(!yuwenFile.exists()){
                                            yuwenFile.mkdirs();
                                        }
                                        extractZip(yuwenDir,baseDir + File.separator +"语文"+ ".zip");
                                    }
                                } else if(task.getTag().equals(shuxueUrl)){
                                    shuxueProgressBar.setProgress(100);
                                    shuxueButton.setText("打开");
                                    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                                        File shuxueFile = new File(shuxueDir);
                                        if(!shuxueFile.exists()){
                                            shuxueFile.mkdirs();
                                        }
                                        extractZip(shuxueDir,baseDir + File.separator +"数学"+ ".zip");
                                    }
                                }else if(task.getTag().equals(yingyuUrl)){
                                    yingyuProgressBar.setProgress(100);
                                    yingyuButton.setText("打开");
                                    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                                        File yingyuFile = new File(yingyuDir);
                                        if(!yingyuFile.exists()){
                                            yingyuFile.mkdirs();
                                        }
                                        extractZip(yingyuDir,baseDir + File.separator +"英语"+ ".zip");
                                    }
                                }
                            }

                            @Override
                            protected void blockComplete(BaseDownloadTask task) {
                                // Logs task details only; it changes no state.
                                Log.e("====blockComplete==","======"+"getErrorCause--"+task.getErrorCause()+"======getStatus--"+task.getStatus()+"======getFilename--"+task.getFilename()+"======getPath---"+task.getPath()+"======getUrl--"+task.getUrl());
                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {
                                Log.e("====warn==","======"+"warn");
                                if (task.getSoFarBytes()!= task.getTotalBytes()){
                                    int progress = (int) ((double) task.getSoFarBytes() / task.getTotalBytes() * 100);
                                }
                            }

                            @Override
                            protected void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {
                                Log.e("====retry==","===soFarBytes==="+totalBytes+"===getMessage==="+e.getMessage());
                            }
                        }).start();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Unpacks every entry of inputZip into outTextDur, recreating the archive's folder layout. It
     * is called on the UI thread from onClick and from the completed callback, and it returns
     * normally after logging if reading or writing fails.
     */
    public void extractZip(String outTextDur,String inputZip) {
        String targetDir = createDirWithSlash(outTextDur);
        BufferedOutputStream bufferedOutputStream = null;
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(
                    inputZip)));

            ZipEntry entry = null;
            String entryName = null;
            String targetFileName = null;
            // Each entry is copied through a 1024-byte buffer.
            byte[] buffer = new byte[1024];
            int bytes = 0;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                entryName = entry.getName();
                targetFileName = targetDir + entryName;

                // 跳过会写到目标目录之外的条目
                if (!new File(targetFileName).getCanonicalPath()
                        .startsWith(new File(targetDir).getCanonicalPath() + File.separator)) {
                    continue;
                }

                // 生成压缩包内的子目录
                createParentDirs(entryName, targetDir);

                // Directory entries only create their folder; no output stream is opened for them.
                if (entry.isDirectory()) {
                    new File(targetFileName).mkdirs();
                    continue;
                }

                // Exactly one output stream is open at a time. It is set back to null after
                // closing so the finally block does not close it twice.
                bufferedOutputStream = new BufferedOutputStream(
                        new FileOutputStream(targetFileName));
                // read returns -1 at the end of the current entry, not at the end of the archive;
                // getNextEntry then moves on.
                while ((bytes = zipInputStream.read(buffer)) != -1) {
                    bufferedOutputStream.write(buffer, 0, bytes);
                }
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
                bufferedOutputStream = null;
            }
        } catch (IOException e) {
            // An IOException stops the whole loop, so later entries are not extracted, while files
            // already written stay on disk.
            e.printStackTrace();
            Log.e("====IOException==","======"+e.getMessage());
            Log.e("====IOException==","======"+e.getCause());
        } finally {
            try {
                if (zipInputStream != null) {
                    // closeEntry runs before close so the entry being read when an error hit is
                    // released first; the output stream is closed afterwards if one was still
                    // open.
                    zipInputStream.closeEntry();
                    zipInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 生成输出目录结构
     */
    private static void createParentDirs(String entryName, String targetDir) {
        // For the entry a/b/c.pdf, split gives [a, b, c.pdf]; the loop creates targetDir + "a/"
        // and then targetDir + "a/b/", skipping the last part as the file name. A name with no
        // slash gives one part, so nothing is created.
        String[] splits = entryName.split("/");

        if (splits.length > 1) {
            for (int i = 0; i < splits.length - 1; i++) {
                targetDir += splits[i] + "/";
                File subDir = new File(targetDir);
                if (!subDir.exists()) {
                    subDir.mkdirs();
                }
            }
        }
    }

    /**
     * Ensures the folder exists and returns its path ending in "/", so extractZip can prepend it
     * directly to entry names. The bundle folders already end with File.separator, which is "/" on
     * Android, so they come back unchanged.
     */
    private static String createDirWithSlash(String dir) {
        File out = new File(dir);
        if (!out.exists()) {
            out.mkdirs();
        }
        return dir.endsWith("/") ? dir : (dir + "/");
    }
}
