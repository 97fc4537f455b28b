/*
 * Feeds a fixed list of fragments to an indicator view pager. Each page is the fragment at the
 * same index, and each tab is a TextView labelled according to that fragment's class. getTitle
 * checks for the profile, gallery and video fragment types in turn, and any other fragment gets
 * the live label.
 */
package com.lormedex.feizao.onevone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lormedex.feizao.R;
import com.lormedex.feizao.onevone.fragment.OVOOthersGalleryFragment;
import com.lormedex.feizao.onevone.fragment.OVOOthersProfileFragment;
import com.lormedex.feizao.onevone.fragment.OVOOthersVideoFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

/**
 * 他人主页的标签页：资料、直播、相册、视频，标签文字按页面类型取
 */
public class OVOPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private final Context context;
    private final List<Fragment> fragments;

    public OVOPagerAdapter(Context context, FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Reuses the recycled tab view and inflates only when none is given. The layout's root
        // must be a TextView for the cast below to succeed.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ovo_tab, container, false);
        }
        ((TextView) convertView).setText(getTitle(fragments.get(position)));
        return convertView;
    }

    /**
     * Unmatched types fall through to the live label. For example, a plain Fragment at position 1
     * shows as live.
     */
    private int getTitle(Fragment fragment) {
        if (fragment instanceof OVOOthersProfileFragment) {
            return R.string.ovo_tab_profile;
        } else if (fragment instanceof OVOOthersGalleryFragment) {
            return R.string.ovo_tab_gallery;
        } else if (fragment instanceof OVOOthersVideoFragment) {
            return R.string.ovo_tab_video;
        }
        return R.string.ovo_tab_live;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return fragments.get(position);
    }
}
