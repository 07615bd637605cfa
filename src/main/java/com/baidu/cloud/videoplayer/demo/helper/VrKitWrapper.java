/*
 * Drives an optional VR rendering kit and its render view through reflection, using only
 * class-name strings and CommonUtils calls. constructVrKit and constructVrRenderView create the
 * two objects, and callers pass them back as plain Objects to the wrappers for the kit's lifecycle
 * and playback events and the view's sizing. Each wrapper called on an existing object catches any
 * exception and prints its stack trace, so a missing kit or method results in no action, or in
 * null for the getters.
 */
package com.baidu.cloud.videoplayer.demo.helper;

import android.content.Context;
import android.view.Surface;

public class VrKitWrapper {
    private static final String VRKIT_CLASS_NAME = "com.baidu.cloud.vrkit.VRKit";

    /**
     * The third-party GLTextureView class names the parameter type of the kit's
     * prepareWithTargetSurface, so the kit and the render view must agree on this class.
     */
    private static final String GLTEXTUREVIEW_CLASS_NAME = "com.google.android.apps.muzei.render.GLTextureView";
    private static final String VRRENDERVIEW_CLASS_NAME = "com.baidu.cloud.videoplayer.widget.VrRenderView";


    public static Object constructVrKit() {
        return CommonUtils.Load(VRKIT_CLASS_NAME, new Class[]{}, new Object[]{});
    }

    public static void init(Object vrKit, Context context, String key) {
        try {
            CommonUtils.Load(vrKit, "init",
                    new Class[]{Context.class, String.class},
                    new Object[]{context, key});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void release(Object vrKit) {
        try {
            CommonUtils.Load(vrKit, "release", new Class[]{}, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The lookup uses the GLTextureView class resolved at call time as the declared parameter
     * type, not the runtime class of renderView; if that class cannot be loaded, Class.forName
     * throws and the call is skipped.
     */
    public static void prepareWithTargetSurface(Object vrKit, Object renderView) {
        try {
            CommonUtils.Load(vrKit, "prepareWithTargetSurface",
                    new Class[]{Class.forName(GLTEXTUREVIEW_CLASS_NAME)},
                    new Object[]{renderView});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on failure, and the caller must check for it before handing the surface to the
     * player.
     */
    public static Surface getInputSurface(Object vrKit) {
        try {
            return (Surface)CommonUtils.Load(vrKit, "getInputSurface", new Class[]{}, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void onVideoSizeChanged(Object vrKit, int width, int height) {
        try {
            CommonUtils.Load(vrKit, "onVideoSizeChanged", new Class[]{int.class, int.class},
                    new Object[]{width, height});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPlayerPrepared(Object vrKit) {
        try {
            CommonUtils.Load(vrKit, "onPlayerPrepared", new Class[]{}, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void start(Object vrKit) {
        try {
            CommonUtils.Load(vrKit, "start", new Class[]{}, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pause(Object vrKit) {
        try {
            CommonUtils.Load(vrKit, "pause", new Class[]{}, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other wrappers, this one has no try/catch, so any exception from CommonUtils.Load
     * reaches the caller.
     */
    public static Object constructVrRenderView(Context context) {
        return CommonUtils.Load(VRRENDERVIEW_CLASS_NAME, new Class[]{Context.class}, new Object[]{context});
    }

    /**
     * The holder is returned untyped as an Object and is null if the reflective call fails.
     */
    public static Object getSurfaceHolder(Object vrRenderView) {
        try {
            return CommonUtils.Load(vrRenderView, "getSurfaceHolder", new Class[]{}, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setVideoSize(Object vrRenderView, int videoWidth, int videoHeight)  {
        try {
            CommonUtils.Load(vrRenderView, "setVideoSize", new Class[]{int.class, int.class},
                    new Object[]{videoWidth, videoHeight});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the sample aspect ratio as a numerator and denominator pair, for example 4 and 3; the
     * values are forwarded unchanged without checking for zero.
     */
    public static void setVideoSampleAspectRatio(Object vrRenderView, int videoSarNum,
                                                   int videoSarDen) {
        try {
            CommonUtils.Load(vrRenderView, "setVideoSampleAspectRatio", new Class[]{int.class, int.class},
                    new Object[]{videoSarNum, videoSarDen});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAspectRatio(Object vrRenderView, int aspectRatio) {
        try {
            CommonUtils.Load(vrRenderView, "setAspectRatio", new Class[]{int.class},
                    new Object[]{aspectRatio});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
