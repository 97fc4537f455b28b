package com.lormedex.feizao.live.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.lormedex.feizao.library.util.FileUtil
import com.gj.basemodule.ui.dialog.ActionSheetDialog
import com.yanzhenjie.album.util.AlbumUtils
import com.lormedex.feizao.ui.MyWebView
import com.tencent.smtt.sdk.ValueCallback
import java.io.File

/**
 * WebView 上传图片委托
 */
class WebViewUploadDelegate(private val activity: Activity) : MyWebView.OpenFileChooserCallBack {
    /**
     * uploadMsg holds the single-Uri chooser callback and uploadMsgs the array form. Results and
     * cancels are sent to whichever is set, so either kind of request gets an answer.
     */
    private var uploadMsg: ValueCallback<Uri>? = null
    private var uploadMsgs: ValueCallback<Array<Uri>>? = null

    /**
     * File passed to the camera as EXTRA_OUTPUT. The camera result carries no data, so its Uri is
     * built from this file.
     */
    private var cameraFile: File? = null

    fun attach(webView: MyWebView) {
        webView.setOpenFileChooserCallBack(this)
    }

    override fun openFileChooserCallBack(uploadMsg: ValueCallback<Uri>?, acceptType: String?) {
        this.uploadMsg = uploadMsg
        showGetPhotoDialog()
    }

    override fun openFileChooserCallBack(uploadMsgs: ValueCallback<Array<Uri>>?) {
        this.uploadMsgs = uploadMsgs
        showGetPhotoDialog()
    }

    private fun showGetPhotoDialog() {
        ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
            .setOnCancelListener {
                // Cancelling the sheet answers the pending callback with null so the page's
                // chooser is released. Nulling it stops a later second reply.
                if (uploadMsg != null) {
                    uploadMsg?.onReceiveValue(null)
                    uploadMsg = null
                }
                if (uploadMsgs != null) {
                    uploadMsgs?.onReceiveValue(null)
                    uploadMsgs = null
                }
            }.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.BLACK,
                ActionSheetDialog.OnSheetItemClickListener {
                    takePhoto()
                }).addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.BLACK,
                ActionSheetDialog.OnSheetItemClickListener {
                    selectPhoto()
                }).show()
    }

    private fun takePhoto() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        cameraFile = FileUtil.createCameraFile()
        intent.putExtra(MediaStore.EXTRA_OUTPUT, AlbumUtils.getUri(activity, cameraFile!!))
        activity.startActivityForResult(intent, REQUEST_CAMERA)
    }

    private fun selectPhoto() {
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= 19) {
            intent.action = Intent.ACTION_OPEN_DOCUMENT
        } else {
            intent.action = Intent.ACTION_GET_CONTENT
        }
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        activity.startActivityForResult(intent, REQUEST_ALBUM)
    }

    /**
     * The host Activity must forward its onActivityResult here. Request codes other than the two
     * below are ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == REQUEST_ALBUM) {
            try {
                // A cancelled pick or a missing result intent answers both callbacks with null and
                // clears them.
                if (null == intent || resultCode != Activity.RESULT_OK) {
                    uploadMsg?.onReceiveValue(null)
                    uploadMsg = null
                    uploadMsgs?.onReceiveValue(null)
                    uploadMsgs = null
                    return
                }
                val data = intent.data
                uploadMsg.also { uploadMsg = null }?.onReceiveValue(data)
                uploadMsgs.also { uploadMsgs = null }?.onReceiveValue(arrayOf(data))
            } catch (e: Exception) {
            }
        } else if (requestCode == REQUEST_CAMERA) {
            try {
                // Success is judged only by resultCode and the stored cameraFile, since the
                // capture intent returns no Uri.
                if (null == cameraFile || resultCode != Activity.RESULT_OK) {
                    uploadMsg?.onReceiveValue(null)
                    uploadMsg = null
                    uploadMsgs?.onReceiveValue(null)
                    uploadMsgs = null
                    return
                }

                uploadMsg.also { uploadMsg = null }?.onReceiveValue(Uri.fromFile(cameraFile))
                uploadMsgs.also { uploadMsgs = null }?.onReceiveValue(arrayOf(Uri.fromFile(cameraFile)))
            } catch (e: Exception) {
            }

        }
    }
}
