/*
 * Lays a centered no-data TextView over the frame's other children and shows it only for
 * STATUS_EMPTY. STATUS_LOADING, STATUS_SUCCESS and any other value hide it, and no loading
 * indicator is drawn.
 */
package com.lormedex.feizao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormedex.feizao.R;

/**
 * 列表加载状态：为空时在内容上显示提示
 */
public class LoadingPager extends FrameLayout {

    public static final int STATUS_EMPTY = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_SUCCESS = 3;

    private final TextView emptyView;

    public LoadingPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyView = new TextView(context);
        emptyView.setText(R.string.no_data);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setStatus(int status) {
        emptyView.setVisibility(status == STATUS_EMPTY ? VISIBLE : GONE);
        // bringToFront moves the hint to the end of the child list, so it is drawn over children
        // added after it, such as those inflated from XML.
        emptyView.bringToFront();
    }

    public View getEmptyView() {
        return emptyView;
    }
}
