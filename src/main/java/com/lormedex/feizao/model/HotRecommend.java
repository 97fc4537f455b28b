/*
 * Groups a recommend section's official flag, contact QQ and anchors, with each inner list forming
 * one row.
 */
package com.lormedex.feizao.model;

import java.util.List;

/**
 * 热门列表中的推荐栏：官方推荐或活动推荐，主播两两一行
 */
public class HotRecommend {

    public boolean isOfficial;

    /** 客服 QQ */
    public String qq;

    public List<List<AnchorBean>> anchors;

    public HotRecommend(boolean isOfficial, String qq, List<List<AnchorBean>> anchors) {
        this.isOfficial = isOfficial;
        this.qq = qq;
        this.anchors = anchors;
    }
}
