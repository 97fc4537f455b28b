/*
 * Shows one live-room game as a web page in a dialog pinned to the bottom, sized by the game's
 * width-to-height ratio. newInstance puts the game into the arguments, onCreateView loads its url
 * and registers the script bridge, onStart sizes the window, and onDestroyView tears the web view
 * down. GameEvent(true) is posted when the view is created and GameEvent(false) on dismiss, so
 * EventBus subscribers can tell whether a game is open.
 */
package com.lormedex.feizao.live.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.lormedex.feizao.R;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.ui.GameWebView;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播间的游戏：按游戏的宽高比显示在底部
 */
public class GameContentDialog extends DialogFragment {

    private static final String EXTRA_GAME = "extra_game";

    private GameWebView webView;
    /**
     * Kept only in this instance, so a fragment recreated by the system starts without it.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * 游戏中有消耗或奖励，背包需要刷新
     */
    public static class PackageEvent {
        public boolean needRefresh;
    }

    /**
     * 游戏打开（started 为 true）或关闭
     */
    public static class GameEvent {
        public boolean started;

        GameEvent(boolean started) {
            this.started = started;
        }
    }

    public static GameContentDialog newInstance(LiveGame game) {
        GameContentDialog dialog = new GameContentDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_GAME, game);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_game_content, container, false);
        LiveGame game = requireArguments().getParcelable(EXTRA_GAME);
        webView = view.findViewById(R.id.web_view);
        webView.initSettings();
        // gBridge is the name the page uses to call refreshPackage and closeWeb; onDestroyView
        // removes the same name.
        webView.addJavascriptInterface(new JsBridge(), "gBridge");
        webView.loadUrl(game.url);
        EventBus.getDefault().post(new GameEvent(true));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        LiveGame game = requireArguments().getParcelable(EXTRA_GAME);
        Window window = getDialog().getWindow();
        int width = getResources().getDisplayMetrics().widthPixels;
        window.setGravity(Gravity.BOTTOM);
        // Width divided by the ratio, truncated: a 1080 px wide screen and a widthHeight of 1.5
        // give a 1080 × 720 window.
        window.setLayout(width, (int) (width / game.widthHeight));
    }

    @Override
    public void onDestroyView() {
        // webView is null if onCreateView never ran; otherwise it is detached from the page and
        // from its parent before destroy.
        if (webView != null) {
            webView.removeJavascriptInterface("gBridge");
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
        super.onDestroyView();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Sent after the base dismissal and before the caller's listener.
        EventBus.getDefault().post(new GameEvent(false));
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    private class JsBridge {
        @JavascriptInterface
        public void refreshPackage() {
            PackageEvent event = new PackageEvent();
            event.needRefresh = true;
            EventBus.getDefault().post(event);
        }

        @JavascriptInterface
        public void closeWeb() {
            // Bridge calls arrive off the UI thread, so dismissal is posted to the view; the
            // state-loss variant still runs if the host has already saved its state.
            webView.post(() -> dismissAllowingStateLoss());
        }
    }
}
