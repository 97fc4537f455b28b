/*
 * Shows a list of beauty effects in a RecyclerView, each cell with an icon, a name, a selection
 * mark and a download state. setEffects copies the caller's list into the adapter's own list and
 * redraws every cell. bindEffect then works out each cell's state from the effect's isFail and
 * isLoading flags, and from whether a folder named after the effect's ename holds files under a
 * storage path set in the constructor. Position 0 is handled apart from the rest: its icon gets a
 * transparent background and it never shows the download icon.
 */
package com.lormedex.feizao.live.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.imageloader.ImageLoader;
import com.gj.basemodule.model.LiveBeautyEffect;
import com.gj.basemodule.utils.FileUtils;
import com.kuaikanhaozb.tv.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LiveBeautyEffectAdapter extends RecyclerView.Adapter {
    
    private List<LiveBeautyEffect> effects = new ArrayList<>();
    private Context context;
    private ItemClickListener listener;
    /**
     * Index of the highlighted cell. Nothing in this class assigns it, so it keeps its default of
     * 0.
     */
    private int selectedPosition;
    /**
     * Static, so every instance shares one path, and each new adapter overwrites it with the path
     * for its own context.
     */
    private static String effectDir;
    
    public LiveBeautyEffectAdapter(Context context) {
        this.context = context;
        effectDir = FileUtils.getStoragePath(context, "beautyEffect/");
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEffectViewHolder(parent, viewType);
    }
    
    public BeautyEffectViewHolder createEffectViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_beauty_effect, null);
        return new BeautyEffectViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEffect((BeautyEffectViewHolder) holder, position);
    }
    
    /**
     * The three state blocks below run in order, and each later block overrides the one before.
     * The folder check sets the download icon first, then a failure forces it visible, and loading
     * hides it again.
     */
    public void bindEffect(BeautyEffectViewHolder viewHolder, final int position) {
        final LiveBeautyEffect effect = effects.get(position);
        ImageLoader.getInstance().loadImage(context, viewHolder.icon, effect.pic);
        viewHolder.nameText.setText(effect.name);
        if (position == 0) {
            viewHolder.icon.setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            // Builds a fresh copy of the background the layout inflated with. A recycled holder
            // that last showed position 0 would otherwise keep the transparent background.
            viewHolder.icon.setBackground(viewHolder.iconBackgroundState == null ? null : viewHolder.iconBackgroundState.newDrawable());
        }
        
        if (selectedPosition == position) {
            viewHolder.chooseIcon.setVisibility(View.VISIBLE);
            viewHolder.nameText.setTextColor(Color.parseColor("#ff79b4"));
        } else {
            viewHolder.chooseIcon.setVisibility(View.INVISIBLE);
            viewHolder.nameText.setTextColor(Color.parseColor("#c3bdb9"));
        }
        
        String zipFileName = effectDir + effect.ename + ".zip";
        
        // listFiles returns null when the folder is missing. For example, an ename of "soft" is
        // checked at effectDir + "soft", and only an existing folder with at least one file counts
        // as downloaded.
        File cacheDir = new File(effectDir + effect.ename);
        File[] files = cacheDir.listFiles();

        if (files != null && files.length > 0 || position == 0) {
            viewHolder.downloadIcon.setVisibility(View.GONE);
        }else{
            viewHolder.downloadIcon.setVisibility(View.VISIBLE);
        }
        // A failure shows the failure image and the refresh icon, even when the folder check above
        // hid the download icon.
        if (effect.isFail) {//下载失败
            viewHolder.downloadIcon.setImageResource(com.lormedex.feizao.R.drawable.iv_effect_fail);
            viewHolder.downloadIcon.setVisibility(View.VISIBLE);
            viewHolder.refreshIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.downloadIcon.setImageResource(com.lormedex.feizao.R.drawable.btn_effect_download_selector);
            viewHolder.refreshIcon.setVisibility(View.GONE);
        }
        
        // Loading wins over every other state: the spinner shows and both the download and refresh
        // icons are hidden, even when isFail is also set.
        if (effect.isLoading) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.load_progress_animation);
            viewHolder.loadingIcon.setAnimation(anim);
            viewHolder.loadingIcon.setVisibility(View.VISIBLE);
            viewHolder.downloadIcon.setVisibility(View.GONE);
            viewHolder.refreshIcon.setVisibility(View.GONE);
        } else {
            // Stops any spin a recycled holder may still carry from an effect that was loading.
            viewHolder.loadingIcon.clearAnimation();
            viewHolder.loadingIcon.setVisibility(View.GONE);
        }
    }
    
    /**
     * The adapter keeps its own list, so later changes to the caller's list show only after
     * setEffects is called again.
     */
    public void setEffects(List<LiveBeautyEffect> effects) {
        this.effects.clear();
        this.effects.addAll(effects);
        notifyDataSetChanged();
    }
    
    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }
    
    @Override
    public int getItemCount() {
        return effects.size();
    }
    
    public interface ItemClickListener {
        public void onItemClick(String name, int position);
    }
    
    static class BeautyEffectViewHolder extends RecyclerView.ViewHolder {
        
        ImageView icon;
        ImageView chooseIcon;
        ImageView loadingIcon;
        ImageView downloadIcon;
        TextView nameText;
        RelativeLayout effectLayout;
        ImageView refreshIcon;
        /**
         * Captured once from the inflated layout so that each bind can restore the original icon
         * background.
         */
        Drawable.ConstantState iconBackgroundState;
        
        BeautyEffectViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_effect_icon);
            Drawable iconBackground = icon.getBackground();
            iconBackgroundState = iconBackground == null ? null : iconBackground.getConstantState();
            chooseIcon = (ImageView) itemView.findViewById(R.id.iv_effect_choose);
            loadingIcon = (ImageView) itemView.findViewById(R.id.iv_loading);
            downloadIcon = (ImageView) itemView.findViewById(R.id.tv_download);
            nameText = (TextView) itemView.findViewById(R.id.tv_effect_name);
            effectLayout = (RelativeLayout) itemView.findViewById(R.id.ry_effect);
            refreshIcon = (ImageView) itemView.findViewById(R.id.iv_refresh);
        }
    }
}
