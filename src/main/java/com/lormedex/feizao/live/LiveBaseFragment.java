/*
 * Gives live-room fragments a do-nothing base over BaseMvpFragment: layout id 0, empty setup
 * hooks, and a public refresh() that does nothing here.
 */
package com.lormedex.feizao.live;

import android.os.Bundle;

import com.gj.basemodule.base.BaseMvpFragment;

public class LiveBaseFragment extends BaseMvpFragment {

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override protected void initMembers() {}
    @Override protected void initData(Bundle savedInstanceState) {}
    @Override protected void initWidgets() {}
    @Override protected void setEventsListeners() {}

    public void refresh(){}
}
