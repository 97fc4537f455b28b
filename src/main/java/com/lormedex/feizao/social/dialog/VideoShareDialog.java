/*
 * Dialog fragment listing share targets. bind wires each target view to a share type number, and a
 * tap closes the dialog before telling the listener. The cancel view closes it without any
 * callback. With no listener set, a tap on a target only closes the dialog.
 */
package com.lormedex.feizao.social.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lormedex.feizao.R;

/**
 * 小视频分享：1 微信好友，2 QQ 空间，3 QQ，4 微博，5 朋友圈
 */
public class VideoShareDialog extends DialogFragment {

    public interface OnShareListener {
        void onShareSelected(int shareType);
    }

    private OnShareListener listener;

    public void setOnShareListener(OnShareListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_video_share, container, false);
        bind(view, R.id.tvShareWechat, 1);
        bind(view, R.id.tvShareQzone, 2);
        bind(view, R.id.tvShareQQ, 3);
        bind(view, R.id.tvShareWeibo, 4);
        bind(view, R.id.tvShareMoments, 5);
        view.findViewById(R.id.tvShareCancel).setOnClickListener(v -> dismiss());
        return view;
    }

    /**
     * Example: tapping tvShareQzone dismisses the dialog and then calls onShareSelected(2). The
     * listener is read at tap time, so it can be set after the view is created.
     */
    private void bind(View root, int id, int shareType) {
        root.findViewById(id).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onShareSelected(shareType);
            }
        });
    }
}
