/*
 * A composer screen for a post made of either photos or one video plus text. The view model holds
 * the state: videoLiveData (an empty value means photo mode), photoAlbums for the grid, and
 * finishCmd for closing. The activity observes these to switch between the photo grid and the
 * video cover and to enable the release button. A video can arrive through the intent extra or
 * through an OnVideoReadyEvent on EventBus. Results from the image browser, under request code
 * 102, go back to the view model as deletions.
 */
package com.lormedex.feizao.dynamic.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.lormedex.feizao.R
import com.lormedex.feizao.dynamic.CoverPathProvider
import com.lormedex.feizao.dynamic.DynamicSource
import com.lormedex.feizao.dynamic.event.OnVideoReadyEvent
import com.lormedex.feizao.dynamic.viewbinder.DynamicPhotoBinder
import com.lormedex.feizao.dynamic.viewmodel.ReleaseDynamicViewModel
import com.lormedex.feizao.imagebrowser.ImageBrowserActivity
import com.lormedex.feizao.model.AlbumBean
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.ui.dialog.ActionSheetDialog
import com.gj.basemodule.ui.dialog.ConfirmDialog
import com.gj.basemodule.utils.BitmapUtils
import com.sobot.chat.widget.kpswitch.util.KeyboardUtil
import com.tencent.ugc.TXVideoInfoReader

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_release_dynamic.*

import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tv.zenlemex.core.util.NetworkUtils
import tv.zenlemex.core.util.ToastUtils

@Route(path = "/chat/ReleaseDynamicActivity")
class ReleaseDynamicActivity : BaseMFragmentActivity() {

    /**
     * Limit passed to both openPhotoAlbum calls: the one made on startup and the one made from the
     * grid's add tile.
     */
    private val maxCount = 9
    /**
     * Must equal the literal extra name used by the third launcher, since the two strings are
     * written separately.
     */
    private val videoPathKey = "videoPathKey" //selectVideo videoPathKey

    private lateinit var adapter: MultiTypeAdapter

    private lateinit var viewModel: ReleaseDynamicViewModel

    companion object {
        /**
         * 启动方式一
         */
        fun startActivity(context: Context) {
            Intent(context, ReleaseDynamicActivity::class.java).also {
                // With SINGLE_TOP, a launch while this screen is already on top reuses it instead
                // of stacking a second copy.
                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                context.startActivity(it)
            }
        }

        /**
         * 启动方式二
         */
        fun startActivity(activity: Activity, requestCode: Int) {
            Intent(activity, ReleaseDynamicActivity::class.java).also {
                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                activity.startActivityForResult(it, requestCode)
            }
        }

        /**
         * 启动方式三，视频直接去发布
         */
        fun startActivity(activity: Activity, requestCode: Int, videoPath: String?) {
            Intent(activity, ReleaseDynamicActivity::class.java).also {
                it.putExtra("videoPathKey", videoPath)
                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                activity.startActivityForResult(it, requestCode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // finish() does not leave onCreate, so the EventBus registration below still runs, and
        // onDestroy later unregisters it.
        if (DynamicSource.getInstance().isPublishing) {
            ToastUtils.showToastRes(R.string.current_dynamic_publishing_please_wait)
            finish()
        }
        // Needed for onMainEvent to receive OnVideoReadyEvent; this is balanced by the unregister
        // in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_release_dynamic
    }

    override fun initWidgets() {
        // The view model must exist before the album call and initRecyclerView, because the
        // binder's callbacks read it.
        viewModel = ViewModelProvider(this).get(ReleaseDynamicViewModel::class.java)
        //1.注册并打开相册
        viewModel.openPhotoAlbum(maxCount, this, true)
        //2.初始化
        initRecyclerView()
        // A missing or empty extra leaves the screen in photo mode; only a non-empty path
        // preselects a video.
        var selectVideo = intent.getStringExtra(videoPathKey)
        if (!TextUtils.isEmpty(selectVideo)) {
            viewModel.selectVideo(selectVideo)
        }

    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setEventsListeners() {
        viewModel.videoLiveData.observe(this, Observer {
            // In photo mode the button starts grey and unclickable; the photoAlbums observer
            // re-enables it once enough items exist.
            if (TextUtils.isEmpty(it)) {//图片
                btnRelease.setBackgroundResource(R.drawable.btn_corners_666666)
                btnRelease.isClickable = false
                recyclerPhoto.visibility = View.VISIBLE
                flVideo.visibility = View.GONE
            } else {//视频
                btnRelease.setBackgroundResource(R.drawable.release_dynamic_btn)
                btnRelease.isClickable = true
                flVideo.visibility = View.VISIBLE
                recyclerPhoto.visibility = View.GONE
                //显示视频的封面
                val videoInfo = TXVideoInfoReader.getInstance().getVideoFileInfo(it)
                // The thumbnail comes from the cover frame that TXVideoInfoReader reports for the
                // file at this path.
                ivVideo.setImageBitmap(videoInfo.coverImage)
                // A new listener is installed on every video change, so it always holds the
                // current path.
                flVideo.setOnClickListener(VideoCoverClickListener(it))

            }

        })
        viewModel.photoAlbums.observe(this, Observer {
            adapter!!.items = it
            adapter.notifyDataSetChanged()

            // The button is enabled only for two or more items. Per the note, a list of size 1
            // holds just the add tile and keeps the button disabled.
            if (it.size > 1) {//大于一个加号
                btnRelease.setBackgroundResource(R.drawable.release_dynamic_btn)
                btnRelease.isClickable = true
            } else {
                btnRelease.setBackgroundResource(R.drawable.btn_corners_666666)
                btnRelease.isClickable = false
            }
            recyclerPhoto.visibility = View.VISIBLE
        })

        viewModel.finishCmd.observe(this, Observer {
            if (it) {
                finish()
            }
        })

        tvCancel.setOnClickListener {

            ConfirmDialog.Builder(this)
                    .setMessage(R.string.rel_dynamic_cancel_edit)
                    .setPositiveText(R.string.rel_dynamic_cancel)
                    .setPositiveListener {
                        finish()
                    }.setNegativeText(R.string.rel_dynamic_edit)
                    .build()
                    .show()
        }

        btnRelease.setOnClickListener {
            // Repeated taps in quick succession are ignored, so one press cannot start two
            // releases.
            if (ToastUtils.isFastClick()) {
                return@setOnClickListener
            }

            if (isFinishing) {
                return@setOnClickListener
            }

            if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                ToastUtils.showToastRes(R.string.net_err_not_force)
                return@setOnClickListener
            }

            // The mode is read from videoLiveData at click time. The screen closes right after the
            // text is handed to the view model, without waiting for any result.
            if (TextUtils.isEmpty(viewModel.videoLiveData.value)) {//图片

                viewModel.releaseDynamic(edDynamicMsg.text.toString())
                finish()
            } else {//发布视频
                if (!TextUtils.isEmpty(viewModel.videoLiveData.value)) {

                    var path = viewModel.videoLiveData.value!!
                    //获取视频的封面
                    var videoInfo = TXVideoInfoReader.getInstance().getVideoFileInfo(path)
                    // The cover frame is written as "cover.jpg" at quality 80 in the
                    // CoverPathProvider directory. Every video release reuses that file name.
                    var coverPath = BitmapUtils.saveBitmapToFile(videoInfo.coverImage, CoverPathProvider.getCoverPath(), "cover.jpg", 80).absolutePath

                    viewModel.releaseVideoDynamic(path, coverPath, edDynamicMsg.text.toString())

                    finish()

                } else {
                    ToastUtils.showToast("视频不存在")
                }

            }
        }

        ivVideoDel.setOnClickListener {

            ActionSheetDialog(mActivity)
                    .builder()
                    .setTitle(ToastUtils.getResString(R.string.video_delete_comfirm))
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem(getString(R.string.delete),
                            ActionSheetDialog.SheetItemColor.Red,
                            object : ActionSheetDialog.OnSheetItemClickListener {
                                override fun onClick(which: Int) {
                                    // Clearing the path sends videoLiveData back to empty, so the
                                    // observer restores photo mode and disables the button.
                                    viewModel.selectVideo(null)

                                }
                            })
                    .show()
        }
    }

    override fun onBackPressed() {

        // Back does not close the screen directly; only the positive choice of the confirm dialog
        // calls finish().
        ConfirmDialog.Builder(this)
                .setMessage(R.string.rel_dynamic_cancel_edit)
                .setPositiveText(R.string.rel_dynamic_cancel)
                .setPositiveListener {
                    finish()
                }.setNegativeText(R.string.rel_dynamic_edit)
                .build()
                .show()
    }

    /**
     * 初始化adapter
     */
    private fun initRecyclerView() {
        adapter = MultiTypeAdapter()
        val binder = DynamicPhotoBinder(object : DynamicPhotoBinder.OnItemClickListener {
            override fun onAddClick() {
                viewModel.openPhotoAlbum(maxCount, this@ReleaseDynamicActivity, false)
            }

            override fun onPhotoClick(position: Int) {
                var intent = Intent(mActivity, ImageBrowserActivity::class.java)
                val urlArrayList = ArrayList<String>()
                for (albumBean in viewModel.photoAlbums.value!!) {
                    var url: String? = null
                    if (!TextUtils.isEmpty(albumBean.url)) {
                        url = albumBean.url
                    } else if (!TextUtils.isEmpty(albumBean.path)) {
                        url = albumBean.path
                    }
                    if (!TextUtils.isEmpty(url)) {
                        if (url!!.indexOf("://") == -1) {
                            url = "file://$url"
                        }
                        urlArrayList.add(url)
                    }
                }
                intent.putExtra("image_url", urlArrayList)
                intent.putExtra("init_show_position", position)
                // Lets the user delete photos inside the browser; the outcome returns through
                // onActivityResult with code 102.
                intent.putExtra(ImageBrowserActivity.KEY_CAN_DELETE, true)
                startActivityForResult(intent, 102)
            }

            override fun onDeleteClick(position: Int) {
                // The grid position is passed unchanged; the view model decides how photoAlbums is
                // rebuilt, and the observer redraws the grid.
                viewModel.delPhoto(position)
            }

        })

        adapter.register(AlbumBean::class.java, binder)
        // The grid has three columns, spaced by PhotoItemDecoration.
        recyclerPhoto.layoutManager = GridLayoutManager(this, 3)
        recyclerPhoto.addItemDecoration(PhotoItemDecoration())
        recyclerPhoto.adapter = adapter

    }


    override fun onResume() {
        super.onResume()
        //进来后弹起输入法
        edDynamicMsg.postDelayed({
            KeyboardUtil.showKeyboard(edDynamicMsg)
        }, 500)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 102 matches the request code used in onPhotoClick; other codes and cancelled results are
        // ignored.
        if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                viewModel.deleteResult(data)
            }
        }

    }

    /**
     * Runs on the main thread because the handler changes the selected video, which the observers
     * turn into view updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnVideoReadyEvent) {

        // A null or empty path both clear the selection, so a failed video returns the screen to
        // photo mode.
        if (event.videoPath.isNullOrEmpty()) {
            viewModel.selectVideo(null)
        } else {
            viewModel.selectVideo(event.videoPath)
        }
    }
}
