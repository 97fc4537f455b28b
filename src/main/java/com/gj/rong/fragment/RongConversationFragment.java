/*
 * Single-conversation page inside the live-room private-message panel. It takes a RongModel from
 * its arguments or from bindConversation and shows its title. A back button reports to a listener
 * so the host can return to the list.
 */
package com.gj.rong.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gj.rong.bean.RongModel;
import com.lormedex.feizao.R;

/**
 * 直播间私信面板：与一人的会话
 */
public class RongConversationFragment extends Fragment {

    public interface OnBackToListListener {
        void onBackToList();
    }

    /**
     * Set by bindConversation, or read from the arguments when the view is created.
     */
    private RongModel rongModel;
    private OnBackToListListener backListener;
    private TextView titleView;

    public static RongConversationFragment newInstance(RongModel rongModel) {
        RongConversationFragment fragment = new RongConversationFragment();
        Bundle args = new Bundle();
        // The key must match the one read back in onCreateView.
        args.putParcelable("extra_conversation", rongModel);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnBackToListListener(OnBackToListListener listener) {
        this.backListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_conversation, container, false);
        titleView = view.findViewById(R.id.tv_live_conversation_title);
        view.findViewById(R.id.iv_live_conversation_back).setOnClickListener(v -> {
            // With no listener set, the back tap does nothing.
            if (backListener != null) {
                backListener.onBackToList();
            }
        });
        // Arguments are used only when nothing is bound yet, so a bindConversation call made
        // before the view exists wins.
        if (rongModel == null && getArguments() != null) {
            rongModel = getArguments().getParcelable("extra_conversation");
        }
        showTitle();
        return view;
    }

    /** 切换到另一个会话 */
    public void bindConversation(RongModel rongModel) {
        // Before the view exists, showTitle does nothing. onCreateView shows the title later.
        this.rongModel = rongModel;
        showTitle();
    }

    private void showTitle() {
        // Both must be set. Either may be missing before the view is created or after release.
        if (titleView != null && rongModel != null) {
            titleView.setText(rongModel.getTitle());
        }
    }

    /** 离开会话 */
    public void release() {
        // The visible title stays. If the view is recreated, the model is read again from the
        // arguments.
        rongModel = null;
    }
}
