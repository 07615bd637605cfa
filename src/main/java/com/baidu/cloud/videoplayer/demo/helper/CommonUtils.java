/*
 * Static helpers for the demo player: reflection access to hidden or private members, choice of
 * smart-vision mode, time/size/date formatting, dp/sp conversion, screen and navigation-bar
 * metrics, edge-touch detection, network state, readable player errors, asset bitmaps, clamping
 * and view detaching. The reflection helpers catch exceptions, log them and return the default or
 * null, so a null result can mean either a missing member or a real null value. getSmartVisionType
 * combines the stored preference with FeatureManager checks. The screen helpers build on one
 * another: getScreenWidth/Height use getNavigationBarHeight, which uses hasNavigationBar, and
 * isScreenEdge uses dp2px and the display size.
 */
package com.baidu.cloud.videoplayer.demo.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.baidu.cloud.media.player.feature.FeatureManager;
import com.baidu.cloud.videoplayer.demo.BaseApp;
import com.baidu.cloud.videoplayer.demo.C;
import com.baidu.cloud.videoplayer.demo.info.SharedPrefsStore;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CommonUtils {
    private static final String TAG = "CommonUtils";

    /**
     * 通过反射获取系统属性值
     */
    public static boolean getSystemProperty(String key, boolean defaultVal) {
        // Any failure, such as a missing class or method or a failed invoke, leaves the caller's
        // default as the result.
        boolean ret = defaultVal;
        try {
            ClassLoader cl = ClassLoader.getSystemClassLoader();
            // android.os.SystemProperties is a hidden platform class, so it is loaded by name and
            // not referenced directly.
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //Parameters Types
            Class[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = boolean.class;
            Method getBoolean = SystemProperties.getMethod("getBoolean", paramTypes);
            //Parameters
            Object[] params = new Object[2];
            params[0] = new String(key);
            params[1] = Boolean.valueOf(defaultVal);
            // getBoolean is static, so Method.invoke ignores the receiver argument here.
            ret = (Boolean) getBoolean.invoke(SystemProperties, params);
        } catch (Exception iAE) {
            iAE.printStackTrace();
        }
        return ret;

    }


    /**
     * Walks from the object's runtime class up through its superclasses, stopping before Object,
     * and returns the first declared field with this name. A subclass field therefore shadows one
     * of the same name higher up. Returns null for a null object or when no class declares the
     * field.
     */
    public static Field getDeclaredField(Object object, String fieldName) {
        Field field = null;

        if (object == null) {
            return null;
        }

        try {
            for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
                try {
                    field = clazz.getDeclaredField(fieldName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (field != null) {
                    // Made accessible so that getFieldValue can read private and protected fields.
                    if (!field.isAccessible())
                        field.setAccessible(true);
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "get " + fieldName + " field failed: " + e);
        } finally {
            if (field == null)
                Log.e(TAG, "not found " + fieldName + " field");
        }

        return field;
    }

    /**
     * Reads the field from the given object, which may be null for a static field. Returns null
     * when the field is null or the read throws.
     */
    public static Object getFieldValue(Object object, Field field) {
        Object ret = null;
        if (field != null) {
            try {
                ret = field.get(object);
            } catch (Exception e) {
                Log.e(TAG, "get field failed: " + e);
            }
        } else {
            if (object != null)
                Log.e(TAG, object.getClass() + " field is null");
        }
        return ret;
    }

    /**
     * Loads the class by name, looks up a public method matching the name and parameter types, and
     * calls it with a null receiver, so it works only for static methods. A non-static match fails
     * inside invoke and the method returns null. Void methods also return null.
     */
    public static Object invokeStaticMethod(String objectName, String methodName, Class[] paramClazz, Object[] parameter) {
        Object ret = null;
        Method method = null;
        try {
            Class clazz = Class.forName(objectName);
            while (clazz != Object.class) {
                try {
                    method = clazz.getMethod(methodName, paramClazz);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (method != null) {
                    if (!method.isAccessible())
                        method.setAccessible(true);
                    ret = method.invoke(null, parameter);
                    break;
                }
                clazz = clazz.getSuperclass();
            }
            if (method == null) {
                Log.e(TAG, "not found " + methodName + " method");
            }
        } catch (Exception e) {
            Log.e(TAG, "invoke " + methodName + " method failed: " + e);
        }
        return ret;
    }

    /**
     * Creates an instance through the declared constructor matching paramClazz exactly, including
     * private ones. Returns null when the class or constructor is missing or construction throws.
     */
    public static Object Load(String className, Class[] paramClazz, Object[] parameter) {
        Object newObject = null;
        try {
            Class<?> clazz = Class.forName(className);
            Constructor constructor = clazz.getDeclaredConstructor(paramClazz);
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            newObject = constructor.newInstance(parameter);
        } catch (Exception e) {
            Log.e(TAG, "new " + className + " class failed: " + e);
            e.printStackTrace();
        }
        return newObject;
    }

    /**
     * Searches the object's class and superclasses (excluding Object) for a declared method,
     * private ones included, and invokes it on the object. The nearest declaration wins. Returns
     * the result, or null when the object is null, nothing matches, the method is void, or the
     * call throws.
     */
    public static Object Load(Object object, String methodName, Class[] paramClazz, Object[] parameter) {
        Object ret = null;
        Method method = null;

        if (object == null) {
            return null;
        }

        try {
            for (Class clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
                try {
                    method = clazz.getDeclaredMethod(methodName, paramClazz);
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }
                if (method != null) {
                    if (!method.isAccessible())
                        method.setAccessible(true);
                    ret = method.invoke(object, parameter);
                    break;
                }
            }
            if (method == null)
                Log.e(TAG, "not found " + methodName + " method");
        } catch (Exception e) {
            Log.e(TAG, "invoke " + methodName + " method failed: " + e);
        }

        return ret;
    }

    /**
     * 获取视频增强类型
     */
    public static int getSmartVisionType(Context mContext) {
        // The stored choice is only a request. For example, a stored SMARTVISION_SR with a failed
        // checkSrFeatureValid returns SMARTVISION_DISABLE, as does any exception thrown by the
        // checks.
        int smartVisionType = SharedPrefsStore.getIntData(mContext, C.KEY_SMARTVISION_TYPE, C.SMARTVISION_DISABLE);
        try {
            if (smartVisionType == C.SMARTVISION_HDR && FeatureManager.getInstance().checkHdrFeatureValid(mContext, BaseApp.APP_ID)) {
                return C.SMARTVISION_HDR;
            } else if (smartVisionType == C.SMARTVISION_SR && FeatureManager.getInstance().checkSrFeatureValid(mContext, BaseApp.APP_ID)) {
                return C.SMARTVISION_SR;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return C.SMARTVISION_DISABLE;
    }

    public static String stringForTime(int timeMs) {
        // Sub-second remainders are dropped and hours are not wrapped. 3725000 ms gives 3725 s,
        // which is 1 h 2 min 5 s and prints as "01:02:05". 65000 ms has no hours and prints as
        // "01:05".
        int seconds = timeMs / 1000;
        int remainderSeconds = seconds % 60;
        int remainderMinutes = (seconds / 60) % 60;
        int remainderHours = seconds / 3600;

        String time = remainderHours > 0 ?
                String.format(Locale.getDefault(), "%02d:%02d:%02d", remainderHours, remainderMinutes, remainderSeconds) :
                String.format(Locale.getDefault(), "%02d:%02d", remainderMinutes, remainderSeconds);
        return time;
    }

    public static int dp2px(Context ctx, float dp) {
        // The cast truncates. 1.5 dp at density 1.5 is 2.25 px and returns 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context ctx, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, ctx.getResources().getDisplayMetrics());
    }

    private static WindowManager getWindowManager(Context ctx) {
        return (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * On API 17+ a bar is assumed when the real display size differs from the usable size. Below
     * that, an on-screen bar is assumed only when the device has neither a permanent menu key nor
     * a back key.
     */
    private static boolean hasNavigationBar(Context ctx) {
        boolean ret = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = getWindowManager(ctx).getDefaultDisplay();

            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);

            ret = !(realSize.x == size.x && realSize.y == size.y);
        } else {
            boolean menu = ViewConfiguration.get(ctx).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            ret = !(menu || back);
        }

        return ret;
    }

    private static int getNavigationBarHeight(Context ctx) {
        int nbHeight = 0;
        if (hasNavigationBar(ctx)) {
            Resources resources = ctx.getResources();
            // Reads the framework's navigation_bar_height dimension. The result is 0 whenever
            // hasNavigationBar says there is no bar.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            nbHeight = resources.getDimensionPixelSize(resourceId);
        }
        return nbHeight;
    }

    public static int getScreenWidth(Context ctx, boolean hasNb) {
        if (hasNb)
            return ctx.getResources().getDisplayMetrics().widthPixels + getNavigationBarHeight(ctx);
        else
            return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx, boolean hasNb) {
        if (hasNb)
            return ctx.getResources().getDisplayMetrics().heightPixels + getNavigationBarHeight(ctx);
        else
            return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 判断是否在屏幕边缘
     */
    public static boolean isScreenEdge(Context ctx, MotionEvent e) {
        // A 40 dp band along each edge, for example 120 px at density 3.
        int margin = CommonUtils.dp2px(ctx, 40);
        Point real = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindowManager(ctx).getDefaultDisplay().getRealSize(real);
        } else {
            // Before API 17 the real size is not available, so the fallback uses the width without
            // the bar and the height with it.
            real.set(getScreenWidth(ctx, false), getScreenHeight(ctx, true));
        }
        // Raw coordinates are relative to the screen, not the view. With a 1080x2340 screen and a
        // 120 px margin, rawX 50 or rawX 1000 (above 960) counts as an edge.
        return (e.getRawX() < margin || e.getRawX() > real.x - margin)
                || (e.getRawY() < margin || e.getRawY() > real.y - margin);
    }

    /**
     * 检查当前网络的连接状态
     */
    public static boolean checkNetwork(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network when this returns null, and the method then reports false.
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        if (netinfo != null && netinfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * 可读性错误信息转换
     */
    public static String getReadableErrorMsg(int category, int code) {
        String toastInfo;

        // The category selects the table. -10000 codes are looked up in the player-core messages
        // and -1000 codes in the authentication messages. The four fixed categories below ignore
        // the code. Any other category shows both numbers. For example, (-1000, 20006) gives the
        // certificate-expired text, and (-1000, 20007) falls through to the generic authentication
        // message containing 20007.
        if (category == -10000) {
            switch (code) {
                case -5:
                    toastInfo = "I/O错误";
                    break;
                case -2:
                    toastInfo = "找不到文件";
                    break;
                case -1:
                    toastInfo = "无权限操作";
                    break;
                case 10002:
                    toastInfo = "硬件解码器错误";
                    break;
                case -541478725:
                    toastInfo = "End of File";
                    break;
                case -808465656:
                    toastInfo = "网络请求失败（http 400）";
                    break;
                case -875574520:
                    toastInfo = "网络请求失败（http 404）";
                    break;
                case -858797304:
                    toastInfo = "网络请求失败（http 403）";
                    break;
                case -1482175992:
                    toastInfo = "网络请求失败（http 50x）";
                    break;
                case -111:
                    toastInfo = "网络请求被拒绝";
                    break;
                case -110:
                    toastInfo = "网络连接超时";
                    break;
                case -1094995529:
                    toastInfo = "输入数据异常";
                    break;
                case -101:
                    toastInfo = "网络不可用";
                    break;
                case -1414092869:
                    toastInfo = "数据读取超时";
                    break;
                default:
                    toastInfo = "播放内核错误（" + code + ")";
            }
        } else if (category == -1000) {
            switch (code) {
                case 20003:
                    toastInfo = "鉴权服务器无响应";
                    break;
                case 20004:
                    toastInfo = "找不到证书";
                    break;
                case 20005:
                    toastInfo = "证书校验错误";
                    break;
                case 20006:
                    toastInfo = "证书过期";
                    break;
                case 20008:
                    toastInfo = "鉴权参数错误";
                    break;
                default:
                    toastInfo = "鉴权错误（" + code + ")";
            }
        } else if (category == -1010){
            toastInfo = "不支持播放当前媒体(-1010)";
        } else if (category == -1007){
            toastInfo = "媒体格式错误(-1007)";
        } else if (category == -1004){
            toastInfo = "I/O错误(-1004)";
        } else if (category == -110){
            toastInfo = "网络连接超时(-110)";
        } else {
            toastInfo = "未知错误（" + category +", " + code + ")";
        }

        return toastInfo;
    }

    /**
     * access a file from assets to a bitmap
     * @param context the context and must be not null
     * @param filename the path of the file
     * @return Bitmap
     */
    public static Bitmap getBitmapFromAsset(Context context, String filename) {
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;
        try {
            // Returns null when the asset cannot be opened or decodeStream cannot decode its
            // bytes.
            InputStream inputStream = assetManager.open(filename);
            bitmap = BitmapFactory.decodeStream(inputStream);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 日期转字符串
     */
    public static String dateToString (Date date) {
        // A fresh formatter per call means no SimpleDateFormat instance, which is not thread-safe,
        // is shared between callers.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        // Output is always in a fixed UTC+8 offset, whatever the device time zone. Locale.US keeps
        // the digits ASCII.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(date);
    }

    /**
     * 返回可读的时间信息
     */
    public static String formatedDurationMilli(long milliseconds) {
        // 1500 ms gives "1.50 sec", and 999 ms gives "999 msec".
        if (milliseconds >= 1000) {
            return String.format(Locale.US, "%.2f sec", ((float) milliseconds / 1000));
        } else {
            return String.format(Locale.US, "%d msec", milliseconds);
        }
    }

    /**
     * 返回可读的大小信息
     */
    public static String formatedSize(long bytes) {
        // Units are decimal (1000, not 1024). 2500000 gives "2.50 MB", 1500 gives "1.5 KB", and
        // anything under 100 bytes, such as 99, prints as "99 B".
        if (bytes >= 100 * 1000) {
            return String.format(Locale.US, "%.2f MB", ((float) bytes / 1000 / 1000));
        } else if (bytes >= 100) {
            return String.format(Locale.US, "%.1f KB", ((float) bytes / 1000));
        } else {
            return String.format(Locale.US, "%d B", bytes);
        }
    }

    /**
     * 对整型数值进行范围限制
     */
    public static int constrainValue(int value, int min, int max) {
        // Clamps to [min, max]. constrainValue(15, 0, 10) is 10 and constrainValue(-3, 0, 10) is
        // 0. If min exceeds max, min is returned.
        return Math.max(min, Math.min(value, max));
    }

    public static long constrainValue(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * 对浮点型数值进行范围限制
     */
    public static float constrainValue(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }
    
    /**
     * 将View从其父布局删除
     */
    public static void removeViewFormParent(View view) {
        // The view is detached only when its parent is a FrameLayout. A null view, a view with no
        // parent, or any other parent type leaves everything unchanged.
        if (view != null) {
            ViewParent vp = view.getParent();
            if (vp instanceof FrameLayout) {
                FrameLayout fl = (FrameLayout) view.getParent();
                fl.removeView(view);
            } else {
                return;
            }
        }
    }
}
