/*
 * Shows DynamicImage thumbnails in a grid of one to three rows, loaded with Glide. setImagesData
 * picks rows and columns through computeGridSize, adds or removes ImageView children to match the
 * list, stores it, then layoutChildren sets this view's height and places each child with explicit
 * layout calls, since onLayout does nothing. A lone image is instead sized from its aspect ratio
 * in a CustomTarget kept in singleImageTarget, which the next layout pass clears. Child clicks are
 * forwarded with their index to the AdapterView listener.
 */
package com.lormedex.feizao.dynamic.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.lormedex.feizao.dynamic.model.DynamicImage;
import com.gj.basemodule.utils.ScreenUtils;
import com.scwang.smart.refresh.layout.util.SmartUtil;

import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

public class DynamicNineGridLayout extends ViewGroup {
    private int rows;
    private int columns;
    /**
     * Overwritten with 3dp in the two-argument constructor.
     */
    private int gap = 5;
    /***
     * 可用宽度：屏幕宽度减去两边的边距*
     */
    private int gridWidth;
    private List images;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Target of the current single-image load; layoutChildren clears it, and its callbacks compare
     * against it to ignore stale clears.
     */
    private CustomTarget<Drawable> singleImageTarget;

    public DynamicNineGridLayout(Context context) {
        this(context, null);
    }

    public DynamicNineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // E.g. a 1080 px wide screen at density 3 gives 1080 - 84 = 996 px.
        gridWidth = ScreenUtils.getScreenWidth(context) - SmartUtil.dp2px(28);
        gap = SmartUtil.dp2px(3);
    }

    /**
     * Left empty because children are positioned directly in layoutChildren and in the
     * single-image callbacks.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** 设置条目点击事件 **/
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Needs images to be set, which setImagesData does just before calling this.
     */
    private void refreshLayout(){
        layoutChildren(images.size());
    }

    private void layoutChildren(int childCount) {
        // The field is nulled before clearing so the old target's onLoadCleared sees it is stale
        // and skips the error fallback.
        if (singleImageTarget != null) {
            CustomTarget<Drawable> staleTarget = singleImageTarget;
            singleImageTarget = null;
            Glide.with(getContext()).clear(staleTarget);
        }
        //计算每个格子的宽高
        int singleWidth = (gridWidth - 2 * gap) / 3;
        LayoutParams params = getLayoutParams();
        // Cells are a third of the width minus two gaps even with fewer columns; gridWidth 996 and
        // gap 9 give 326 px cells, so two rows make 326*2 + 9 = 661 px.
        params.height = singleWidth * rows + gap * (rows - 1);
        setLayoutParams(params);
        for (int i = 0; i < childCount; i++) {
            final ImageView childrenView = (ImageView) getChildAt(i);
            final int index = i;
            DynamicImage mImage = (DynamicImage) images.get(i);
            // Uses the small URL when present, otherwise the full one; TextUtils.isEmpty treats
            // null as empty.
            String url = TextUtils.isEmpty(mImage.getSmallUrl()) ? mImage.getUrl() : mImage.getSmallUrl();
            // With several images each cell loads a square of the cell size, center-cropped with
            // 6dp corners.
            if(childCount != 1){
                Glide.with(getContext()).load(url).
                        apply(
                                new RequestOptions()
                                        .override(singleWidth, singleWidth)
                                        .transform(new Transformation[]{new CenterCrop(), new RoundedCorners(SmartUtil.dp2px(6))})
                                        .error(com.kuaikanhaozb.tv.R.drawable.dynamic_img_error)
                                        .placeholder(com.kuaikanhaozb.tv.R.drawable.dynamic_img_error)
                        ).into(childrenView);

                // E.g. index 3 with two columns is row 1, column 1, so with 326 px cells and a 9
                // px gap the child starts at left = top = 335.
                int[] position = getPosition(i);
                int left = (singleWidth + gap) * position[1];
                int top = (singleWidth + gap) * position[0];
                childrenView.layout(left, top, left + singleWidth, top + singleWidth);
            } else {
                // The single child's bounds are set only when the load finishes, fails or is
                // cleared.
                loadSingleImage(url);
            }
            // The listener is read at click time, so it can be set after the images; the parent
            // argument is null and the id is 0.
            childrenView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(null, childrenView, index
                                , 0);
                }
            });

        }
    }

    private void loadSingleImage(final String url){
        singleImageTarget = Glide.with(getContext()).load(url).
                apply(
                        new RequestOptions()
                                .transform(new Transformation[]{new CenterCrop(), new RoundedCorners(SmartUtil.dp2px(6))})
                ).into(new CustomTarget<Drawable>() {
            @Override
            public void onLoadCleared(@Nullable Drawable errorDrawable) {
                // Only the current target falls back to the error image; one replaced by
                // layoutChildren returns without touching the child.
                if (singleImageTarget != this) {
                    return;
                }
                onLoadFailed(errorDrawable);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                ImageView childrenView = (ImageView) getChildAt(0);
                // Failed loads show a 192dp square error image.
                int errorSize = ToastUtils.dpToPx(192);
                childrenView.layout(0, 0, errorSize, errorSize);
                childrenView.setImageResource(com.kuaikanhaozb.tv.R.drawable.dynamic_img_error);
            }

            @Override
            public void onResourceReady(@NonNull Drawable logo, @Nullable Transition<? super Drawable> transition) {
                // E.g. an 800x600 image gives ratio 1.33, so width = min(288dp, 192dp*1.33 =
                // 256dp) = 256dp and height stays 192dp.
                float ratio = logo.getIntrinsicWidth() * 1f / logo.getIntrinsicHeight();
                int errorWidth = ToastUtils.dpToPx(288);
                int errorHeight = ToastUtils.dpToPx(192);
                int width = (int) Math.min(errorWidth, errorHeight * ratio);
                ImageView childrenView = (ImageView) getChildAt(0);
                childrenView.layout(0, 0, width, errorHeight);
                childrenView.setImageDrawable(logo);

                // The whole view takes the single image's fixed 192dp height.
                LayoutParams params = getLayoutParams();
                params.height = errorHeight;
                setLayoutParams(params);
            }
        });
    }

    /**
     * 获取图片的位置
     */
    private int[] getPosition(int num) {
        // Scans row-major for the cell whose index row*columns + column equals num and returns
        // {row, column}; an index outside the grid leaves {0, 0}.
        int[] position = new int[2];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if ((i * columns + j) == num) {
                    position[0] = i;
                    position[1] = j;
                    break;
                }
            }
        }
        return position;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setImagesData(@Nullable List<? extends DynamicImage> lists) {
        //为空时不做处理
        if (lists == null || lists.isEmpty()) {
            return;
        }
        //初始化布局规则
        computeGridSize(lists.size());
        //处理View的数量
        if (images == null) {
            //一个View都没有，直接添加新View
            for (int i = 0; i < lists.size(); i++) {
                ImageView itemView = createImageView();
                // Children exist only from the first non-empty call; later calls reuse them and
                // adjust the count.
                addView(itemView, generateDefaultLayoutParams());
            }
        } else {
            int oldSize = images.size();
            int newSize = lists.size();
            if (oldSize > newSize) {//移除多余的View
                // Removes oldSize - newSize views starting at index newSize - 1, leaving newSize
                // children; e.g. 5 to 3 removes two from index 2.
                removeViews(newSize - 1, oldSize - newSize);
            } else if (oldSize < newSize) {//增加View
                for (int i = 0; i < newSize - oldSize; i++) {
                    ImageView itemView = createImageView();
                    addView(itemView, generateDefaultLayoutParams());
                }
            }
        }
        this.images = lists;
        refreshLayout();
    }

    /**
     * 计算格子步局
     */
    private void computeGridSize(int count) {
        // E.g. 2 images give 1x2, 4 give 2x2, 5 give 2x3 and 8 give 3x3.
        if (count <= 3) {//不超过3，一行
            rows = 1;
            columns = count;
        } else {
            if (count <= 6) {//4到6，两行
                rows = 2;
                columns = 3;
                //等于4 特殊处理
                if (count == 4) columns = 2;
            } else {//大于6 三行
                rows = 3;
                columns = 3;
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children get wrap-content params, but their real bounds come from the explicit layout
        // calls.
        return new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
    }

    /**
     * 创建ImageView方法
     *
     * @return ImageView
     */
    private ImageView createImageView() {
        ImageView itemView = new ImageView(getContext());
        // Center-crop keeps the single image from being stretched when its bounds are set from the
        // aspect ratio.
        itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return itemView;
    }

}
