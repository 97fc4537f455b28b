/*
 * Presenter contract with a single start entry point.
 */
package com.lormedex.feizao.base;

/**
 * Presenter 基类
 */
public interface BasePresenter {
    void start();
}
