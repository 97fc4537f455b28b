/*
 * Hosts a web game in a GameWebView: startGame puts a LiveGame into the launch intent, and
 * initData reads it back, sets up the view, registers JsBridge as gBridge and loads the game URL.
 * The screen stays on while the activity lives, and the page's frame-rate hooks follow resume and
 * pause. Page scripts can post a PackageEvent refresh or close the activity.
 */
package com.lormedex.feizao.live.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.logging.core.LogPrinter;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.DialogUtils;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.live.fragment.GameContentDialog;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.ui.GameWebView;

import org.greenrobot.eventbus.EventBus;

public class GameActivity extends BaseFragmentActivity {

    public static final String EXTRA_GAME = "extra_game";


    private GameWebView webView;

    public static void startGame(Context context, LiveGame game) {
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra(EXTRA_GAME, game);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清除常亮
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls the page's global startFrameRate before resuming the view; onPause calls
        // endFrameRate, so the game page must define both functions.
        webView.loadUrl("javascript:startFrameRate()");
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.loadUrl("javascript:endFrameRate()");
        webView.onPause();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_game_content;
    }

    @Override
    public void initWidgets() {
        webView = (GameWebView) findViewById(R.id.web_view);
    }

    @Override
    protected void setEventsListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Reads back the Parcelable that startGame stored under EXTRA_GAME.
        LiveGame game = getIntent().getExtras().getParcelable(EXTRA_GAME);
        webView.initSettings();
        // Registered before loadUrl because an added interface only becomes visible to pages
        // loaded after registration.
        webView.addJavascriptInterface(new JsBridge(), "gBridge");
        webView.loadUrl(game.url);
    }

    @Override
    public void finish() {
        super.finish();
        // Pointing the view at a local asset URL after finishing unloads the game page.
        webView.loadUrl("file:///android_asset/nonexistent.html");
    }

    private class JsBridge {
        @JavascriptInterface
        public void refreshPackage() {
            LogPrinter.debug("捕鱼游戏需要刷新背包了");
            GameContentDialog.PackageEvent event = new GameContentDialog.PackageEvent();
            event.needRefresh = true;
            EventBus.getDefault().post(event);
        }

        @JavascriptInterface
        public void closeWeb() {
            // JavascriptInterface calls arrive on a WebView background thread, so finish is posted
            // to the UI thread.
            runOnUiThread(() -> finish());
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back leaves the game only after the user confirms the exit
        // dialog.
        DialogUtils.showConfirmDialog(this, R.string.exit_game, R.string.confirm, R.string.cancel, (dialog, which) ->
                GameActivity.this.finish(), null);
    }
}
