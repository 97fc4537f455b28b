package com.gj.basemodule.common;

import cn.lormedex.feizao.net.url.ApiUrls;

/**
 * 服务地址
 */
public class Consts {

    /** 移动端网页的地址 */
    public static final String BASE_M_URL_SERVER = ApiUrls.getUrl("/m");
}
