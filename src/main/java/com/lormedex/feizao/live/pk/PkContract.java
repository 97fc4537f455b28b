package com.lormedex.feizao.live.pk;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.base.BasePresenter;

/**
 * 直播间 PK
 */
public interface PkContract {

    interface View {

        void setPresenter(Presenter presenter);

        /** 请求随其销毁而取消 */
        LifecycleOwner getLifecycleOwner();
    }

    interface Presenter extends BasePresenter {

        /** 处理 PK 邀请：result 为 -1（同意）时接受，其他值拒绝 */
        void dealPkInvite(String inviteId, int result);

        /** 使用 PK 卡 */
        void usePkCard(String inviteId);

        /** 提前结束 PK */
        void endPk(String inviteId);
    }
}
