/*
 * Bitmap helpers for downloading, blurring, scaling, compressing and saving images. Network loads
 * pass the path through AppServer.rewrite, open an HttpURLConnection and decode with
 * BitmapFactory. Blurring shrinks the image to a quarter, runs a RenderScript blur and scales the
 * result back up. Drawables become bitmaps by being drawn on a canvas at their intrinsic size,
 * which the scaling and saving helpers build on. Files are written either at the root of external
 * storage under a given name, or in a cropUtils folder below it under TimeUtils' current time
 * string.
 */
package com.drabedex.module.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import com.drabedex.module.common.http.AppServer;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageUtils {
    /**
     * Downloads and decodes an image and returns it blurred by blurBitmap. An IOException is only
     * logged, and the method then returns whatever it had so far, which may be null.
     */
    public static Bitmap downloadBlurred(String path, Context mContext) {
        // Stays null when the URL is malformed, the stream cannot be decoded, or an IOException
        // occurs before decoding.
        Bitmap bmp = null;
        URL url;
        try {
            url = new URL(AppServer.rewrite(path));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return bmp;
        }
        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            // If decoding yields null, the method returns null without blurring. A non-IO
            // exception thrown by blurBitmap is not caught here.
            InputStream is = conn.getInputStream();
            bmp = BitmapFactory.decodeStream(is);
            if (bmp != null) {
                bmp = blurBitmap(bmp, mContext);
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }


    /**
     * Returns a blurred copy of the bitmap, at about its size. ScriptIntrinsicBlur needs API 17
     * or later.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blurBitmap(Bitmap bitmap, Context mContext) {
        System.currentTimeMillis();
        // Blurring a quarter-size copy touches a sixteenth of the pixels and widens the visible
        // blur once it is scaled back. For example, 1000x600 becomes 250x150, is blurred with
        // radius 20, then grows back to 1000x600. Sizes not divisible by 4 may come back slightly
        // different because of rounding.
        Bitmap outputBitmap = shrink(bitmap);
        // The output allocation is copied into this mutable copy, which matches the shrunk
        // bitmap's size and config. The shrunk bitmap itself feeds the input allocation.
        Bitmap outputBitmap1 = outputBitmap.copy(outputBitmap.getConfig(), true);

        // Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(mContext);

        // Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        // Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, outputBitmap, Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Allocation allOut = Allocation.createTyped(rs, allIn.getType());

        // Set the radius of the blur
        blurScript.setRadius(20f);

        // Perform the Renderscript
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);

        // Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outputBitmap1);

        Bitmap blurred = enlarge(outputBitmap1);

        // After finishing everything, we destroy the Renderscript.
        rs.destroy();
        return blurred;
    }

    /**
     * Scales by exactly 4 with filtering, the inverse of shrink.
     */
    private static Bitmap enlarge(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.postScale(4, 4);
        Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        return result;
    }

    private static Bitmap shrink(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.postScale(0.25f, 0.25f);
        Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        return result;
    }

    /**
     * If the file exists, it is decoded and rescaled to 800x600 when the width is not a multiple
     * of the height, otherwise to 600x800. The result is saved as a timestamped PNG at the
     * external storage root. For example, 1000x600 gives 1000 % 600 = 400, so 800x600, while
     * 1200x600 or 600x600 give 600x800. Any failure, including undecodable data or a zero height,
     * is only printed.
     */
    private static void processAndSaveImage(File cropFile, String cropPath) {
        try {
            if (cropFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(cropPath);
                Drawable drawable = new BitmapDrawable(bitmap);
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                if (w % h > 0) {
                    drawable = scaleDrawable(drawable, 800, 600);
                } else if (w % h == 0) {
                    drawable = scaleDrawable(drawable, 600, 800);
                }
                String temp = TimeUtils.getCurrentTimeString() + ".png";
                saveDrawable(drawable, temp, Bitmap.CompressFormat.PNG);
                File file = new File(Environment.getExternalStorageDirectory(), temp);
                file.exists();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the bitmap's size in whole megabytes by integer division, then its width and height,
     * before writing.
     */
    public static void saveDrawable(Drawable drawable, String path, Bitmap.CompressFormat format) {
        Bitmap bitmap = drawableToBitmap(drawable);
        Log.e("=compressFile====22===", "=========" + bitmap.getByteCount() / 1024 / 1024);
        Log.e("=compressFile=====22==", "=========" + bitmap.getWidth());
        Log.e("=compressFile=====22==", "=========" + bitmap.getHeight());
        saveBitmap(bitmap, path, format);
    }

    /**
     * The whole encoded PNG is held in memory as a byte array behind the returned stream.
     */
    public static InputStream drawableToStream(Drawable drawable) {
        Bitmap bitmap = drawableToBitmap(drawable);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 1, baos);
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        return bais;
    }

    /**
     * picName is resolved against the external storage root, and an existing file is overwritten
     * at quality 100. IO failures are only printed, so callers cannot tell whether the write
     * succeeded.
     */
    public static void saveBitmap(Bitmap bm, String picName, Bitmap.CompressFormat format) {
        File f = new File(Environment.getExternalStorageDirectory(), picName);
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(f);
            bm.compress(format, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a positive intrinsic width and height; a drawable reporting -1 makes createBitmap
     * throw. Opaque drawables get the smaller RGB_565 config, and all others get ARGB_8888 to keep
     * alpha.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Each axis is scaled separately to the exact target size, so the aspect ratio is not kept.
     * For example, 400x300 to 600x800 gives sx = 1.5 and sy ≈ 2.67.
     */
    public static Drawable scaleDrawable(Drawable drawable, int newWidth, int newHeight) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap oldBitmap = drawableToBitmap(drawable);
        Matrix matrix = new Matrix();
        float sx = ((float) newWidth / w);
        float sy = ((float) newHeight / h);
        matrix.postScale(sx, sy);
        Bitmap newBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, w, h, matrix, true);
        return new BitmapDrawable(null, newBitmap);
    }

    /**
     * Returns null for a malformed URL, an IO error, or data BitmapFactory cannot decode.
     */
    public static final Bitmap downloadBitmap(String path) {
        URL url;
        try {
            url = new URL(AppServer.rewrite(path));
            HttpURLConnection conn;
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            return bitmap;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    //质量压缩至最大范围
    public static byte[] compressToMaxBytes(Bitmap bitmap, int maxByte) {
        // Re-encodes as JPEG while the output exceeds maxByte. Loop passes encode at quality 100,
        // 90, …, 20, stepping down 10 after each pass, and the loop stops once quality reaches 10.
        // The result can therefore still be larger than maxByte, and a maxByte of 0 or less runs
        // every pass.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length > maxByte) {
            if (quality == 10) break;
            baos.reset();
//        将bitmap放入baos中
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality = quality - 10;
        }
        return baos.toByteArray();
    }

    /**
     * Computed once when the class loads. saveToCacheFile does not create this folder;
     * saveBitmapToFile does, with mkdir, which makes only the last level.
     */
    private static final String cacheDir = Environment
            .getExternalStorageDirectory() + File.separator + "pictures" + File.separator + "cropUtils";

    /**
     * Returns a file Uri for the new PNG, or null on any failure, including a missing cache
     * folder.
     */
    public static Uri saveToCacheFile(Context context, Bitmap bm) {
        File path = new File(cacheDir + File.separator + TimeUtils.getCurrentTimeString() + ".png");
        try {
            OutputStream us = new FileOutputStream(path);
            bm.compress(Bitmap.CompressFormat.PNG, 100, us);
            us.close();
            return Uri.fromFile(path);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Decodes in two passes. The first reads only the bounds to choose a sample size, and the
     * second decodes the pixels.
     */
    public static Bitmap loadSampledBitmap(Activity activity, Uri uri, int avatar) throws FileNotFoundException, IOException {
        ContentResolver cr = activity.getContentResolver();
        InputStream fis;
        BitmapFactory.Options options;
        fis = cr.openInputStream(uri);
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(fis, null, options);
        fis.close();
        // These stay -1 when the bounds pass could not decode the data, and the method then
        // returns null.
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        if (imageWidth == -1 || imageHeight == -1)
            return null;
        int sampleSize = 1;
        // Sampling applies only when avatar is 1. A landscape image wider than 600 uses width /
        // 600, truncated: 2000x1000 gives 3. A portrait image taller than 800 uses height / 800:
        // 1000x2500 gives 3. Square images are never sampled.
        if (avatar == 1) {
            if (imageWidth > imageHeight && imageWidth > 600) {
                sampleSize = ((int) (imageWidth / 600f));
            } else if (imageWidth < imageHeight && imageHeight > 800) {
                sampleSize = ((int) (imageHeight / 800f));
            }
            if (sampleSize <= 0)
                sampleSize = 1;
        }
        // Fresh options clear inJustDecodeBounds. The stream is reopened because the first pass
        // consumed it.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        fis = cr.openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
        fis.close();
        return bitmap;
    }

    /**
     * The size check uses whole kilobytes by integer division, so anything up to 101 * 1024 - 1 =
     * 103,423 bytes counts as 100 and passes. Passes encode at 100, 90, 80 and so on, and the
     * result is decoded back into a new Bitmap.
     */
    public static Bitmap compressUnder100k(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);        //质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)
        while (baos.toByteArray().length / 1024 > 100) {    //循环判断如果压缩后图片是否大于100kb，大于继续压缩
            baos.reset();//重置baos即让下一次的写入覆盖之前的内容
            bitmap.compress(Bitmap.CompressFormat.PNG, options, baos);//将压缩后的图片保存到baos中
            options -= 10;//图片质量每次减少10
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);   // 把ByteArrayInputStream数据生成图片
    }

    /**
     * Creates the cache folder if needed and writes the bitmap as a timestamped PNG there. Stream
     * errors propagate to the caller as IOException.
     */
    public static File saveBitmapToFile(Bitmap mBitmap, int size) throws IOException {
        File dirFile = new File(cacheDir);
        if (!dirFile.exists()) {// 如果文件夹不存在
            dirFile.mkdir();// 创建文件夹
        }
        File myCaptureFile = new File(cacheDir + File.separator + TimeUtils.getCurrentTimeString() + ".png");
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));

        // A size of 0 writes at quality 100 and 1 writes at 50. Any other value writes nothing,
        // and an empty file is returned.
        if (size == 0) {
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        } else if (size == 1) {
            mBitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);
        }
        bos.flush();
        bos.close();
        return myCaptureFile;
    }
}
