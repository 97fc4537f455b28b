/*
 * Backs a list of guard avatars with one mutable list. clearData and addData change the list and
 * refresh; getData hands out the same list for direct edits. getView reuses the row view and loads
 * each entry's headPic.
 */
package com.lormedex.feizao.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.imageloader.ImageLoader;
import com.lormedex.feizao.live.model.http.LiveAnchorGuard;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间顶部主播守护头像列表
 */
public class ModeratorGuardAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The list is never reassigned, so a reference taken from getData stays valid across clearData
     * and addData.
     */
    private final List<LiveAnchorGuard> data = new ArrayList<>();

    public ModeratorGuardAdapter(Context context) {
        this.context = context;
    }

    /** 守护列表本身（直播间直接增删其中的项后调用 notifyDataSetChanged） */
    public List<LiveAnchorGuard> getData() {
        return data;
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public void addData(List<LiveAnchorGuard> guards) {
        data.addAll(guards);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes when earlier entries are
        // removed or the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when no recycled one is offered; otherwise the existing row
            // is reused and only its image changes.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_guard_avatar, parent, false);
        }
        ImageView avatar = convertView.findViewById(R.id.guard_avatar);
        ImageLoader.getInstance().loadImage(context, avatar, data.get(position).headPic);
        return convertView;
    }
}
