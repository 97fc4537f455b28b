/*
 * Tracks the single dynamic being published as a process-wide state machine and passes each state
 * change to the registered listeners. A publish starts with addPhotos or addVideo. Progress and
 * the outcome arrive through onProgress, onReleaseSuccess and onReleaseFailure, and
 * resetPublishState returns to idle. The text, albums and video path are kept so that
 * publishDynamicAgain can resend the last post after a failure.
 */
package com.lormedex.feizao.dynamic;

import com.lormedex.feizao.dynamic.repository.ReleaseDynamicRepository;
import com.lormedex.feizao.model.AlbumBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态发布状态（同一时间只发布一条）与跨页面共用的视频播放器
 */
public class DynamicSource {

    /** 空闲 */
    public static final int STATE_IDLE = 0;
    /** 开始发布 */
    public static final int STATE_START = -1;
    /** 发布进度 */
    public static final int STATE_PROGRESS = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAIL = 3;

    /** 1 图文，2 视频 */
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;

    /** 视频播放页使用的播放器，列表页打开播放页前设置 */
    public static DynamicVideoPlayManager playManager;

    private static final DynamicSource INSTANCE = new DynamicSource();

    public static DynamicSource getInstance() {
        return INSTANCE;
    }

    private final List<OnPublishStateListener> listeners = new ArrayList<>();
    private int publishState = STATE_IDLE;
    private int postType = TYPE_PHOTO;
    private int progress;
    private String content;
    private List<AlbumBean> albums;
    private String videoPath;

    private DynamicSource() {
    }

    /**
     * Only STATE_START and STATE_PROGRESS count as publishing; success, failure and idle do not.
     */
    public boolean isPublishing() {
        return publishState == STATE_START || publishState == STATE_PROGRESS;
    }

    public int getPublishState() {
        return publishState;
    }

    public void addPublishStateListener(OnPublishStateListener listener) {
        // A second registration of the same listener is ignored, but the current state is still
        // replayed to it.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // 发布中加入的页面立即得到当前状态
        if (publishState != STATE_IDLE) {
            listener.onPublishStateChange(publishState, postType, videoPath, progress);
        }
    }

    public void removePublishStateListener(OnPublishStateListener listener) {
        listeners.remove(listener);
    }

    /** 开始发布图文动态 */
    public void addPhotos(List<AlbumBean> albums, String content, int postType) {
        // The albums are copied, so later changes to the caller's list do not change what a retry
        // sends.
        this.albums = new ArrayList<>(albums);
        this.content = content;
        this.videoPath = null;
        this.postType = postType;
        setState(STATE_START, 0);
    }

    /** 开始发布视频动态 */
    public void addVideo(String videoPath, int postType) {
        this.videoPath = videoPath;
        this.postType = postType;
        setState(STATE_START, 0);
    }

    public void onProgress(int progress) {
        setState(STATE_PROGRESS, progress);
    }

    public void onReleaseSuccess() {
        setState(STATE_SUCCESS, 100);
    }

    public void onReleaseFailure() {
        // A failure keeps the last progress value, so the failure event reports how far the upload
        // had got.
        setState(STATE_FAIL, progress);
    }

    /** 关闭提示后回到空闲 */
    public void resetPublishState() {
        albums = null;
        content = null;
        videoPath = null;
        setState(STATE_IDLE, 0);
    }

    /** 发布失败后重新发布上一条 */
    public void publishDynamicAgain() {
        // A retry runs only from STATE_FAIL; in any other state the call does nothing.
        if (publishState != STATE_FAIL) {
            return;
        }
        ReleaseDynamicRepository.ReleaseListener listener = new ReleaseDynamicRepository.ReleaseListener() {
            @Override
            public void onSuccess() {
                onReleaseSuccess();
            }

            @Override
            public void onFailure(String content, List<AlbumBean> albums) {
                onReleaseFailure();
            }

            @Override
            public void onVideoFailure(String videoPath, String coverPath) {
                onReleaseFailure();
            }
        };
        // The state moves to START before the repository call, so listeners see the retry begin
        // before any result comes back.
        setState(STATE_START, 0);
        // A video retry needs both the video type and a stored path; otherwise the stored text and
        // albums are sent.
        if (postType == TYPE_VIDEO && videoPath != null) {
            ReleaseDynamicRepository.getInstance().releaseLastVideo(listener);
        } else {
            ReleaseDynamicRepository.getInstance().release(content, albums, listener);
        }
    }

    private void setState(int state, int progress) {
        this.publishState = state;
        this.progress = progress;
        // The loop runs over a copy, so a listener can add or remove listeners inside its callback
        // without a ConcurrentModificationException.
        for (OnPublishStateListener listener : new ArrayList<>(listeners)) {
            listener.onPublishStateChange(state, postType, videoPath, progress);
        }
    }

    public interface OnPublishStateListener {
        /**
         * @param publishState -1 开始，1 进度，2 成功，3 失败，0 空闲
         * @param postType     1 图文，2 视频
         */
        void onPublishStateChange(int publishState, int postType, String videoPath, int progress);
    }
}
