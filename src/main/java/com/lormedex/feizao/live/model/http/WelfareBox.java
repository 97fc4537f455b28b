/*
 * Welfare box state: a show flag, timeWait, url and androidEffect1.
 */
package com.lormedex.feizao.live.model.http;

/**
 * 福利宝箱
 */
public class WelfareBox {
    public boolean show;
    public int timeWait;
    public String url;
    public String androidEffect1;
}
