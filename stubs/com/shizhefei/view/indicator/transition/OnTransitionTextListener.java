// Stand-in for ViewPagerIndicator (com.shizhefei:ViewPagerIndicator, not served): text colour and size of the tabs.
package com.shizhefei.view.indicator.transition;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class OnTransitionTextListener implements OnTransitionListener {

    private int selectColor;
    private int unSelectColor;
    private boolean hasColor;
    private float selectSize;
    private float unSelectSize;
    private boolean hasSize;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        hasColor = true;
        return this;
    }

    /** sizes in sp */
    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        hasSize = true;
        return this;
    }

    public TextView getTextView(View tabItemView, int position) {
        return tabItemView instanceof TextView ? (TextView) tabItemView : null;
    }

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        TextView textView = getTextView(view, position);
        if (textView == null) {
            return;
        }
        if (hasColor) {
            // The colour flips at the halfway mark instead of blending between the two colours as
            // the library does. The text size is still interpolated.
            textView.setTextColor(selectPercent >= 0.5f ? selectColor : unSelectColor);
        }
        if (hasSize) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, unSelectSize + (selectSize - unSelectSize) * selectPercent);
        }
    }
}
