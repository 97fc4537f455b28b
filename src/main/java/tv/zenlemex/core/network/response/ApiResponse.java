package tv.zenlemex.core.network.response;

/**
 * 不关心数据内容的响应
 */
public class ApiResponse extends Result {
}
