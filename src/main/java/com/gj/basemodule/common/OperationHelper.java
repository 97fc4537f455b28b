/*
 * Builds analytics records and hands them to UserActionReporter. Each method fills a
 * UserAction.Info with the fields for its event, stamps it with the current time in whole seconds
 * and submits it. The three onEvent overloads chain down to the three-argument form, which calls
 * reportStatistic. The other methods with bodies call reportPerformance. One shared instance is
 * reached through build().
 */
package com.gj.basemodule.common;

import com.gj.basemodule.session.LoginSession;
import com.lormedex.feizao.common.api.UserActionReporter;
import com.lormedex.feizao.model.UserAction;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.DeviceUtils;
import com.orhanobut.logger.Logger;

import tv.zenlemex.core.util.ToastUtils;

public class OperationHelper {

    /**
     * Lazily created shared instance, set once in build() and never cleared.
     */
    private static OperationHelper mOperationHelper;

    private OperationHelper() {

    }

    /**
     * The null check runs twice, the second time under the class lock, so two threads racing on
     * first use still create only one instance.
     */
    public static OperationHelper build() {
        if (mOperationHelper == null) {
            synchronized (OperationHelper.class) {
                if (mOperationHelper == null) {
                    mOperationHelper = new OperationHelper();
                }
            }
        }
        return mOperationHelper;
    }

    public void onEvent(String eventName) {
        // Only this one-argument form writes the debug log line; callers of the longer forms skip
        // it.
        Logger.d("event --->  " + eventName);
        onEvent(eventName, null);
    }


    /**
     * Passes a null mid, so the record's info.mid stays null.
     */
    public void onEvent(String eventName, String rid) {
        onEvent(eventName, rid, null);
    }


    public void onEvent(String eventName, String rid, String mid) {

        UserAction.Info info = new UserAction.Info();
        info.roomId = rid;
        // A user who is not logged in is reported with uid "0", even if UserInfoConfig still holds
        // an id.
        if (LoginSession.getInstance().loggedIn) {
            info.uid = UserInfoConfig.getInstance().id;
        } else {
            info.uid = "0";
        }
        info.mid = mid;

        // Milliseconds are divided down to whole seconds with truncation, so 1,234,567 ms becomes
        // 1,234 s; each reporting method below stamps its record the same way.
        long trackTime = System.currentTimeMillis() / 1000;

        UserAction userAction = new UserAction(trackTime, eventName, info);
        UserActionReporter.reportStatistic(userAction);
    }


    /**
     * Reports one HTTP response under the fixed event name "httpStatus"; time, status and url are
     * stored as strings together with the device id.
     */
    public void onEventHttp(long time, int status, String url) {

        UserAction.Info info = new UserAction.Info();
        info.time = String.valueOf(time);
        info.httpCode = String.valueOf(status);
        info.url = url;
        // The device id is looked up on each call, through the context returned by ToastUtils.
        info.deviceId = DeviceUtils.getDeviceId(ToastUtils.getContext());

        long trackTime = System.currentTimeMillis() / 1000;

        UserAction userAction = new UserAction(trackTime, "httpStatus", info);
        UserActionReporter.reportPerformance(userAction);
    }

    public void onEventOpenTime(long time, String eventName) {
        UserAction.Info info = new UserAction.Info();
        // uid is set only when the stored id is not "0", so an id of "0" leaves info.uid unset.
        if (!"0".equals(UserInfoConfig.getInstance().id)) {
            info.uid = UserInfoConfig.getInstance().id;
        }
        info.time = String.valueOf(time);
        info.deviceId = DeviceUtils.getDeviceId(ToastUtils.getContext());

        long trackTime = System.currentTimeMillis() / 1000;

        UserAction userAction = new UserAction(trackTime, eventName, info);
        UserActionReporter.reportPerformance(userAction);
    }

    public void onEventPrivateLive(String eventName, String extra) {

    }

    public void onEventTab(String eventName, String ext) {

    }

    /**
     * Like onEventOpenTime, but carries a room id instead of the device id; it goes into info.rid,
     * whereas onEvent puts its room id into info.roomId.
     */
    public void onEventLiveTime(long time, String rid, String eventName) {
        UserAction.Info info = new UserAction.Info();
        if (!"0".equals(UserInfoConfig.getInstance().id)) {
            info.uid = UserInfoConfig.getInstance().id;
        }
        info.time = String.valueOf(time);
        info.rid = rid;

        long trackTime = System.currentTimeMillis() / 1000;

        UserAction userAction = new UserAction(trackTime, eventName, info);
        UserActionReporter.reportPerformance(userAction);
    }

    /**
     * The id argument becomes the event name, and uid is copied without the "0" check used above.
     */
    public void onEventCpuMem(String cpu, String mem, String id) {
        UserAction.Info info = new UserAction.Info();
        info.uid = UserInfoConfig.getInstance().id;
        info.cpu = cpu;
        info.memory = mem;

        long trackTime = System.currentTimeMillis() / 1000;

        UserAction userAction = new UserAction(trackTime, id, info);
        UserActionReporter.reportPerformance(userAction);
    }

    /**
     * Sends only the duration; no uid or device id is attached.
     */
    public void onEventWebLoad(long time, String eventName) {
        UserAction.Info info = new UserAction.Info();
        info.time = String.valueOf(time);

        long trackTime = System.currentTimeMillis() / 1000;

        UserAction userAction = new UserAction(trackTime, eventName, info);
        UserActionReporter.reportPerformance(userAction);
    }

    /**
     * As in onEventCpuMem, id is the event name; cmd travels in info.cmd.
     */
    public void onEventSendGift(long time, String cmd, String id) {
        UserAction.Info info = new UserAction.Info();
        info.uid = UserInfoConfig.getInstance().id;
        info.time = String.valueOf(time);
        info.cmd = cmd;

        long trackTime = System.currentTimeMillis() / 1000;

        UserAction userAction = new UserAction(trackTime, id, info);
        UserActionReporter.reportPerformance(userAction);
    }
}
