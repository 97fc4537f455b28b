/*
 * GridView that measures tall enough to show all its rows at once, so the whole grid renders when
 * placed inside a scrolling parent.
 */
package com.lormedex.feizao.dynamic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DynamicImageGridView extends GridView {

    public DynamicImageGridView(Context context) {
        super(context);
    }

    public DynamicImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicImageGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets GridView report the full height of all rows; the
        // shift by 2 keeps the size clear of the top two bits, which a MeasureSpec uses for its
        // mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
