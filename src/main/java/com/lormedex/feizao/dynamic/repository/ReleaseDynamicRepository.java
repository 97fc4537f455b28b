/*
 * Drives publishing a post. It opens the album picker with already chosen images pre-checked,
 * uploads local files through DynamicHttpRepository, then submits the post with the server
 * addresses. Image posts upload one file at a time in list order and join the resulting URLs with
 * commas. Video posts upload the video, then the cover, then publish. The singleton keeps the last
 * video attempt's paths and text so releaseLastVideo can replay it.
 */
package com.lormedex.feizao.dynamic.repository;

import android.app.Activity;
import android.text.TextUtils;

import com.lormedex.feizao.model.AlbumBean;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态：从相册选图，上传图片或视频后把图文或视频动态提交给服务器
 */
public class ReleaseDynamicRepository {

    private static final ReleaseDynamicRepository INSTANCE = new ReleaseDynamicRepository();

    /** 上一条视频动态，发布失败后重新发布时使用 */
    private String lastVideoPath;
    private String lastCoverPath;
    private String lastVideoContent;

    private ReleaseDynamicRepository() {
    }

    public static ReleaseDynamicRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 打开相册多选图片；已选的（有路径的）作为勾选项带入
     */
    public void openAlbum(ArrayList<AlbumFile> photoFiles, int count, Activity activity, PhotoSelectListener listener) {
        // Only entries with a non-empty path are pre-checked; for example, a list of three where
        // one has no path passes two to the picker.
        ArrayList<AlbumFile> checked = new ArrayList<>();
        for (AlbumFile file : photoFiles) {
            if (!TextUtils.isEmpty(file.getPath())) {
                checked.add(file);
            }
        }
        Album.image(activity)
                .multipleChoice()
                .columnCount(3)
                .selectCount(count)
                .checkedList(checked)
                .onResult(listener::onSelected)
                .onCancel(listener::onResult)
                .start();
    }

    /** 发布图文动态：albums 中有路径的为要发布的图片，未上传的先上传，以服务器给的地址发布 */
    public void release(String content, List<AlbumBean> albums, ReleaseListener listener) {
        // A null list becomes empty. The list is copied, but the AlbumBean objects are shared, so
        // uploads write url into the caller's objects too. On failure this copy is handed back
        // with url filled for every image that finished uploading.
        final List<AlbumBean> copy = albums == null ? new ArrayList<>() : new ArrayList<>(albums);
        Observable.fromIterable(copy)
                .filter(album -> !TextUtils.isEmpty(album.url) || !TextUtils.isEmpty(album.path))
                .concatMap(album -> !TextUtils.isEmpty(album.url) ? Observable.just(album.url)
                        : DynamicHttpRepository.getInstance().upload(new File(album.path)).map(uploaded -> album.url = uploaded.url))
                .toList().toObservable()
                .flatMap(pics -> DynamicHttpRepository.getInstance().release(content, TextUtils.join(",", pics)))
                .subscribe(response -> listener.onSuccess(), e -> listener.onFailure(content, copy));
    }

    /** 发布视频动态 */
    public void releaseVideo(String videoPath, String coverPath, String content, ReleaseListener listener) {
        // Saved before uploading starts, so releaseLastVideo can replay this attempt even if it
        // fails.
        lastVideoPath = videoPath;
        lastCoverPath = coverPath;
        lastVideoContent = content;
        DynamicHttpRepository repository = DynamicHttpRepository.getInstance();
        // Runs in sequence: the cover upload starts only after the video upload succeeds, and
        // releaseVideo runs only after both. Any failure reports the local paths to
        // onVideoFailure.
        repository.upload(new File(videoPath))
                .flatMap(video -> repository.upload(new File(coverPath))
                        .flatMap(cover -> repository.releaseVideo(content, video.url, cover.url)))
                .subscribe(response -> listener.onSuccess(), e -> listener.onVideoFailure(videoPath, coverPath));
    }

    /** 重新发布上一条视频动态 */
    public void releaseLastVideo(ReleaseListener listener) {
        // Does nothing if no video has been released since the singleton was created; the listener
        // is not called in that case.
        if (lastVideoPath != null) {
            releaseVideo(lastVideoPath, lastCoverPath, lastVideoContent, listener);
        }
    }

    public interface PhotoSelectListener {
        /** 选好的图片 */
        void onSelected(ArrayList<AlbumFile> files);

        /** 没有选择就关闭了相册 */
        void onResult(String path);
    }

    public interface ReleaseListener {
        void onSuccess();

        void onFailure(String content, List<AlbumBean> albums);

        void onVideoFailure(String videoPath, String coverPath);
    }
}
