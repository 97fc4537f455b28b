/*
 * Screen for a voice chat match. start packs an entry type and the match bean into Intent extras.
 * initData reads the match back and puts the nickname into a formatted string, and tapping the
 * hang-up view closes the screen. initData writes to the view found in initWidgets, so the base
 * activity has to call initWidgets first.
 */
package com.lormedex.feizao.voicechat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.voicechat.model.OnChatMatchBean;

/**
 * 语音聊天页：显示匹配到的用户，挂断关闭
 */
public class VoiceChatActivity extends BaseFragmentActivity {

    /** 进入方式：匹配成功 */
    public static final int TYPE_MATCH = 3;

    private static final String EXTRA_TYPE = "extra_type";
    private static final String EXTRA_MATCH = "extra_match";

    private TextView tvNickname;

    public static void start(Context context, int type, OnChatMatchBean match) {
        Intent intent = new Intent(context, VoiceChatActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_MATCH, match);
        // Starting an activity from a context that is not an Activity, such as a Service or the
        // Application, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_voice_chat;
    }

    @Override
    protected void initWidgets() {
        tvNickname = findViewById(R.id.tvNickname);
    }

    @Override
    protected void setEventsListeners() {
        findViewById(R.id.tvHangUp).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData(android.os.Bundle savedInstanceState) {
        OnChatMatchBean match = (OnChatMatchBean) getIntent().getSerializableExtra(EXTRA_MATCH);
        // A missing extra or nickname leaves the layout's own text in place.
        if (match != null && match.nickname != null) {
            tvNickname.setText(getString(R.string.voice_chat_matched, match.nickname));
        }
    }
}
