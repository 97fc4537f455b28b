/*
 * Plays a vertically paging, snap-to-item list of videos, starting at the position the caller
 * passes. With more than one video, the list is tripled and padded near either end so that swiping
 * appears to loop. The snap helper and the idle-scroll listener share listBinder's selected
 * position and current holder to pause the old item and resume the new one. Delete, download and
 * share actions from the binder go to the presenter, a storage permission request and a share
 * dialog, and download results from VideoPlayStateManager update each matching item. A deletion
 * posts a VideoDeleteEvent and finishes with a result carrying the id.
 */
package com.lormedex.feizao.live.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lormedex.feizao.base.BaseMvpActivity;
import com.lormedex.feizao.live.contract.LiveUiController;
import com.lormedex.feizao.live.itembinder.VideoPlayListBinder;
import com.lormedex.feizao.live.manager.VideoPlayStateManager;
import com.lormedex.feizao.live.model.RecordEventModel;
import com.lormedex.feizao.live.presenter.LiveRecordSharePresenter;
import com.lormedex.feizao.social.contract.VideoListPresenter;
import com.lormedex.feizao.social.dialog.VideoShareDialog;
import com.lormedex.feizao.social.model.VideoDeleteEvent;
import com.lormedex.feizao.social.model.http.PersonVideo;
import com.lormedex.feizao.social.presenter.VideoListPresenterImpl;
import com.lormedex.feizao.ui.AlertDialogs.AlertDialogBuilder;
import com.gj.basemodule.utils.LogUtils;
import com.kuaikanhaozb.tv.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.NetworkUtils;
import tv.zenlemex.core.util.ToastUtils;

@Route(path = "/live/VideoPlayActivity")
public class VideoPlayActivity extends BaseMvpActivity implements
        VideoPlayStateManager.Listener, LiveUiController.ShareView, VideoPlayListBinder.PlayListCallback, VideoListPresenter.View {

    private static final String TAG = "VideoPlayActivity";

    /**
     * Used both as the activity result code and as the value stored under RESULT_CODE_KEY.
     */
    public static final int RESULT_CODE_DELETE = 100;
    public static final String RESULT_VIDEO_ID = "result_video_id";
    public static final String RESULT_CODE_KEY = "result_code";

    /**
     * 获取UID信息
     */
    private String uid;

    /**
     * True only when launched through startMine; it decides whether the binder shows the action
     * buttons.
     */
    private boolean fromMy;

    /**
     * Backing list of the adapter; with more than one video it holds repeated copies, so adapter
     * positions do not map one-to-one to the caller's list.
     */
    private ArrayList<PersonVideo> videos;

    /**
     * Adapter position of the snapped page within the repeated list.
     */
    private int currentPosition; // 当前位置

    /**
     * Set by onRestart and cleared by onResume after resuming, so the first resume after onCreate
     * does not resume playback.
     */
    private boolean restarted;

    /**
     * Size of the list as passed in, before copying; ensureLoopPadding copies exactly this many
     * items.
     */
    private int videoCount;

    /**
     * Page number from the caller, defaulting to 1.
     */
    private int listPage;

    /**
     * Cleared once onVideosLoaded receives a null or empty page.
     */
    private boolean hasMore = true;

    private VideoListPresenter.Presenter presenter;
    private MultiTypeAdapter adapter;
    private LinearLayoutManager layoutManager;
    private PagerSnapHelper snapHelper;

    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;

    private AlertDialog confirmDialog;

    private VideoShareDialog shareDialog;

    private PersonVideo shareVideo;

    private LiveRecordSharePresenter sharePresenter;

    private VideoPlayListBinder listBinder;
    /**
     * Used only by the touch hint for a single video; holds the absolute vertical drag in pixels.
     */
    private int dragDistance;
    private float dragStartY;


    /**
     * Returns without launching when the list is null or empty, and opens in non-owner mode for a
     * result.
     */
    public static void start(Activity context, String uid, int curPosition, int page, int requestCode, ArrayList<PersonVideo> videos) {
        if (videos == null || videos.size() == 0) return;
        Intent intent = new Intent(context, VideoPlayActivity.class);
        if (!TextUtils.isEmpty(uid)) {
            intent.putExtra("extra_uid", uid);
        }
        if (videos != null) {
            intent.putExtra("extra_videos", videos);
        }
        intent.putExtra("extra_from_my", false);
        intent.putExtra("extra_list_page", page);
        intent.putExtra("extra_current_position", curPosition);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 从个人中心调用
     */
    public static void startMine(Activity context, String uid, int curPosition, int requestCode, int page, ArrayList<PersonVideo> videos) {
        if (videos == null || videos.size() == 0) return;
        Intent intent = new Intent(context, VideoPlayActivity.class);
        if (!TextUtils.isEmpty(uid)) {
            intent.putExtra("extra_uid", uid);
        }
        if (videos != null) {
            intent.putExtra("extra_videos", videos);
        }
        intent.putExtra("extra_list_page", page);
        intent.putExtra("extra_current_position", curPosition);
        intent.putExtra("extra_from_my", true);

        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initMembers() {
        super.initMembers();
        // A missing page extra becomes 1 and a missing position becomes 0.
        uid = getIntent().getStringExtra("extra_uid");
        videos = getIntent().getParcelableArrayListExtra("extra_videos");
        listPage = getIntent().getIntExtra("extra_list_page", 1);
        currentPosition = getIntent().getIntExtra("extra_current_position", 0);
        fromMy = getIntent().getBooleanExtra("extra_from_my", false);
    }

    @Override
    public void initWidgets() {
        super.initWidgets();
        recyclerView = findViewById(R.id.recycler_video_list);
        refreshLayout = findViewById(R.id.refresh_layout_video);
        // Before each snap, pauses the playing holder if the target page differs from the selected
        // one, then pads the loop around the target.
        snapHelper = new PagerSnapHelper(){
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int page = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);

                LogUtils.debug(TAG, "findTargetSnapPosition current page :" + page);

                if (page != listBinder.getSelectedPosition()
                        && listBinder.getCurrentHolder() != null) {
                    // 停止播放之前的视频
                    listBinder.getCurrentHolder().pausePlayback();
                }

                // Padding runs on the target page so the data is extended before the snap scroll
                // reaches an end of the list.
                ensureLoopPadding(page);
                return page;
            }
        };
        snapHelper.attachToRecyclerView(recyclerView);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        adapter = new MultiTypeAdapter();
        listBinder = new VideoPlayListBinder(this);
        adapter.register(PersonVideo.class, listBinder);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        sharePresenter = new LiveRecordSharePresenter(this, null, this,false);

        listBinder.setListener(this);
        // Action buttons only show when fromMy is true.
        listBinder.setShowActions(fromMy);

        // Refresh is off here, and setEventsListeners later turns load-more off too, overriding
        // the auto-load-more set here.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(true);

        // The cast throws if the animator is null or not a SimpleItemAnimator, which is caught.
        // Turning off change animations stops notifyItemChanged from cross-fading the item.
        try {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // With a null list the adapter gets no items and currentPosition keeps its extra value.
        if (videos != null) {
            videoCount = videos.size();
            // For three videos A, B, C the list becomes nine items; a passed position 1 (B)
            // becomes 4, the B in the middle copy, and position 0 becomes 3, the first item of the
            // middle copy.
            if (videoCount > 1) {
                // 设置模拟循环列表
                ArrayList<PersonVideo> preList = new ArrayList<>();
                preList.addAll(videos);
                preList.addAll(videos);
                preList.addAll(videos);

                videos = preList;
                adapter.setItems(videos);

                if (currentPosition > 0 && currentPosition < videos.size()) {
                    // 向后移动一个列表长度
                    currentPosition += videoCount;
                    recyclerView.scrollToPosition(currentPosition);
                    listBinder.setSelectedPosition(currentPosition);
                    adapter.notifyDataSetChanged();
                } else {
                    // 默认循环中间数据
                    currentPosition = videoCount;
                    recyclerView.scrollToPosition(currentPosition);
                    listBinder.setSelectedPosition(currentPosition);
                    adapter.notifyDataSetChanged();
                }

                // 需要做一次循环位置修复
                ensureLoopPadding(currentPosition);
            } else {
                // A single video gets one page with no loop; the touch listener gives the
                // end-of-list hint.
                currentPosition = 0;
                adapter.setItems(videos);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void setEventsListeners() {
        super.setEventsListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // 停止滚动
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        LogUtils.debug(TAG, "onScrollStateChanged SCROLL_STATE_IDLE");
                        View view = snapHelper.findSnapView(layoutManager);
                        // currentPosition is taken from the view the snap helper picks, not from
                        // the snap target.
                        currentPosition = recyclerView.getChildAdapterPosition(view);

                        // Updated before the holder check so the snap helper's next comparison
                        // uses the settled page.
                        listBinder.setSelectedPosition(currentPosition);

                        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                        if (viewHolder != null && viewHolder instanceof VideoPlayListBinder.VideoPlayListHolder) {
                            // If the snapped holder is already the current one, its playback is
                            // left untouched.
                            if (listBinder.getCurrentHolder() != null
                                    && listBinder.getCurrentHolder() == viewHolder) {
                                return; // 无需处理
                            }

                            // 停止之前的视频播放，加载该视频
                            if (listBinder.getCurrentHolder() != null)
                                listBinder.getCurrentHolder().pausePlayback();

                            VideoPlayListBinder.VideoPlayListHolder currentHolder = (VideoPlayListBinder.VideoPlayListHolder) viewHolder;
                            currentHolder.resumePlayback();

                            listBinder.setCurrentHolder(currentHolder);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });

        // 适配当个视频时尝试滚动
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only with exactly one item: the drag distance is measured from ACTION_DOWN, and
                // on ACTION_UP more than 100dp shows the no-more toast, e.g. a 150dp drag.
                // Returning false leaves the event to the RecyclerView.
                if (videos != null && videos.size() == 1) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        dragDistance = 0;
                        dragStartY = event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        dragDistance = (int) Math.abs(event.getY() - dragStartY);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (dragDistance > SmartUtil.dp2px(100)) { // 超过一定距离则提示
                            ToastUtils.showToastRes(com.lormedex.feizao.R.string.video_list_no_more);
                        }
                    }
                }

                return false;
            }
        });

        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        // Registers for download callbacks; onDestroy unregisters.
        VideoPlayStateManager.getInstance().register(this);


        this.findViewById(R.id.ivLeftImage).setOnClickListener(this::onBackClicked);
    }

    /**
     * 滑到列表首尾附近时补充一份数据，以模拟循环播放
     * @param position
     */
    private void ensureLoopPadding(int position) {
        if (videos != null && videos.size() > 1) {
            if (position == adapter.getItemCount() - 2) {
                videos.addAll(videos.subList(0, videoCount));
                adapter.setItems(videos);
                adapter.notifyDataSetChanged();
            } else if (position == 1) {
                videos.addAll(0, videos.subList(0, videoCount));
                adapter.setItems(videos);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void onBackClicked(View v) {
        closeActivity();
    }

    public void closeActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listBinder.setManageMode(true);
        VideoPlayStateManager.getInstance().unregister();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (listBinder.getCurrentHolder() != null) {
            // Pauses and resets on stop; the same holder is resumed in onResume after a restart.
            listBinder.getCurrentHolder().pauseAndReset(true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restarted = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only when returning from a stop, not on the first resume.
        if (restarted) {
            if (listBinder.getCurrentHolder() != null) {
                listBinder.getCurrentHolder().resumePlayback();
            }
            restarted = false;
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Pauses the current holder as soon as finish is called; the null check covers a finish
        // before initWidgets created the binder.
        if (listBinder != null) {
            if (listBinder.getCurrentHolder() != null) {
                listBinder.getCurrentHolder().pausePlayback();
            }
        }
    }
    @Override
    protected void createPresenter() {
        // The instance is not stored here; the presenter field is only assigned through
        // setPresenter.
        new VideoListPresenterImpl(this);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Only the positive button deletes; cancel just dismisses.
     */
    @Override
    public void onDeleteClick(PersonVideo video) {
        // 确认删除
        new AlertDialogBuilder(mActivity).setMessage(com.lormedex.feizao.R.string.video_play_delete_video_confirm)
                .setMessageGravity(Gravity.CENTER)
                .setNegativeText(R.string.cancel).setPositiveText(R.string.delete)
                .setPositiveClickListener(v -> {
                    onDeleteConfirmed(video, v);
                }).create().show();
    }

    private void onDeleteConfirmed(PersonVideo video, View view) {
        // The outcome arrives in onVideoDeleted.
        presenter.deleteVideo(video.id);
    }

    @Override
    public void onDownloadClick(PersonVideo personVideo) {
        // Offline only shows a toast. Online asks for storage permission; on grant it marks the
        // item 1, refreshes it and starts the download, and on denial it shows a toast.
        if (NetworkUtils.isNetworkAvailable(this)) {
            AndPermission.with(this).runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE").onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    personVideo.downLoadStatus = 1;
                    refreshVideoItem(personVideo);
                    VideoPlayStateManager.getInstance().download(personVideo.url);
                }
            }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    ToastUtils.showToastRes(com.lormedex.feizao.R.string.video_play_can_not_save_video);
                }
            }).start();
        } else {
            ToastUtils.showToast(getString(R.string.video_play_net_inviable));
        }
    }

    @Override
    public void onShareClick(PersonVideo video) {
        // Kept in a field because the listener is created once and must read the latest video.
        shareVideo = video;
        if (shareDialog == null) {
            shareDialog = new VideoShareDialog();
            shareDialog.setOnShareListener(new VideoShareDialog.OnShareListener() {
                @Override
                public void onShareSelected(int shareType) {
                    RecordEventModel recordEventModel = new RecordEventModel(shareVideo.url, shareVideo.cover, shareVideo.code);
                    sharePresenter.setRecordEvent(recordEventModel);
                    // Anchor mode is set when the video's mid equals its recorderUid.
                    sharePresenter.setAnchor(TextUtils.equals(shareVideo.mid, shareVideo.recorderUid));
                    // Type 1 is WeChat, 2 Qzone, 3 QQ, 4 Weibo and 5 Moments; any other value does
                    // nothing.
                    if (shareType == 1) {
                        sharePresenter.shareToWeChat();
                    } else if (shareType == 2) {
                        sharePresenter.shareToQzone();
                    } else if (shareType == 5) {
                        sharePresenter.shareToMoments();
                    } else if (shareType == 4) {
                        sharePresenter.shareToWeibo();
                    } else if (shareType == 3) {
                        sharePresenter.shareToQQ();
                    }
                }
            });
        }

        shareDialog.show(getSupportFragmentManager(), "VideoShareDialog");
    }

    @Override
    public void onPlayError(String error) {
        ToastUtils.showToast(error);
    }

    @Override
    public void finishLoadMore() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onVideosLoaded(int page, List<PersonVideo> result) {
        // A null or empty page leaves the list unchanged.
        if (result == null || result.size() == 0) {
            hasMore = false;
            return;
        }
        // Page 1 replaces the list and later pages append; the cast assumes an ArrayList. The
        // result is neither tripled nor counted into videoCount.
        if (page == 1) {
            videos = (ArrayList<PersonVideo>) result;
        } else {
            videos.addAll(result);
        }

        adapter.setItems(videos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public Bitmap getShareBitmap() {
        return null;
    }

    @Override
    public void onVideoDeleted(String id) {
        // Returns the id as a one-item list under RESULT_VIDEO_ID, with RESULT_CODE_DELETE as both
        // the result code and the extra, then closes.
        EventBus.getDefault().post(new VideoDeleteEvent(id));

        ArrayList<String> returnVideoIds = new ArrayList<>();
        returnVideoIds.add(id);
        Intent data = new Intent();
        data.putStringArrayListExtra(RESULT_VIDEO_ID, returnVideoIds);
        data.putExtra(RESULT_CODE_KEY, RESULT_CODE_DELETE);
        setResult(RESULT_CODE_DELETE, data);
        finish();
    }

    @Override
    public void setPresenter(VideoListPresenter.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDownloadSuccess(String path, String url) {
        updateDownloadStatus(url, true);
        ToastUtils.showToastRes(com.lormedex.feizao.R.string.video_play_download_success_toast);
    }

    @Override
    public void onDownloadFailed(String url, String result) {
        updateDownloadStatus(url, false);
        ToastUtils.showToast(result);
    }

    /**
     * Sets the status to 2 on success and 0 on failure for every item with the URL. With loop
     * copies one URL matches several positions, e.g. 1, 4 and 7 for three tripled videos, and each
     * is notified.
     */
    private void updateDownloadStatus(String url, boolean success) {
        if (videos != null && videos.size() > 0) {
            for (int i = 0; i < videos.size(); i++) {
                if (TextUtils.equals(videos.get(i).url, url)) {
                    videos.get(i).downLoadStatus = success ? 2 : 0;
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Only notifies matching positions; the caller has already changed the status on the shared
     * object.
     */
    private void refreshVideoItem(PersonVideo personVideo) {
        if (personVideo != null && videos != null && videos.size() > 0) {
            for (int i = 0; i < videos.size(); i++) {
                if (TextUtils.equals(videos.get(i).url, personVideo.url)) {
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

}
