/*
 * Drives the PK overlay of a live room. The constructor inflates the layout into the room and
 * creates a PkPresenter for this view, and the room's PK messages are then turned into UI.
 * onPKStart enters PK mode and starts a one-second countdown on a main-thread handler, and
 * onPKGift updates the scores. onPKResult shows win, lose or draw and reuses the same countdown
 * for the punish time. onPKEnd and onPKClose return the view to idle through reset. The invite,
 * end and publicity dialogs pass the user's choice to the presenter. release cancels everything
 * posted to the handler, stops the animator and dismisses the open dialogs.
 */
package com.lormedex.feizao.live.pk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.imageloader.ImageLoader;
import com.lormedex.feizao.live.model.LivePKConfig;
import com.lormedex.feizao.live.model.OnInvitePK;
import com.lormedex.feizao.live.model.OnPKClose;
import com.lormedex.feizao.live.model.OnPKEnd;
import com.lormedex.feizao.live.model.OnPKFail;
import com.lormedex.feizao.live.model.OnPKGift;
import com.lormedex.feizao.live.model.OnPKPublish;
import com.lormedex.feizao.live.model.OnPKPunish;
import com.lormedex.feizao.live.model.OnPKResult;
import com.lormedex.feizao.live.model.OnPKStart;
import com.lormedex.feizao.live.model.OnRefusePK;
import com.lormedex.feizao.live.pk.widget.EndPkDialog;
import com.lormedex.feizao.live.pk.widget.InvitePkDialog;
import com.lormedex.feizao.live.pk.widget.PublicityPkDialog;

import tv.zenlemex.core.util.ToastUtils;

/**
 * 直播间的 PK 视图：比分条、倒计时、开场动画，以及邀请、结束、宣传的对话框。
 * 布局加到房间的 live_pk_container 里（房间布局没有时加到内容区），PK 消息由房间转交过来。
 */
public class LivePKView implements PkContract.View {

    private final FragmentActivity activity;
    /**
     * The handler runs tick on the main thread, which is the only thread allowed to update these
     * views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Filled through setPresenter; every dialog callback calls it, so it has to be set before any
     * button is pressed.
     */
    private PkContract.Presenter presenter;

    private final View rootView;
    private final View scoreLayout;
    private final ProgressBar scoreBar;
    private final TextView myScoreText;
    private final TextView otherScoreText;
    private final TextView countdownText;
    private final TextView resultText;
    private final TextView otherNameText;
    private final View endButton;
    private final ImageView punishImage;
    private final PkAnimator animator = new PkAnimator();

    private Dialog inviteDialog;
    private Dialog endDialog;
    private Dialog publicityDialog;
    private View anchorView;

    /**
     * anchorMid is stored by setupPK; anchor is true only when the logged-in user's id equals it,
     * and that flag controls the end button and the publicity dialog.
     */
    private String anchorMid;
    private boolean anchor;
    /**
     * True from startPKMode until reset; onPKGift ignores messages while it is false.
     */
    private boolean inPk;
    private String pkId;
    /**
     * The side this view treats as its own, taken from OnPKStart.mid; onPKGift and onPKResult
     * compare against it.
     */
    private String myMid;
    private long myScore;
    private long otherScore;
    /** 倒计时剩余秒数；punishing 时为惩罚时间 */
    private int remaining;
    /**
     * Makes showCountdown use the punish string; onPKResult sets it, and onPKStart and reset clear
     * it.
     */
    private boolean punishing;

    /**
     * Counts down once a second and reposts itself until zero: startCountdown(3) shows 00:03, then
     * the ticks show 00:02, 00:01 and 00:00 and stop reposting.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The guard keeps remaining from going negative if a tick runs when it is already
            // zero.
            if (remaining > 0) remaining--;
            showCountdown();
            if (remaining > 0) handler.postDelayed(this, 1000L);
        }
    };

    public LivePKView(FragmentActivity activity) {
        this.activity = activity;
        ViewGroup container = activity.findViewById(R.id.live_pk_container);
        // Falls back to the activity's content frame when the room layout has no
        // live_pk_container; the overlay is added last there, so it draws over the content.
        if (container == null) container = activity.findViewById(android.R.id.content);
        // Passing the container with attachToRoot false keeps the layout params from the XML;
        // addView attaches the view afterwards.
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_live_pk, container, false);
        container.addView(rootView);
        scoreLayout = rootView.findViewById(R.id.pk_score_layout);
        scoreBar = rootView.findViewById(R.id.pk_score_bar);
        myScoreText = rootView.findViewById(R.id.tv_pk_score_me);
        otherScoreText = rootView.findViewById(R.id.tv_pk_score_other);
        countdownText = rootView.findViewById(R.id.tv_pk_countdown);
        resultText = rootView.findViewById(R.id.tv_pk_result);
        otherNameText = rootView.findViewById(R.id.tv_pk_other_name);
        endButton = rootView.findViewById(R.id.btn_pk_end);
        punishImage = rootView.findViewById(R.id.iv_pk_punish);
        animator.bindViews(rootView.findViewById(R.id.pk_match_layout));
        endButton.setOnClickListener(v -> showEndDialog());
        // The PkPresenter instance isn't stored here; this view keeps only what setPresenter
        // receives.
        new PkPresenter(this);
        // Hides the whole overlay until a PK starts.
        reset();
    }

    @Override
    public void setPresenter(PkContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return activity;
    }

    /**
     * 房间的 PK 状态：anchorMid 为本房间主播，是自己时可处理邀请、结束 PK
     */
    public void setupPK(boolean isPk, String anchorMid, LivePKConfig config, boolean isPlaying) {
        this.anchorMid = anchorMid;
        String me = UserInfoConfig.getInstance().id;
        // Recomputed on every call; a null current user id makes it false.
        anchor = me != null && me.equals(anchorMid);
        // Clears the overlay when the room isn't in PK or isn't playing; otherwise the state is
        // kept for startPKMode or onPKStart.
        if (!isPk || !isPlaying) {
            reset();
        }
    }

    /** 房间进入 PK 布局 */
    public void startPKMode() {
        inPk = true;
        rootView.setVisibility(View.VISIBLE);
    }

    public boolean isInPk() {
        return inPk;
    }

    public void onInvitePK(OnInvitePK message) {
        // Only one invite dialog exists at a time: an earlier one still showing is dismissed
        // before the reference is replaced.
        if (inviteDialog != null && inviteDialog.isShowing()) inviteDialog.dismiss();
        InvitePkDialog dialog = new InvitePkDialog(activity);
        dialog.setInvite(message);
        // 同意为 BUTTON_POSITIVE（-1），拒绝为 BUTTON_NEGATIVE
        dialog.setButtonListener((d, which) -> presenter.dealPkInvite(message.pkId, which));
        dialog.show();
        inviteDialog = dialog;
    }

    public void onRefusePK(OnRefusePK message) {
        // A null nickname becomes an empty string, so the formatted text never contains "null".
        ToastUtils.showToast(activity.getString(R.string.pk_refused, message.nickname == null ? "" : message.nickname));
    }

    public void onPKStart(OnPKStart message) {
        // Makes the overlay visible even if the room hadn't entered PK mode first.
        startPKMode();
        pkId = message.pkId;
        myMid = message.mid;
        myScore = message.score;
        otherScore = message.otherScore;
        // A new PK always starts in game time, which clears any punish phase left over.
        punishing = false;
        otherNameText.setText(message.otherNickname);
        resultText.setVisibility(View.GONE);
        scoreLayout.setVisibility(View.VISIBLE);
        // Only the room's own anchor gets the button that ends the PK early.
        endButton.setVisibility(anchor ? View.VISIBLE : View.GONE);
        showScores();
        startCountdown(message.time);
        animator.loadAvatars(message.headPic, message.otherHeadPic);
        animator.start(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
    }

    public void onPKGift(OnPKGift message) {
        // Drops gifts that arrive outside a PK or carry another pkId; when either id is null, the
        // message is accepted.
        if (!inPk || (pkId != null && message.pkId != null && !pkId.equals(message.pkId))) return;
        // Scores arrive from the gifted anchor's side and are used as they are when mid matches
        // this view's side or myMid is unknown; otherwise they are swapped. For example, with
        // myMid A, a message with mid B, score 30 and otherScore 50 gives myScore 50 and
        // otherScore 30.
        if (myMid == null || myMid.equals(message.mid)) {
            myScore = message.score;
            otherScore = message.otherScore;
        } else {
            myScore = message.otherScore;
            otherScore = message.score;
        }
        showScores();
    }

    public void onPKResult(OnPKResult message) {
        // Takes the scores as given, with no side swap and no pkId check.
        myScore = message.score;
        otherScore = message.otherScore;
        showScores();
        int result;
        // An empty winner or "0" means a draw; otherwise the winner is compared with myMid, so a
        // null myMid turns every non-draw into a loss.
        if (TextUtils.isEmpty(message.winner) || "0".equals(message.winner)) {
            result = R.string.pk_result_draw;
        } else if (message.winner.equals(myMid)) {
            result = R.string.pk_result_win;
        } else {
            result = R.string.pk_result_lose;
        }
        resultText.setText(result);
        resultText.setVisibility(View.VISIBLE);
        punishing = true;
        // Reuses the same countdown for the punish phase; a punishTime of 0 shows 00:00 and posts
        // no tick.
        startCountdown(message.punishTime);
    }

    public void onPKEnd(OnPKEnd message) {
        // Any end message returns the overlay to idle, whatever its type or endMid.
        reset();
    }

    public void onPKFail(OnPKFail message) {
        // Only shows a non-empty msg as a toast and leaves the PK state as it is.
        if (!TextUtils.isEmpty(message.msg)) ToastUtils.showToast(message.msg);
    }

    public void onPKClose(OnPKClose message) {
        if (!TextUtils.isEmpty(message.msg)) ToastUtils.showToast(message.msg);
        reset();
    }

    /** 主播可用 PK 卡宣传本场 PK */
    public void onPKPublish(OnPKPublish message) {
        // Viewers ignore this message; the message's pkId is used first, and the current pkId is
        // the fallback.
        if (!anchor) return;
        String id = message.pkId != null ? message.pkId : pkId;
        PublicityPkDialog dialog = new PublicityPkDialog(activity);
        dialog.setButtonListener((d, which) -> {
            if (which == Dialog.BUTTON_POSITIVE) presenter.usePkCard(id);
        });
        dialog.show();
        publicityDialog = dialog;
    }

    public void onPKPunish(OnPKPunish message) {
    }

    /** 主播提前结束 PK，先确认 */
    public void showEndDialog() {
        EndPkDialog dialog = new EndPkDialog(activity);
        dialog.setButtonListener((d, which) -> {
            // pkId is read when the button is pressed, so a reset in between sends null to endPk.
            if (which == Dialog.BUTTON_POSITIVE) presenter.endPk(pkId);
        });
        dialog.show();
        endDialog = dialog;
    }

    public void onGiftButtonClick() {
        // Pressing the gift button hides the punish picture.
        resetPunish();
    }

    /** 惩罚提示指向的控件 */
    public void setAnchorView(View view) {
        anchorView = view;
    }

    public void showPunishPic(String url, boolean ended) {
        // An empty url returns early and keeps whatever is already showing.
        if (TextUtils.isEmpty(url)) return;
        punishImage.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImage(FeizaoApp.appContext, punishImage, url);
    }

    public void resetPunish() {
        punishImage.setVisibility(View.GONE);
    }

    /**
     * Returns to idle: clears the id, the phase and the scores, cancels the tick and the animator,
     * and hides every part. Open dialogs stay open; only release dismisses them.
     */
    public void reset() {
        inPk = false;
        pkId = null;
        punishing = false;
        myScore = 0;
        otherScore = 0;
        handler.removeCallbacks(tick);
        animator.stop();
        scoreLayout.setVisibility(View.GONE);
        resultText.setVisibility(View.GONE);
        punishImage.setVisibility(View.GONE);
        rootView.setVisibility(View.GONE);
    }

    public void release() {
        // A null token removes every callback and message on this handler, not only tick.
        handler.removeCallbacksAndMessages(null);
        animator.stop();
        dismiss(inviteDialog);
        dismiss(endDialog);
        dismiss(publicityDialog);
    }

    private void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    private void startCountdown(int seconds) {
        // Removes any pending tick first so that two countdowns never run at once; negative
        // seconds count as zero.
        handler.removeCallbacks(tick);
        remaining = Math.max(seconds, 0);
        showCountdown();
        if (remaining > 0) handler.postDelayed(tick, 1000L);
    }

    private void showCountdown() {
        // For example, remaining 125 is shown as 02:05, and values of 100 minutes or more show
        // three minute digits.
        String time = String.format("%02d:%02d", remaining / 60, remaining % 60);
        countdownText.setText(activity.getString(punishing ? R.string.pk_punish_countdown : R.string.pk_countdown, time));
    }

    /** 比分条：自己的比分占总分的比例，都为 0 时各占一半 */
    private void showScores() {
        myScoreText.setText(String.valueOf(myScore));
        otherScoreText.setText(String.valueOf(otherScore));
        // Sets the bar to this side's share of the total, truncated: 30 against 70 gives 30, and 1
        // against 2 gives 33.
        long total = myScore + otherScore;
        scoreBar.setMax(100);
        scoreBar.setProgress(total == 0 ? 50 : (int) (myScore * 100 / total));
    }
}
