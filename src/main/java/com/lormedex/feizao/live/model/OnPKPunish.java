package com.lormedex.feizao.live.model;

/**
 * PK 惩罚：type 1 为文字消息（msg），2 为惩罚特效（punishBoom）
 */
public class OnPKPunish {
    public String pkId;
    public int type;
    public String msg;
    public String punishBoom;
}
