/*
 * Adapter view that lays out every adapter item in one row from the left edge, each item
 * vertically centred, with no scrolling or view recycling. Setting an adapter, or any data change
 * reported through the DataSetObserver, rebuilds all children. Measuring sums the child widths,
 * and a GestureDetector turns a single tap into performItemClick for the child under the finger.
 */
package com.lormedex.feizao.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表：按适配器的顺序从左到右摆放每一项，点击某一项回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final GestureDetector gestureDetector;
    /**
     * Registered on the current adapter only; both callbacks rebuild every child from scratch.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event lets the detector go on to report the tap.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Child bounds are in this view's coordinates, like the event; the child index
                    // equals the adapter position because rebuild adds item i at index i.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter stops its changes from rebuilding this view; a null
        // adapter leaves the view empty.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    @Override
    public View getSelectedView() {
        // No selection support: getSelectedView returns null and setSelection is ignored.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void rebuild() {
        // The in-layout remove and add calls skip a layout request per child; the single
        // requestLayout below covers them all.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // Passing null as convertView creates a new view for every item on each rebuild.
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Items without layout params are as wide as their content and as tall as the
                    // row.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, i, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int width = 0;
        // Children may be as tall as this view allows, or any height when the parent leaves the
        // height unspecified.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // Only a positive fixed width is forced; WRAP_CONTENT and MATCH_PARENT are negative
            // constants, so such children measure at their natural width.
            int widthSpec = params != null && params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, childHeightSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Example: children 50, 60 and 70 px wide give a summed width of 180, which resolveSize
        // cuts to 100 under an AT_MOST 100 spec.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Example: a 100 px high row and a 40 px high child give a top of 30; a child taller
            // than the row starts at 0.
            int childTop = Math.max(0, (bottom - top - child.getMeasuredHeight()) / 2);
            child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Falls back to the AdapterView handling when the detector does not consume the event.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
