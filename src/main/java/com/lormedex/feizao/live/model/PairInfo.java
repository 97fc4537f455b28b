/*
 * One pairing item: a picture plus its current count num measured against targetNum.
 */
package com.lormedex.feizao.live.model;

/**
 * 活动配对进度
 */
public class PairInfo {
    public String pic;
    public int num;
    public int targetNum;
}
