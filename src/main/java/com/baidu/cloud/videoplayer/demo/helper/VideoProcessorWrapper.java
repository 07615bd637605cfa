/*
 * Wraps optional HDR and super-resolution video-processing kits so the demo player can use them
 * without naming their types at compile time: the kits are reached only through class-name strings
 * and reflective calls made via CommonUtils. The stream checks read the color metadata the player
 * reports, and the static HDRInfo queries ask the kit about codec and display support.
 * constructVideoProcessor returns the kit instance as an untyped Object, which the caller then
 * passes to each instance wrapper. Each instance wrapper names the target method and its parameter
 * types, catches any exception, prints its stack trace and returns a fallback value instead of
 * throwing.
 */
package com.baidu.cloud.videoplayer.demo.helper;

import android.content.Context;
import android.view.Surface;

import com.baidu.cloud.media.player.BDCloudMediaMeta;
import com.baidu.cloud.media.player.IMediaPlayer;
import com.baidu.cloud.videoprocessor.IVideoProcessor;

public class VideoProcessorWrapper {

    /**
     * Local mirror of the HDR kit's content-type enum; setInputVideoContentType matches constants
     * by name, so the names here must match the kit's constants, while toInt exposes the fixed
     * ordinal-like codes 0 to 3.
     */
    public enum ContentType {
        HDR10(0),
        HLG(1),
        VIVID(2),
        SDR(3);
        private final int value;
        private ContentType(int value) {
            this.value = value;
        }
        public int toInt() {
            return value;
        }
    }

    /**
     * Color strings are compared case-insensitively against the stream's reported primaries and
     * transfer, so a stream reporting "BT2020" with "SMPTE2084" still counts as HDR10.
     */
    public static final String HDR10_COLOR_TRANSFER = "smpte2084";
    public static final String HLG_COLOR_TRANSFER = "arib-std-b67";
    public static final String HDR_COLOR_PRIMARY = "bt2020";
    public static final String HDRKIT_CLASS_NAME = "com.baidu.cloud.hdrkit.HDRKit";
    private static final String HDRKIT_CONTENT_TYPE_NAME = "com.baidu.cloud.hdrkit.HDRKit$ContentType";
    private static final String HDRINFO_CLASS_NAME = "com.baidu.cloud.hdrkit.HDRInfo";
    public static final String SRKIT_CLASS_NAME = "com.baidu.cloud.srkit.SRKit";

    /**
     * Returns the nominal frame rate as numerator divided by denominator, for example 30000/1001
     * gives about 29.97; 0 signals unknown when the player, its metadata or its video stream is
     * null, or when either part is not positive.
     */
    public static float getStreamFps(IMediaPlayer player) {
        if (null == player ||
                null == player.getMediaInfo().mMeta ||
                null == player.getMediaInfo().mMeta.mVideoStream) {
            return 0.0f;
        }
        int fps_num = player.getMediaInfo().mMeta.mVideoStream.mFpsNum;
        int fps_den = player.getMediaInfo().mMeta.mVideoStream.mFpsDen;
        // Requiring both parts to be positive avoids division by zero and negative rates from
        // missing or bogus metadata.
        if (fps_num > 0 && fps_den > 0) {
            return (float)fps_num/fps_den;
        }
        return 0.0f;
    }

    /**
     * HDR10 means BT.2020 primaries combined with the SMPTE ST 2084 (PQ) transfer; false is
     * returned when the player has no metadata or no video stream yet.
     */
    public static boolean isHdr10VideoStream(IMediaPlayer player) {
        if (null == player.getMediaInfo().mMeta ||
                null == player.getMediaInfo().mMeta.mVideoStream) {
            return false;
        }
        return isHdr10VideoStream(player.getMediaInfo().mMeta.mVideoStream);
    }

    private static boolean isHdr10VideoStream(BDCloudMediaMeta.BDCloudStreamMeta videoStream) {
        return (HDR_COLOR_PRIMARY.equalsIgnoreCase(videoStream.mColorPrimary) &&
                HDR10_COLOR_TRANSFER.equalsIgnoreCase(videoStream.mColorTransfer));
    }

    /**
     * HLG differs from HDR10 only in the transfer characteristic, ARIB STD-B67; both checks
     * require the BT.2020 primaries.
     */
    public static boolean isHlgVideoStream(IMediaPlayer player) {
        if (null == player.getMediaInfo().mMeta ||
                null == player.getMediaInfo().mMeta.mVideoStream) {
            return false;
        }
        return isHlgVideoStream(player.getMediaInfo().mMeta.mVideoStream);
    }

    private static boolean isHlgVideoStream(BDCloudMediaMeta.BDCloudStreamMeta videoStream) {
        return (HDR_COLOR_PRIMARY.equalsIgnoreCase(videoStream.mColorPrimary) &&
                HLG_COLOR_TRANSFER.equalsIgnoreCase(videoStream.mColorTransfer));
    }

    /**
     * Calls the kit's static HDRInfo method by name and unboxes its result to a primitive boolean;
     * unlike the instance wrappers, this one has no try/catch.
     */
    public static boolean isHdr10CodecSupported(Context context) {
        return (boolean)CommonUtils.invokeStaticMethod(HDRINFO_CLASS_NAME, "isHdr10CodecSupported",
                new Class[]{Context.class}, new Object[]{context});
    }

    /**
     * Lets the kit's HDRInfo gather device capabilities for the given context; no value is
     * returned to the caller.
     */
    public static void initHDRDeviceInfo(Context context) {
        CommonUtils.invokeStaticMethod(HDRINFO_CLASS_NAME, "initHDRDeviceInfo",
                new Class[]{Context.class}, new Object[]{context});
    }

    public static boolean isHdr10DisplaySupported(Context context) {
        return (boolean)CommonUtils.invokeStaticMethod(HDRINFO_CLASS_NAME, "isHdr10DisplaySupported",
                new Class[]{Context.class}, new Object[]{context});
    }

    public static boolean isHlgDisplaySupported(Context context) {
        return (boolean)CommonUtils.invokeStaticMethod(HDRINFO_CLASS_NAME, "isHlgDisplaySupported",
                new Class[]{Context.class}, new Object[]{context});
    }

    /**
     * Builds the processor through its no-argument constructor, where className is for example
     * HDRKIT_CLASS_NAME or SRKIT_CLASS_NAME; the result is untyped and is the handle every other
     * wrapper below expects.
     */
    public static Object constructVideoProcessor(String className) {
        return CommonUtils.Load(className, new Class[]{}, new Object[]{});
    }

    /**
     * The listener type comes from the compile-time IVideoProcessor interface, so the kit's init
     * method is looked up with that exact parameter signature.
     */
    public static void init(Object videoProcessor, Context context, String key,
                            IVideoProcessor.OnVideoProcessorInitListener listener) {
        try {
            CommonUtils.Load(videoProcessor, "init",
                    new Class[]{Context.class, String.class, IVideoProcessor.OnVideoProcessorInitListener.class},
                    new Object[]{context, key, listener});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void release(Object videoProcessor) {
        try {
            CommonUtils.Load(videoProcessor, "release", new Class[]{}, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setInputVideoContentType(Object videoProcessor, ContentType type) {
        try {
            // map the local enum onto the kit's enum constant of the same name
            Class contentTypeClass = Class.forName(HDRKIT_CONTENT_TYPE_NAME);
            Enum nType = Enum.valueOf(contentTypeClass, type.name());
            CommonUtils.Load(videoProcessor, "setInputVideoContentType", new Class[]{contentTypeClass},
                    new Object[]{nType});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void prepareWithTargetSurface(Object videoProcessor, Surface targetSurface) {
        try {
            CommonUtils.Load(videoProcessor, "prepareWithTargetSurface", new Class[]{Surface.class},
                    new Object[]{targetSurface});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the reflective call fails, so callers must handle a missing input surface.
     */
    public static Surface getInputSurface(Object videoProcessor) {
        try {
            return (Surface)CommonUtils.Load(videoProcessor, "getInputSurface", new Class[]{}, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setInputSize(Object videoProcessor, int videoWidth, int videoHeight) {
        try {
            // The Class array declares the primitive int signature, while the width and height
            // travel boxed in the Object array.
            CommonUtils.Load(videoProcessor, "setInputSize", new Class[]{int.class, int.class},
                    new Object[]{videoWidth, videoHeight});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setOutputSize(Object videoProcessor, int targetWidth, int targetHeight) {
        try {
            CommonUtils.Load(videoProcessor, "setOutputSize", new Class[]{int.class, int.class},
                    new Object[]{targetWidth, targetHeight});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTargetFps(Object videoProcessor, float targetFps, int fpsMode) {
        try {
            CommonUtils.Load(videoProcessor, "setTargetFps", new Class[]{float.class, int.class},
                    new Object[]{targetFps, fpsMode});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the literal "N/A" on failure, so the result can be shown directly without a
     * null check.
     */
    public static String getCurrentModelName(Object videoProcessor) {
        try {
            return (String)CommonUtils.Load(videoProcessor, "getCurrentModelName", new Class[]{}, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
            return "N/A";
        }
    }

    /**
     * Asks the kit what frame rate it expects to reach at the given output size, target rate and
     * fps mode; returns 0 when the call fails.
     */
    public static float probeExpectedFpsForResolution(Object videoProcessor, int targetWidth,
                                               int targetHeight, float targetFps, int fpsMode) {
        try {
            // The reflective result is an Object, and the cast unboxes it to a float.
            return (float)CommonUtils.Load(videoProcessor, "probeExpectedFpsForResolution",
                    new Class[]{int.class, int.class, float.class, int.class},
                    new Object[]{targetWidth, targetHeight, targetFps, fpsMode});
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0f;
        }
    }

    public static void startRenderFromSurface(Object videoProcessor) {
        try {
            CommonUtils.Load(videoProcessor, "startRenderFromSurface", new Class[]{}, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void prepareWithInputTexId(Object videoProcessor, int inputTex) {
        try {
            CommonUtils.Load(videoProcessor, "prepareWithInputTexId", new Class[]{int.class},
                    new Object[]{inputTex});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setOutputTexId(Object videoProcessor, int outputTex) {
        try {
            CommonUtils.Load(videoProcessor, "setOutputTexId", new Class[]{int.class},
                    new Object[]{outputTex});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void drawFrameFromTexId(Object videoProcessor) {
        try {
            CommonUtils.Load(videoProcessor, "drawFrameFromTexId", new Class[]{}, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the HDR static metadata as an opaque byte array tagged by metaType; this wrapper
     * does not interpret or copy the bytes.
     */
    public static void setHdrStaticMetadata(Object videoProcessor, int metaType, byte[] metaData) {
        try {
            CommonUtils.Load(videoProcessor, "setHdrStaticMetadata", new Class[]{int.class, byte[].class},
                    new Object[]{metaType, metaData});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setVividMetadata(Object videoProcessor, byte[] vividData) {
        try {
            CommonUtils.Load(videoProcessor, "setVividMetadata", new Class[]{byte[].class},
                    new Object[]{vividData});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enableProcess(Object videoProcessor, boolean enable) {
        try {
            CommonUtils.Load(videoProcessor, "enableProcess", new Class[]{boolean.class},
                    new Object[]{enable});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setOnProcessedFrameUpdateListener(Object videoProcessor,
                                                         IVideoProcessor.OnProcessedFrameUpdateListener listener) {
        try {
            CommonUtils.Load(videoProcessor, "setOnProcessedFrameUpdateListener",
                    new Class[]{IVideoProcessor.OnProcessedFrameUpdateListener.class},
                    new Object[]{listener});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setOnRenderFrameListener(Object videoProcessor,
                                                IVideoProcessor.OnRenderFrameListener listener ) {
        try {
            CommonUtils.Load(videoProcessor, "setOnRenderFrameListener",
                    new Class[]{IVideoProcessor.OnRenderFrameListener.class},
                    new Object[]{listener});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
