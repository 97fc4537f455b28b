/*
 * Plain data for one beauty effect: its value within min..max, plus flags the UI sets for
 * download, selection, loading and failure.
 */
package com.gj.basemodule.model;

/**
 * 美颜滤镜
 */
public class LiveBeautyEffect {
    public String name;
    public String ename;
    public String pic;
    /** 贴纸文件的下载地址 */
    public String url;
    public int min;
    public int max;
    public int value;
    public boolean isExist;
    public boolean isSelect;
    public boolean isLoading;
    public boolean isFail;
}
