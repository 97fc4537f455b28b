package com.lormedex.feizao.live.model;

/**
 * 房间的 PK 状态
 */
public class LivePKConfig {
    public Boolean isPk;
    public boolean isOpenGame;
}
