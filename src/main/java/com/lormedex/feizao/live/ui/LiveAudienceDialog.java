/*
 * A dialog that fetches a room's online audience once, when its view is created, and fills a list
 * and a title count. The room id comes from the arguments set by newInstance. The pending request
 * is kept so that onDestroyView can dispose it, and the view fields are nulled there; the result
 * handlers check them before touching views. A single tap on a row goes to the hosting activity
 * when it implements OnAudienceClickListener, and the dialog then closes.
 */
package com.lormedex.feizao.live.ui;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lonzh.lib.network.ApiObserver;
import com.lormedex.feizao.R;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.itembinder.LiveAudienceViewBinder;
import com.lormedex.feizao.live.itembinder.OnAudienceClickListener;
import com.lormedex.feizao.live.model.http.GetLiveAudiences;
import com.lormedex.feizao.live.model.http.LiveAudience;

import io.reactivex.disposables.Disposable;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.rx.CommonTransformer;

/**
 * 直播间在线观众列表。点某位观众时，若宿主页面实现了 OnAudienceClickListener 则交给它并关闭列表
 */
public class LiveAudienceDialog extends DialogFragment {

    private static final String KEY_ROOM_ID = "roomId";

    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    private TextView titleText;
    private TextView emptyText;
    private Disposable request;

    /**
     * The id goes into the arguments so that it is still there when the system recreates the
     * fragment.
     */
    public static LiveAudienceDialog newInstance(String roomId) {
        LiveAudienceDialog dialog = new LiveAudienceDialog();
        Bundle args = new Bundle();
        args.putString(KEY_ROOM_ID, roomId);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_roomviews_live_audience, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        titleText = view.findViewById(R.id.tv_audience_title);
        emptyText = view.findViewById(R.id.tv_audience_empty);
        RecyclerView list = view.findViewById(R.id.rv_audience);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Only LiveAudience rows are registered, which is why the tap handler can cast every
        // holder to this binder's ViewHolder.
        adapter.register(LiveAudience.class, new LiveAudienceViewBinder(requireContext()));
        list.setAdapter(adapter);
        list.addOnItemTouchListener(new AudienceClick(list));
        // The title shows 0 until the list arrives.
        titleText.setText(getString(R.string.roomviews_audience_title, 0));
        // requireArguments throws if the dialog was made without arguments, so create it through
        // newInstance.
        loadAudiences(requireArguments().getString(KEY_ROOM_ID));
    }

    private void loadAudiences(String roomId) {
        LiveRoomApi.getInstance().getOnlineAudiences(roomId)
                .compose(new CommonTransformer<>())
                .subscribe(new ApiObserver<GetLiveAudiences>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that onDestroyView can stop the request if the dialog goes away
                        // first.
                        request = d;
                    }

                    @Override
                    public void onSuccess(GetLiveAudiences audiences) {
                        showAudiences(audiences);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // A null field means the view was already destroyed, so the failure is
                        // dropped.
                        if (emptyText != null) {
                            emptyText.setText(R.string.roomviews_audience_failed);
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void showAudiences(GetLiveAudiences audiences) {
        // The view is already gone, so the result is dropped.
        if (titleText == null) {
            return;
        }
        Items items = new Items();
        // A null list is shown as empty.
        if (audiences.list != null) {
            items.addAll(audiences.list);
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        // 总数以服务器为准，没有时用列表长度
        titleText.setText(getString(R.string.roomviews_audience_title, Math.max(audiences.total, items.size())));
        emptyText.setText(R.string.roomviews_audience_empty);
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        if (request != null) {
            request.dispose();
        }
        // Nulling the views lets late callbacks detect that the view is destroyed.
        titleText = null;
        emptyText = null;
        super.onDestroyView();
    }

    /** 点到的观众交给宿主页面 */
    private class AudienceClick extends RecyclerView.SimpleOnItemTouchListener {
        private final GestureDetector detector;

        AudienceClick(RecyclerView list) {
            detector = new GestureDetector(list.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View child = list.findChildViewUnder(e.getX(), e.getY());
                    // A tap outside any row, or a host that does not implement the listener, is
                    // left alone.
                    if (child == null || !(getActivity() instanceof OnAudienceClickListener)) {
                        return false;
                    }
                    LiveAudienceViewBinder.ViewHolder holder = (LiveAudienceViewBinder.ViewHolder) list.getChildViewHolder(child);
                    ((OnAudienceClickListener) getActivity()).onAudienceClick(holder.getData());
                    // Dismissing with state loss allowed avoids a crash when the tap lands after
                    // the host has saved its state.
                    dismissAllowingStateLoss();
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            detector.onTouchEvent(e);
            // The detector only observes; returning false leaves scrolling and row touches to the
            // list.
            return false;
        }
    }
}
