/*
 * Shows the result of a recording step and offers sharing. The RecordEventModel from the arguments
 * picks the mode: a video plays silently and the presenter loads share info, while a snapshot is
 * displayed, saved to the gallery once storage permission is granted, combined with a QR link into
 * a share bitmap, and uploaded. The share buttons delegate to LiveRecordSharePresenter, with QQ
 * and Qzone first requesting storage permission, and the presenter reads the prepared image
 * through getShareBitmap. Closing posts RecordStopEvent, with a confirmation dialog unless the
 * presenter reports that sharing happened.
 */
package com.lormedex.feizao.live.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.R;
import com.lormedex.feizao.live.RecordStopEvent;
import com.lormedex.feizao.live.contract.LiveUiController;
import com.lormedex.feizao.live.model.RecordEventModel;
import com.lormedex.feizao.live.presenter.LiveRecordSharePresenter;
import com.lormedex.feizao.live.ui.SilentVideoPlayer;
import com.lormedex.feizao.ui.AlertDialogs;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.utils.AppUtils;
import com.gj.basemodule.utils.BitmapUtils;
import com.gj.basemodule.utils.DeviceUtils;
import com.gj.basemodule.utils.DisplayUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.ToastUtils;

public class LiveShareRecordVideoFragment extends BaseMvpFragment implements View.OnClickListener, LiveUiController.ShareView {

    private static final String KEY_MODEL = "RECORD_MODEL";
    private static final String KEY_IS_HOST = "RECORD_IS_HOST";
    private static final String KEY_NICKNAME = "RECORD_NICKNAME";
    private static final String KEY_MID = "RECORD_MID";
    private static final String KEY_QR_LINK_URL = "RECORD_QR_LINK_URL";

    /**
     * When no QR link is given, one is built from the mobile server base, the member id, the
     * package id and the app version name, so a mid of "123" yields base +
     * "/123?platform=android&packageId=…&version=…".
     */
    public static LiveShareRecordVideoFragment newInstance(@NonNull RecordEventModel model, boolean isHost,
                                                           String nickname, String mid, String qrLinkUrl) {
        LiveShareRecordVideoFragment fragment = new LiveShareRecordVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_HOST, isHost);
        bundle.putParcelable(KEY_MODEL, model);
        bundle.putString(KEY_NICKNAME, nickname);
        bundle.putString(KEY_MID, mid);
        if (TextUtils.isEmpty(qrLinkUrl)) {
            qrLinkUrl = Consts.BASE_M_URL_SERVER + "/" + mid + "?platform=android&packageId=" + Constants.PACKAGE_ID + "&version=" + AppUtils.getVersionName();
        }
        bundle.putString(KEY_QR_LINK_URL, qrLinkUrl);

        fragment.setArguments(bundle);
        return fragment;
    }

    private LiveRecordSharePresenter presenter;
    private RecordEventModel recordModel;
    private Bitmap qrBitmap;
    TextView shareTopView;
    SilentVideoPlayer videoPlayer;
    TextView sinaView;
    ImageView snapView;
    TextView qqView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_share_record_video;
    }

    @Override
    protected void initMembers() {
        super.initMembers();
    }

    @Override
    protected void bindViews() {
        shareTopView = rootView.findViewById(R.id.tvShareTop);
        videoPlayer = rootView.findViewById(R.id.textureView);
        sinaView = rootView.findViewById(R.id.tvSina);
        snapView = rootView.findViewById(R.id.ivSnap);
        qqView = rootView.findViewById(R.id.tvQQ);
        if (DisplayUtil.getInt("application_id") > 17) {
            sinaView.setVisibility(View.GONE);
        }
        String brand = DeviceUtils.getBrand(context);
        // The brand is lower-cased first, so "OPPO" and "oppo" both hide the QQ button.
        if (!TextUtils.isEmpty(brand) && brand.toLowerCase().contains("oppo")) {
            qqView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);
        recordModel = args.getParcelable(KEY_MODEL);
        boolean isHost = args.getBoolean(KEY_IS_HOST, false);
        presenter = new LiveRecordSharePresenter(this, recordModel, getActivity(), isHost);
        if (recordModel.isVideo) {
            videoPlayer.play(recordModel.videoPath);
            presenter.loadShareInfo();
            snapView.setVisibility(View.GONE);
        } else {
            snapView.setVisibility(View.VISIBLE);
            // If the snapshot file cannot be decoded the method returns early, leaving no gallery
            // save, no share bitmap and no upload, so getShareBitmap then returns null.
            Bitmap bitmap = BitmapFactory.decodeFile(recordModel.bitmapPath);
            if (bitmap == null) {
                return;
            }
            // A landscape image is fitted whole and a portrait or square one is cropped to fill; a
            // 1280×720 snapshot, for example, gets CENTER_INSIDE.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                snapView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                snapView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            snapView.setImageBitmap(bitmap);
            // The save request decodes the file a second time and saves that copy.
            requestSavePermission();
            String mid = args.getString(KEY_MID);
            String nickname = args.getString(KEY_NICKNAME);
            String linkUrl = args.getString(KEY_QR_LINK_URL);
            qrBitmap = BitmapUtils.createShareBitmap(context, recordModel.bitmapPath, nickname, mid, linkUrl, R.drawable.icon_logo);
            presenter.uploadPicture();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter's sharingStarted flag is cleared every time this fragment resumes.
        presenter.sharingStarted = false;
    }

    @Override
    protected void bindListeners() {
        rootView.findViewById(R.id.ivClose).setOnClickListener(this);
        rootView.findViewById(R.id.tvWechatCircle).setOnClickListener(this);
        rootView.findViewById(R.id.tvWechat).setOnClickListener(this);
        rootView.findViewById(R.id.tvQZone).setOnClickListener(this);
        rootView.findViewById(R.id.tvQQ).setOnClickListener(this);
        sinaView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ivClose) {
            onCloseClicked();
        } else if (i == R.id.tvWechatCircle) {
            shareToWechatCircle();
        } else if (i == R.id.tvWechat) {
            shareToWechat();
        } else if (i == R.id.tvSina) {
            shareToSina();
        } else if (i == R.id.tvQZone) {
            shareToQzone();
        } else if (i == R.id.tvQQ) {
            shareToQq();
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    void onCloseClicked() {
        // If the presenter reports sharing, closing needs no confirmation; otherwise the dialog's
        // positive button ends the step and the negative button has no handler set here.
        if (presenter.sharing) {
            EventBus.getDefault().post(new RecordStopEvent());
        } else {
            new AlertDialogs.Builder(context)
                    .setMessage(R.string.record_close_save_confirm)
                    .setMessageGravity(Gravity.CENTER)
                    .setNegativeText(R.string.record_close_neg)
                    .setPositiveText(R.string.record_close_pos)
                    .setPositiveClickListener(LiveShareRecordVideoFragment::onCloseConfirmed)
                    .build()
                    .show();

        }
    }

    private static void onCloseConfirmed(View view) {
        EventBus.getDefault().post(new RecordStopEvent());
    }

    void shareToWechatCircle() {
        presenter.shareToMoments();
    }

    void shareToWechat() {
        presenter.shareToWeChat();
    }

    void shareToSina() {
        presenter.shareToWeibo();
    }

    void shareToQzone() {
        // Qzone sharing runs only after the storage group is granted; the rationale callback
        // continues the request straight away without showing anything, and a denial shows a
        // toast.
        AndPermission.with(this).runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(this::onQzonePermissionGranted)
                .onDenied(LiveShareRecordVideoFragment::onQzonePermissionDenied)
                .rationale(LiveShareRecordVideoFragment::onQzoneRationale)
                .start();
    }

    private void onQzonePermissionGranted(List<String> permissions) {
        presenter.shareToQzone();
    }

    private static void onQzonePermissionDenied(List<String> permissions) {
        ToastUtils.showToast(R.string.qzone_share_need_permission);
    }

    private static void onQzoneRationale(Context context, List<String> permissions, RequestExecutor executor) {
        executor.execute();
    }

    void shareToQq() {
        // Same storage-permission flow as shareToQzone, leading to presenter.shareToQQ.
        AndPermission.with(this).runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(this::onQqPermissionGranted)
                .onDenied(LiveShareRecordVideoFragment::onQqPermissionDenied)
                .rationale(LiveShareRecordVideoFragment::onQqRationale)
                .start();
    }

    private void onQqPermissionGranted(List<String> permissions) {
        presenter.shareToQQ();
    }

    private static void onQqPermissionDenied(List<String> permissions) {
        ToastUtils.showToast(R.string.qq_share_need_permission);
    }

    private static void onQqRationale(Context context, List<String> permissions, RequestExecutor executor) {
        executor.execute();
    }

    private void saveBitmap(Bitmap bitmap) {
        BitmapUtils.saveToGallery(context, bitmap);
    }

    private void requestSavePermission() {
        // The save happens only after storage permission is granted, and it also reveals the top
        // banner; on denial the user is told the image was not saved.
        Bitmap bitmap = BitmapFactory.decodeFile(recordModel.bitmapPath);
        if (bitmap == null) {
            return;
        }
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(permissions -> onSavePermissionGranted(bitmap, permissions))
                .onDenied(LiveShareRecordVideoFragment::onSavePermissionDenied)
                .rationale(LiveShareRecordVideoFragment::onSaveRationale)
                .start();

    }

    private void onSavePermissionGranted(Bitmap bitmap, List<String> permissions) {
        shareTopView.setVisibility(View.VISIBLE);
        saveBitmap(bitmap);
    }

    private static void onSavePermissionDenied(List<String> permissions) {
        ToastUtils.showToast(R.string.record_save_without_permission);
    }

    private static void onSaveRationale(Context context, List<String> permissions, RequestExecutor executor) {
        executor.execute();
    }

    @Override
    public Bitmap getShareBitmap() {
        return qrBitmap;
    }

}
