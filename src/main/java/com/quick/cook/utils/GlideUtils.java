/*
 * Static helpers that start a Glide image load into an ImageView. Each variant fixes its own
 * decode size, crossfade, error drawable and caching. Every method returns without loading when
 * context is null. The overloads that take a Result attach a RequestListener that passes failure
 * and success on to it and returns false, so Glide still puts the image or the error drawable into
 * the view itself.
 */
package com.quick.cook.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quick.cook.R;

public class GlideUtils {

    /**
     * Loads at the image's own size with a 1000 ms crossfade and no size override.
     */
    public static void loadOriginal(final Context context, final String url, final ImageView imageView) {
        if (context == null) return;
        Glide.with(context)
                .load(url)
                .crossFade(1000)
                .into(imageView);
    }

    /**
     * Decodes to 200x200 pixels and shows bg_icon_default when the load fails; there is no
     * crossfade.
     */
    public static void loadHead(final Context context, final String url, final ImageView imageView) {
        if (context == null) return;
        Glide.with(context)
                .load(url)
                .error(R.drawable.bg_icon_default)
                .override(200, 200)
                .into(imageView);
    }

    /**
     * Decodes at 400x300 with a 1000 ms crossfade.
     */
    public static void loadFinish(final Context context, final String url, final ImageView imageView) {
        if (context == null) return;
        Glide.with(context)
                .load(url)
                .override(400, 300)
                .crossFade(1000)
                .into(imageView);
    }

    public static void loadFinish(final Context context, final String url, final ImageView imageView, final Result listener) {
        if (context == null) return;
        Glide.with(context)
                .load(url)
                .override(400, 300)
                .crossFade(1000).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Glide may pass a null exception, so it is checked before printing.
                if (e != null) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.fail();
                }
                // Returning false leaves failure handling to Glide, which then shows any error
                // drawable that was set; returning true would mean the listener handled it.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (listener != null) {
                    listener.success(resource);
                }
                // Returning false lets Glide set the drawable into the target after this callback,
                // so success runs before the image appears.
                return false;
            }
        })
                .into(imageView);
    }

    /**
     * Same as loadFinish, but decodes at 800x600.
     */
    public static void loadDetailFinish(final Context context, final String url, final ImageView imageView) {
        if (context == null) return;
        Glide.with(context)
                .load(url)
                .override(800, 600)
                .crossFade(1000)
                .into(imageView);
    }

    /**
     * Listener version of the 800x600 load; the Result receives either fail or success.
     */
    public static void loadDetailFinish(final Context context, final String url, final ImageView imageView, final Result listener) {
        if (context == null) return;
        Glide.with(context)
                .load(url)
                .override(800, 600)
                .crossFade(1000)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        if (listener != null) {
                            listener.fail();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (listener != null) {
                            listener.success(resource);
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Skips both the memory cache and the disk cache, so each call fetches and decodes the URL
     * again, at 400x400.
     */
    public static void loadFinishWidthNocash(final Context context, final String url, final ImageView imageView, final Result listener) {
        if (context == null) return;
        Glide.with(context)
                .load(url)
                .override(400, 400)
                .crossFade(1000)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        if (listener != null) {
                            listener.fail();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (listener != null) {
                            listener.success(resource);
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Decodes at 800x800 with no crossfade, error drawable or listener.
     */
    public static void loadPhoto(final Context context, final String url, final ImageView imageView) {
        if (context == null) return;
        Glide.with(context)
                .load(url)
                .override(800, 800)
                .into(imageView);
    }

    /**
     * Unlike the three-argument loadPhoto, this decodes at 400x400 and shows cook_default_bg on
     * failure.
     */
    public static void loadPhoto(final Context context, final String url, final ImageView imageView, final Result listener) {
        if (context == null) return;
        Glide.with(context)
                .load(url)
                .override(400, 400)
                .error(R.drawable.cook_default_bg)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        if (listener != null) {
                            listener.fail();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (listener != null) {
                            listener.success(resource);
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Full-size load with a crossfade; shows cook_default_bg on failure and reports the outcome to
     * the listener.
     */
    public static void loadOriginalPhoto(final Context context, final String url, final ImageView imageView, final Result listener) {
        if (context == null) return;
        Glide.with(context)
                .load(url)
                .crossFade(1000)
                .error(R.drawable.cook_default_bg)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        if (listener != null) {
                            listener.fail();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (listener != null) {
                            listener.success(resource);
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Callback for the listener overloads: fail runs after a load error, and success runs with the
     * loaded drawable. A null listener is ignored.
     */
    public interface Result {
        void fail();

        void success(GlideDrawable glideDrawable);
    }

}
