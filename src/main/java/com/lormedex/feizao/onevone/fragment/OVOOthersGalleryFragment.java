/*
 * Shows a list of picture addresses in a three-column grid, with an empty-state label when the
 * list is empty. setGallery may be called before or after the view exists: it always updates the
 * list, and updateEmpty changes the label only once initWidgets has found it. Each cell's root
 * view is loaded as an ImageView through the shared ImageLoader.
 */
package com.lormedex.feizao.onevone.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 他人主页 - 相册
 */
public class OVOOthersGalleryFragment extends OVOBaseFragment {

    private RecyclerView recyclerView;
    private TextView emptyText;
    /**
     * The list is cleared and refilled rather than replaced, so the adapter created at
     * construction always reads this same list.
     */
    private final List<String> pictures = new ArrayList<>();
    private final GalleryAdapter adapter = new GalleryAdapter();

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_ovo_others_gallery;
    }

    @Override
    protected void initWidgets() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyText = rootView.findViewById(R.id.tv_empty);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setAdapter(adapter);
        // Applies any data that setGallery stored before the view was built.
        updateEmpty();
    }

    public void setGallery(List<String> gallery) {
        // A null gallery simply leaves the grid empty.
        pictures.clear();
        if (gallery != null) {
            pictures.addAll(gallery);
        }
        adapter.notifyDataSetChanged();
        updateEmpty();
    }

    private void updateEmpty() {
        // emptyText stays null until initWidgets runs.
        if (emptyText != null) {
            emptyText.setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_ovo_gallery, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The item layout's root must be an ImageView for this cast to succeed.
            ImageLoader.getInstance().load(holder.itemView.getContext(), (ImageView) holder.itemView, pictures.get(position));
        }

        @Override
        public int getItemCount() {
            return pictures.size();
        }
    }
}
