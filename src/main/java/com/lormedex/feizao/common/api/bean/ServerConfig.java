package com.lormedex.feizao.common.api.bean;

/**
 * 服务器信息
 */
public class ServerConfig {

    /** 服务器地址 */
    public String ip;

    /** 加密用的密钥 */
    public String encryptKey;
}
