/*
 * Holds the state for composing a post: a grid list of picked images that ends in an empty
 * placeholder slot, a chosen video path, and a flag telling the screen to close. Picking images
 * passes the current list to the repository's album picker and rebuilds the list from what comes
 * back, while the delete methods trim it and restore the placeholder. Publishing first registers
 * the content with DynamicSource, then hands it to the repository, whose listener reports success
 * or failure back to DynamicSource. Every in-place change to the list is followed by reassigning
 * the same list so observers are notified.
 */
package com.lormedex.feizao.dynamic.viewmodel

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lormedex.feizao.dynamic.DynamicSource
import com.lormedex.feizao.dynamic.repository.ReleaseDynamicRepository
import com.lormedex.feizao.model.AlbumBean
import com.yanzhenjie.album.AlbumFile
import com.orhanobut.logger.Logger
import java.io.File

class ReleaseDynamicViewModel : ViewModel() {
    var TAG: String? = "ReleaseDynamicViewModel"

    var releaseDynamicViewModel: ReleaseDynamicRepository = ReleaseDynamicRepository.getInstance()
    private val _photoAlbums = MutableLiveData<MutableList<AlbumBean>>()
    val photoAlbums: LiveData<MutableList<AlbumBean>> = _photoAlbums
    private val _videoLiveData = MutableLiveData<String>()
    var videoLiveData: LiveData<String> = _videoLiveData
    private val _finishCmd = MutableLiveData<Boolean>()
    val finishCmd: LiveData<Boolean> = _finishCmd

    init {
        // Starts with a single empty AlbumBean as the add slot, so the list is non-null from
        // construction on, which the later !! accesses depend on.
        _photoAlbums.value = mutableListOf(AlbumBean())
    }
    // 选择图片
    fun openPhotoAlbum(count: Int, activity: Activity, autoFinish: Boolean) {
        // Every current entry, including the trailing placeholder, is converted to an AlbumFile so
        // the picker can start from the existing selection.
        val photoFiles: ArrayList<AlbumFile> = ArrayList()
        _photoAlbums.value?.let {
            if (it.isNotEmpty()) {
                it.forEach { albumBean ->
                    val albumFile = AlbumFile()
                    albumFile.path = albumBean.path
                    albumFile.mediaType = albumBean.mediaType
                    photoFiles.add(albumFile)
                }
            }
        }
        releaseDynamicViewModel.openAlbum(photoFiles, count, activity, object : ReleaseDynamicRepository.PhotoSelectListener {
            override fun onSelected(files: ArrayList<AlbumFile>?) {
                // A null or empty pick keeps the current grid unchanged.
                if (files.isNullOrEmpty()) {
                    return
                }
                _photoAlbums.value?.clear()
                for (i in 0 until files.size) {
                    _photoAlbums.value?.add(AlbumBean(-1, null, files[i].path, 0, files[i].mediaType))
                }
                // The placeholder comes back only below 9 items: picking 8 gives 8 images plus a
                // slot, picking 9 gives none.
                if (_photoAlbums.value!!.size < 9) {
                    _photoAlbums.value?.add(AlbumBean())
                }
                // Assigning the same list back is what fires observers; the clear and add calls
                // above mutate it silently.
                _photoAlbums.value = _photoAlbums.value
            }

            override fun onResult(path: String) {
                // The screen is told to close only when the caller asked for autoFinish.
                if (autoFinish) {
                    _finishCmd.value = true
                }
            }
        })
    }
    // 发布
    fun releaseDynamic(msg: String) {

        // Both calls get a toList snapshot, so later edits to the grid do not change the content
        // being released.
        DynamicSource.getInstance().addPhotos(_photoAlbums.value!!.toList(), msg, 1)
        ReleaseDynamicRepository.getInstance().release(msg, _photoAlbums.value!!.toList(), object : ReleaseDynamicRepository.ReleaseListener {
            override fun onSuccess() {
                Logger.t(TAG).d("发布动态成功")
                DynamicSource.getInstance().onReleaseSuccess()
            }

            override fun onFailure(content: String, albums: List<AlbumBean>) {
                Logger.t(TAG).d("发布动态失败 content:${content} albumBeans size:${albums.size}")
                DynamicSource.getInstance().onReleaseFailure()
            }
            // Video failures do not apply to image posts and are ignored here.
            override fun onVideoFailure(videoPath: String, coverPath: String) {}
        })
    }
    // 发布视频
    fun releaseVideoDynamic(videoPath: String, coverPath: String,content: String) {
        DynamicSource.getInstance().addVideo(videoPath, 2)
        ReleaseDynamicRepository.getInstance().releaseVideo(videoPath, coverPath, content, object : ReleaseDynamicRepository.ReleaseListener {
            override fun onSuccess() {
                Logger.t(TAG).d("发布动态成功")
                DynamicSource.getInstance().onReleaseSuccess()
            }
            override fun onVideoFailure(videoPath: String, coverPath: String) {
                Logger.t(TAG).d("发布动态失败 videoPath:${videoPath} coverPath:${coverPath}")
                DynamicSource.getInstance().onReleaseFailure()
            }

            // Image failures do not apply to video posts and are ignored here.
            override fun onFailure(content: String, albumBeans: List<AlbumBean>) {
            }
        })
    }


    /**
     * A null or empty path resets the grid to only the placeholder; postValue delivers the path
     * asynchronously on the main thread.
     */
    fun selectVideo(path: String?) {
        if (path.isNullOrEmpty()) {
            _photoAlbums.value?.clear()
            _photoAlbums.value?.add(AlbumBean())
            _photoAlbums.value = _photoAlbums.value
        }
        _videoLiveData.postValue(path)
    }

    // 删除图片
    fun delPhoto(position: Int) {
        // A full grid of 9 real images has no placeholder, so one is added before removing; e.g. 9
        // images, delete index 3: 10 entries, then 8 images plus a slot.
        if (_photoAlbums.value!!.size == 9) {
            val album = _photoAlbums.value?.get(8)
            if (album?.path != null) {
                _photoAlbums.value?.add(AlbumBean())
            }
        }
        _photoAlbums.value?.removeAt(position)
        _photoAlbums.value = _photoAlbums.value
    }
    fun deleteResult(data: Intent) {
        // Entries are matched by file name only, so any grid image whose name equals a deleted
        // URL's name is removed, whatever its directory.
        val delPass = data.getStringArrayListExtra("mDelUrls")
        val list = ArrayList<AlbumBean>()
        for (i in delPass) {
            for (j in _photoAlbums.value!!) {
                if (j.path != null) {
                    val file = File(j.path)
                    val file2 = File(i)
                    if (file.name == file2.name) {
                        list.add(j)
                    }
                }
            }
        }
        // Same placeholder restore as in delPhoto, done before the matched entries are removed.
        if (_photoAlbums.value!!.size == 9) {
            val album = _photoAlbums.value?.get(8)
            if (album?.path != null) {
                _photoAlbums.value?.add(AlbumBean())
            }
        }
        for (i in list) {
            _photoAlbums.value?.remove(i)
        }
        _photoAlbums.value = _photoAlbums.value
    }
}
