/*
 * Lottie layer. It plays the attached LottieAnimationView on start and cancels it on stop.
 */
package com.gj.effect.element;

import com.airbnb.lottie.LottieAnimationView;

import org.json.JSONObject;

/**
 * Lottie 层：folder 下的 json 文件，图片在 folder/images
 */
public class LottieElement extends EffectElement {
    /**
     * Name of the images subfolder inside the layer's folder.
     */
    public static final String IMAGE_DIR = "images";

    public LottieElement(JSONObject json) {
        super(json);
    }

    @Override
    public void start() {
        super.start();
        // instanceof is false for a null view, so a layer with no view is only made visible.
        if (getView() instanceof LottieAnimationView) {
            ((LottieAnimationView) getView()).playAnimation();
        }
    }

    @Override
    public void stop() {
        // The animation is cancelled before the view is hidden, the reverse of start.
        if (getView() instanceof LottieAnimationView) {
            ((LottieAnimationView) getView()).cancelAnimation();
        }
        super.stop();
    }
}
