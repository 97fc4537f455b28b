/*
 * Subclass of HomeBannerList that adds only a constructor passing the banners through.
 */
package com.lormedex.feizao.home.model;

import com.lormedex.feizao.home.bean.HomeBanner;
import com.lormedex.feizao.home.bean.HomeBannerList;

import java.util.List;

/**
 * 首页热门的轮播图行
 */
public class Banners extends HomeBannerList {

    public Banners(List<HomeBanner> banners) {
        super(banners);
    }
}
