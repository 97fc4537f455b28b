/*
 * Runs a chat panel that swaps between a conversation list and a single conversation, both child
 * fragments in R.id.live_rong_content, each with its own title bar. openConversationList removes
 * any open conversation and shows or adds the list, creating it on first use and otherwise
 * refreshing chat auth. It then asks the list to load three conversation types with the current
 * anchor pinned on top. Tapping a list item calls openConversation, which hides the list and shows
 * a single conversation fragment reused across openings. Both back paths return from a
 * conversation to the list.
 */
package com.lormedex.feizao.rongcloud.act;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.listener.ViewClickListener;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.base.BaseFragment;
import com.lormedex.feizao.common.statistics.EventReporter;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.live.model.LiveRoomModeratorBean;
import com.lormedex.feizao.rongcloud.model.ConversationTypes;
import com.lormedex.feizao.rongcloud.model.RongConversationModel;
import com.lormedex.feizao.rongcloud.provider.ConversationListAdapterZx;
import com.lormedex.feizao.rongcloud.utils.RongEventManager;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表界面
 */
public class RongCloudLiveConversationListFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "RongCloudLiveConversationListFragment";

    /**
     * 会话列表界面
     */
    private RongCloudConversationListFragment mConversationListFragment;

    /**
     * 会话界面
     */
    private RongCloudConversationFragment mConversationFragment;

    /**
     * 会话列表title
     */
    private RelativeLayout mConversationListTitleLayout;
    /**
     * 会话title
     */
    private RelativeLayout mConversationTitleLayout;

    /**
     * 当前连接的会话目标id
     */
    private String mConversationTargetId;

    /**
     * Receives clicks on the buy-prop button only; a null listener is skipped.
     */
    private ViewClickListener mViewOnClickListener;

    private LiveRoomModeratorBean mAnchorInfo;//主播信息

    private TextView mTvConversationTargetName;

    private Button mBtnBuyConversationProp;

    private ImageView mConversationBack;

    private ImageView mConversationPerson;

    private TextView mTvIgnoreMessage;

    protected InputMethodManager mInputMethodManager;

    /**
     * Rebuilt by showMessageTypes before each list request, so it never gathers duplicates.
     */
    private ArrayList<ConversationType> conversationTypeList = new ArrayList<>();

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_live_chat_list_layout;
    }

    @Override
    protected void initMembers() {
        mConversationListTitleLayout = (RelativeLayout) mRootView.findViewById(R.id.live_conversation_list_title_layout);
        mConversationTitleLayout = (RelativeLayout) mRootView.findViewById(R.id.live_conversation_title_layout);
        mTvConversationTargetName = (TextView) mRootView.findViewById(R.id.live_conversation_target_name);
        mBtnBuyConversationProp = (Button) mRootView.findViewById(R.id.live_conversation_buy_prop);
        mConversationBack = (ImageView) mRootView.findViewById(R.id.live_conversation_back);
        mConversationPerson = (ImageView) mRootView.findViewById(R.id.live_conversation_person);
        mTvIgnoreMessage = (TextView) mRootView.findViewById(R.id.live_ignore_chat);
    }

    @Override
    protected void initWidgets() {
        // Used only to hide the soft keyboard when leaving a conversation.
        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Takes the first three entries of ConversationTypes.CONVERSATION_TYPES; clearing first keeps
     * exactly three after repeated calls.
     */
    private void showMessageTypes() {//指定会话类型
        conversationTypeList.clear();
        conversationTypeList.add(ConversationTypes.CONVERSATION_TYPES[0]);
        conversationTypeList.add(ConversationTypes.CONVERSATION_TYPES[1]);
        conversationTypeList.add(ConversationTypes.CONVERSATION_TYPES[2]);
    }

    @Override
    protected void setEventsListeners() {
        mConversationPerson.setOnClickListener(this);
        mTvIgnoreMessage.setOnClickListener(this);
        mConversationBack.setOnClickListener(this);
        mBtnBuyConversationProp.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.live_conversation_back: {
                // Hides the keyboard using the decor view's window token before switching back to
                // the list.
                mInputMethodManager.hideSoftInputFromWindow(mActivity.getWindow().peekDecorView().getApplicationWindowToken(), 0);
                openConversationList();
                break;
            }
            case R.id.live_conversation_person: {
                // mConversationTargetId is the target of the most recently opened conversation.
                LiveRoomLauncher.launch(mActivity, mConversationTargetId, 0);
                break;
            }
            case R.id.live_conversation_buy_prop: {
                // The event is reported even when no listener is set.
                EventReporter.getInstance().onEvent("clickBuyPrivateMessageCardInPrivateMessagePanel");
                if (null != mViewOnClickListener)
                    mViewOnClickListener.onViewClick(view);
                break;
            }
            case R.id.live_ignore_chat: {
                MobclickAgent.onEvent(FeizaoApp.appContext, "ignoreUnreadInChatPanel");//清除未读
                ignoreConversation();
                break;
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将回调分发给子 fragment
        if (getChildFragmentManager().getFragments() != null)
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
    }

    @Override
    public boolean onBackPressed() {
        // If the open conversation consumes back, nothing else happens.
        if (mConversationFragment != null && mConversationFragment.onBackPressed()) return true;
        // A hidden list means a conversation is showing, so back switches the title bars, reopens
        // the list and is consumed. Otherwise false lets the host handle it.
        if (mConversationListFragment != null && mConversationListFragment.isHidden()) {
            mConversationTitleLayout.setVisibility(View.GONE);
            mConversationListTitleLayout.setVisibility(View.VISIBLE);
            openConversationList();
            return true;
        }
        return false;
    }

    /**
     * Passed on only when the conversation fragment is first created, so setting it later does not
     * reach an existing fragment.
     */
    private RongCloudConversationFragment.EmotionBroadListener mEmotionBroadListener;

    public void setEmotionBroadListener(RongCloudConversationFragment.EmotionBroadListener emotionBroadListener) {
        mEmotionBroadListener = emotionBroadListener;
    }

    /**
     * 显示相应的会话界面
     */
    private void showConversationLayout(boolean isConversationList) {
        // Exactly one of the two title bars is visible after each call.
        if (isConversationList) {
            mConversationListTitleLayout.setVisibility(View.VISIBLE);
            mConversationTitleLayout.setVisibility(View.GONE);
        } else {
            mConversationTitleLayout.setVisibility(View.VISIBLE);
            mConversationListTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 创建并连接会话列表
     */
    public void openConversationList() {
        // Child fragment transactions need this fragment attached, so the call does nothing before
        // that.
        if (!isAdded()) {
            return;
        }
        showConversationLayout(true);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (mConversationFragment != null) {
            // Gives the conversation its back handling, ignoring the result, before removing it.
            // The field keeps the instance, so openConversation later reuses and re-adds it.
            mConversationFragment.onBackPressed();
            fragmentTransaction.remove(mConversationFragment);
        }

        if (mConversationListFragment == null) {
            mConversationListFragment = new RongCloudConversationListFragment();
            // Tapping an item opens that conversation through openConversation.
            mConversationListFragment.setOnItemClick(new RongCloudConversationListFragment.OnConversationItemClick() {
                @Override
                public void onItemClick(RongConversationModel conversation) {
                    if (conversation.getConversationType() != ConversationType.PRIVATE) {
                        openConversation(conversation);
                    } else {
                        openConversation(conversation);
                    }
                }
            });
        } else {
            Logger.e("getChatAuth");
            // An existing list is refreshed through getChatAuth instead of being recreated.
            mConversationListFragment.getChatAuth();
        }
        //得到 ListView 的 Uri
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName)
                .buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(ConversationType.PRIVATE.getName(), "false") //设置私聊会话时，非聚合显示
                .build();
        // The URI marks PRIVATE as not aggregated, so private chats appear as separate rows rather
        // than one grouped entry.
        mConversationListFragment.setUri(uri);

        List<Conversation> mConversationTops = new ArrayList<>();
        // When an anchor is set, a PRIVATE conversation pinned on top is built from its id,
        // nickname and portrait, with the local user as sender and the current time as sent time.
        // It is only handed to requestRongCloud.
        if (null != mAnchorInfo) {
            Conversation conversation = new Conversation();
            conversation.setTargetId(mAnchorInfo.id);
            conversation.setConversationType(ConversationType.PRIVATE);
            conversation.setTop(true);
            conversation.setConversationTitle(mAnchorInfo.nickName);
            conversation.setPortraitUrl(mAnchorInfo.headPic);
            conversation.setSenderUserId(UserInfoConfig.getInstance().id);
            conversation.setSentTime(System.currentTimeMillis());
            mConversationTops.add(conversation);
        }
        // The list is shown if already added and added on first use. commitAllowingStateLoss still
        // commits after the host state is saved, at the cost of losing this change if that state
        // is restored.
        if (mConversationListFragment.isAdded()) {
            fragmentTransaction.show(mConversationListFragment).commitAllowingStateLoss();
        } else {
            fragmentTransaction.add(R.id.live_rong_content, mConversationListFragment).commitAllowingStateLoss();
        }
        // The type list is rebuilt right before the request so it holds the three types.
        showMessageTypes();
        mConversationListFragment.requestRongCloud(conversationTypeList, mConversationTops);
    }

    /**
     * 创建并连接会话
     */
    public void openConversation(RongConversationModel conversation) {
        if (!isAdded()) {
            return;
        }
        // Kept for the profile button, which launches this target.
        mConversationTargetId = conversation.getConversationTargetId();

        showConversationLayout(false);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        // The list is hidden only when it is currently visible.
        if (mConversationListFragment != null && !mConversationListFragment.isHidden()) {
            fragmentTransaction.hide(mConversationListFragment);
        }

        // Created once and then reused; the open-live flag and the emotion listener are applied
        // only at creation.
        if (mConversationFragment == null) {
            mConversationFragment = new RongCloudConversationFragment();
            mConversationFragment.setOpenLiveFlag(true);
            if (null != mEmotionBroadListener)
                mConversationFragment.setEmotionBroadListener(mEmotionBroadListener);
        }

        // The title text comes from the conversation model, not from mAnchorInfo.
        mTvConversationTargetName.setText(conversation.getUIConversationTitle());
        //得到会话的 Uri
        Uri uri = Uri.parse("rong://" + mActivity.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(conversation.getConversationType().getName().toLowerCase())
                .appendQueryParameter("targetId", conversation.getConversationTargetId()).build();
        // The profile button appears only for PRIVATE conversations.
        if (conversation.getConversationType() == ConversationType.PRIVATE)
            mConversationPerson.setVisibility(View.VISIBLE);
        else mConversationPerson.setVisibility(View.GONE);
        mConversationFragment.setUri(uri);

        // After openConversationList has removed the fragment, isAdded is false, so the next open
        // adds it again instead of just showing it.
        if (mConversationFragment.isAdded()) {
            fragmentTransaction.show(mConversationFragment).commitAllowingStateLoss();
        } else {
            fragmentTransaction.add(R.id.live_rong_content, mConversationFragment).commitAllowingStateLoss();
        }

    }

    /**
     * 返回上次停留界面
     */
    public void reOpenConversationList() {
        // Pushes are suppressed whenever the panel reopens. If a conversation is still attached,
        // it is left as it was; otherwise the list is opened afresh.
        RongEventManager.getInstance().setPushEnabled(false);//进出会话界面，屏蔽推送
        if (null == mConversationFragment || !mConversationFragment.isAdded()) {
            openConversationList();
        }
    }

    /**
     * 清除未读消息
     */
    private void ignoreConversation() {
        // Needs the list fragment to exist, which happens once openConversationList has run.
        ConversationListAdapterZx mAdapter = mConversationListFragment.getAdapter();
        int size = mAdapter.getCount();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Clears unread status for every row currently in the adapter by its type and
                // target id; passing a null callback means results are not observed here.
                RongIM.getInstance().clearMessagesUnreadStatus(((RongConversationModel) mAdapter.getItem(i)).getConversationType(), ((RongConversationModel) mAdapter.getItem(i)).getConversationTargetId(), null);
            }
        }
    }

    public void setmViewOnClickListener(ViewClickListener viewOnClickListener) {
        this.mViewOnClickListener = viewOnClickListener;
    }

    /**
     * Read only when the list is next opened, so changing it does not update a list already on
     * screen.
     */
    public void setAnchorInfo(LiveRoomModeratorBean anchorInfo) {
        mAnchorInfo = anchorInfo;
    }

    public LiveRoomModeratorBean getAnchorInfo() {
        return mAnchorInfo;
    }
}
