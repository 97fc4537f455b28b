/*
 * Renders each HomeMenu as a text tab with an icon chosen by its id, and handles taps on it.
 * newViewHolder inflates either the given layout or a default one. bindMenu sets the text, icon
 * and selected state. Its click handler rewrites the selection flags across the whole list it was
 * given, reports the tap to the HomeMenuClickListener, then refreshes the adapter.
 */
package com.lormedex.feizao.theme.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.theme.model.HomeMenu;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.util.CoreUtils;

public class MenuItemBinder extends ItemViewBinder {
    private Resources resources = CoreUtils.getResources();
    private HomeMenuClickListener listener;
    private List<HomeMenu> menuItems;
    /**
     * -1 means no layout was given, so newViewHolder falls back to item_home_menu.
     */
    private int layoutRes = -1;
    public MenuItemBinder(List<HomeMenu> menuItems, HomeMenuClickListener listener) {
        this.menuItems = menuItems;
        this.listener = listener;
    }

    public MenuItemBinder(List<HomeMenu> menuItems, HomeMenuClickListener listener, int layoutRes) {
        this.menuItems = menuItems;
        this.listener = listener;
        this.layoutRes = layoutRes;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindMenu((MenuViewHolder) holder, (HomeMenu) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return newViewHolder(inflater, parent);
    }

    @NonNull
    protected MenuViewHolder newViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root;
        if(-1 == layoutRes)
        {
            root = inflater.inflate(R.layout.item_home_menu, parent, false);
        }
        else
        {
            root = inflater.inflate(layoutRes, parent, false);
        }
        return new MenuViewHolder(root);
    }

    protected void bindMenu(@NonNull final MenuViewHolder holder, @NonNull final HomeMenu menu) {
        holder.nameView.setText(menu.name);

        Drawable drawable = null;
        // Ids 0, 1, 2, 3 and 5 each map to a selector drawable. Any other id gets no icon, and the
        // else branch clears an icon left behind by a recycled holder.
        switch(menu.id) {
            case 0:
                drawable = resources.getDrawable(R.drawable.bg_home_hot_selector);
                break;
            case 1:
                drawable = resources.getDrawable(R.drawable.bg_home_new_selector);
                break;
            case 2:
                drawable = resources.getDrawable(R.drawable.bg_home_nearby_selector);
                break;
            case 3:
                drawable = resources.getDrawable(R.drawable.bg_home_recommend_selector);
                break;
            case 5:
                drawable = resources.getDrawable(R.drawable.bg_home_chat_selector);
                break;
        }
        if (drawable != null) {
            // setCompoundDrawables uses the drawable's existing bounds, so the intrinsic size is
            // applied first; otherwise the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.nameView.setCompoundDrawables(drawable, null, null, null);
        } else {
            holder.nameView.setCompoundDrawables(null, null, null, null);
        }
        holder.nameView.setSelected(menu.isSelected);
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches by id, not by position, over the full list given at construction. Tabs
                // sharing an id all become selected, and in the collapsed grid the hidden tabs are
                // cleared too. The flags are set before the listener runs, and the adapter is
                // refreshed afterwards.
                for (HomeMenu temp: menuItems) {
                    temp.isSelected = temp.id == menu.id;
                }
                listener.onMenuClicked(menu, holder.getAdapterPosition());
                getAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * Caches the tv_name TextView, which carries the label, icon, selected state and click
     * listener.
     */
    static class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
