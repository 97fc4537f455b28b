package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.session.LoginSession;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lormedex.feizao.dynamic.DynamicSource;
import com.lormedex.feizao.dynamic.activity.CommentDetailActivity;
import com.lormedex.feizao.dynamic.activity.DynamicActivity;
import com.lormedex.feizao.dynamic.activity.DynamicDetailActivity;
import com.lormedex.feizao.dynamic.activity.DynamicVideoPlayActivity;
import com.lormedex.feizao.dynamic.activity.ReleaseDynamicActivity;
import com.lormedex.feizao.dynamic.fragment.DynamicListFragment;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.stub.BackendServer;
import com.yanzhenjie.album.app.album.AlbumActivity;
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** Moments: release, a user's list, the feed, a post's detail with comments and replies, video play. */
@RunWith(RobolectricTestRunner.class)
public class DynamicTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        synchronized (backend) {
            while (backend.dynamics.size() > 0) {
                backend.dynamics.remove(0);
            }
            backend.comments.clear();
        }
        DynamicSource.getInstance().resetPublishState();
        DynamicSource.playManager = null;
        phoneWithPhotos();
        // the double-tap guards remember the last tap across tests; each test starts untapped
        for (Class<?> guard : new Class<?>[]{com.lormedex.feizao.common.Utils.class, tv.zenlemex.core.util.ToastUtils.class}) {
            java.lang.reflect.Field field = guard.getDeclaredField("lastClickTime");
            field.setAccessible(true);
            field.setLong(null, 0);
        }
    }

    /** The phone's photos, as the album screen reads them from the MediaStore. */
    static void phoneWithPhotos() throws Exception {
        Robolectric.setupContentProvider(PhoneMedia.class, "media");
        new java.io.File(PhoneMedia.DCIM).mkdirs();
        for (int i = 0; i < PhoneMedia.PHOTOS.length; i++) {
            Files.write(Paths.get(PhoneMedia.PHOTOS[i]), new byte[]{(byte) 0xFF, (byte) 0xD8, '\r', '\n', (byte) i});
        }
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Lets more time pass than the double-tap guards wait for. */
    private static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void tearDown() {
        DynamicSource.getInstance().resetPublishState();
        LoginSession.getInstance().setLoggedIn(false);
        UserInfoConfig.logout();
    }

    /** A post as the backend keeps it. */
    private JsonObject addPost(String userId, String content, String videoUrl) {
        JsonObject post = new JsonObject();
        post.addProperty("id", 1000 + backend.dynamics.size());
        post.addProperty("userId", userId);
        post.addProperty("nickname", "作者" + userId);
        post.addProperty("content", content);
        post.addProperty("addTime", "刚刚");
        post.addProperty("likeNum", 0);
        post.addProperty("replyNum", 0);
        post.add("pics", new JsonArray());
        if (videoUrl != null) {
            JsonObject video = new JsonObject();
            video.addProperty("videoUrl", videoUrl);
            video.addProperty("thumbUrl", "");
            video.addProperty("status", 1);
            post.add("videoInfo", video);
        }
        synchronized (backend) {
            backend.dynamics.add(post);
        }
        return post;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }

    private static DynamicItemView item(RecyclerView list, int position) {
        layout(list.getRootView());
        return list.getChildAt(position).findViewById(R.id.dynamicItemView);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static DynamicActivity openUserDynamic(String uid, String name) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DynamicActivity.Companion.startThis(host, uid, name);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(DynamicActivity.class, intent).setup().get();
    }

    /** The MediaStore of the phone: four photos in the camera folder. */
    public static class PhoneMedia extends ContentProvider {
        static final String DCIM = System.getProperty("java.io.tmpdir") + "/feizao-DCIM";
        static final String[] PHOTOS = {DCIM + "/a.jpg", DCIM + "/b.jpg", DCIM + "/c.jpg", DCIM + "/d.jpg"};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().contains("images")) {
                for (String path : PHOTOS) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = projection[i].equals("_data") ? path : projection[i].equals("bucket_display_name") ? "Camera"
                                : projection[i].equals("mime_type") ? "image/jpeg" : "1000";
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The album screen the activity just opened, once it lists the phone's photos. */
    static AlbumActivity openedAlbum(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), intent.getComponent().getClassName());
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        RecyclerView grid = album.findViewById(com.yanzhenjie.album.R.id.recycler_view);
        // the camera tile, then the photos
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1 + PhoneMedia.PHOTOS.length);
        return album;
    }

    /** On the album screen in single choice the user taps the photo at this place. */
    static void tapPhoto(AlbumActivity album, int photo) throws Exception {
        RecyclerView grid = album.findViewById(com.yanzhenjie.album.R.id.recycler_view);
        layout(album.getWindow().getDecorView());
        grid.findViewHolderForAdapterPosition(1 + photo).itemView.performClick();
        waitUntil(album::isFinishing);
    }

    /** On the album screen the user ticks the photos at these places and taps done. */
    private static void pick(AlbumActivity album, int... photos) throws Exception {
        RecyclerView grid = album.findViewById(com.yanzhenjie.album.R.id.recycler_view);
        layout(album.getWindow().getDecorView());
        for (int photo : photos) {
            grid.findViewHolderForAdapterPosition(1 + photo).itemView.findViewById(com.yanzhenjie.album.R.id.check_box).performClick();
        }
        androidx.appcompat.widget.Toolbar bar = album.findViewById(com.yanzhenjie.album.R.id.toolbar);
        bar.getMenu().performIdentifierAction(com.yanzhenjie.album.R.id.album_menu_finish, 0);
        waitUntil(album::isFinishing);
    }

    /** The items of the last dialog shown (an action sheet), by text. */
    private static void clickSheetItem(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout items = dialog.findViewById(R.id.ll_sheet_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(text)) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no sheet item " + text);
    }

    @Test
    public void releasedPostShowsInMyListAndItsDetail() throws Exception {
        String me = AppTestSupport.login("13700000001");
        DynamicActivity mine = openUserDynamic(me, "我");
        assertEquals(mine.getString(R.string.my_dynamic), text(mine.getWindow().getDecorView(), R.id.tvTitle));
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        waitUntil(() -> mine.findViewById(R.id.rlEmptyContainer).getVisibility() == View.VISIBLE);

        mine.findViewById(R.id.llPublish).performClick();
        Intent releaseIntent = shadowOf(mine).getNextStartedActivity();
        assertEquals(ReleaseDynamicActivity.class.getName(), releaseIntent.getComponent().getClassName());
        ReleaseDynamicActivity release = Robolectric.buildActivity(ReleaseDynamicActivity.class, releaseIntent).setup().get();
        // the album opens with the screen; the user picks two photos
        pick(openedAlbum(release), 0, 1);
        RecyclerView photos = release.findViewById(R.id.recyclerPhoto);
        assertEquals(3, photos.getAdapter().getItemCount());
        ((EditText) release.findViewById(R.id.edDynamicMsg)).setText("今天天气不错");
        pause();
        release.findViewById(R.id.btnRelease).performClick();
        assertTrue(release.isFinishing());

        // the list shows the publishing banner, then the post once it is kept
        waitUntil(() -> DynamicSource.getInstance().getPublishState() == DynamicSource.STATE_SUCCESS);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rlPublishState).getVisibility());
        assertEquals(mine.getString(R.string.dynamic_state_publish_success), text(mine.getWindow().getDecorView(), R.id.tvState));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, mine.findViewById(R.id.rlPublishState).getVisibility());
        DynamicItemView card = item(list, 0);
        assertEquals("今天天气不错", text(card, R.id.tvContent));
        assertEquals(View.VISIBLE, card.findViewById(R.id.nineGridLayout).getVisibility());
        assertEquals(2, ((ViewGroup) card.findViewById(R.id.nineGridLayout)).getChildCount());
        // the photos went up first: the post carries the addresses the backend serves them at
        JsonArray pics = backend.dynamics.get(0).getAsJsonObject().getAsJsonArray("pics");
        String pic = pics.get(0).getAsJsonObject().get("imgUrl").getAsString();
        assertTrue(pic.startsWith(System.getProperty("feizao.server") + "/files/"));
        assertArrayEquals(Files.readAllBytes(Paths.get(PhoneMedia.PHOTOS[0])), new URL(pic).openStream().readAllBytes());

        // a tap on the card opens its detail
        pause();
        card.findViewById(R.id.tvContent).performClick();
        Intent detailIntent = shadowOf(mine).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, detailIntent).setup().get();
        RecyclerView comments = detail.findViewById(R.id.recyclerViewComment);
        waitUntil(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals("今天天气不错", text(item(comments, 0), R.id.tvContent));
        assertEquals(detail.getString(R.string.dynamic_detail), text(detail.getWindow().getDecorView(), R.id.tvTitle));
        // fewer comments than a page: the footer tells there are no more
        waitUntil(() -> "No More Data".equals(text(detail.getWindow().getDecorView(), R.id.srl_classics_title)));
    }

    @Test
    public void feedPagesLikesAndMarksADeletedPost() throws Exception {
        AppTestSupport.login("13700000002");
        for (int i = 0; i < 12; i++) {
            addPost("20001", "动态" + i, i == 1 ? "/sdcard/DCIM/feed.mp4" : null);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(View.generateViewId());
        host.setContentView(container);
        DynamicListFragment feed = DynamicListFragment.Companion.newInstance(1, "全部");
        host.getSupportFragmentManager().beginTransaction().add(container.getId(), feed).commitNow();
        RecyclerView list = feed.getView().findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> list.getAdapter().getItemCount() == BackendServer.PAGE_SIZE);

        // the next page brings the last two
        pause();
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) feed.getView().findViewById(R.id.refreshLayout)).autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> list.getAdapter().getItemCount() == 12);

        // like the first post: the count goes to 1 and is kept by the backend
        DynamicItemView first = item(list, 0);
        assertEquals(View.INVISIBLE, first.findViewById(R.id.tvLikeCount).getVisibility());
        first.findViewById(R.id.llLike).performClick();
        waitUntil(() -> "1".equals(text(item(list, 0), R.id.tvLikeCount)));
        assertEquals(1, backend.dynamics.get(0).getAsJsonObject().get("likeNum").getAsInt());

        // the comment button opens the post's detail scrolled to the comments
        pause();
        item(list, 0).findViewById(R.id.llComment).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("DETAIL_SCROLL_KEY", false));

        // the video post opens the play screen with the list's player
        pause();
        item(list, 1).findViewById(R.id.rlVideo).performClick();
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(DynamicVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertNotNull(DynamicSource.playManager);

        // a post deleted elsewhere leaves the feed
        org.greenrobot.eventbus.EventBus.getDefault().post(
                new com.lormedex.feizao.dynamic.event.DynamicEvent(5).withDynamicId(1000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void commentReplyAndDeleteInDetail() throws Exception {
        String me = AppTestSupport.login("13700000003");
        JsonObject post = addPost(me, "我的动态", null);
        DynamicActivity mine = openUserDynamic(me, null);
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        item(list, 0).findViewById(R.id.llComment).performClick();
        Intent detailIntent = shadowOf(mine).getNextStartedActivity();
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, detailIntent).setup().get();
        RecyclerView comments = detail.findViewById(R.id.recyclerViewComment);
        waitUntil(() -> comments.getAdapter().getItemCount() == 1);

        // an empty comment is refused, a written one is listed and counted
        detail.findViewById(R.id.tvCommentNow).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.groupInput).getVisibility());
        EditText input = detail.findViewById(R.id.etInput);
        assertFalse(detail.findViewById(R.id.btnSend).isEnabled());
        input.setText("   ");
        assertFalse(detail.findViewById(R.id.btnSend).isEnabled());
        // the emoji panel's delete key takes the last emoji before the cursor, or one character
        ViewGroup emojis = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.panelEmoji)).getChildAt(0);
        input.setText("[微笑]好[大笑]");
        input.setSelection(input.length());
        emojis.getChildAt(emojis.getChildCount() - 1).performClick();
        assertEquals("[微笑]好", input.getText().toString());
        input.setText("好  ");
        input.setSelection(input.length());
        emojis.getChildAt(emojis.getChildCount() - 1).performClick();
        assertEquals("好 ", input.getText().toString());
        input.setText("沙发");
        pause();
        detail.findViewById(R.id.btnSend).performClick();
        waitUntil(() -> comments.getAdapter().getItemCount() == 2);
        layout(detail.getWindow().getDecorView());
        assertEquals("沙发", text(comments.getChildAt(1), R.id.tvCommentContent));
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.tvCommentCount));
        assertEquals(View.GONE, detail.findViewById(R.id.groupInput).getVisibility());

        // reply to it through the comment's action sheet
        pause();
        comments.getChildAt(1).performClick();
        clickSheetItem(detail.getString(R.string.reply));
        assertTrue(input.getHint().toString().startsWith("回复 "));
        input.setText("谢谢");
        pause();
        detail.findViewById(R.id.btnSend).performClick();
        waitUntil(() -> "2".equals(text(detail.getWindow().getDecorView(), R.id.tvCommentCount)));
        layout(detail.getWindow().getDecorView());
        RecyclerView replies = comments.getChildAt(1).findViewById(R.id.recyclerViewSecond);
        assertEquals(View.VISIBLE, comments.getChildAt(1).findViewById(R.id.llSecondComment).getVisibility());
        assertEquals(1, replies.getAdapter().getItemCount());
        assertEquals(2, post.get("replyNum").getAsInt());

        // the owner deletes the comment: it goes with its reply
        pause();
        comments.getChildAt(1).performClick();
        pause();
        clickSheetItem(detail.getString(R.string.delete));
        clickSheetItem(detail.getString(R.string.delete));
        waitUntil(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.tvCommentCount).getVisibility());
        assertEquals(0, post.get("replyNum").getAsInt());
        assertTrue(backend.comments.isEmpty());
    }

    /** A new comment takes the row of a leveled one; a writer without a level shows no level icon. */
    @Test
    public void newCommentWithoutLevelShowsNoLevelIcon() throws Exception {
        String me = AppTestSupport.login("13700000006");
        JsonObject post = addPost(me, "等级", null);
        comment(post.get("id").getAsLong(), 0, "一楼");
        backend.comments.get(0).addProperty("level", "5");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DynamicDetailActivity.Companion.startWithDynamicId(host, post.get("id").getAsLong(), false);
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView comments = detail.findViewById(R.id.recyclerViewComment);
        waitUntil(() -> comments.getAdapter().getItemCount() == 2);
        layout(detail.getWindow().getDecorView());
        assertFalse(text(comments.getChildAt(1), R.id.tvUserLevel).isEmpty());

        detail.findViewById(R.id.tvCommentNow).performClick();
        ((EditText) detail.findViewById(R.id.etInput)).setText("二楼");
        pause();
        detail.findViewById(R.id.btnSend).performClick();
        waitUntil(() -> comments.getAdapter().getItemCount() == 3);
        layout(detail.getWindow().getDecorView());
        assertEquals("二楼", text(comments.getChildAt(1), R.id.tvCommentContent));
        assertEquals("", text(comments.getChildAt(1), R.id.tvUserLevel));
    }

    @Test
    public void allRepliesOpenTheCommentPage() throws Exception {
        String me = AppTestSupport.login("13700000004");
        JsonObject post = addPost(me, "有很多回复", null);
        long postId = post.get("id").getAsLong();
        JsonObject first = comment(postId, 0, "一楼");
        for (int i = 0; i < 4; i++) {
            comment(postId, first.get("commentId").getAsLong(), "回复" + i);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DynamicDetailActivity.Companion.startWithDynamicId(host, postId, true);
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView comments = detail.findViewById(R.id.recyclerViewComment);
        waitUntil(() -> comments.getAdapter().getItemCount() == 2);
        layout(detail.getWindow().getDecorView());
        TextView all = comments.getChildAt(1).findViewById(R.id.tvAllComment);
        assertEquals(View.VISIBLE, all.getVisibility());
        assertEquals(3, ((RecyclerView) comments.getChildAt(1).findViewById(R.id.recyclerViewSecond)).getAdapter().getItemCount());
        all.performClick();
        Intent replyIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), replyIntent.getComponent().getClassName());

        CommentDetailActivity page = Robolectric.buildActivity(CommentDetailActivity.class, replyIntent).setup().get();
        RecyclerView replies = page.findViewById(R.id.recyclerViewComment);
        waitUntil(() -> replies.getAdapter().getItemCount() == 5);
        layout(page.getWindow().getDecorView());
        assertEquals("一楼", text(replies.getChildAt(0), R.id.tvContent));
        assertEquals("回复3", text(replies.getChildAt(1), R.id.tvReplyContent));

        // a reply written here goes under the first-floor comment
        page.findViewById(R.id.tvCommentNow).performClick();
        ((EditText) page.findViewById(R.id.etInput)).setText("我也来");
        pause();
        page.findViewById(R.id.btnSend).performClick();
        waitUntil(() -> replies.getAdapter().getItemCount() == 6);
        assertEquals(6, post.get("replyNum").getAsInt());
    }

    private JsonObject comment(long postId, long replyId, String content) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        final JsonObject[] result = new JsonObject[1];
        com.lormedex.feizao.dynamic.repository.DynamicHttpRepository.getInstance()
                .addComment(postId, replyId, content).subscribe(c -> {
                    JsonObject object = new JsonObject();
                    object.addProperty("commentId", c.commentId);
                    result[0] = object;
                    done.set(true);
                });
        waitUntil(done::get);
        return result[0];
    }

    @Test
    public void videoPostPlaysInThePlayScreen() throws Exception {
        String me = AppTestSupport.login("13700000005");
        addPost(me, "一段视频", "/sdcard/DCIM/v.mp4");
        DynamicActivity mine = openUserDynamic(me, null);
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        DynamicItemView card = item(list, 0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.rlVideo).getVisibility());
        card.findViewById(R.id.rlVideo).performClick();
        assertNotNull(DynamicSource.playManager);
        Intent playIntent = shadowOf(mine).getNextStartedActivity();
        assertEquals(DynamicVideoPlayActivity.class.getName(), playIntent.getComponent().getClassName());
        DynamicVideoPlayActivity play = Robolectric.buildActivity(DynamicVideoPlayActivity.class, playIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("/sdcard/DCIM/v.mp4", DynamicSource.playManager.getPlayer().getPlayUrl());
        assertTrue(DynamicSource.playManager.getPlayer().isPlaying());
        assertEquals(View.GONE, play.findViewById(R.id.loading).getVisibility());
        // pause from the controller
        play.findViewById(R.id.ivPlayOrPause).performClick();
        assertFalse(DynamicSource.playManager.getPlayer().isPlaying());
        assertEquals(View.VISIBLE, play.findViewById(R.id.ivStatus).getVisibility());
    }

    @Test
    public void releaseRules() throws Exception {
        AppTestSupport.login("13700000006");
        // without a photo release stays off; leaving the album without choosing closes the screen
        ReleaseDynamicActivity release = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();
        assertFalse(release.findViewById(R.id.btnRelease).isClickable());
        openedAlbum(release).onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(release.isFinishing());

        // picked photos can be taken off the grid again; the add tile stays
        ReleaseDynamicActivity third = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();
        pick(openedAlbum(third), 2, 3);
        RecyclerView photos = third.findViewById(R.id.recyclerPhoto);
        layout(third.getWindow().getDecorView());
        assertTrue(third.findViewById(R.id.btnRelease).isClickable());
        photos.getChildAt(0).findViewById(R.id.btnPhotoDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, photos.getAdapter().getItemCount());
        layout(third.getWindow().getDecorView());
        photos.getChildAt(0).findViewById(R.id.btnPhotoDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, photos.getAdapter().getItemCount());
        assertFalse(third.findViewById(R.id.btnRelease).isClickable());
        // the add tile opens the album again
        layout(third.getWindow().getDecorView());
        photos.getChildAt(0).findViewById(R.id.ivPhotoAdd).performClick();
        assertEquals(AlbumActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());

        // while a post is being published another release screen closes at once
        DynamicSource.getInstance().addPhotos(new ArrayList<>(), "", DynamicSource.TYPE_PHOTO);
        ReleaseDynamicActivity second = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();
        assertTrue(second.isFinishing());
        assertEquals(second.getString(R.string.current_dynamic_publishing_please_wait), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedReleaseCanBePublishedAgain() throws Exception {
        String me = AppTestSupport.login("13700000007");
        DynamicActivity mine = openUserDynamic(me, null);
        waitUntil(() -> mine.findViewById(R.id.rlEmptyContainer).getVisibility() == View.VISIBLE);
        // the server can't be reached while the post is sent: the release fails
        String server = System.getProperty("feizao.server");
        System.setProperty("feizao.server", "http://127.0.0.1:1");
        try {
            new com.lormedex.feizao.dynamic.viewmodel.ReleaseDynamicViewModel().releaseDynamic("再发一次");
            waitUntil(() -> DynamicSource.getInstance().getPublishState() == DynamicSource.STATE_FAIL);
        } finally {
            System.setProperty("feizao.server", server);
        }
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tvPublishAgain).getVisibility());
        assertEquals(mine.getString(R.string.dynamic_state_publish_fail), text(mine.getWindow().getDecorView(), R.id.tvState));

        // publish again once it is back
        mine.findViewById(R.id.tvPublishAgain).performClick();
        waitUntil(() -> DynamicSource.getInstance().getPublishState() == DynamicSource.STATE_SUCCESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("再发一次", text(item(list, 0), R.id.tvContent));
    }

    @Test
    public void deletedPostClosesItsDetail() throws Exception {
        AppTestSupport.login("13700000008");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DynamicDetailActivity.Companion.startWithDynamicId(host, 99999, false);
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitUntil(detail::isFinishing);
    }

    private static java.io.File videoFile(String name) throws Exception {
        java.io.File file = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(new byte[20000]);
        }
        return file;
    }

    @Test
    public void pickedVideoIsReleasedAsVideoPost() throws Exception {
        AppTestSupport.login("13700000009");
        ReleaseDynamicActivity release = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();
        java.io.File video = videoFile("short.mp4");
        Intent pick = new Intent(release, com.lormedex.feizao.dynamic.activity.SelectedVideoActivity.class)
                .putExtra("path", video.getAbsolutePath()).putExtra("type", 0);
        com.lormedex.feizao.dynamic.activity.SelectedVideoActivity selected =
                Robolectric.buildActivity(com.lormedex.feizao.dynamic.activity.SelectedVideoActivity.class, pick).setup().get();
        // a short video needs no cut: the crop strip stays hidden
        assertEquals(View.GONE, selected.findViewById(R.id.flPreview).getVisibility());
        pause();
        selected.findViewById(R.id.tvComplete).performClick();
        assertEquals(View.VISIBLE, selected.findViewById(R.id.flProgress).getVisibility());
        waitUntil(selected::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(selected).getResultCode());

        // the release screen switches to the video
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, release.findViewById(R.id.flVideo).getVisibility());
        assertEquals(View.GONE, release.findViewById(R.id.recyclerPhoto).getVisibility());
        assertTrue(release.findViewById(R.id.btnRelease).isClickable());
        // the cover plays the video in the phone's player, handed over as a content uri it may read
        android.content.ComponentName player = new android.content.ComponentName("test.player", "test.player.Play");
        android.content.IntentFilter videos = new android.content.IntentFilter(Intent.ACTION_VIEW);
        videos.addCategory(Intent.CATEGORY_DEFAULT);
        videos.addDataType("video/*");
        shadowOf(release.getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(release.getPackageManager()).addIntentFilterForActivity(player, videos);
        release.findViewById(R.id.flVideo).performClick();
        Intent view = shadowOf(release).getNextStartedActivity();
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ((EditText) release.findViewById(R.id.edDynamicMsg)).setText("看视频");
        pause();
        release.findViewById(R.id.btnRelease).performClick();
        waitUntil(() -> DynamicSource.getInstance().getPublishState() == DynamicSource.STATE_SUCCESS);
        JsonObject post = backend.dynamics.get(0).getAsJsonObject();
        assertEquals("看视频", post.get("content").getAsString());
        String videoUrl = post.getAsJsonObject("videoInfo").get("videoUrl").getAsString();
        assertTrue(videoUrl.startsWith(System.getProperty("feizao.server") + "/files/") && videoUrl.endsWith("video.mp4"));
        assertArrayEquals(Files.readAllBytes(video.toPath()), new URL(videoUrl).openStream().readAllBytes());
        assertEquals(0, post.getAsJsonObject("videoInfo").get("status").getAsInt());
        assertTrue(post.getAsJsonObject("videoInfo").get("thumbUrl").getAsString().endsWith("cover.jpg"));
    }

    @Test
    public void longVideoShowsTheCutStrip() throws Exception {
        java.io.File video = videoFile("long.mp4");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        Intent pick = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.lormedex.feizao.dynamic.activity.SelectedVideoActivity.class)
                .putExtra("path", video.getAbsolutePath()).putExtra("type", 0);
        com.lormedex.feizao.dynamic.activity.SelectedVideoActivity selected =
                Robolectric.buildActivity(com.lormedex.feizao.dynamic.activity.SelectedVideoActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, selected.findViewById(R.id.flPreview).getVisibility());
        assertEquals(View.GONE, selected.findViewById(R.id.ivDel).getVisibility());
        assertEquals(20, ((RecyclerView) selected.findViewById(R.id.rvPre)).getAdapter().getItemCount());
        assertEquals(1, ((ViewGroup) selected.findViewById(R.id.seekBarLayout)).getChildCount());

        // a missing file closes the screen at once
        Intent missing = new Intent(pick).putExtra("path", "/sdcard/none.mp4");
        com.lormedex.feizao.dynamic.activity.SelectedVideoActivity none =
                Robolectric.buildActivity(com.lormedex.feizao.dynamic.activity.SelectedVideoActivity.class, missing).setup().get();
        assertTrue(none.isFinishing());
        assertEquals("视频不存在", ShadowToast.getTextOfLatestToast());
    }
}
