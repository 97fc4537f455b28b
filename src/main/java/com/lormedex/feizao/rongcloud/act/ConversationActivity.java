package com.lormedex.feizao.rongcloud.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.statistics.EventReporter;
import com.lormedex.feizao.common.AppConstants;
import com.orhanobut.logger.Logger;
import com.lormedex.feizao.rongcloud.utils.RongEventManager;
import com.lormedex.feizao.android.util.LiveRoomLauncher;

import io.rong.imlib.model.Conversation.ConversationType;

import java.util.Locale;

/**
 * 会话界面
 */
public class ConversationActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RongCloudConversationFragment conversationFragment;

    private String mTargetId;        // 会话 id
    private ConversationType mConversationType;
    private String title;
    private Uri uri;

    @Override
    protected int getLayoutRes() {

        return R.layout.activity_conversation_layout;
    }

    @Override
    protected void initMembers() {
        // Found by id in the inflated layout; initData, onBackPressed and onClick all dereference
        // it.
        conversationFragment = (RongCloudConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
    }

    @Override
    public void initWidgets() {

    }

    @Override
    protected void setEventsListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Without a data URI nothing is parsed: mTargetId, the type and the title stay null and
        // the title bar is not initialised here.
        if (null == intent || null == intent.getData()) return;
        mTargetId = intent.getData().getQueryParameter("targetId");
        // The last path segment names the type after upper-casing; for example, a segment
        // "private" yields PRIVATE. A segment matching no constant makes valueOf throw
        // IllegalArgumentException.
        mConversationType = ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.ROOT));
        title = intent.getData().getQueryParameter("title");
        // The URI passed on keeps only targetId from the incoming query, along with this package
        // name and the lowercased type name.
        uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();
        conversationFragment.setUri(uri);
        initTitle();
    }

    @Override
    protected void initTitleData() {
        // This is null if the incoming URI had no title parameter.
        mTopTitle.setText(title);
        mTopRightImage.setImageResource(R.drawable.icon_message_home_page);
        mTopBackLayout.setOnClickListener(this);
        mTopRightImageLayout.setOnClickListener(this);
        // Only PRIVATE conversations show the right-hand button, which launches LiveRoomLauncher
        // with mTargetId.
        if (mConversationType == ConversationType.PRIVATE) {
            mTopRightImageLayout.setVisibility(View.VISIBLE);
        } else {
            mTopRightImageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Push notices are suppressed each time this screen returns to the foreground.
        RongEventManager.getInstance().setPushEnabled(false);//会话界面内屏蔽推送消息
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back press first; only when it returns false does the activity set
        // RESULT_OK and proceed with the default back.
        if (!conversationFragment.onBackPressed()) {
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.kuaikanhaozb.tv.R.id.rlBack://返回
                // onQuit is called only on this title-bar path, not on the system back path.
                conversationFragment.onQuit();
                setResult(RESULT_OK);
                finish();
                break;
            case com.kuaikanhaozb.tv.R.id.rlRightImage:
                EventReporter.getInstance().onEvent("clickPersonalPageViewInChatPage");
                LiveRoomLauncher.launch(mActivity, mTargetId, 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.d(TAG, "onActivityResult RESULT_CODE_OK");
        if (requestCode == AppConstants.CONVERSATION_REQUEST_CODE && resultCode == 100) {
        }
    }
}
