/*
 * Presents the fans-medal screen. A load stores the response in data and builds items: a leading
 * Boolean (whether any medal is worn) followed by every medal. Wearing from a row and toggling the
 * switch both go through wear(). On success it rewrites each medal's isUse, refreshes only the
 * rows that changed plus the switch, and updates the hint. Requests are disposed when the view's
 * lifecycle reaches ON_DESTROY.
 */
package com.lormedex.feizao.fansmedal.presenter;

import androidx.lifecycle.Lifecycle;

import com.lonzh.lib.network.ApiObserver;
import com.lormedex.feizao.fansmedal.api.FansMedalApi;
import com.lormedex.feizao.fansmedal.contract.FansMedalContract;
import com.lormedex.feizao.fansmedal.itembinder.FansMedalViewBinder;
import com.lormedex.feizao.fansmedal.model.FansMedalBean;
import com.lormedex.feizao.fansmedal.model.FansMedalListBean;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.network.response.ApiResponse;

/**
 * 粉丝勋章：列表第一项为佩戴开关，其后为各勋章；佩戴、卸下后更新列表与提示
 */
public class FansMedalPresenter implements FansMedalContract.Presenter {

    private final FansMedalContract.View2 view;
    private final FansMedalApi api = new FansMedalApi();

    /**
     * Last loaded response, null until the first successful load. Its medal objects are the same
     * ones held in items.
     */
    private FansMedalListBean data;
    /**
     * Replaced with a new list on each load; index 0 is the switch state only when medals exist.
     */
    private List<Object> items = new ArrayList<>();

    public FansMedalPresenter(FansMedalContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        loadMedalList(false);
    }

    @Override
    public void loadMedalList(boolean refresh) {
        api.getMyMedals()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleProvider(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<FansMedalListBean>() {
                    @Override
                    public void onNext(FansMedalListBean bean) {
                        // finishRefresh runs only for pull-to-refresh, on success and on error
                        // alike, so the first load from start() never touches the refresh UI.
                        if (refresh) {
                            view.finishRefresh();
                        }
                        showData(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (refresh) {
                            view.finishRefresh();
                        }
                    }
                });
    }

    private void showData(FansMedalListBean bean) {
        data = bean;
        items = new ArrayList<>();
        if (bean.list == null || bean.list.isEmpty()) {
            // 没有勋章：只提示如何获得
            view.showMedalList(items);
            view.showGetMedalHint(String.valueOf(bean.leftMedal));
            return;
        }
        FansMedalBean worn = wornMedal();
        // The first medal with isUse decides the switch; e.g. medals [A, B(isUse)] give items
        // [true, A, B].
        items.add(worn != null);
        items.addAll(bean.list);
        view.showMedalList(items);
        showHint();
    }

    private FansMedalBean wornMedal() {
        if (data == null || data.list == null) {
            return null;
        }
        for (FansMedalBean bean : data.list) {
            if (bean.isUse) {
                return bean;
            }
        }
        return null;
    }

    private void showHint() {
        FansMedalBean worn = wornMedal();
        if (worn != null) {
            view.showWearMedalHint(worn.medalName, String.valueOf(data.leftMedal));
        } else {
            // With no medal worn the hint shows how many medals are owned; e.g. 3 medals give "3".
            view.showDontWearHint(String.valueOf(data.list.size()));
        }
    }

    @Override
    public void wearMedal(FansMedalViewBinder.WearMedalEvent event) {
        if (event.bean.isUse) {
            return;
        }
        wear(event.bean);
    }

    @Override
    public void switchMedal(boolean checked) {
        if (data == null || data.list == null || data.list.isEmpty()) {
            return;
        }
        FansMedalBean worn = wornMedal();
        // Switch on with nothing worn wears the first medal, and switch off with one worn removes
        // it. Any other combination already matches and sends no request.
        if (checked && worn == null) {
            wear(data.list.get(0));
        } else if (!checked && worn != null) {
            wear(null);
        }
    }

    /** 佩戴 bean，为 null 则卸下 */
    private void wear(FansMedalBean bean) {
        api.wearMedal(bean == null ? null : bean.mid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleProvider(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse response) {
                        for (int i = 0; i < data.list.size(); i++) {
                            FansMedalBean medal = data.list.get(i);
                            // Compared by reference, since bean is one of the objects in
                            // data.list, reached directly or through items. A null bean (removal)
                            // makes every medal unworn.
                            boolean use = medal == bean;
                            if (medal.isUse != use) {
                                medal.isUse = use;
                                // 勋章在开关之后
                                view.updateItem(i + 1);
                            }
                        }
                        // Keeps currentMedal in step without a reload: the worn medal's picture,
                        // or empty after removal.
                        data.currentMedal = bean == null ? "" : bean.medalPic;
                        // Index 0 exists because wear is reached only with a non-empty list, and
                        // that is when the switch row is added.
                        items.set(0, bean != null);
                        view.updateItem(0);
                        showHint();
                        if (bean != null) {
                            view.showWearSuccessDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // items[0] is updated only on success, so the rebind below restores the
                        // switch from the unchanged value.
                        super.onError(e);
                        // 开关回到原来的状态
                        view.updateItem(0);
                    }
                });
    }
}
