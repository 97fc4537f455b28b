/*
 * Row model for MySoundListAdapter, which shows the add button while audio is null.
 */
package com.lormedex.feizao.sound.model;

/**
 * 我的声音列表的一行：一种声音类型，及已录的声音（未录时为空）
 */
public class MySoundItem {

    public int typeId;

    public String name;

    public AudioUrlsBean audio;
}
