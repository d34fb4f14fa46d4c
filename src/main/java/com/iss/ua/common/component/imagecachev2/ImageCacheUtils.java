/*
 * Wraps the Universal Image Loader singleton with one-time setup and a set of display helpers for
 * ImageView targets. init must run first: it configures the loader and fills the four static
 * option sets that the display methods fall back on when a call passes null options. Each display
 * call builds or picks a DisplayImageOptions, may attach a listener, and hands both to
 * ImageLoader.displayImage. The listeners swap placeholders, arm click-to-reload handlers that
 * call back into display or displayWithListener, and forward completion or cancellation to a
 * LoadCallback. Cache clearing and the scroll-pause listeners go straight to the same loader
 * instance.
 */
package com.iss.ua.common.component.imagecachev2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.iss.ua.common.component.imagecachev2.uil.core.assist.ProgressImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.network.ResourceUtils;

/**
 * ImageCacheUtils
 * Manage all image operation,like : load,cache,etc.
 */
public class ImageCacheUtils {
    /**
     * Tag used by the progress listener's debug logging.
     */
    private static final String TAG = ImageCacheUtils.class.getSimpleName();
    /**
     * All four option sets stay null until init runs. The click and load pair use a 200 px rounded
     * corner with disk caching only. The clickReload and exact pair add memory caching, exact
     * scaling, RGB_565 and a fail image.
     */
    private static DisplayImageOptions clickDisplayOptions;
    private static DisplayImageOptions exactDisplayOptions;
    private static DisplayImageOptions loadDisplayOptions;
    private static DisplayImageOptions clickReloadDisplayOptions;

    /**
     * Idempotent: because of the isInited guard, only the first call configures the loader and
     * assigns the option fields. Later calls, even with another context, change nothing.
     */
    public static void init(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            // Five worker threads at priority 3 and LIFO queueing, so the most recently requested
            // images load first. Memory caching uses weak references and keeps one size per image.
            // The application context is used so the loader does not hold on to an Activity.
            ImageLoaderConfiguration config = (new ImageLoaderConfiguration.Builder(context.getApplicationContext())).threadPoolSize(5).threadPriority(3).denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache()).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
            ImageLoader.getInstance().init(config);
            Builder builder = new Builder();
            // The builder is reused: clickDisplayOptions is built from these settings, then EXIF
            // handling is switched on and the same builder yields loadDisplayOptions. The two sets
            // therefore differ only in considerExifParams.
            builder.showImageOnLoading(ResourceUtils.getDrawableId(context, "ua_imgcachev2_img_clickload")).resetViewBeforeLoading().cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(200));
            clickDisplayOptions = builder.build();
            builder.considerExifParams(true);
            loadDisplayOptions = builder.build();
            // A second builder follows the same pattern: clickReloadDisplayOptions without EXIF,
            // exactDisplayOptions with it. RGB_565 takes 2 bytes per pixel against 4 for
            // ARGB_8888, halving bitmap memory but dropping alpha.
            builder = new Builder();
            builder.showImageOnLoading(ResourceUtils.getDrawableId(context, "ua_imgcachev2_img_clickload")).showImageOnFail(ResourceUtils.getDrawableId(context, "ua_imgcachev2_img_clickreload")).cacheInMemory().cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(300));
            clickReloadDisplayOptions = builder.build();
            builder.considerExifParams(true);
            exactDisplayOptions = builder.build();
        }

    }

    /**
     * Same settings as clickReloadDisplayOptions but with caller-supplied loading and fail
     * drawables, and EXIF orientation ignored; only displayWithListenerSized uses it.
     */
    private static DisplayImageOptions createExactOptions(int loadingDrawResId, int failDrawResId) {
        Builder builder = new Builder();
        builder.showImageOnLoading(loadingDrawResId).showImageOnFail(failDrawResId).cacheInMemory().cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(300));
        return builder.build();
    }

    /**
     * A fresh per-call copy of the clickDisplayOptions settings with a caller-chosen loading
     * drawable and no EXIF handling.
     */
    private static DisplayImageOptions createLoadOptions(int resId) {
        Builder builder = new Builder();
        builder.showImageOnLoading(resId).resetViewBeforeLoading().cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(200));
        return builder.build();
    }

    /**
     * Load and cache image, resource type is drawable
     *
     * @param resUrl
     * @param imgView
     * @param loadingResId
     */
    public static void displayWithLoadingImage(final String resUrl, final ImageView imgView, int loadingResId) {
        // Needs no option field from init, but the loader itself must have been initialised there.
        ImageLoader.getInstance().displayImage(resUrl, imgView, createLoadOptions(loadingResId));
    }

    /**
     * Load and cache image, resource type is drawable
     *
     * @param resUrl
     * @param imgView
     */
    public static void display(final String resUrl, final ImageView imgView) {
        // Uses clickDisplayOptions, so init must have run. This is also the reload path of the
        // clickable listener.
        ImageLoader.getInstance().displayImage(resUrl, imgView, clickDisplayOptions);
    }


    /**
     * Create default scroll listener for listview to reload image while scroll stop
     *
     * @return OnScrollListener
     */
    public static AbsListView.OnScrollListener createDefaultScrollListener() {
        // Pauses the shared loader during both touch scrolling and flinging; PauseOnScrollListener
        // resumes it when the list goes idle.
        return new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
    }

    /**
     * Create scroll listener for listview to reload image while scroll stop.
     *
     * @return OnScrollListener
     */
    public static AbsListView.OnScrollListener createScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        // Same as the default listener, but the caller decides which of touch scrolling and
        // flinging pause the loader.
        return new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
    }

    /**
     * Load image with clickable status for specified resource.
     *
     * @param resUrl       image url for loading
     * @param imgView      imageView for image set
     * @param context
     * @param loadingResId loading image res id
     */
    public static void displayClickableWithResource(final String resUrl, final ImageView imgView, final Context context,
                                                    int loadingResId) {
        // buildLoadOptions reproduces loadDisplayOptions (EXIF on) with the caller's loading
        // drawable.
        displayClickableInternal(resUrl, imgView, context, buildLoadOptions(loadingResId));
    }

    /**
     * Load image with clickable status
     *
     * @param resUrl    image url for loading
     * @param imgView   imageView for image set
     * @param context
     */
    public static void displayClickable(final String resUrl, final ImageView imgView, final Context context) {
        // Null options make displayClickableInternal fall back to loadDisplayOptions.
        displayClickableInternal(resUrl, imgView, context, null);
    }

    /**
     * @param resUrl     image url for loading
     * @param imgView    imageView for image set
     * @param context
     * @param renderOpts RenderOpts
     */
    private static void displayClickableInternal(final String resUrl, final ImageView imgView, final Context context,
                                                 final DisplayImageOptions renderOpts) {
        // When loading starts, the view shows the click-to-load drawable decoded from resources
        // and gets a click handler. A click reloads the image through display with
        // clickDisplayOptions, then the handler removes itself, so one click starts one reload.
        SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                ((ImageView) view).setImageBitmap(BitmapFactory.decodeResource(context.getResources(), ResourceUtils.getDrawableId(context, "ua_imgcachev2_img_clickload")));
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ImageCacheUtils.display(imageUri, (ImageView) view);
                        view.setOnClickListener((View.OnClickListener) null);
                    }
                });
            }

        };
        // Null picks loadDisplayOptions from init, so both public entry points share this listener
        // logic.
        DisplayImageOptions options = renderOpts == null ? loadDisplayOptions : renderOpts;
        ImageLoader.getInstance().displayImage(resUrl, imgView, options, listener);
    }

    /**
     * Load image with callback
     *
     * @param resUrl   image url for loading
     * @param imgView  imageView for image set
     * @param callback LoadCallback
     */
    public static void displayWithCallback(final String resUrl, final ImageView imgView, final LoadCallback callback, final Context context) {
        // Null options make displayWithCallbackInternal use exactDisplayOptions.
        displayWithCallbackInternal(resUrl, imgView, callback, context, (DisplayImageOptions) null);
    }

    /**
     * @param resUrl    image url for loading
     * @param renderOpt RenderOpts
     * @param imgView   imageView for image set
     * @param callback  LoadCallback
     */
    private static void displayWithCallbackInternal(final String resUrl, final ImageView imgView,
                                                    final LoadCallback callback,
                                                    final Context context,
                                                    DisplayImageOptions renderOpt) {
        // Only completion and cancellation reach the callback. The start handler sets the
        // click-to-load placeholder and a one-shot click handler that restarts the load through
        // displayWithListener, the progress-drawing variant.
        SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
            public void onLoadingComplete(String str, View view, Bitmap bitmap) {
                if (callback != null) {
                    callback.onComplete();
                }

            }

            public void onLoadingStarted(String imageUri, View view) {
                ((ImageView) view).setImageBitmap(BitmapFactory.decodeResource(context.getResources(), ResourceUtils.getDrawableId(context, "ua_imgcachev2_img_clickload")));
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ImageCacheUtils.displayWithListener(imageUri, (ImageView) view, callback, context);
                        view.setOnClickListener((View.OnClickListener) null);
                    }
                });
            }

            public void onLoadingCancelled(String str, View view) {
                if (callback != null) {
                    callback.onCancelled();
                }

            }
        };
        // Example: displayWithCallback passes null, so exactDisplayOptions applies;
        // displayWithCallbackSized passes its own exact-style options built from its two
        // drawables.
        DisplayImageOptions renderOpts = renderOpt == null ? exactDisplayOptions : renderOpt;
        ImageLoader.getInstance().displayImage(resUrl, imgView, renderOpts, listener);
    }

    /**
     * Like displayWithCallback, but with caller-chosen loading and fail drawables via
     * buildExactOptions, which keeps EXIF handling on.
     */
    public static void displayWithCallbackSized(String resUrl, ImageView imgView, LoadCallback callback, Context context, int loadingResId, int failResId) {
        displayWithCallbackInternal(resUrl, imgView, callback, context, buildExactOptions(loadingResId, failResId));
    }

    /**
     * Matches loadDisplayOptions except for the loading drawable.
     */
    private static DisplayImageOptions buildLoadOptions(int drawResId) {
        Builder builder = new Builder();
        builder.showImageOnLoading(drawResId).resetViewBeforeLoading().cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(200));
        builder.considerExifParams(true);
        return builder.build();
    }

    /**
     * Matches exactDisplayOptions except for the two drawables, and differs from
     * createExactOptions only by considerExifParams.
     */
    private static DisplayImageOptions buildExactOptions(int loadingResId, int failResId) {
        Builder builder = new Builder();
        builder.showImageOnLoading(loadingResId).showImageOnFail(failResId).cacheInMemory().cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(300));
        builder.considerExifParams(true);
        return builder.build();
    }

    /**
     * Clear all cached resource.
     */
    public static void clearDiskCache() {
        // Acts on the shared loader's disk cache only; images held in memory stay.
        ImageLoader.getInstance().clearDiskCache();
    }

    /**
     * Clear all memory cache.
     */
    public static void clearMemoryCache() {
        // Counterpart for the in-memory cache; files on disk stay.
        ImageLoader.getInstance().clearMemoryCache();
    }


    /**
     * Load image showing the loading progress; a failed load can be retried by clicking the view.
     */
    public static void displayWithListener(String resUrl, ImageView imgView, LoadCallback callback, Context context) {
        // Null options select clickReloadDisplayOptions, whose fail image is shown while the retry
        // click is armed.
        displayWithListenerInternal(resUrl, imgView, callback, context, (DisplayImageOptions) null);
    }

    public static void displayWithListenerSized(String resUrl, ImageView imgView, LoadCallback callback, Context context, int loadingResId, int failResId) {
        // Uses createExactOptions, the exact variant without EXIF, with the caller's drawables.
        displayWithListenerInternal(resUrl, imgView, callback, context, createExactOptions(loadingResId, failResId));
    }

    private static void displayWithListenerInternal(final String resUrl, final ImageView imgView,
                                                    final LoadCallback callback,
                                                    final Context context, DisplayImageOptions renderOption) {
        // One object serves as both the loading listener and the progress listener. It redraws the
        // view with a progress bitmap while data arrives, arms a one-shot retry click on failure,
        // and forwards completion and cancellation to the callback.
        ProgressImageLoadingListener listener = new ProgressImageLoadingListener() {
            // Left empty: the loading placeholder comes from the options' showImageOnLoading.
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingProgress(String imageUri, View view, int progress) {
                Logger.debug(TAG, new String[]{"ImageLoadingListener onLoadingProgress(", progress + "), view=", view.toString(), ", uri=", imageUri});
                // Each progress event logs first and then redraws, so the log shows every update,
                // including those for hidden views.
                this.updateProgress(imageUri, view, progress);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (callback != null) {
                    callback.onComplete();
                }

            }

            // Builds a new bitmap per update from the ua_ic_image_default drawable and the
            // progress value via ProgressBitmapHelper. isShown is false when the view or any
            // ancestor is not visible, so off-screen views skip the bitmap work.
            private void updateProgress(String imageUri, View view, int progress) {
                if (view.isShown()) {
                    Bitmap progressBitmap = ProgressBitmapHelper.createProgressBitmap(context.getResources()
                            .getDrawable(ResourceUtils.getDrawableId(context, "ua_ic_image_default")), progress);
                    ((ImageView) view).setImageBitmap(progressBitmap);
                } else {
                    Logger.debug(TAG, new String[]{"view ", view.toString(), " is not shown!"});
                }

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The retry goes through displayWithListener, so it uses clickReloadDisplayOptions
                // even when the first load came from displayWithListenerSized. The handler clears
                // itself after one click, so repeated taps do not queue duplicate loads.
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ImageCacheUtils.displayWithListener(imageUri, (ImageView) view, callback, context);
                        view.setOnClickListener((View.OnClickListener) null);
                    }
                });
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            // Clearing the click handler drops any retry armed earlier for this view before the
            // callback is told of the cancellation.
            public void onLoadingCancelled(String imageUri, View view) {
                view.setOnClickListener((View.OnClickListener) null);
                if (callback != null) {
                    callback.onCancelled();
                }

            }

            @Override
            public void onLoadingStopped(String imageUri, View view) {
            }
        };
        // Null selects clickReloadDisplayOptions from init, so this path also requires init to
        // have run.
        DisplayImageOptions options = renderOption == null ? clickReloadDisplayOptions : renderOption;
        // The listener goes in twice, once as the loading listener and once as the progress
        // listener.
        ImageLoader.getInstance().displayImage(resUrl, imgView, options, listener, listener);
    }

    /**
     * Callers learn only of completion or cancellation; there is no method for a failed load.
     */
    public static interface LoadCallback {
        void onCancelled();

        void onComplete();
    }
}
