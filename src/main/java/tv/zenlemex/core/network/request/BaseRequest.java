package tv.zenlemex.core.network.request;

/**
 * 请求基类：url 为请求地址，子类的其余字段按 SerializedName 作为参数提交
 */
public class BaseRequest {

    public transient String url;
}
