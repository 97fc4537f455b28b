/*
 * Binds the Boolean switch row of the fans-medal list; the item says whether a medal is currently
 * worn. A user toggle changes only the widget itself. The new state is posted on the default
 * EventBus as a SwitchMedalEvent, and the row shows server-confirmed state only after a later
 * rebind.
 */
package com.lormedex.feizao.fansmedal.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.fansmedal.contract.FansMedalContract;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

/**
 * 佩戴勋章开关：item 为是否佩戴中；切换时发出 SwitchMedalEvent
 */
public class FansMedalSwitchViewBinder extends ItemViewBinder<Boolean, FansMedalSwitchViewBinder.ViewHolder> {

    public static class SwitchMedalEvent {
        public final boolean checked;

        public SwitchMedalEvent(boolean checked) {
            this.checked = checked;
        }
    }

    private final FansMedalContract.View2 view;

    public FansMedalSwitchViewBinder(FansMedalContract.View2 view) {
        this.view = view;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_fans_medal_switch, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Boolean item) {
        // 先去掉监听，绑定时设置状态不发事件
        holder.switchView.setOnCheckedChangeListener(null);
        // Without the null listener set just before, this setChecked on a recycled holder would
        // post a spurious SwitchMedalEvent and start a wear or remove request.
        holder.switchView.setChecked(item);
        holder.switchView.setOnCheckedChangeListener((buttonView, isChecked) ->
                EventBus.getDefault().post(new SwitchMedalEvent(isChecked)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CompoundButton switchView;

        ViewHolder(View itemView) {
            super(itemView);
            switchView = itemView.findViewById(R.id.switch_medal);
        }
    }
}
