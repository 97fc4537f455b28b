/*
 * A ViewPager that shows one ImageView per entry of an internal data list and can advance the page
 * on a timer. The adapter is built in the constructor. It reads the data list and the
 * FitItemAdapter and OnItemClickListener callbacks only when each page is created, so the caller
 * supplies image loading and click handling through those. setData, setAutoPlayable and attaching
 * to a window all restart the timer, and detaching cancels it.
 */
package com.lormedex.feizao.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每页一张图片，可自动翻页
 */
public class BannerView extends ViewPager {

    private static final long AUTO_PLAY_MILLIS = 3000;

    public interface FitItemAdapter {
        void fillItem(ImageView imageView, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<Object> data = new ArrayList<>();

    private FitItemAdapter fitItemAdapter;

    private OnItemClickListener onItemClickListener;

    private boolean autoPlayable;

    /**
     * Advances one page and wraps: with 3 items, page 2 goes to (2 + 1) % 3 = 0. It re-posts
     * itself only while autoPlayable holds and there is more than one item. Once either fails, the
     * chain stops until restartAutoPlay runs again. A manual swipe does not reset the delay.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (autoPlayable && data.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % data.size());
                postDelayed(this, AUTO_PLAY_MILLIS);
            }
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A fresh ImageView is made for each created page, so a page built before
                // setFitItemAdapter was called stays unfilled until it is recreated.
                ImageView imageView = new ImageView(getContext());
                if (fitItemAdapter != null) {
                    fitItemAdapter.fillItem(imageView, position);
                }
                imageView.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        // position is captured when the page is made; returning POSITION_NONE
                        // below makes notifyDataSetChanged rebuild every page, so captured indexes
                        // follow the new list.
                        onItemClickListener.onItemClick(position);
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        });
    }

    public void setAutoPlayable(boolean autoPlayable) {
        this.autoPlayable = autoPlayable;
        restartAutoPlay();
    }

    public void setData(List<?> list) {
        data.clear();
        // Entries are copied into the internal list, so later changes to the caller's list are not
        // seen until setData is called again.
        data.addAll(list);
        getAdapter().notifyDataSetChanged();
        restartAutoPlay();
    }

    /** 自动翻页时从现在起重新计时 */
    private void restartAutoPlay() {
        // Removing the pending runnable first keeps a single timer chain, so repeated calls
        // restart the 3000 ms wait and do not make paging faster.
        removeCallbacks(autoPlay);
        if (autoPlayable) {
            postDelayed(autoPlay, AUTO_PLAY_MILLIS);
        }
    }

    public void setFitItemAdapter(FitItemAdapter fitItemAdapter) {
        this.fitItemAdapter = fitItemAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }
}
