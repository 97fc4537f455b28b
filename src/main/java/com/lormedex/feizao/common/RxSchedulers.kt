/*
 * Top-level RxJava scheduler values, which RxSchedulers also exposes as io and main-thread
 * accessors returning the same instances.
 */
package com.lormedex.feizao.common

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

val io: Scheduler = Schedulers.io()
val ui = AndroidSchedulers.mainThread()
val newThread: Scheduler = Schedulers.newThread()

object RxSchedulers {
    fun io(): Scheduler = io
    fun mainThread(): Scheduler = ui
}
