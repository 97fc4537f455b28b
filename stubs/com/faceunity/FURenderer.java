// Stand-in for the FaceUnity SDK's renderer (com.faceunity.FURenderer). A plain renderer: it keeps the
// values the beauty panel sets and draws nothing (the camera frames pass through unchanged).
package com.faceunity;

import android.content.Context;

import com.faceunity.entity.FaceUEffectParam;

import java.util.HashMap;
import java.util.Map;

public class FURenderer implements OnFUControlListener {

    /** Values set, by name (skin_detect, blur_level, color_level, red_level, cheek_thinning, eye_enlarging, intensity_chin, filter_level). */
    public final Map<String, Float> params = new HashMap<>();
    public String filterName = "origin";
    /** The sticker set last, or null. */
    public FaceUEffectParam effect;

    public FURenderer(Context context) {
    }

    /** Passes the camera texture through; returns the texture to show. */
    public int onDrawFrame(int texId, int width, int height) {
        return texId;
    }

    @Override
    public void onEffectParamChanged(FaceUEffectParam param) {
        effect = param;
    }

    @Override
    public void onSkinDetectSelected(boolean isOpen) {
        params.put("skin_detect", isOpen ? 1f : 0f);
    }

    @Override
    public void onBlurLevelSelected(float level) {
        params.put("blur_level", level);
    }

    @Override
    public void onColorLevelSelected(float level) {
        params.put("color_level", level);
    }

    @Override
    public void onRedLevelSelected(float level) {
        params.put("red_level", level);
    }

    @Override
    public void onCheekThinningSelected(float level) {
        params.put("cheek_thinning", level);
    }

    @Override
    public void onEyeEnlargeSelected(float level) {
        params.put("eye_enlarging", level);
    }

    @Override
    public void onChinLevelSelected(float level) {
        params.put("intensity_chin", level);
    }

    @Override
    public void onFilterNameSelected(String filterName) {
        this.filterName = filterName;
    }

    @Override
    public void onFilterLevelSelected(float level) {
        params.put("filter_level", level);
    }
}
