/*
 * Static image layer that adds a decode sample size to the common layer fields.
 */
package com.gj.effect.element;

import org.json.JSONObject;

/**
 * 静态图片层
 */
public class ImageElement extends EffectElement {
    private final int sampleSize;

    public ImageElement(JSONObject json) {
        super(json);
        // Defaults to 1, which means full size when used as an inSampleSize.
        sampleSize = json.optInt("sampleSize", 1);
    }

    public int getSampleSize() {
        return sampleSize;
    }
}
