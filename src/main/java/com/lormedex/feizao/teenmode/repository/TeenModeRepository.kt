/*
 * Loads the teen mode video list with a GET through ApiClient. The response goes through
 * ListTransformer for TeenModeVideo, then CommonTransformer, with errors resuming through an
 * ApiErrorHandler keyed by the same URL constant.
 */
package com.lormedex.feizao.teenmode.repository

import cn.lormedex.feizao.net.url.ApiUrls
import com.lormedex.feizao.common.api.ApiErrorHandler
import com.lormedex.feizao.teenmode.model.TeenModeVideo
import io.reactivex.Observable
import tv.zenlemex.core.network.ApiClient
import tv.zenlemex.core.network.request.BaseRequest
import tv.zenlemex.core.network.response.ListTransformer
import tv.zenlemex.core.rx.CommonTransformer

/**
 * 青少年模式数据
 */
object TeenModeRepository {

    /**
     * 青少年模式视频列表
     */
    object VideoSource {

        /**
         * The cast of it.data cannot be checked, hence the suppression; copying it into a new
         * ArrayList gives the subscriber its own list.
         */
        @Suppress("UNCHECKED_CAST")
        fun load(): Observable<List<TeenModeVideo>> {
            val request = BaseRequest()
            request.url = ApiUrls.getUrl(ApiUrls.TEEN_MODE_VIDEOS)
            return ApiClient.getInstance().get(request)
                    .compose(ListTransformer(TeenModeVideo::class.java))
                    .map { ArrayList(it.data as List<TeenModeVideo>) as List<TeenModeVideo> }
                    .compose(CommonTransformer())
                    .onErrorResumeNext(ApiErrorHandler(ApiUrls.TEEN_MODE_VIDEOS))
        }
    }
}
