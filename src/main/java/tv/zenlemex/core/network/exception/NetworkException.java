/*
 * Thrown by ApiClient.call; httpCode is the HTTP status, or -1 when the call failed with an
 * IOException.
 */
package tv.zenlemex.core.network.exception;

/**
 * 网络层错误：连不上服务器或 HTTP 状态不是 2xx
 */
public class NetworkException extends Exception {

    public final int httpCode;

    public NetworkException(int httpCode, String message) {
        super(message);
        this.httpCode = httpCode;
    }
}
