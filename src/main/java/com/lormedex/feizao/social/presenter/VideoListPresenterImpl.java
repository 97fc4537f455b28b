/*
 * Deletes one of the user's short videos for a VideoListPresenter.View. It posts the id to the
 * delete endpoint and shows loading while the request runs. Loading is hidden on both success and
 * error, and on success the view gets the same id back through onVideoDeleted.
 */
package com.lormedex.feizao.social.presenter;

import com.google.gson.annotations.SerializedName;
import com.lormedex.feizao.common.api.ApiResponseTransformer;
import com.lormedex.feizao.social.contract.VideoListPresenter;
import com.lonzh.lib.network.ApiObserver;

import cn.lormedex.feizao.net.url.ApiUrls;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;

/**
 * 小视频播放列表
 */
public class VideoListPresenterImpl implements VideoListPresenter.Presenter {

    /**
     * Request body: the BaseRequest fields plus the video id under the JSON key id.
     */
    static class VideoIdRequest extends BaseRequest {
        @SerializedName("id")
        String id;
    }

    private final VideoListPresenter.View view;

    public VideoListPresenterImpl(VideoListPresenter.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    /** 删除自己的小视频 */
    @Override
    public void deleteVideo(String id) {
        VideoIdRequest request = new VideoIdRequest();
        request.url = ApiUrls.getUrl(ApiUrls.VIDEO_DELETE);
        request.id = id;
        view.showLoading();
        ApiClient.getInstance().post(request)
                .compose(new ApiResponseTransformer(ApiUrls.VIDEO_DELETE))
                .subscribe(new ApiObserver<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse response) {
                        view.hideLoading();
                        view.onVideoDeleted(id);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        // hideLoading runs before the parent handler, so the indicator is closed
                        // whatever that handler does.
                        super.onError(e);
                    }
                });
    }
}
