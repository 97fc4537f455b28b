/*
 * Builds the conversation list. requestRongCloud stores the conversation types and the pinned
 * conversations, then loadConversations asks RongIM for local conversations of those types. It
 * merges them so that pinned rows come first and the rest keep the order RongIM returned, and
 * hands the result to the adapter through updateUI. While the fragment is resumed, a store
 * observer reloads the list on every local change. getChatAuth posts the private-chat partner ids
 * to the server, saves each returned permission into the IM user table, and then refreshes the
 * rows.
 */
package com.lormedex.feizao.rongcloud.act;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.model.IMUserInfo;
import com.google.gson.annotations.SerializedName;
import com.lonzh.lib.network.ApiObserver;
import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragment;
import com.lormedex.feizao.common.api.ApiErrorHandler;
import com.lormedex.feizao.rongcloud.model.RongConversationModel;
import com.lormedex.feizao.rongcloud.provider.ConversationListAdapterZx;
import com.orhanobut.logger.Logger;

import cn.lormedex.feizao.net.url.ApiUrls;
import io.reactivex.Observable;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ListTransformer;
import tv.zenlemex.core.rx.CommonTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表：置顶会话在前，其余为融云本地会话；每项显示未读数
 */
public class RongCloudConversationListFragment extends BaseFragment {

    public interface OnConversationItemClick {
        void onItemClick(RongConversationModel conversation);
    }

    /** 私信权限请求：会话对方的 uid，逗号分隔 */
    static class ChatAuthRequest extends BaseRequest {
        /**
         * The server expects one comma-separated string here, not an array, for example "101,205".
         */
        @SerializedName("uids")
        String uids;
    }

    private ListView mListView;
    private TextView mEmptyView;
    private ConversationListAdapterZx mAdapter;
    private OnConversationItemClick mOnItemClick;
    private Uri mUri;

    /**
     * Rebuilt with new models on every successful load. The adapter keeps references to the same
     * model objects, so edits the adapter makes to a model are seen by getItem clicks.
     */
    private final List<RongConversationModel> mConversations = new ArrayList<>();
    private List<ConversationType> mConversationTypes = new ArrayList<>();
    private List<Conversation> mConversationTops = new ArrayList<>();

    /** 本地会话变化（收发消息、清未读）时重新拉取 */
    private final Runnable mStoreObserver = this::loadConversations;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_conversation_list;
    }

    @Override
    protected void initMembers() {
        mListView = mRootView.findViewById(R.id.conversation_list);
        mEmptyView = mRootView.findViewById(R.id.conversation_empty);
    }

    @Override
    protected void initWidgets() {
        if (mAdapter == null) mAdapter = new ConversationListAdapterZx(mActivity);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void setEventsListeners() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnItemClick != null) {
                    mOnItemClick.onItemClick((RongConversationModel) mAdapter.getItem(position));
                }
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addStoreObserver(mStoreObserver);
        // Loads once on resume as well, because changes made while paused were not observed.
        loadConversations();
    }

    @Override
    public void onPause() {
        // Removed before super.onPause so that no reload starts during or after the pause.
        RongIMClient.getInstance().removeStoreObserver(mStoreObserver);
        super.onPause();
    }

    public void setOnItemClick(OnConversationItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }

    public ConversationListAdapterZx getAdapter() {
        return mAdapter;
    }

    /**
     * 按会话类型拉取会话列表，tops 为置顶显示的会话（没有消息时也显示）
     */
    public void requestRongCloud(List<ConversationType> conversationTypes, List<Conversation> tops) {
        // Both lists are copied, so later changes to the caller's lists do not affect what is
        // loaded.
        mConversationTypes = new ArrayList<>(conversationTypes);
        mConversationTops = tops == null ? new ArrayList<>() : new ArrayList<>(tops);
        loadConversations();
    }

    private void loadConversations() {
        // Until requestRongCloud has supplied types, loads from onResume or the observer do
        // nothing.
        if (mConversationTypes.isEmpty()) return;
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                mConversations.clear();
                // Holds the local conversations that have not been claimed by a pinned entry. What
                // is left after the pinned loop is appended below the pinned rows.
                List<Conversation> rest = new ArrayList<>(conversations);
                for (Conversation top : mConversationTops) {
                    Conversation shown = top;
                    // The loop scans the full local list rather than rest, so a pinned entry
                    // listed twice finds the same local conversation and gives two rows. Example:
                    // pinned [PRIVATE:A] with local [GROUP:G, PRIVATE:A] gives the rows A, then G.
                    // Row A is the local conversation, with its unread count and last message,
                    // carrying the pinned title and portrait.
                    for (Conversation conversation : conversations) {
                        if (conversation.getConversationType() == top.getConversationType()
                                && conversation.getTargetId().equals(top.getTargetId())) {
                            // 置顶会话已有消息时显示本地会话（带未读数），名称、头像取置顶项的
                            rest.remove(conversation);
                            conversation.setConversationTitle(top.getConversationTitle());
                            conversation.setPortraitUrl(top.getPortraitUrl());
                            shown = conversation;
                            break;
                        }
                    }
                    // A pinned entry with no local match is still shown, using the pinned
                    // Conversation object itself, so its digest and unread count come from that
                    // object.
                    mConversations.add(new RongConversationModel(shown));
                }
                for (Conversation conversation : rest) {
                    mConversations.add(new RongConversationModel(conversation));
                }
                updateUI();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On error the previous list stays on screen. Only a log line is written.
                Logger.e("getConversationList " + errorCode);
            }
        }, mConversationTypes.toArray(new ConversationType[0]));
    }

    /**
     * 向服务器查询与列表中私聊对象的私信权限，存入 IM 用户缓存后刷新列表
     */
    public void getChatAuth() {
        StringBuilder uids = new StringBuilder();
        for (RongConversationModel model : mConversations) {
            // Only private conversations have a user id that the permission endpoint can use.
            // Group, discussion and system rows are skipped.
            if (model.getConversationType() != ConversationType.PRIVATE) continue;
            if (uids.length() > 0) uids.append(',');
            uids.append(model.getConversationTargetId());
        }
        // With no private rows no request is sent, and the list is not refreshed.
        if (uids.length() == 0) return;
        ChatAuthRequest request = new ChatAuthRequest();
        request.url = ApiUrls.getUrl(ApiUrls.IM_CHAT_AUTH);
        request.uids = uids.toString();
        ApiClient.getInstance().post(request)
                .compose(new ListTransformer(IMUserInfo.class))
                .map(result -> {
                    // The cache is written inside map, before the observer's onNext refreshes the
                    // UI. Rows drawn after that can therefore read the saved permissions.
                    for (Object info : result.data) {
                        saveChatAuth((IMUserInfo) info);
                    }
                    // The result is returned unchanged, cast to Object so that the stream type
                    // matches ApiObserver<Object>.
                    return (Object) result;
                })
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.IM_CHAT_AUTH))
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        Logger.d("马上更新UI了 ");
                        updateUI();
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        return false;
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException e) {
                        return false;
                    }
                });
    }

    /** 更新缓存里该用户的私信权限，没有缓存时新建一行 */
    private static void saveChatAuth(IMUserInfo auth) {
        // Rows are looked up by the uid that the server returned.
        IMUserInfo cached = AppDatabase.getDatabase().getImUserInfoDao().getUserInfo(auth.uid);
        if (cached == null) {
            cached = auth;
        } else {
            // Only the three permission fields are taken from the server. A cached row's other
            // fields keep their cached values.
            cached.canChat = auth.canChat;
            cached.canRead = auth.canRead;
            cached.messageCardAvailable = auth.messageCardAvailable;
        }
        // A new or updated row is written back with the same insert call in both cases.
        AppDatabase.getDatabase().getImUserInfoDao().insert(cached);
    }

    /** 刷新列表，没有会话时显示空提示 */
    public void updateUI() {
        // May be called from network or RongIM callbacks before the views exist. Until initMembers
        // and initWidgets have run, it does nothing.
        if (mAdapter == null || mListView == null) return;
        mAdapter.setData(mConversations);
        // The empty hint depends on the fragment's list, which was just copied into the adapter.
        mEmptyView.setVisibility(mConversations.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
