/*
 * Central RongIM hook for the chat screens. One instance, created by initialize, registers itself
 * in its constructor as the conversation and conversation-list behaviour listener, user and group
 * info provider, message receiver and connection listener, and it sets the input extension panels.
 * Incoming messages from a named sender raise a ChatRemindPopup over conversationView, or wait in
 * pendingMessage until setConversationView supplies a view. Open conversation screens are tracked
 * on a stack through pushActivity, popActivity and containsActivity, which all look only at the
 * top entry. User info is returned as a placeholder while the real profile is fetched and cached.
 * Clicks and long presses route to image preview, web pages, live rooms or MessageActionMenu.
 */
package com.lormedex.feizao.rongcloud.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lormedex.feizao.activities.UrlActivity;
import com.gj.basemodule.common.AppConfig;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.database.UserInfoDatabase;
import com.lormedex.feizao.library.util.AppVersion;
import com.orhanobut.logger.Logger;
import com.lormedex.feizao.live.activities.LiveCameraStreamActivity;
import com.lormedex.feizao.rongcloud.model.CustomizeMessage;
import com.lormedex.feizao.rongcloud.remind.ChatRemindPopup;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.user.api.UserApi;
import com.lonzh.lib.network.ApiObserver;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.LocationInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Function:        连接相关的监听器等
 * Remark:          Rongcloud 事件管理中心
 */
public class RongEventManager implements RongIM.ConversationBehaviorListener, RongIM.ConversationListBehaviorListener,
        RongIM.GroupInfoProvider, RongIM.GroupUserInfoProvider, RongIM.LocationProvider, RongIM.UserInfoProvider,
        RongIMClient.ConnectionStatusListener, RongIMClient.OnReceiveMessageListener {

    public static final String TAG = "SealAppContext";

    public static final String ACTION_UPDATE_FRIEND = "updatefriend";
    public static final String ACTION_UPDATE_REDDOT = "updatereddot";

    /**
     * Set only by initialize; getInstance returns null until initialize has run.
     */
    private static RongEventManager instance;
    private Context context;
    // 会话 activity 的堆栈
    private Stack<Map<String, Activity>> activityStack;
    /**
     * Changed only through setLocationCallback; onStartLocation does not store its callback here.
     */
    private RongIM.LocationProvider.LocationCallback locationCallback;
    //当接收到消息时弹出提醒的View
    private View conversationView;
    //提醒View尚未设置时暂存的消息
    private Message pendingMessage;
    //是否推送
    private boolean pushEnabled;

    /**
     * Source of the profile lookup that getUserInfo subscribes to.
     */
    private UserApi userService = UserApi.getInstance();

    /**
     * RongIM registration happens first, then the stack is created. Push notices start enabled.
     */
    public RongEventManager(Context context) {
        this.context = context;
        initListeners();
        activityStack = new Stack<Map<String, Activity>>();
        pushEnabled = true;
    }

    /**
     * Double-checked creation: the first context passed is the one kept, and later calls do
     * nothing.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (RongEventManager.class) {
                if (instance == null) {
                    instance = new RongEventManager(context);
                }
            }
        }
    }

    /**
     * 压入activity堆栈
     */
    public boolean pushActivity(Conversation.ConversationType conversationType, String userInfoId, Activity activity) {
        // A null argument pushes nothing and reports false.
        if (conversationType == null || userInfoId == null || activity == null)
            return false;

        // The key joins the type name and id with no separator, e.g. a type named "group" with id
        // "7" gives "group7".
        String key = conversationType.getName() + userInfoId;
        // Each stack entry is a one-entry map from that key to its activity.
        Map<String, Activity> map = new HashMap<String, Activity>();
        map.put(key, activity);

        activityStack.push(map);
        return true;
    }

    /**
     * 退出activity堆栈
     */
    public boolean popActivity(Conversation.ConversationType conversationType, String userInfoId) {
        if (conversationType == null || userInfoId == null)
            return false;

        String key = conversationType.getName() + userInfoId;
        // Only the top entry is compared; a matching conversation lower in the stack is not
        // popped, and false is returned.
        if (!activityStack.isEmpty() && activityStack.peek().containsKey(key)) {
            activityStack.pop();
            return true;
        }

        return false;
    }

    /**
     * 检查栈顶是否为该会话
     */
    public boolean containsActivity(Conversation.ConversationType conversationType, String userInfoId) {
        if (conversationType == null || userInfoId == null)
            return false;

        String key = conversationType.getName() + userInfoId;
        // True only when that conversation is on top, not merely somewhere in the stack.
        return !activityStack.isEmpty() && activityStack.peek().containsKey(key);
    }

    public static RongEventManager getInstance() {
        return instance;
    }

    private void initListeners() {
        RongIM.setConversationBehaviorListener(this);//设置会话界面操作的监听器。
        RongIM.setConversationListBehaviorListener(this);
        RongIM.setUserInfoProvider(this, true);//设置用户信息的提供者，供 RongIM 调用获取用户名称和头像信息。
        RongIM.setGroupInfoProvider(this, true);//设置群组信息的提供者，供 RongIM 调用获取群组名称和头像信息。
        initInputProviders();

    }

    /**
     * Registers the message and connection-status listeners, then replaces the input extension
     * panels. Private chats get only the image picker; discussion, customer service, group and
     * chat room chats get image and location.
     */
    private void initInputProviders() {
        RongIM.setOnReceiveMessageListener(this);//设置接收消息的监听器。
        RongIM.setConnectionStatusListener(this);
        InputProvider.ExtendProvider[] provider = {
                new ImageInputProvider(RongContext.getInstance()),//图片
        };
        InputProvider.ExtendProvider[] provider2 = {
                new ImageInputProvider(RongContext.getInstance()),//图片
                new LocationInputProvider(RongContext.getInstance()),//地理位置
        };

        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.DISCUSSION, provider2);
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.CUSTOMER_SERVICE, provider2);
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.GROUP, provider2);
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.CHATROOM, provider2);

    }

    public void release() {
    }

    /**
     * ConversationBehaviorListener
     * 会话界面用户头像点击事件的监听器
     *
     * @param context          上下文
     * @param conversationType 会话类型
     * @param s                用户ID
     */
    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    /**
     * ConversationBehaviorListener
     * 会话界面用户头像长按事件的监听器
     *
     * @param context          上下文
     * @param conversationType 会话类型
     * @param s                用户ID
     * @return true 拦截事件 反之false
     */
    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    /**
     * ConversationBehaviorListener
     * 会话界面列表item点击监听器的回调类
     *
     * @param context 上下文
     * @param view    被点击的View
     * @param info    会话对象
     * @return true 拦截事件 反之false
     */
    @Override
    public boolean onConversationClick(Context context, View view, UIConversation info) {
        return false;
    }

    /**
     * A non-null view flushes a message that was held while no view was set, but only if push is
     * still enabled. Passing null makes later notices wait in pendingMessage again.
     */
    public void setConversationView(View conversationView) {
        this.conversationView = conversationView;
        if (this.conversationView != null && pendingMessage != null && pushEnabled) {
            showMessageNotification(pendingMessage);
            pendingMessage = null;
        }
    }

    public void setPushEnabled(boolean pushEnabled) {
        // Checked both when a message arrives and when a held message is flushed.
        this.pushEnabled = pushEnabled;
    }

    public void clearNotifications() {
        ChatRemindPopup.getInstance(context).show();
    }

    public void setNotificationEnabled(boolean enabled) {
        ChatRemindPopup.getInstance(context).setPostEventOnClick(enabled);
    }

    @Override
    public boolean onReceived(Message message, int i) {
        MessageContent messageContent = message.getContent();
        // A notice needs push enabled here and in AppConfig, plus a sender name, because the popup
        // text is that name. Without a view the message is held, and only the latest one is kept:
        // each new arrival replaces the previous one.
        if (pushEnabled && AppConfig.getInstance().isReceiverPush
                && message.getContent().getUserInfo() != null
                && message.getContent().getUserInfo().getName() != null) {
            if (conversationView != null) {
                showMessageNotification(message);
            } else {
                pendingMessage = message;
            }
        }

        if (messageContent instanceof ContactNotificationMessage) {//好友操作蓝条消息
        } else if (messageContent instanceof GroupNotificationMessage) {                    //群
            GroupNotificationMessage gmMessage = (GroupNotificationMessage) messageContent;
            if (gmMessage.getOperation().equals("Kicked")) {

            } else if (gmMessage.getOperation().equals("Add")) {

            } else if (gmMessage.getOperation().equals("Quit")) {

            } else if (gmMessage.getOperation().equals("Rename")) {

            }
        } else if (messageContent instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) messageContent;
            Log.e("imageMessage", imageMessage.getRemoteUri().toString());

        } else if (messageContent instanceof CustomizeMessage) {
            Logger.d(TAG, "CustomizeMessage :" + ((CustomizeMessage) messageContent).getContent());
        }

        return false;
    }

    private void showMessageNotification(final Message message) {
        // The popup is touched only on the main thread. Called there, it shows at once; otherwise
        // the work is posted to conversationView's queue. Both callers ensure conversationView is
        // non-null first.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ChatRemindPopup.getInstance(context)
                    .setMessage(message.getContent().getUserInfo().getName())
                    .showAtView(conversationView);
        } else {
            conversationView.post(() -> ChatRemindPopup.getInstance(context)
                    .setMessage(message.getContent().getUserInfo().getName())
                    .showAtView(conversationView));
        }
    }

    /**
     * 根据用户ID 异步拉取并刷新用户信息缓存
     *
     * @return 返回用户信息，不能返回空 ，否则可能导致头像或者昵称显示错误
     */
    @Override
    public UserInfo getUserInfo(final String userId) {
        Logger.d(TAG, "Rongcloudevent : getUserInfo:" + userId);

        // The fetch runs asynchronously and the placeholder below is returned at once. When the
        // person arrives, the RongIM cache is refreshed and the name and picture are saved to
        // UserInfoDatabase.
        userService.getPerson(userId).subscribe(new ApiObserver() {
            @Override
            public void onNext(Object response) {
                handlePerson((Person) response);
            }

            public void handlePerson(Person person) {
                // An empty nickname or picture leaves the blank name or null portrait in the
                // refreshed entry, but the raw values are still written to the database.
                UserInfo _user = new UserInfo(userId, "", null);
                String nickName = person.nickname;
                String imgUrl = person.headPic;
                if (!TextUtils.isEmpty(nickName)) {
                    _user.setName(nickName);
                }
                if (!TextUtils.isEmpty(imgUrl)) {
                    _user.setPortraitUri(Uri.parse(imgUrl));
                }

                RongIM.getInstance().refreshUserInfoCache(_user);
                UserInfoDatabase.saveUserInfo(context, _user.getUserId(), nickName, imgUrl);
            }
        });

        // Non-null placeholder with an empty name, as the method's contract requires.
        return new UserInfo(userId, "", null);
    }

    /**
     * 群组信息的提供者，暂不提供群组信息
     */
    @Override
    public Group getGroupInfo(final String groupId) {
        Logger.d(TAG, "Rongcloudevent : getGroupInfo:" + groupId);

        return null;
    }

    /**
     * 群组成员信息的提供者，暂不提供群组成员信息
     */
    @Override
    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        return null;
    }

    /**
     * 连接状态的监听器
     * 被其他端踢下线时发送用户下线广播
     */
    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        Logger.d(TAG, "onChanged:" + connectionStatus.name());

        // Only being signed out by another client triggers the broadcast; setPackage limits
        // delivery to receivers in this app.
        if (connectionStatus.equals(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {

            Intent intent = new Intent("action_user_offline");
            intent.setPackage(context.getPackageName());
            context.getApplicationContext().sendBroadcast(intent);
        }
    }

    /**
     * 开始定位
     */
    @Override
    public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {
    }

    /**
     * ConversationListBehaviorListener
     * 会话列表界面用户头像点击事件的监听器
     *
     * @param context          上下文
     * @param conversationType 会话类型
     * @param userInfo         用户信息
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        Logger.d(TAG, "onUserPortraitClick userInfo,conversationType" + userInfo + "," + conversationType.getName());
        // Opens the user's live room only for a private conversation with known user info, and not
        // while AppVersion.isTopActivity reports the camera stream screen on top. The click is
        // consumed in every case.
        if (userInfo != null && Conversation.ConversationType.PRIVATE.getName().equals(conversationType.getName())
                && !AppVersion.isTopActivity(context, new String[]{LiveCameraStreamActivity.class.getName()})) {
            // Uses the manager's own context, not the one passed in.
            LiveRoomLauncher.launch(this.context, userInfo.getUserId(), 0);
        }
        return true;
    }

    /**
     * 会话列表界面用户头像长按事件的监听器
     *
     * @param context          上下文
     * @param conversationType 会话类型
     * @param userInfo         用户信息
     */
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }


    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        if (message.getContent() instanceof ImageMessage) {
            // The list holds at most the one image; with no remote URI, the preview opens with an
            // empty list.
            List<String> list = new ArrayList<>();
            Uri imgUri = ((ImageMessage) message.getContent()).getRemoteUri();
            String imgUrl = imgUri != null ? imgUri.toString() : null;
            if (!TextUtils.isEmpty(imgUrl)) {
                if (imgUrl.indexOf("://") == (-1)) { // 本地地址
                    imgUrl = "file://" + imgUrl;
                }
                list.add(imgUrl);
            }
            LiveRoomLauncher.startImagePreview(context, 0, list);
            return true;
        } else if (message.getContent() instanceof InformationNotificationMessage) {
            // The link comes from the message's extra field and opens in UrlActivity with the
            // manager's context. The click is still not consumed, so RongIM handles it too.
            String link = message.getExtra();
            if (!TextUtils.isEmpty(link)) {
                UrlActivity.actionStart(this.context, link);
            }
            return false;//不拦截。
        }

        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        // Image, text and CustomizeMessage content opens the copy/delete menu and consumes the
        // press; other content falls through to RongIM.
        if (message.getContent() instanceof ImageMessage || message.getContent() instanceof TextMessage
                || message.getContent() instanceof CustomizeMessage) {
            MessageActionMenu.getInstance(context).show(view, message.getContent(), message);
            return true;
        }
        return false;
    }

    public RongIM.LocationProvider.LocationCallback getLocationCallback() {
        return locationCallback;
    }

    public void setLocationCallback(RongIM.LocationProvider.LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }
}
