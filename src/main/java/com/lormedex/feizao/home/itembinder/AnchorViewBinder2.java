/*
 * Binds one AnchorBean to a recommend grid card: cover, name, online count and city, then a corner
 * tag chosen by rType and a boss or PK badge. Tapping the card reports an event and opens the live
 * room, with the rid, play URL and head picture passed in a string map; a fast double tap is
 * ignored. RecyclerView reuses holders, so each branch sets the visibility of every tag view it
 * controls and nothing carries over from the previous anchor.
 */
package com.lormedex.feizao.home.itembinder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.statistics.EventReporter;
import com.lormedex.feizao.imageloader.ImageLoader;
import com.lormedex.feizao.model.AnchorBean;
import tv.zenlemex.core.image.ImageRequest;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

public class AnchorViewBinder2 extends ItemViewBinder<AnchorBean, AnchorViewBinder2.AnchorViewHolder> {

    /**
     * Used for image loads, tag drawables and launching the room.
     */
    private Context context;

    public AnchorViewBinder2(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected AnchorViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View root = inflater.inflate(R.layout.item_home_recommend, parent, false);
        return new AnchorViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull AnchorViewHolder holder, @NonNull AnchorBean bean) {
        ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.cover, bean.headPic, R.drawable.icon_loading_mini, R.drawable.icon_loading_mini);
        holder.name.setText(bean.nickname);
        holder.number.setText(bean.onlineNum + "");
        holder.location.setText(bean.city);
        // rType selects the corner tag: 1 and 2 show the hot badge with its image background, 3
        // shows a colored text tag, and any other value shows neither.
        switch (bean.rType) {
            case 1:
            case 2:
                holder.hotLayout.setVisibility(View.VISIBLE);
                holder.defaultTag.setVisibility(View.GONE);
                holder.hotTag.setText(bean.cornerTxt);
                ImageLoader.getInstance().loadImage(context, holder.cap, bean.hotIcon);
                // The background is loaded from the _android.png variant of hotBg and stretched
                // with FIT_XY to the tag's bounds.
                ImageRequest.getInstance().newRequest().url(toAndroidCoverUrl(bean.hotBg)).scaleType(ImageView.ScaleType.FIT_XY).into(context, holder.tagBg);
                break;
            case 3:
                // INVISIBLE keeps the hot area's space in the layout while hiding it, unlike GONE.
                holder.hotLayout.setVisibility(View.INVISIBLE);
                holder.defaultTag.setVisibility(View.VISIBLE);
                // With rType 3 and empty corner text, the default tag is hidden too, so the card
                // shows no tag at all.
                if (!TextUtils.isEmpty(bean.cornerTxt)) {
                    holder.defaultTag.setText(bean.cornerTxt);
                    // Each bind gets its own mutated drawable, so one card's color doesn't change
                    // the others that share the resource.
                    holder.defaultTag.setBackgroundDrawable(createTagBackground(context, bean.bgColor));
                } else {
                    holder.defaultTag.setVisibility(View.GONE);
                }
                break;
            default:
                holder.hotLayout.setVisibility(View.INVISIBLE);
                holder.defaultTag.setVisibility(View.GONE);
                break;
        }
        //区分 boss/ ispking/ else
        if (bean.beastInRoom) {
            // Boss takes precedence over PK: when both flags are set, only the boss tag shows.
            holder.pkIcon.setVisibility(View.GONE);
            holder.bossTag.setVisibility(View.VISIBLE);
            holder.bossTag.setText(bean.beastCornerTxt);
        } else if (bean.isPk) {
            holder.bossTag.setVisibility(View.GONE);
            holder.pkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.bossTag.setVisibility(View.GONE);
            holder.pkIcon.setVisibility(View.GONE);
        }
        // The listener captures this bean and is replaced on every bind, so a reused holder opens
        // the anchor it currently shows.
        holder.itemView.setOnClickListener(v -> {
            if (!Utils.isFastDoubleClick()) {
                //快速双击处理
                EventReporter.getInstance().onEvent("EnterBroadcastRoomOfRecommendationTab");
                Map<String, String> map = new HashMap<>();
                // String.valueOf gives the rid's text form for the string-only map.
                map.put("rid", String.valueOf(bean.rid));
                map.put("videoPlayUrl", bean.videoPlayUrl);
                map.put("headPic", bean.headPic);
                LiveRoomLauncher.launchWithParams(context, map);
            }
        });
    }

    /**
     * Loads the shared tag shape, mutates it so the color change stays on this copy, and tints it
     * with bgColor. Any parse failure (null, or text such as "#12" that is not #RRGGBB or
     * #AARRGGBB) is caught and falls back to the app color resource.
     */
    private Drawable createTagBackground(Context context, String bgColor) {
        Resources resources = context.getResources();
        GradientDrawable tagBackground = (GradientDrawable) resources.getDrawable(R.drawable.a_bg_recommend_tag).mutate();
        try {
            tagBackground.setColor(Color.parseColor(bgColor));
        } catch (Exception e) {
            tagBackground.setColor(resources.getColor(R.color.a_text_color_ff0071));
        }
        return tagBackground;
    }

    /**
     * Cuts from the last dot and appends _android.png. For example, ".../tag.webp" becomes
     * ".../tag_android.png". A URL without a dot makes lastIndexOf return -1, and substring then
     * throws.
     */
    private String toAndroidCoverUrl(String url) {
        String prefix = url.substring(0, url.lastIndexOf("."));
        return prefix + "_android.png";
    }

    /**
     * Looks up every child view once per holder, so binding only sets content.
     */
    static class AnchorViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        ImageView tagBg;
        ImageView cap;
        TextView hotTag;
        TextView defaultTag;
        TextView number;
        TextView name;
        TextView location;
        RelativeLayout hotLayout;
        ImageView pkIcon;  //PK图标
        TextView bossTag; //boss

        public AnchorViewHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.iv_cover);
            tagBg = (ImageView) view.findViewById(R.id.iv_tag_bg);
            cap = (ImageView) view.findViewById(R.id.iv_cap);
            hotTag = (TextView) view.findViewById(R.id.tv_hot_tag);
            defaultTag = (TextView) view.findViewById(R.id.tv_default_tag);
            number = (TextView) view.findViewById(R.id.tv_number);
            name = (TextView) view.findViewById(R.id.tv_name);
            location = (TextView) view.findViewById(R.id.tv_location);
            hotLayout = (RelativeLayout) view.findViewById(R.id.rl_hot);
            // ivIsPK is resolved through another package's R class; if the inflated layout lacks
            // that id, findViewById returns null.
            pkIcon = (ImageView) view.findViewById(com.kuaikanhaozb.tv.R.id.ivIsPK);
            bossTag = (TextView) view.findViewById(R.id.tv_zj_boss);
        }
    }
}
