/*
 * Maps each response body to a ListResult, first checking code through ResultTransformer.parse,
 * then parsing every element of the data array into the class given to the constructor.
 */
package tv.zenlemex.core.network.response;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * 把响应的 data 数组解析为给定类型的列表
 */
public class ListTransformer implements ObservableTransformer<String, ListResult> {

    private final Class<?> type;

    public ListTransformer(Class<?> type) {
        this.type = type;
    }

    @Override
    public ObservableSource<ListResult> apply(Observable<String> upstream) {
        return upstream.map(body -> {
            ListResult result = ResultTransformer.parse(body, new ListResult());
            List<Object> list = new ArrayList<>();
            // When data is missing, null or not an array, the result carries an empty list instead
            // of failing.
            if (result.rawData != null && result.rawData.isJsonArray()) {
                for (JsonElement element : result.rawData.getAsJsonArray()) {
                    list.add(ResultTransformer.GSON.fromJson(element, type));
                }
            }
            result.data = list;
            return result;
        });
    }
}
