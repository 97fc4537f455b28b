/*
 * Lists past PK records as the view side of PKHistoryContract. A presenter handed in through
 * setPresenter is started in initData and answers with showHistory or showError, which refill the
 * rows or toast the failure. Each row's invite button opens a PkAffirmDialog offering the
 * durations given to newInstance; confirming sends the row's mid, rid and chosen duration to the
 * presenter, and onInviteSent then sets RESULT_OK and finishes the hosting activity.
 */
package com.lormedex.feizao.live.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseMvpFragment;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.imageloader.ImageLoader;
import com.lormedex.feizao.live.model.LivePKHistory;
import com.lormedex.feizao.live.pk.widget.PkAffirmDialog;
import com.lormedex.feizao.live.presenter.PKHistoryContract;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

/**
 * PK 记录列表，点“再次邀请”选时长后邀请对方 PK
 */
public class PKHistoryFragment extends BaseMvpFragment implements PKHistoryContract.View {

    private static final String ARG_TIMES = "times";

    /**
     * Durations for the confirm dialog; setTimeOptions is skipped when this is null or empty.
     */
    private int[] times;
    /**
     * Supplied from outside through setPresenter; initData starts it only if it is already set.
     */
    private PKHistoryContract.Presenter presenter;

    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * The adapter's only data source; showHistory refills it in place rather than swapping lists.
     */
    private final List<LivePKHistory> items = new ArrayList<>();

    public static PKHistoryFragment newInstance(int[] times) {
        PKHistoryFragment fragment = new PKHistoryFragment();
        Bundle args = new Bundle();
        args.putIntArray(ARG_TIMES, times);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_pk_history;
    }

    @Override
    protected void readArguments(Bundle args) {
        times = args.getIntArray(ARG_TIMES);
    }

    @Override
    protected void initViews() {
        recyclerView = rootView.findViewById(R.id.rv_pk_history);
        emptyView = rootView.findViewById(R.id.tv_pk_history_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new HistoryAdapter());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (presenter != null) presenter.start();
    }

    @Override
    public void setPresenter(PKHistoryContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // The fragment itself, so the presenter can bind its work to this fragment's lifecycle.
        return this;
    }

    @Override
    public void showHistory(List<LivePKHistory> list) {
        // Replaces all rows; a null list counts as empty, which clears the rows and shows the
        // empty view.
        items.clear();
        if (list != null) items.addAll(list);
        recyclerView.getAdapter().notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String msg) {
        // A null message shows no toast, and rows already shown stay visible; the empty view
        // appears only when there are none.
        if (msg != null) ToastUtils.showToast(msg);
        if (items.isEmpty()) emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onInviteSent() {
        ToastUtils.showToast(R.string.pk_invite_sent);
        Activity activity = getActivity();
        // Null once the fragment is detached, in which case no result is set.
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    private void invite(LivePKHistory history) {
        PkAffirmDialog dialog = new PkAffirmDialog(getContext());
        if (times != null && times.length > 0) dialog.setTimeOptions(times);
        dialog.setMessage(history.nickname)
                .setPositiveListener(v -> {
                    // The dialog is dismissed first; the row's mid and rid then go to the
                    // presenter with the time picked in the dialog.
                    dialog.dismiss();
                    presenter.invitePk(history.mid, history.rid, dialog.getSelectedTime());
                })
                .setNegativeListener(v -> dialog.dismiss())
                .show();
    }

    private class HistoryAdapter extends RecyclerView.Adapter<HistoryHolder> {

        @NonNull
        @Override
        public HistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new HistoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pk_history, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryHolder holder, int position) {
            LivePKHistory history = items.get(position);
            holder.nickname.setText(history.nickname);
            holder.result.setText(history.result);
            holder.time.setText(history.time);
            ImageLoader.getInstance().loadImage(FeizaoApp.appContext, holder.avatar, history.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default);
            // The lambda captures this row's record, so each button invites the opponent shown in
            // its own row.
            holder.invite.setOnClickListener(v -> invite(history));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Finds the row's five views once so later binds reuse them.
     */
    private static class HistoryHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView nickname;
        final TextView result;
        final TextView time;
        final View invite;

        HistoryHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nickname = itemView.findViewById(R.id.tv_nickname);
            result = itemView.findViewById(R.id.tv_pk_result);
            time = itemView.findViewById(R.id.tv_pk_time);
            invite = itemView.findViewById(R.id.btn_invite);
        }
    }
}
