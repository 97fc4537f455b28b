/*
 * Contract between the PK history screen and its presenter. The view supplies a lifecycle owner
 * and receives the list, an error text or an invite confirmation. The presenter loads the history
 * and sends invites.
 */
package com.lormedex.feizao.live.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.base.BasePresenter;
import com.lormedex.feizao.live.model.LivePKHistory;

import java.util.List;

/**
 * PK 记录：列出和谁 PK 过，可再次邀请
 */
public interface PKHistoryContract {

    interface View {

        void setPresenter(Presenter presenter);

        LifecycleOwner getLifecycleOwner();

        void showHistory(List<LivePKHistory> list);

        void showError(String msg);

        /** 邀请已发出 */
        void onInviteSent();
    }

    interface Presenter extends BasePresenter {

        void loadHistory();

        /** 邀请 mid（房间 rid）进行 time 秒的 PK */
        void invitePk(String mid, String rid, int time);
    }
}
