/*
 * Wraps the banner list so the adapter treats all banners as one carousel item.
 */
package com.lormedex.feizao.home.bean;

import java.util.List;

public class HomeBannerList {

    public List<HomeBanner> banners;

    public HomeBannerList(List<HomeBanner> banners) {
        this.banners = banners;
    }
}
