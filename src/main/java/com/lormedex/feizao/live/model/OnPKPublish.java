package com.lormedex.feizao.live.model;

/**
 * PK 宣传：主播可使用 PK 卡把本场 PK 公开宣传
 */
public class OnPKPublish {
    public String pkId;
    public String mid;
}
