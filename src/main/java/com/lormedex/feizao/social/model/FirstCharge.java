/*
 * Plain holder for the title, picture and link of the first recharge offer.
 */
package com.lormedex.feizao.social.model;

/**
 * 首充激励
 */
public class FirstCharge {
    public String title;
    public String pic;
    public String url;
}
