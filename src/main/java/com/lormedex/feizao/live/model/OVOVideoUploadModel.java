/*
 * Holds a video upload signature and the code of this upload as plain public fields.
 */
package com.lormedex.feizao.live.model;

/**
 * 视频上传签名与本次上传的 code
 */
public class OVOVideoUploadModel {
    public String sign;
    public String code;
}
