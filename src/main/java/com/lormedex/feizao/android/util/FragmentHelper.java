/*
 * Adds a fragment to a container view in one transaction. commit runs it asynchronously and throws
 * if the state has already been saved.
 */
package com.lormedex.feizao.android.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment 操作
 */
public class FragmentHelper {

    /** 把 fragment 加到 containerId 的容器里 */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        fragmentManager.beginTransaction()
                .add(containerId, fragment)
                .commit();
    }
}
