// Stand-in for the FaceUnity SDK's control interface (com.faceunity.OnFUControlListener): the beauty
// panel sets its skin, face shape, filter and sticker values through it.
package com.faceunity;

import com.faceunity.entity.FaceUEffectParam;

public interface OnFUControlListener {

    void onEffectParamChanged(FaceUEffectParam param);

    void onSkinDetectSelected(boolean isOpen);

    void onBlurLevelSelected(float level);

    void onColorLevelSelected(float level);

    void onRedLevelSelected(float level);

    void onCheekThinningSelected(float level);

    void onEyeEnlargeSelected(float level);

    void onChinLevelSelected(float level);

    void onFilterNameSelected(String filterName);

    void onFilterLevelSelected(float level);
}
