/*
 * Shows another user's videos as a three-column grid of cover images, reusing the gallery layout
 * with its empty text changed. The user id arrives through the fragment arguments set by
 * newInstance and is read in initMembers before any widget setup. Loading waits for the first
 * onResume through lazyLoad, and refresh can be called again to reload. Each successful response
 * replaces the whole list.
 */
package com.lormedex.feizao.onevone.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ResponseObserver;
import com.lormedex.feizao.imageloader.ImageLoader;
import com.lormedex.feizao.social.model.http.PersonVideo;
import com.lormedex.feizao.user.api.UserApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 他人主页 - 小视频
 */
public class OVOOthersVideoFragment extends OVOBaseFragment {

    private RecyclerView recyclerView;
    private TextView emptyText;
    private String userId;
    private final List<PersonVideo> videos = new ArrayList<>();
    private final VideoAdapter adapter = new VideoAdapter();

    public static OVOOthersVideoFragment newInstance(String userId) {
        OVOOthersVideoFragment fragment = new OVOOthersVideoFragment();
        Bundle arguments = new Bundle();
        arguments.putString("USER_ID", userId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_ovo_others_gallery;
    }

    @Override
    protected void initMembers() {
        // Requires creation through newInstance; without arguments, getArguments returns null.
        userId = getArguments().getString("USER_ID");
    }

    @Override
    protected void initWidgets() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyText = rootView.findViewById(R.id.tv_empty);
        emptyText.setText(R.string.ovo_empty_video);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {
        refresh();
    }

    public void refresh() {
        // With no id there is nothing to load, so the grid keeps its current contents.
        if (userId == null) return;
        UserApi.getInstance().getPersonVideos(userId)
                .subscribe(new ResponseObserver<List<PersonVideo>>() {
                    @Override
                    public void onSuccess(List<PersonVideo> result) {
                        // The list is replaced even when the fragment is detached, so the data is
                        // kept for a later bind. Only the view updates are skipped.
                        videos.clear();
                        videos.addAll(result);
                        if (!isAdded() || rootView == null) return;
                        adapter.notifyDataSetChanged();
                        // The empty label is set only after a load, so it keeps its layout default
                        // until the first response arrives.
                        emptyText.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    private class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_ovo_gallery, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Binds each cell to the video's cover image, not to the video itself. The root view
            // must be an ImageView.
            ImageLoader.getInstance().load(holder.itemView.getContext(), (ImageView) holder.itemView, videos.get(position).cover);
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }
}
