/*
 * Adds a single generic data payload to the cmd inherited from Result.
 */
package com.lormedex.feizao.model;

/**
 * data 为单个对象的消息
 */
public class ResultBean<T> extends Result {

    public T data;
}
