/*
 * Adds a generic list payload to the cmd inherited from Result.
 */
package com.lormedex.feizao.model;

import java.util.List;

/**
 * data 为列表的消息
 */
public class ResultListBean<T> extends Result {

    public List<T> data;
}
