/*
 * Thrown by ResultTransformer.parse when the body's code is not 0; code and message are copied
 * from the body.
 */
package tv.zenlemex.core.network.exception;

/**
 * 业务错误：服务器返回的 code 不为 0
 */
public class ApiException extends Exception {

    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
