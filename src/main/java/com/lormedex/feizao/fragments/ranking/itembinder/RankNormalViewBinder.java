/*
 * Binds a RankUserBean into a rank row with an order number text, level badge, avatar, nickname,
 * an optional count, and a click that opens the user's live room. The constructor flags stay fixed
 * for the binder's lifetime: anchorMode picks the level source and showCount sets the count's
 * visibility.
 */
package com.lormedex.feizao.fragments.ranking.itembinder;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.imageloader.ImageLoader;
import com.lormedex.feizao.model.RankUserBean;
import com.lormedex.feizao.ui.widget.CornerImageView;

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.util.CoreUtils;

/**
 * Rank list item ViewBinder with order number
 */
public class RankNormalViewBinder extends ItemViewBinder<RankUserBean, RecyclerView.ViewHolder> {

    private Context context;
    /**
     * When true the badge comes from moderatorLevel with the user_anchor_ prefix, otherwise from
     * level with userlevel_.
     */
    private boolean anchorMode;
    private boolean showCount;
    private boolean showHotCount;

    public RankNormalViewBinder(Context context, boolean anchorMode, boolean showCount, boolean showHotCount) {
        this.context = context;
        this.anchorMode = anchorMode;
        this.showCount = showCount;
        this.showHotCount = showHotCount;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.item_rank_normal, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull RankUserBean item) {
        // The cast holds because the holders reaching this method are built by this binder's
        // onCreateViewHolder.
        bindItem((ViewHolder) holder, item);
    }

    protected void bindItem(@NonNull final ViewHolder holder, @NonNull final RankUserBean item) {
        // Example: with anchorMode true and moderatorLevel 3 the call is
        // getLevelImageResourceUri("user_anchor_", "3").
        String levelUri = anchorMode ? Utils.getLevelImageResourceUri("user_anchor_", String.valueOf(item.moderatorLevel)) : Utils.getLevelImageResourceUri("userlevel_", String.valueOf(item.level));
        //个人等级
        ImageLoader.getInstance().loadImage(context, holder.ivLevel, levelUri, 0, 0);
        // The default avatar drawable covers both loading and failure.
        ImageLoader.getInstance().loadImage(context, holder.ivAvatar, item.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default);
        holder.tvNickname.setText(item.nickname);
        if (showCount) {
            holder.tvCount.setVisibility(View.VISIBLE);
            // The count text is the formatted count resource alone, with no field of item passed
            // in.
            holder.tvCount.setText(CoreUtils.formatString(R.string.count));
        } else {
            holder.tvCount.setVisibility(View.GONE);
        }
        // The order text is likewise a formatted resource; neither the item nor the holder
        // position is passed to it.
        holder.tvOrder.setText(CoreUtils.formatString(R.string.order));

        // Set again on every bind so that a recycled row opens the room of the item it now shows.
        holder.itemView.setOnClickListener(v -> {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            // A non-empty mid is preferred; a null or empty mid falls back to uid.
            String uid = TextUtils.isEmpty(item.mid) ? String.valueOf(item.uid) : String.valueOf(item.mid);
            LiveRoomLauncher.launch(context, uid, -1);
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_rank_iv_photo)
        CornerImageView ivAvatar;
        @BindView(R.id.item_rank_tv_nickname)
        TextView tvNickname;
        @BindView(R.id.item_rank_iv_user_level)
        ImageView ivLevel;
        @BindView(R.id.item_rank_tv_order_num)
        TextView tvOrder;
        @BindView(R.id.item_rank_tv_num)
        TextView tvCount;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated
            // RankNormalViewBinder$ViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }
}
