/*
 * Runs the upstream work, such as an ApiClient call, on RxJava's IO scheduler and delivers its
 * items and errors on the Android main thread.
 */
package tv.zenlemex.core.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 在 IO 线程请求，在主线程回调
 */
public class CommonTransformer<T> implements ObservableTransformer<T, T> {

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
