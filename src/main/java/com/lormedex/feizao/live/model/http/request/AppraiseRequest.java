package com.lormedex.feizao.live.model.http.request;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.PartName;
import tv.zenlemex.core.network.request.BaseRequest;

public class AppraiseRequest extends BaseRequest {
    @PartName(value = "pic") @ContentType(value = "image/*")
    public File pic;
}
