/*
 * A Glide RequestBuilder subclass whose every chained call returns ImageRequestBuilder, so callers
 * can mix Glide's own methods with the set* methods below. Each set* method takes a fresh
 * ImageRequestOptions copy of the builder's current options from getMutableOptions, changes one
 * value through a with* call, stores it in requestOptions and merges it back with applyOptions.
 * Glide's apply, load, listener, thumbnail and transition are overridden to forward to wrapper
 * methods that call super and cast the result, so requests Glide builds internally also keep this
 * type. The casts hold because the superclass returns this builder or a clone of it.
 */
package com.drabedex.module.common.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 *  RequestBuilder Wrapper
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    ImageRequestBuilder(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        // Copies another builder's state into one with a new transcode type; downloadOnlyRequest
        // uses it to turn this builder into a File request.
        super(transcodeClass, other);
    }

    ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        // This is the constructor ImageRequestManager.requestAs uses to start a fresh request for
        // a resource class.
        super(glide, requestManager, transcodeClass, context);
    }

    protected ImageRequestBuilder<File> downloadOnlyRequest() {
        // Glide's download-only options go through applyOptions rather than apply, so the result
        // is typed as ImageRequestBuilder<File> without a second cast.
        return new ImageRequestBuilder<>(File.class, this).applyOptions(DOWNLOAD_ONLY_OPTIONS);
    }

    @Override
    protected ImageRequestBuilder<File> getDownloadOnlyRequest() {
        // RequestBuilder calls this hook when it needs a download-only request, so overriding it
        // keeps those requests in this subclass too.
        return downloadOnlyRequest();
    }
    
///////////////////////Wrapper Methods and Extension Methods////////////////////////////
    // Each setter writes into the mutable options, converting them to ImageRequestOptions first when needed,
    // and applies the result to this builder (Glide 4.9 keeps a request's options in the builder itself).
    private RequestOptions requestOptions;

    /** An ImageRequestOptions copy of this builder's options, for a setter to change and apply. */
    private RequestOptions getMutableOptions() {
        // Each call builds a new ImageRequestOptions from everything already set on this builder
        // and also writes it into requestOptions. That write is what the else branch of each
        // setter reads.
        return requestOptions = new ImageRequestOptions().withOptions(this);
    }

    /**
     * 调整目标尺寸的倍率
     *
     * @param sizeMultiplier the size multiplier.
     * @return this request builder.
     */
    public ImageRequestBuilder<TranscodeType> setSizeMultiplier(float sizeMultiplier) {
        // Trace for setSizeMultiplier(0.5f): the instanceof test calls getMutableOptions and gets
        // copy A; the cast calls it again and gets copy B, and withSizeMultiplier(0.5f) on B is
        // stored. B is then applied, and copy A is simply dropped. If the copy were not an
        // ImageRequestOptions, the else branch would wrap what requestOptions holds in a new
        // ImageRequestOptions first. Every setter below follows this same pattern.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withSizeMultiplier(sizeMultiplier);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withSizeMultiplier(sizeMultiplier);
        }
        // Glide merges only the fields set on the argument. The copy already carries the builder's
        // own values, so re-applying them leaves everything as it was except the one changed
        // value.
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setSkipMemoryCache(boolean skipMemoryCache) {
        // true bypasses Glide's memory cache for both reading and writing this resource; the disk
        // cache is still used.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withSkipMemoryCache(skipMemoryCache);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withSkipMemoryCache(skipMemoryCache);
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setOnlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        // true makes the request fail rather than fetch the data when the resource is found in
        // neither the memory nor the disk cache.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withOnlyRetrieveFromCache(onlyRetrieveFromCache);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withOnlyRetrieveFromCache(onlyRetrieveFromCache);
        }
        return applyOptions(requestOptions);
    }

    /**
     * Apply the given {@link DiskCacheStrategy}.
     *
     * @param strategy A {@link DiskCacheStrategy}.
     * @return This request builder object.
     */
    public ImageRequestBuilder<TranscodeType> setDiskCacheStrategy(DiskCacheStrategy strategy) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withDiskCacheStrategy(strategy);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withDiskCacheStrategy(strategy);
        }
        return applyOptions(requestOptions);
    }

    /**
     * Apply the given {@link Priority}.
     *
     * @param priority A {@link Priority}.
     * @return This request builder object.
     */
    public ImageRequestBuilder<TranscodeType> setPriority(Priority priority) {
        // Priority only orders requests that are waiting to run; it does not interrupt a load
        // already in progress.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withPriority(priority);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withPriority(priority);
        }
        return applyOptions(requestOptions);
    }

    /**
     * Apply the given {@link Drawable}.
     *
     * @param placeholder A {@link Drawable}.
     * @return This request builder object.
     */
    public ImageRequestBuilder<TranscodeType> setPlaceholder(Drawable placeholder) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withPlaceholder(placeholder);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withPlaceholder(placeholder);
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setPlaceholderId(@DrawableRes int resourceId) {
        // Takes a drawable resource id shown while the load runs, the id form of setPlaceholder.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withPlaceholderId(resourceId);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withPlaceholderId(resourceId);
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setFallback(Drawable fallback) {
        // Glide shows the fallback drawable when the model is null, before it considers the error
        // or placeholder drawables.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withFallback(fallback);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withFallback(fallback);
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setFallbackId(@DrawableRes int resourceId) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withFallbackId(resourceId);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withFallbackId(resourceId);
        }
        return applyOptions(requestOptions);
    }

    /**
     * Apply the given {@link Drawable}.
     *
     * @param errorDrawable A {@link Drawable}.
     * @return This request builder object.
     */
    public ImageRequestBuilder<TranscodeType> setError(Drawable errorDrawable) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withError(errorDrawable);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withError(errorDrawable);
        }
        return applyOptions(requestOptions);
    }

    /**
     * Apply the given android resource id.
     *
     * @param resourceId A android resource id.
     * @return This request builder object.
     */
    public ImageRequestBuilder<TranscodeType> setErrorId(@DrawableRes int resourceId) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withErrorId(resourceId);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withErrorId(resourceId);
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setTheme(Resources.Theme theme) {
        // The theme is used when Glide resolves drawable resource ids, such as the placeholder,
        // error and fallback ids or a resource model, so themed attributes resolve against it.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withTheme(theme);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withTheme(theme);
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setAnimated(boolean animated) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withAnimated(animated);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withAnimated(animated);
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setOverrideSize(int overrideWidth, int overrideHeight) {
        // The sizes are in pixels and take the place of the view's measured size: 200, 100 decodes
        // for a 200×100 target. Target.SIZE_ORIGINAL keeps the source dimensions.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withOverrideSize(overrideWidth, overrideHeight);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withOverrideSize(overrideWidth, overrideHeight);
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setTimeout(int timeout) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withTimeout(timeout);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withTimeout(timeout);
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setSignature(Key signature) {
        // The signature key is mixed into Glide's cache keys, so changing it makes a cached result
        // stop matching and forces a new load for the same model.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withSignature(signature);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withSignature(signature);
        }
        return applyOptions(requestOptions);
    }

    public <T> ImageRequestBuilder<TranscodeType> setOption(Option<T> option, T value) {
        // Sets one typed decoder or loader option; the value is stored under the Option key, so
        // setting the same Option again replaces the earlier value.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withOption(option, value);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withOption(option, value);
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setResourceClass(Class<?> resourceClass) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withResourceClass(resourceClass);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withResourceClass(resourceClass);
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setCompressFormat(Bitmap.CompressFormat format) {
        // Format and quality take effect when Glide encodes a transformed bitmap into the disk
        // cache. Quality runs from 0 to 100 and matters for lossy formats.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withCompressFormat(format);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withCompressFormat(format);
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setCompressQuality(int quality) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withCompressQuality(quality);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withCompressQuality(quality);
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setDecodeFormat(DecodeFormat format) {
        // Picks the bitmap config used for decoding, for example PREFER_RGB_565 for two bytes per
        // pixel instead of the four of ARGB_8888.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withDecodeFormat(format);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withDecodeFormat(format);
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setFrameTime(long frameTimeMicros) {
        // The time is in microseconds, so 2,000,000 takes the video frame at two seconds.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withFrameTime(frameTimeMicros);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withFrameTime(frameTimeMicros);
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setDownsampleStrategy(DownsampleStrategy downsampleStrategy) {
        // Decides how Glide scales the source while decoding it down to the target size.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withDownsampleStrategy(downsampleStrategy);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withDownsampleStrategy(downsampleStrategy);
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setCenterCrop() {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withCenterCrop();
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withCenterCrop();
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setCenterInside() {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withCenterInside();
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withCenterInside();
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setFitCenter() {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withFitCenter();
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withFitCenter();
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setCircleCrop() {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withCircleCrop();
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withCircleCrop();
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setDontTransform() {
        // Removes any transformation set so far and also stops Glide adding one from an
        // ImageView's scaleType.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withDontTransform();
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withDontTransform();
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setDontAnimate() {
        // In Glide, dontAnimate makes animated sources such as GIFs decode to a static image.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withDontAnimate();
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withDontAnimate();
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setNoCrossFade() {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withNoCrossFade();
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withNoCrossFade();
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setRetainAnimation() {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withRetainAnimation();
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withRetainAnimation();
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setTransformation(Transformation<Bitmap> transformation) {
        // Transforms Bitmap resources, and Glide also applies it to the drawable types it decodes
        // from bitmaps. The ImageLoader2 helpers pass RoundTransformation or a CenterCrop chain
        // through this setter.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withTransformation(transformation);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withTransformation(transformation);
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setMultiTransformation(Transformation<Bitmap> transform) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withMultiTransformation(transform);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withMultiTransformation(transform);
        }
        return applyOptions(requestOptions);
    }

    public <T> ImageRequestBuilder<TranscodeType> setTransformation(Class<T> resourceClass, Transformation<T> transformation) {
        // This overload names the resource class the transformation applies to, so a
        // transformation can target a class other than Bitmap.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withTransformation(resourceClass, transformation);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withTransformation(resourceClass, transformation);
        }
        return applyOptions(requestOptions);
    }

    public <T> ImageRequestBuilder<TranscodeType> setMultiTransformation(Class<T> resourceClass, Transformation<T> transformation) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withMultiTransformation(resourceClass, transformation);
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withMultiTransformation(resourceClass, transformation);
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setAutoClone() {
        // With auto-clone on, Glide applies later option changes to a clone instead of to the
        // locked options in place.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withAutoClone();
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withAutoClone();
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setNoCache() {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withNoCache();
        } else {
            requestOptions = new ImageRequestOptions().withOptions(requestOptions).withNoCache();
        }
        return applyOptions(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> applyOptions(BaseRequestOptions<?> requestOptions) {
        // This must stay on super.apply: apply below forwards here, so calling this.apply would
        // recurse without end.
        return (ImageRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> applyTransition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // The transition decides how the loaded resource replaces the placeholder, for example a
        // cross-fade.
        return (ImageRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }
    public ImageRequestBuilder<TranscodeType> applyListener(RequestListener<TranscodeType> listener) {
        // Glide's listener call keeps a single listener; to add one next to an existing listener,
        // Glide offers addListener.
        return (ImageRequestBuilder<TranscodeType>) super.listener(listener);
    }
    public ImageRequestBuilder<TranscodeType> applyThumbnail(RequestBuilder<TranscodeType> builder) {
        return (ImageRequestBuilder<TranscodeType>) super.thumbnail(builder);
    }

    public ImageRequestBuilder<TranscodeType> thumbnailMultiplier(float sizeMultiplier) {
        // Starts a parallel thumbnail load at the given fraction of the target size; Glide accepts
        // values from 0 to 1.
        return (ImageRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    public ImageRequestBuilder<TranscodeType> loadObject(Object model) {
        // Every load* wrapper calls super.load, because the load overrides below forward here and
        // calling this.load would loop.
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    public ImageRequestBuilder<TranscodeType> loadString(String string) {
        return (ImageRequestBuilder<TranscodeType>) super.load(string);
    }

    public ImageRequestBuilder<TranscodeType> loadUri(Uri uri) {
        return (ImageRequestBuilder<TranscodeType>) super.load(uri);
    }

    public ImageRequestBuilder<TranscodeType> loadFile(File file) {
        return (ImageRequestBuilder<TranscodeType>) super.load(file);
    }

    public ImageRequestBuilder<TranscodeType> loadInteger(Integer resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    public ImageRequestBuilder<TranscodeType> loadUrl(URL url) {
        return (ImageRequestBuilder<TranscodeType>) super.load(url);
    }

    public ImageRequestBuilder<TranscodeType> loadBytes(byte[] model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }
    @NonNull
    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> clone() {
        // The superclass clone comes from Object.clone, which keeps the runtime class, so the copy
        // is an ImageRequestBuilder and the cast holds.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }


///////////////////////Override Methods////////////////////////////

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        // Glide itself calls apply, for example when a request manager adds decode options, so
        // overriding it keeps those builders typed as ImageRequestBuilder.
        return applyOptions(requestOptions);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return applyTransition(transitionOptions);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener){
        return applyListener(requestListener);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return applyThumbnail(thumbnailRequest);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        return thumbnailMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable Object model) {
        // RequestManager.load goes through asDrawable().load(model), so this override is what
        // keeps plain Glide load chains returning ImageRequestBuilder.
        return loadObject(model);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable String string) {
        return loadString(string);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable File file) {
        return loadFile(file);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable Integer resourceId) {
        return loadInteger(resourceId);
    }

    @Deprecated
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable URL url) {
        // This stays deprecated, like the Glide method it overrides.
        return loadUrl(url);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable byte[] model) {
        // Takes the raw encoded bytes of an image as the model.
        return loadBytes(model);
    }
}
