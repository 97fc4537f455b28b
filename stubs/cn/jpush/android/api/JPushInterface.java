/*
 * Stand-in for the JPush SDK (not served by any registry here): remembers the alias and tags the
 * app registers; no push service is contacted. What the JPush service would deliver reaches the
 * app the way the SDK hands it over: init() hands out a registration id, deliverMessage() a custom
 * message (both as broadcasts to the app's receivers), openNotification() the open of a tapped
 * notification (an activity intent carrying the push JSON as "JMessageExtra").
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    public static String alias;

    public static Set<String> tags;

    /** Registration id handed out by init(). */
    public static String registrationId;

    /** Notifications cleared so far. */
    public static int clearedNotifications;

    /** Message ids reported as opened, oldest first. */
    public static final List<String> OPENED = new ArrayList<>();

    private static int nextRegistration = 1;

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, Object callback) {
        JPushInterface.alias = alias;
        JPushInterface.tags = tags;
    }

    /** Starts the push service: the first call hands out a registration id. */
    public static void init(Context context) {
        if (registrationId == null) {
            registrationId = "jpush-" + (nextRegistration++);
        }
        Bundle extras = new Bundle();
        extras.putString(EXTRA_REGISTRATION_ID, registrationId);
        broadcast(context, ACTION_REGISTRATION_ID, extras);
    }

    public static String getRegistrationID(Context context) {
        return registrationId == null ? "" : registrationId;
    }

    public static void clearAllNotifications(Context context) {
        clearedNotifications++;
    }

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        OPENED.add(msgId);
    }

    /** A custom message arrives from the push service; extrasJson is the message's extras. */
    public static void deliverMessage(Context context, String title, String message, String extrasJson) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_TITLE, title);
        extras.putString(EXTRA_MESSAGE, message);
        extras.putString(EXTRA_EXTRA, extrasJson);
        extras.putString(EXTRA_REGISTRATION_ID, registrationId);
        broadcast(context, ACTION_MESSAGE_RECEIVED, extras);
    }

    /** A notification arrives in the tray. */
    public static void deliverNotification(Context context, int notificationId, String title, String extrasJson) {
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_NOTIFICATION_ID, notificationId);
        extras.putString(EXTRA_TITLE, title);
        extras.putString(EXTRA_EXTRA, extrasJson);
        broadcast(context, ACTION_NOTIFICATION_RECEIVED, extras);
    }

    /**
     * The user taps a system notification: the app's activity for opened notifications is started
     * with the push JSON (msg_id, rom_type, n_title, n_content, n_extras) as "JMessageExtra".
     */
    public static void openNotification(Context context, String pushJson) {
        Intent intent = new Intent(ACTION_NOTIFICATION_OPENED);
        intent.setPackage(context.getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("JMessageExtra", pushJson);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void broadcast(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}
