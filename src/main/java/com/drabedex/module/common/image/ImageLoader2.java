/*
 * Starts image loads into ImageView widgets from URLs, Uris, asset paths and drawable resource
 * ids, with each static method fixing one mix of placeholder, error image, priority, caching and
 * bitmap transformation. A few methods call Glide directly. Most go through
 * ImageRequests.with(...).loadDrawable(...) and chain setters such as setPlaceholderId,
 * setTransformation and applyOptions before into(imageView). display hands the URI to
 * Universal-Image-Loader instead. No state is kept between calls, and every call starts its own
 * request from the Context, Activity or Fragment passed in.
 */
package com.drabedex.module.common.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.drabedex.module.common.widget.image.transform.ImageTransformation;
import com.drabedex.module.common.widget.image.transform.RoundTransformation;

import com.nostra13.universalimageloader.core.ImageLoader;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ImageLoader2 {
    /**
     * 加载图片
     * 参数说明：
     * Object uriString:url地址
     * ImageView imageView：将要的把该图片填充的imageView
     */
    public static void loadAny(Object uriString, ImageView imageView) {
        // A missing context or a null model returns before any request starts, so the view keeps
        // whatever it already shows and no placeholder is set. Any other model type Glide accepts,
        // such as a String, Uri, File or resource id, is passed through as is.
        if (imageView.getContext() == null) return;
        if (uriString == null) return;
        Glide.with(imageView.getContext()).load(uriString).into(imageView);
    }


    public static void loadWithPlaceholder(String uriString, int holderResId, ImageView imageView) {
        if (imageView.getContext() == null) return;
        // The placeholder resource is put on the options before the null check, but it only
        // reaches the view when uriString is non-null, because a null uriString returns before
        // into() runs.
        RequestOptions options = new RequestOptions();
        options.placeholder(holderResId);
        if (uriString == null) return;
        Glide.with(imageView.getContext()).load(uriString).apply(options).into(imageView);
    }

    public static void loadString(Context context, String uriString, ImageView imageView) {
        ImageRequests.with(context)
                .loadDrawable(uriString)
                .into(imageView);
    }

    public static void loadObjectHighPriority(Context context, Object uriString, ImageView imageView) {
        // HIGH moves this load ahead of normal-priority requests that are waiting in Glide's
        // queue. AUTOMATIC lets Glide decide from the data source whether to keep the original
        // data or the decoded result on disk.
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        ImageRequests.with(context)
                .loadDrawable(uriString)
                .applyOptions(options)
                .into(imageView);
    }

    /**
     * The options apply only to this request, which loads at full size in RGB_565.
     */
    public static void loadOverridden(Context context, Object uriString, ImageView imageView) {
        // SIZE_ORIGINAL on both sides stops Glide from downsampling to the view's measured size.
        // PREFER_RGB_565 asks for two bytes per pixel where the image allows it, so a 2000×1500
        // picture takes about 6,000,000 bytes instead of 12,000,000.
        RequestOptions options = new RequestOptions()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .format(DecodeFormat.PREFER_RGB_565);
        Glide.with(context)
                .load(uriString)
                .apply(options)
                .into(imageView);
    }

    public static void loadAssetByType(Context context, String name, ImageView imageView, int type) {
        String uriString = "";
        if (type == 1) {
            uriString = "file:///android_asset/medals/" + name;
        } else if (type == 2) {
            uriString = "file:///android_asset/yuwenpics/" + name;
        } else if (type == 3) {
            uriString = "file:///android_asset/shuxuepics/" + name;
        } else if (type == 4) {
            uriString = "file:///android_asset/yingyupics/" + name;
        } else if (type == 5) {
            uriString = "file:///android_asset/recentpics/" + name;
        } else if (type == 6) {
            uriString = "file:///android_asset/test/pics/" + name;
        }
        // The path is parsed into a Uri here, whereas loadThumbByType and loadPicByType hand Glide
        // the raw string.
        Glide.with(context)
                .load(Uri.parse(uriString))
                .into(imageView);
    }

    public static void loadThumbByType(Context context, String name, ImageView imageView, int type) {
        String uriString = "";
        if (type == 1) {
            uriString = "file:///android_asset/yuwen/thumb/" + name + ".png";
        } else if (type == 2) {
            uriString = "file:///android_asset/shuxue/thumb/" + name + ".png";
        } else if (type == 3) {
            uriString = "file:///android_asset/yingyu/thumb/" + name + ".png";
        }
        Glide.with(context)
                .load(uriString)
                .into(imageView);
    }

    public static void loadPicByType(Context context, String name, ImageView imageView, int type) {
        String uriString = "";
        if (type == 1) {
            uriString = "file:///android_asset/yuwen/pics/" + name + ".png";
        } else if (type == 2) {
            uriString = "file:///android_asset/shuxue/pics/" + name + ".png";
        } else if (type == 3) {
            uriString = "file:///android_asset/yingyu/pics/" + name + ".png";
        }
        Glide.with(context)
                .load(uriString)
                .into(imageView);
    }

    public static void loadMedal(Context context, String name, ImageView imageView, int type) {
        // Always reads from the medals asset folder, the same folder as loadAssetByType with type
        // 1, so name must include its extension.
        String uriString = "file:///android_asset/medals/" + name;
        Glide.with(context)
                .load(uriString)
                .into(imageView);
    }

    /**
     * 加载模糊图片
     */
    public static void loadBlurred(Context context, String uriString, ImageView imageView) {
        // In BlurTransformation(25, 10), 25 is the blur radius and 10 is the factor the bitmap is
        // scaled down by before blurring, which keeps the blur cheap. DiskCacheStrategy.NONE keeps
        // neither the source nor the blurred result on disk, so a load that misses the memory
        // cache fetches again.
        RequestOptions options = new RequestOptions()
                .placeholder(null)
                .error(null)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new BlurTransformation(25, 10));
        ImageRequests.with(context)
                .loadDrawable(uriString)
                .applyOptions(options)
                .into(imageView);
    }

    public static void loadUriImage(Context context, Uri uriString, ImageView imageView) {
        ImageRequests.with(context)
                .loadDrawable(uriString)
                .into(imageView);
    }

    public static void loadIndexed(Context context, String uriString, ImageView imageView, int errorImage) {
        // The int named errorImage becomes the placeholder. With no separate error drawable set,
        // Glide also leaves that placeholder showing when the load fails.
        ImageRequests.with(context)
                .loadDrawable(uriString)
                .setPlaceholderId(errorImage)
                .into(imageView);
    }

    public static void loadRounded(Context context, String uriString, ImageView imageView, int holder, int error) {
        // The int named holder is passed to RoundTransformation, and the one named error is used
        // as the placeholder id.
        ImageRequests.with(context)
                .loadDrawable(uriString)
                .setPlaceholderId(error)
                .setTransformation(new RoundTransformation(context, holder))
                .into(imageView);
    }

    public static void loadCroppedRounded(Context context, String uriString, ImageView imageView, int width, int corner) {
        // MultiTransformation runs its parts in order: CenterCrop first fills the target size,
        // then the rounding works on the cropped bitmap, so the corners line up with the view's
        // edges. Once a transformation is set, Glide adds none from the view's scaleType, which is
        // why the crop step is listed here. width goes to RoundTransformation and corner is the
        // placeholder id.
        ImageRequests.with(context)
                .loadDrawable(uriString)
                .setPlaceholderId(corner)
                .setTransformation(new MultiTransformation(new CenterCrop(), new RoundTransformation(context, width)))
                .into(imageView);
    }

    public static void loadCroppedDefault(Context context, String uriString, ImageView imageView, int error) {
        // Same crop-then-round chain as loadCroppedRounded, but it uses RoundTransformation's
        // single-argument constructor.
        ImageRequests.with(context)
                .loadDrawable(uriString)
                .setPlaceholderId(error)
                .setTransformation(new MultiTransformation(new CenterCrop(), new RoundTransformation(context)))
                .into(imageView);
    }

    public static void loadCroppedRadius(Context context, String uriString, ImageView imageView, int holder) {
        // Differs from loadCroppedDefault only in the 7 passed to RoundTransformation;
        // loadCroppedStyled passes 10 instead.
        ImageRequests.with(context)
                .loadDrawable(uriString)
                .setPlaceholderId(holder)
                .setTransformation(new MultiTransformation(new CenterCrop(), new RoundTransformation(context, 7)))
                .into(imageView);
    }

    public static void loadCroppedStyled(Context context, String uriString, ImageView imageView, int holder) {
        ImageRequests.with(context)
                .loadDrawable(uriString)
                .setPlaceholderId(holder)
                .setTransformation(new MultiTransformation(new CenterCrop(), new RoundTransformation(context, 10)))
                .into(imageView);
    }

    public static void loadRoundedDefault(Context context, String uriString, ImageView imageView, int holder) {
        // No CenterCrop runs here, and Glide skips its scaleType-based transform once one is set,
        // so RoundTransformation works on the bitmap as decoded.
        ImageRequests.with(context)
                .loadDrawable(uriString)
                .setPlaceholderId(holder)
                .setTransformation(new RoundTransformation(context))
                .into(imageView);
    }

    public static void loadActivityImage(Activity activity, String uriString, ImageView imageView, int holder) {
        // Activity.isDestroyed exists only from API 17, so older devices can check the activity
        // only for null.
        if (Build.VERSION.SDK_INT >= 17) {
            // Loading into a null or destroyed activity is skipped.
            if (activity != null && !activity.isDestroyed()) {
                ImageRequests
                        .with(activity)
                        .loadDrawable(uriString)
                        .setPlaceholderId(holder)
                        .setTransformation(new RoundTransformation(activity))
                        .into(imageView);
            }
        } else {
            if (activity != null) {
                ImageRequests
                        .with(activity)
                        .loadDrawable(uriString)
                        .setPlaceholderId(holder)
                        .setTransformation(new RoundTransformation(activity))
                        .into(imageView);
            }
        }
    }

    public static void loadFragmentImage(Fragment fragment, String uriString, ImageView imageView, int holder) {
        // A null fragment, or one not attached to an activity, starts no request. The rounding
        // takes the fragment's own context.
        if (fragment != null) {
            if (fragment.getActivity() == null)
                return;
            ImageRequests
                    .with(fragment)
                    .loadDrawable(uriString)
                    .setPlaceholderId(holder)
                    .setTransformation(new RoundTransformation(fragment.getContext()))
                    .into(imageView);
        }
    }

    public static void loadTransformed(Context context, String uriString, ImageView imageView) {
        ImageRequests.with(context)
                .loadDrawable(uriString)
                .setTransformation(new ImageTransformation(context))
                .into(imageView);
    }

    public static void loadTransformedNonNull(Context context, String uriString, ImageView imageView, int errorImage) {
        // Unlike loadTransformed, a null uriString returns before any request, so the placeholder
        // is not shown for it.
        if (uriString == null) return;
        ImageRequests.with(context)
                .loadDrawable(uriString)
                .setPlaceholderId(errorImage)
                .setTransformation(new ImageTransformation(context))
                .into(imageView);
    }

    public static void loadResized(Context context, String uriString, ImageView imageView, int holder, int error) {
        // holder shows while loading, and error replaces it when the load fails.
        ImageRequests.with(context)
                .loadDrawable(uriString)
                .setPlaceholderId(holder)
                .setErrorId(error)
                .into(imageView);
    }

    public static void loadActivityLite(Activity activity, String uriString, ImageView imageView, int errorImage) {
        // Below API 17 this method also drops RoundTransformation, so the same call gives an
        // unrounded image on older devices and a rounded one on newer ones.
        if (Build.VERSION.SDK_INT >= 17) {
            // Same API-17 split as loadActivityImage; a null activity is skipped on this branch.
            if (activity != null && !activity.isDestroyed()) {
                ImageRequests
                        .with(activity)
                        .loadDrawable(uriString)
                        .setPlaceholderId(errorImage)
                        .setTransformation(new RoundTransformation(activity))
                        .into(imageView);

            }
        } else {
            if (activity != null) {
                ImageRequests.with(activity)
                        .loadDrawable(uriString)
                        .setPlaceholderId(errorImage)
                        .into(imageView);
            }
        }
    }

    /**
     * Glide, 加载带有回调
     */
    public static void loadWithCallback(Context context, String uriString,
                                        ImageView imageView, final LoadCallback callback) {
        // callback is dereferenced without a null check in both listener methods, so it must not
        // be null.
        Glide.with(context)
                .load(uriString)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        //加载成功
                        callback.onResourceReady2(resource);
                        // Returning false lets Glide still put the drawable into imageView after
                        // the callback runs. Returning true would tell Glide the listener had
                        // handled the target itself.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        //加载失败
                        callback.onLoadFailed2();
                        // Returning false lets Glide go on and show its failure drawable in
                        // imageView after the callback runs.
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Receives the outcome of loadWithCallback from Glide's listener: one method is called per
     * finished request, with the loaded drawable on success and no details on failure.
     */
    public interface LoadCallback {
        void onResourceReady2(Drawable drawable);

        void onLoadFailed2();
    }

    public static void loadImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /** A full-screen background picture into its ImageView. */
    public static void loadBackground(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /** Like loadIndexed: holder shows while loading and stays when uriString is null. */
    public static void loadDrawable(Context context, String uriString, ImageView imageView, int holder) {
        loadIndexed(context, uriString, imageView, holder);
    }

    /**
     * Universal-Image-Loader URIs ("assets://...", "drawable://<id>", "file://...", "http://..."),
     * through the ImageLoader the application configures.
     */
    public static void display(String uri, ImageView imageView) {
        // ImageLoader.getInstance() is a process-wide singleton. It has to be initialized with a
        // configuration before this call, otherwise Universal-Image-Loader throws
        // IllegalStateException.
        ImageLoader.getInstance().displayImage(uri, imageView);
    }

    public static void displayImage(String uri, ImageView imageView) {
        display(uri, imageView);
    }

    public static void loadNoop(Context context, String uriString, int holder, ImageView imageView) {

    }

    public static void loadNoopAlt(Context context, String uriString, int holder, ImageView imageView) {

    }

}
