package com.lormedex.feizao.live.fragment;

/**
 * 直播间的游戏
 */
public class GameContentDialog {

    /**
     * 游戏中有消耗或奖励，背包需要刷新
     */
    public static class PackageEvent {
        public boolean needRefresh;
    }
}
