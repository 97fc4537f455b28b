/*
 * Holds the room's public chat list and builds its styled lines. The build methods return spans
 * made of an optional Lv level, a clickable nickname from userPart and a coloured text. Callers
 * pass the result to addMessage, which runs on the main thread, merges back-to-back enter messages
 * and scrolls to the newest line. A nickname tap reports the raw nickname and uid to the
 * ChatMessageCallback given to the constructor.
 */
package com.lormedex.feizao.live.ui;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.adapters.ChatRecyclerViewAdapter;
import com.lormedex.feizao.base.BaseFragment;
import com.lormedex.feizao.live.model.OnLoginBean;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.model.OnSendMsgBean;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import tv.zenlemex.core.util.CoreUtils;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 直播间公聊区：聊天、进场、送礼、关注、禁言等消息依次显示，最多 200 条；
 * 点消息中的昵称回调 ChatMessageCallback（昵称、uid），触摸列表回调 ChatTouchCallback
 */
public class LiveChatFragment extends BaseFragment {

    /** 点消息里的用户：昵称（可含 HTML）与 uid */
    public interface ChatMessageCallback {
        void onChatMessage(String nickname, String uid);
    }

    /**
     * Gets every touch on the list, and its return value decides whether the touch is consumed.
     */
    public interface ChatTouchCallback {
        boolean onChatTouch(View v, MotionEvent event);
    }

    public interface OnChatUserClickListener {
        void onChatUserClick(String content, String uid);
    }

    /** 进场消息：连续的进场消息只保留最后一条 */
    public static final int TYPE_ENTER = 1;

    /**
     * Posts messages that arrive on other threads back to the main thread; reset clears whatever
     * is still queued.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ChatRecyclerViewAdapter adapter = new ChatRecyclerViewAdapter(() -> Unit.INSTANCE);
    private ChatMessageCallback messageCallback;
    private ChatTouchCallback chatTouchCallback;
    private RecyclerView listView;

    /**
     * The system uses the no-argument constructor when it recreates the fragment. In that case
     * there is no message callback, and nickname taps do nothing.
     */
    public LiveChatFragment() {
    }

    public LiveChatFragment(ChatMessageCallback callback) {
        this.messageCallback = callback;
    }

    public void setChatTouchCallback(ChatTouchCallback callback) {
        this.chatTouchCallback = callback;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_live_chat;
    }

    @Override
    protected void initWidgets() {
        listView = mRootView.findViewById(R.id.rv_live_chat);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps a short list anchored to the bottom.
        layoutManager.setStackFromEnd(true);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        // With no touch callback, the listener returns false and the list handles the touch
        // itself.
        listView.setOnTouchListener((v, event) -> chatTouchCallback != null && chatTouchCallback.onChatTouch(v, event));
    }

    /**
     * Both single-argument forms add a normal message of type 0, which never merges.
     */
    public void appendMessage(CharSequence message) {
        addMessage(message, 0);
    }

    public void addMessage(CharSequence message) {
        addMessage(message, 0);
    }

    public void addMessage(final CharSequence message, final int type) {
        // Null or empty text is dropped, so an empty system message never adds a row.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-enters this method on the main thread with the same arguments.
            handler.post(() -> addMessage(message, type));
            return;
        }
        Map<String, CharSequence> item = new HashMap<>();
        item.put("content", message);
        // Items are string maps, and the type is stored as text and compared as text below.
        item.put("type", String.valueOf(type));
        int last = adapter.getItemCount() - 1;
        Map<String, CharSequence> lastItem = last >= 0 ? adapter.getItem(last) : null;
        // Consecutive enter messages collapse: after enters by A, B and C in a row only C's line
        // remains, while an enter after a chat line adds a new row.
        if (type == TYPE_ENTER && lastItem != null && String.valueOf(TYPE_ENTER).equals(lastItem.get("type"))) {
            adapter.updateLastData(last, item);
        } else {
            adapter.insertData(item);
        }
        if (listView != null) {
            // Jumps to the newest row after every add or replace.
            listView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public void addSystemMessage(String message) {
        addMessage(buildSystemMessage(message));
    }

    /** 清空公聊区（切换房间） */
    public void reset() {
        // Pending posts from the previous room are removed before the list is cleared, so none
        // land after the reset.
        handler.removeCallbacksAndMessages(null);
        adapter.clearData();
    }

    // region 消息内容

    /** 服务器下发的 HTML 消息 */
    public SpannableString formatMessage(String message) {
        return new SpannableString(fromHtml(message));
    }

    public SpannableString formatSystemMessage(String message) {
        return buildSystemMessage(message);
    }

    /** “系统消息：…” */
    public SpannableString buildSystemMessage(String message) {
        // Returns an empty span for empty input, which addMessage then ignores.
        if (TextUtils.isEmpty(message)) {
            return new SpannableString("");
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(CoreUtils.getString(R.string.chatgift_system_prefix));
        builder.append(fromHtml(message));
        // One colour span covers both the prefix and the message.
        builder.setSpan(color(R.color.chatgift_chat_system), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return new SpannableString(builder);
    }

    public SpannableString buildTipMessage(String message) {
        // There is no empty check here; fromHtml turns null or empty into an empty span.
        SpannableString text = new SpannableString(fromHtml(message));
        text.setSpan(color(R.color.chatgift_chat_tip), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /** 用户发言（送心等）：等级、昵称、内容 */
    public SpannableStringBuilder buildChatMessage(String nickname, String uid, String level, String type,
                                                   String medals, String content, String guardType,
                                                   String moderatorLevel, String memberLevel, String fansMedal) {
        // Builds the level, the clickable nickname, ": " and the content in that order.
        SpannableStringBuilder builder = userPart(uid, nickname, level);
        builder.append(": ");
        appendColored(builder, content, R.color.chatgift_chat_content);
        return builder;
    }

    /** 公聊消息；高等级用户（17 级起）的内容高亮 */
    public SpannableStringBuilder buildChatMessage(boolean highLevel, OnSendMsgBean bean) {
        // A level of 0 or less drops the Lv prefix. highLevel, decided by the caller, only picks
        // the content colour.
        SpannableStringBuilder builder = userPart(bean.fromUid, bean.fromNickname,
                bean.fromLevel > 0 ? String.valueOf(bean.fromLevel) : null);
        builder.append(": ");
        appendColored(builder, bean.msg, highLevel ? R.color.chatgift_chat_high_level : R.color.chatgift_chat_content);
        return builder;
    }

    public SpannableStringBuilder buildEnterMessage(OnLoginBean bean, String suffix) {
        SpannableStringBuilder builder = userPart(bean.uId, bean.nickName, bean.level > 0 ? String.valueOf(bean.level) : null);
        // The suffix is appended directly after the nickname, with no separator added here.
        appendColored(builder, suffix, R.color.chatgift_chat_tip);
        return builder;
    }

    public SpannableStringBuilder buildLevelMessage(String uid, String nickname, String medals, String level) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendColored(builder, CoreUtils.getString(R.string.chatgift_level_up_prefix), R.color.chatgift_chat_tip);
        // The nickname part carries no level in a level-up line.
        builder.append(userPart(uid, nickname, null));
        appendColored(builder, CoreUtils.getString(R.string.chatgift_level_up, level), R.color.chatgift_chat_tip);
        return builder;
    }

    public SpannableStringBuilder buildGiftMessage(OnSendGifBean bean) {
        SpannableStringBuilder builder = userPart(bean.fromUid, bean.fromNickName,
                bean.fromLevel > 0 ? String.valueOf(bean.fromLevel) : null);
        // A missing gift name becomes an empty string rather than "null" in the text.
        appendColored(builder, CoreUtils.getString(R.string.chatgift_gift_sent, bean.num, bean.pName == null ? "" : bean.pName),
                R.color.chatgift_chat_gift);
        return builder;
    }

    /** 关注、分享等：用户与动作 */
    public SpannableStringBuilder buildUserActionMessage(String uid, String nickname, String level, String type,
                                                         String familyMedal, String action, String guardType,
                                                         String moderatorLevel, String medals, String fansMedal) {
        SpannableStringBuilder builder = userPart(uid, nickname, level);
        appendColored(builder, action, R.color.chatgift_chat_tip);
        return builder;
    }

    /** “某某 被管理员 某某 禁言/解除禁言” */
    public SpannableStringBuilder buildBanMessage(String uid, String nickname, String level, String medals,
                                                  String byText, String operatorNickname, String tip) {
        SpannableStringBuilder builder = userPart(uid, nickname, level);
        // Null pieces become empty, so a ban with no operator name still reads as one line after a
        // single space.
        appendColored(builder, " " + nullToEmpty(byText) + nullToEmpty(operatorNickname) + nullToEmpty(tip),
                R.color.chatgift_chat_tip);
        return builder;
    }

    /** 设置/取消管理员、踢出房间等通知 */
    public SpannableStringBuilder buildNoticeMessage(String uid, String nickname, String level, String medals, String notice) {
        SpannableStringBuilder builder = userPart(uid, nickname, level);
        appendColored(builder, " " + nullToEmpty(notice), R.color.chatgift_chat_tip);
        return builder;
    }

    // endregion

    /** 等级与可点的昵称 */
    private SpannableStringBuilder userPart(final String uid, final String nickname, String level) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(level)) {
            appendColored(builder, "Lv" + level + " ", R.color.chatgift_chat_level);
        }
        // Markup in the nickname is dropped by toString, so the name shows as plain text in the
        // name colour.
        String name = fromHtml(nickname).toString();
        int start = builder.length();
        builder.append(name);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (messageCallback != null) {
                    // The callback receives the original nickname, which may still contain HTML,
                    // not the plain text that is shown.
                    messageCallback.onChatMessage(nickname, uid);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ToastUtils.getColor(R.color.chatgift_danmu_name));
                // The name keeps its colour and loses the link underline.
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private static void appendColored(SpannableStringBuilder builder, CharSequence text, int colorRes) {
        // Skipping empty text avoids a zero-length span.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        builder.setSpan(color(colorRes), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static ForegroundColorSpan color(int colorRes) {
        return new ForegroundColorSpan(ToastUtils.getColor(colorRes));
    }

    private static CharSequence fromHtml(String text) {
        // Empty or null text returns "" without calling Html.fromHtml.
        return TextUtils.isEmpty(text) ? "" : Html.fromHtml(text);
    }

    private static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
