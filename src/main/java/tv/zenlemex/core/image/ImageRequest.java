/*
 * Builds image loads through Glide with a small fluent builder. The one shared instance's
 * newRequest and builder each return a fresh Builder, so settings never carry over between
 * requests. The builder collects a url, scale type, options and a listener, and into picks the
 * path. With an ImageView, Glide loads straight into the view. With a null view, the image goes
 * into a CustomTarget whose stages are forwarded to the listener.
 */
package tv.zenlemex.core.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import tv.zenlemex.core.image.callback.ImageLoadListener;

/**
 * 图片请求：newRequest().url(..).scaleType(..).into(context, imageView)
 */
public class ImageRequest {

    private static final ImageRequest INSTANCE = new ImageRequest();

    public static ImageRequest getInstance() {
        return INSTANCE;
    }

    public Builder newRequest() {
        return new Builder();
    }

    /** 同 newRequest：builder().load(..).listener(..).into(context, null) 只加载图片，交给 listener */
    public Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String url;
        private ImageView.ScaleType scaleType;
        private int[] options;
        private ImageLoadListener listener;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder load(String url) {
            return url(url);
        }

        /** 加载选项，原样保存 */
        public Builder options(int[] options) {
            this.options = options;
            return this;
        }

        public Builder listener(ImageLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder scaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        /**
         * The scale type is set before the load starts, so the view already has it when Glide's
         * result arrives; a null scaleType leaves the view's current one. On this path the
         * listener is never handed to Glide, so it is only called when imageView is null.
         */
        public void into(Context context, ImageView imageView) {
            if (imageView == null) {
                loadDrawable(context);
                return;
            }
            if (scaleType != null) {
                imageView.setScaleType(scaleType);
            }
            Glide.with(context).load(url).into(imageView);
        }

        /** 没有 ImageView 时只加载图片，过程交给 listener */
        private void loadDrawable(Context context) {
            // The listener is captured once here, so calling listener(..) on the builder after
            // into does not change where this load reports; a null listener turns every stage into
            // a no-op.
            final ImageLoadListener callback = listener;
            Glide.with(context).load(url).into(new CustomTarget<Drawable>() {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    if (callback != null) callback.onLoadStarted(placeholder);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if (callback != null) callback.onLoadFailed(errorDrawable);
                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    // Glide's ready stage is reported as onLoadFinished with the loaded drawable;
                    // the transition argument is not used.
                    if (callback != null) callback.onLoadFinished(resource);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    if (callback != null) callback.onLoadCleared(placeholder);
                }
            });
        }
    }
}
