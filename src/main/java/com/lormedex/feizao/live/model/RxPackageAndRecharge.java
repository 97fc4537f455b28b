/*
 * Static event bus: accept pushes refresh events into one shared PublishSubject, and toObservable
 * exposes that subject. Subscribers get only the events sent after they subscribe.
 */
package com.lormedex.feizao.live.model;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * 背包、余额刷新事件的发布与订阅
 */
public class RxPackageAndRecharge {

    private static final PublishSubject<PackageAndRechargeRefresh> SUBJECT = PublishSubject.create();

    public static void accept(PackageAndRechargeRefresh event) {
        SUBJECT.onNext(event);
    }

    public static Observable<PackageAndRechargeRefresh> toObservable() {
        return SUBJECT;
    }
}
