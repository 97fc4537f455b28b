/*
 * Request with two plain string fields, rid and audioTxt, without serialized-name annotations.
 */
package com.lormedex.feizao.live.model.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

public class AudioTxtRequest extends BaseRequest {

    public String rid;
    public String audioTxt;
}
