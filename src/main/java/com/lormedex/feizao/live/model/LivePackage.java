/*
 * Wraps only a list of LiveGift entries, with no other data.
 */
package com.lormedex.feizao.live.model;

import java.util.List;

/**
 * 背包礼物
 */
public class LivePackage {
    public List<LiveGift> gifts;
}
