/*
 * Maps each response body to an ObjectResult, checking code through ResultTransformer.parse and
 * then converting the data element into the class given to the constructor.
 */
package tv.zenlemex.core.network.response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * 把响应的 data 解析为给定类型的对象
 */
public class ObjectTransformer implements ObservableTransformer<String, ObjectResult> {

    private final Class<?> type;

    public ObjectTransformer(Class<?> type) {
        this.type = type;
    }

    @Override
    public ObservableSource<ObjectResult> apply(Observable<String> upstream) {
        return upstream.map(body -> {
            ObjectResult result = ResultTransformer.parse(body, new ObjectResult());
            // rawData is null when the body has no data field.
            result.data = ResultTransformer.GSON.fromJson(result.rawData, type);
            return result;
        });
    }
}
