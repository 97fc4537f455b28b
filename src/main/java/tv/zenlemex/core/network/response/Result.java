/*
 * Common envelope of a server reply; code 0 means success.
 */
package tv.zenlemex.core.network.response;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * 服务器响应：code 为 0 表示成功
 */
public class Result {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    /**
     * Marked transient so Gson never binds it; ResultTransformer.parse fills it by hand with the
     * raw data element.
     */
    @SerializedName("data")
    public transient JsonElement rawData;

    public boolean isSuccess() {
        return code == 0;
    }
}
