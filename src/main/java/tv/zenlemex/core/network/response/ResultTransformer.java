/*
 * Parses response text into a Result and fails the stream with ApiException unless code is 0. The
 * static parse is shared with the list and object transformers, which each pass in their own
 * subclass instance to fill.
 */
package tv.zenlemex.core.network.response;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import tv.zenlemex.core.network.exception.ApiException;

/**
 * 把响应文本解析为 Result，code 不为 0 时以 ApiException 结束
 */
public class ResultTransformer implements ObservableTransformer<String, Result> {

    static final Gson GSON = new Gson();

    @Override
    public ObservableSource<Result> apply(Observable<String> upstream) {
        return upstream.map(body -> parse(body, new Result()));
    }

    public static <R extends Result> R parse(String body, R result) throws ApiException {
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        // A missing code becomes -1, so a body without one is treated as a failure; a missing or
        // JSON-null msg becomes null.
        result.code = json.has("code") ? json.get("code").getAsInt() : -1;
        result.msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : null;
        result.rawData = json.get("data");
        if (!result.isSuccess()) {
            throw new ApiException(result.code, result.msg);
        }
        return result;
    }
}
