/*
 * Renders the HomeBannerList item as a BannerView carousel. The binder hands the banners to the
 * view, loads each page's picture on demand through the fit adapter, and on a tap logs the click
 * to two analytics services before routing by banner type. Type 1 opens url in UrlActivity with
 * the banner's share data, type 2 opens the live room for rid, and any other type does nothing.
 */
package com.lormedex.feizao.home.itembinder;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.statistics.EventReporter;
import com.lormedex.feizao.common.share.ShareEntity;
import com.lormedex.feizao.home.bean.HomeBanner;
import com.lormedex.feizao.home.bean.HomeBannerList;
import com.lormedex.feizao.imageloader.ImageLoader;
import com.lormedex.feizao.ui.widget.banner.BannerView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.util.CoreUtils;

public class BannerViewBinder extends ItemViewBinder<HomeBannerList, BannerViewBinder.ViewHolder> {

    private Context context;

    public BannerViewBinder(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View root = inflater.inflate(R.layout.item_banner, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull HomeBannerList item) {
        final List<HomeBanner> banners = item.banners;
        // Auto-play is off only for exactly one banner, since there is nothing to rotate to; an
        // empty list still gets auto-play.
        if (banners.size() == 1) {
            viewHolder.bannerView.setAutoPlayable(false);
        } else {
            viewHolder.bannerView.setAutoPlayable(true);
        }
        viewHolder.bannerView.setData(banners);
        // Both lambdas capture this bind's list, so page indexes map into the banners just set.
        viewHolder.bannerView.setFitItemAdapter((i, v) -> {
            i.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // v is the page index into banners.
            ImageLoader.getInstance().loadImageWithPlaceholder(context, i, banners.get(v).pic,
                    R.drawable.icon_loading, R.drawable.icon_loading);
        });
        viewHolder.bannerView.setOnItemClickListener(position -> {
            MobclickAgent.onEvent(CoreUtils.getContext(), "clickbannerInIndex");
            EventReporter.getInstance().onEvent("clickbannerInIndex");
            handleBannerClick(banners.get(position));
        });
    }

    private void handleBannerClick(HomeBanner element) {
        // Fast repeated taps are dropped here, after both analytics events have already fired.
        if (Utils.isFastDoubleClick()) return;
        // type must be an integer string; a null or non-numeric type throws NumberFormatException.
        switch (Integer.parseInt(element.type)) {
            case 1:
                ShareEntity entity = element.toShareEntity();
                UrlActivity.actionStart(context, element.url, false, -1, entity);
                break;
            case 2:
                LiveRoomLauncher.launch(context, element.rid);
                break;
        }
    }

    /**
     * bannerView is filled by the generated ViewHolder_ViewBinding through ButterKnife.bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.banner_view)
        BannerView bannerView;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
