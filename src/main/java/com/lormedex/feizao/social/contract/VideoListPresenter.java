/*
 * Pairs a short-video list page with a presenter whose only action is deleting. The page gets the
 * deleted id back through onVideoDeleted and takes paged results through onVideosLoaded.
 */
package com.lormedex.feizao.social.contract;

import com.lormedex.feizao.social.model.http.PersonVideo;

import java.util.List;

/**
 * 小视频播放列表：删除、分页
 */
public interface VideoListPresenter {

    interface View {

        void showLoading();

        void hideLoading();

        void finishLoadMore();

        void onVideosLoaded(int page, List<PersonVideo> result);

        void onVideoDeleted(String id);

        void setPresenter(Presenter presenter);
    }

    interface Presenter {

        void deleteVideo(String id);
    }
}
