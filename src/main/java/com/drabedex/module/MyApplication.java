/*
 * Application startup that sets up shared services once per process. It configures sound effects,
 * social-platform keys, the WebView data directory, the media-player app id and the
 * channel-dependent CHANNEL_TYPE and PAY_TYPE. It then runs optional analytics and downloader
 * setup, the image loader and file logging. attachBaseContext installs MultiDex before onCreate
 * runs. The WebView step comes early in onCreate because the data-directory suffix has to be set
 * before any WebView is created in the process.
 */
package com.drabedex.module;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.webkit.WebView;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.drabedex.module.common.base.BaseApplication;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.common.util.SoundEffectPlayer;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.FileLogger;
import com.drabedex.module.main.ActionConstants;
import com.drabedex.module.main.util.AppDownloader;
import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

public class MyApplication extends BaseApplication {

    public boolean isMz = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // 加载音效播放池
        SoundEffectPlayer.init(this);
        //友盟sdk初始化
        initSocialConfig();
        //webview初始化
        webviewSetPath(this);
        // Default app id; only the qb_8 and qb_10 branches below replace it, so every other
        // channel keeps this one.
        BDCloudMediaPlayer.setAppId("YOUR_BDCLOUD_APP_ID");
        // 按渠道设置渠道类型和支付类型
        String channel = AppUtils.getChannel(this);
        // Each matching branch writes both static fields: channel qb_104 gives CHANNEL_TYPE 0 and
        // PAY_TYPE 1, and qb_8 gives 1 and 0. A channel matching no branch leaves both fields at
        // whatever values they already held.
        if (channel.equals("qb_8")) {
            BDCloudMediaPlayer.setAppId("YOUR_BDCLOUD_APP_ID_QB8");
            ActionConstants.CHANNEL_TYPE = 1;
            ActionConstants.PAY_TYPE = 0;
        } else if (channel.equals("qb_10")) {
            BDCloudMediaPlayer.setAppId("YOUR_BDCLOUD_APP_ID_QB10");
            ActionConstants.CHANNEL_TYPE = 2;
            ActionConstants.PAY_TYPE = 0;
        } else if (channel.equals("qb_100")) {
            ActionConstants.CHANNEL_TYPE = 0;
            ActionConstants.PAY_TYPE = 2;
        } else if (channel.equals("qb_102") || channel.equals("qb_104") || channel.equals("qb_105") || channel.equals("qb_106")) {
            ActionConstants.CHANNEL_TYPE = 0;
            ActionConstants.PAY_TYPE = 1;
        }
        if (ActionConstants.CHANNEL_TYPE != 1) {
            if (ActionConstants.CHANNEL_TYPE != 2) {
            }
        }
        AppDownloader.setChannel(channel);
        Log.e("====tag==", "====CHANNLE_TYPE==" + ActionConstants.CHANNEL_TYPE);
        Log.e("====tag==", "====PAY_TYPE==" + ActionConstants.PAY_TYPE);
        // Umeng analytics, the share API and FileDownloader are set up only when the stored
        // is_first_um_init value is nonzero. When it is 0, none of the three is initialized in
        // this launch, so code using them can't assume they are ready.
        int um_init = PrefsHelper.getInstance().getInt("is_first_um_init");
        if (um_init != 0) {
            //友盟统计
            UMConfigure.init(this, "YOUR_UMENG_APPKEY", AppUtils.getChannel(this), 1, "YOUR_UMENG_MESSAGE_SECRET");
            UMShareAPI.get(this);
            // 初始化文件下载
            FileDownloader.setup(MyApplication.this);
        }
        // Runs on every launch, whatever the stored flag holds.
        initImageLoader(this);
        //init log
        FileLogger.initLogFile(this);
    }

    // UniversalImageLoader初始化
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // NORM_PRIORITY is 5, so loader threads run at priority 3, below normal.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        // Cached files are named by the MD5 hash of the image URI, giving fixed-length names
        // whatever characters the URI holds.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());// 将保存的时候的URI名称用MD5 加密
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache.
        config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        // The last queued task runs first, so the most recently requested images load before older
        // requests.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        // Must run before any ImageLoader display call; onCreate does this before activities
        // start.
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * 各个平台的配置
     */
    void initSocialConfig() {
        // Only the WeChat credentials vary by channel: qb_8, qb_10, or a shared default for all
        // others. Sina Weibo and QQ use one set for every channel.
        String channel = AppUtils.getChannel(this);
        if (channel.equals("qb_8")) {
            //微信 appid appsecret
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID_QB8", "YOUR_WEIXIN_APP_SECRET_QB8");
        } else if (channel.equals("qb_10")) {
            //微信 appid appsecret
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID_QB10", "YOUR_WEIXIN_APP_SECRET_QB10");
        } else {
            //微信 appid appsecret
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        }
        //新浪微博 appid appsecret
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com");
        // QQ and Qzone appid appkey
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can load while
        // onCreate and its initializers run.
        MultiDex.install(this);
    }

    /**
     * Android 9 及以上，非主进程使用独立的 WebView 数据目录
     *
     * @param context
     */
    public void webviewSetPath(Context context) {
        // Only on API 28 and above. There a WebView data directory can't be shared by several
        // processes, so each non-main process gets its own suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                String processName = getProcessName(context);
                Log.e("========", "=====processName==" + processName);
                // The main process name equals the package name and keeps the default directory. A
                // process named like <package>:remote uses that full name as its suffix. Any
                // exception here is caught and ignored so startup continues.
                if (!getPackageName().equals(processName)) {
                    Log.e("========", "=====processName000==" + processName);
                    WebView.setDataDirectorySuffix(processName);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Finds the current process name by matching this PID against the running app processes.
     * Returns null for a null context or when no entry matches.
     */
    public String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }
}
