/*
 * Binds one FansMedalBean row. The medal image loads from AppConfig's usermodel_base followed by
 * medalPic, and the name and the anchor's nickname are filled in. The wear button shows isUse
 * through both its text and its selected state. Tapping it posts a WearMedalEvent with the
 * holder's current adapter position and the bound bean to the default EventBus.
 */
package com.lormedex.feizao.fansmedal.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.common.AppConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.fansmedal.contract.FansMedalContract;
import com.lormedex.feizao.fansmedal.model.FansMedalBean;
import com.lormedex.feizao.imageloader.ImageLoader;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

/**
 * 一个粉丝勋章：勋章图、名称、主播；点“佩戴”发出 WearMedalEvent
 */
public class FansMedalViewBinder extends ItemViewBinder<FansMedalBean, FansMedalViewBinder.ViewHolder> {

    /** 佩戴 position 处的勋章 */
    public static class WearMedalEvent {
        /**
         * Adapter position read at tap time through getPosition(holder).
         */
        public final int position;
        public final FansMedalBean bean;

        public WearMedalEvent(int position, FansMedalBean bean) {
            this.position = position;
            this.bean = bean;
        }
    }

    private final FansMedalContract.View2 view;

    public FansMedalViewBinder(FansMedalContract.View2 view) {
        this.view = view;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_fans_medal, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull FansMedalBean item) {
        // The url is base and medalPic joined directly, with no separator added, so medalPic has
        // to fit straight after usermodel_base.
        ImageLoader.getInstance().loadImage(holder.itemView.getContext(), holder.ivMedal,
                AppConfig.getInstance().usermodel_base + item.medalPic, 0, 0);
        holder.tvName.setText(item.medalName);
        holder.tvAnchor.setText(item.nickname);
        holder.tvWear.setText(item.isUse ? R.string.fans_medal_wearing : R.string.fans_medal_wear);
        holder.tvWear.setSelected(item.isUse);
        holder.tvWear.setOnClickListener(v ->
                EventBus.getDefault().post(new WearMedalEvent(getPosition(holder), item)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivMedal;
        final TextView tvName;
        final TextView tvAnchor;
        final TextView tvWear;

        ViewHolder(View itemView) {
            super(itemView);
            ivMedal = itemView.findViewById(R.id.iv_medal);
            tvName = itemView.findViewById(R.id.tv_medal_name);
            tvAnchor = itemView.findViewById(R.id.tv_medal_anchor);
            tvWear = itemView.findViewById(R.id.tv_medal_wear);
        }
    }
}
