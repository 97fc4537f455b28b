/*
 * Carries both scores after a PK gift; LivePKView swaps them when mid isn't its own side.
 */
package com.lormedex.feizao.live.model;

/**
 * PK 中送礼后双方的最新比分
 */
public class OnPKGift {
    public String pkId;
    /** 收礼的主播 */
    public String mid;
    public long score;
    public long otherScore;
}
