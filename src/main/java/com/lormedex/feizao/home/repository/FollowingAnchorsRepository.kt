/*
 * Loads followed anchors page by page from AnchorApi, running the call on the io scheduler and
 * delivering results to a callback on the main thread.
 */
package com.lormedex.feizao.home.repository

import com.lormedex.feizao.common.RxSchedulers
import com.lormedex.feizao.common.api.AnchorApi
import com.lormedex.feizao.model.AnchorBean
import io.reactivex.disposables.CompositeDisposable

/**
 * 关注的主播，分页加载；刷新从第 0 页开始，成功后页码加一，回调在主线程
 */
class FollowingAnchorsRepository {

    private var pager = 0
    private val disposables = CompositeDisposable()

    fun getData(isRefresh: Boolean, callback: (List<AnchorBean>?, Boolean) -> Unit) {
        if (isRefresh) {
            // A refresh cancels pending loads, so a stale next page cannot arrive after the new
            // first page.
            disposables.clear()
        }
        val page = if (isRefresh) 0 else pager
        disposables.add(AnchorApi.getInstance().fetchAnchorsByStatus(page, null, 10, 0)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe({
                    // Advances from the requested page; e.g. a refresh loads page 0 and sets pager
                    // to 1. A failure leaves pager unchanged, so the next load asks for the same
                    // page again.
                    pager = page + 1
                    callback(it, true)
                }, {
                    callback(null, false)
                }))
    }

    fun clear() {
        disposables.clear()
    }
}
