/*
 * Base for network result handlers: a subclass's onMessage takes a raw response string, parses it
 * with the generic helpers into ResultBean or ResultListBean, and posts it on the shared message
 * bus keyed by the result's cmd and a target id.
 */
package com.lormedex.feizao.network;

import com.lormedex.feizao.model.Result;
import com.lormedex.feizao.model.ResultBean;
import com.lormedex.feizao.model.ResultListBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageInfo;
import tv.zenlemex.core.util.JsonUtil;

/**
 * des: 统一的接口返回
 */
public abstract class ResultDispatcher {
    /** 消息总线 */
    public MessageBus messageBus = MessageCenter.getInstance();


    /** 分发结果 */
    public void sendResult(Result result, String targetId) {
        messageBus.post(new MessageInfo(result.cmd, targetId, result));
    }

    /** 分发结果 */
    public void sendResultBean(ResultBean result, String targetId) {
        messageBus.post(new MessageInfo(result.cmd, targetId, result));
    }

    /** 解析ResultBean */
    public <T> ResultBean<T> parseResultBean(Class<T> clz, String jsonStr) {
        // Builds the runtime type ResultBean<clz> so the JSON data field is parsed as clz rather
        // than a generic map.
        Type type = TypeToken.getParameterized(ResultBean.class, clz).getType();
        return JsonUtil.getInstance().fromJson(jsonStr, type);
    }

    /** 解析ResultListBean */
    public <T> ResultListBean<T> parseResultListBean(Class<T> clz, String jsonStr) {
        Type type = TypeToken.getParameterized(ResultListBean.class, clz).getType();
        return JsonUtil.getInstance().fromJson(jsonStr, type);
    }

    public abstract void onMessage(String message);
}
