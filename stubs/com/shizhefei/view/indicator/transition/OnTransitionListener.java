// Stand-in for ViewPagerIndicator (com.shizhefei:ViewPagerIndicator, not served): restyles a tab as it gets or loses the selection.
package com.shizhefei.view.indicator.transition;

import android.view.View;

public interface OnTransitionListener {

    /** selectPercent 1 for the selected tab, 0 for the others */
    void onTransition(View view, int position, float selectPercent);
}
