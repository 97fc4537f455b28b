/*
 * Process-wide event bus over a PublishSubject: events reach only current subscribers, and none
 * are replayed to later ones.
 */
package com.lormedex.feizao.common.event.bus;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件总线：post 发布事件，filter 订阅某一类型中满足条件的事件
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    /**
     * toSerialized lets post be called from several threads while keeping the subject's onNext
     * calls in sequence.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }

    /** 条件的参数类型即事件类型：其他类型的事件不满足条件 */
    @SuppressWarnings("unchecked")
    public <T> Observable<T> filter(Predicate<T> predicate) {
        return bus.filter(event -> {
            try {
                // The cast is unchecked and erased, so an event of the wrong type fails inside the
                // predicate's parameter cast; that ClassCastException drops the event. Any
                // ClassCastException thrown inside the predicate also drops the event.
                return predicate.test((T) event);
            } catch (ClassCastException e) {
                return false;
            }
        }).map(event -> (T) event);
    }
}
