/*
 * Callback reporting which home menu entry was tapped and its list position.
 */
package com.lormedex.feizao.theme.view;

import com.lormedex.feizao.theme.model.HomeMenu;

/**
 * 主页tab点击监听
 */
public interface HomeMenuClickListener {


    void onMenuClicked(HomeMenu menu, int position);
}
