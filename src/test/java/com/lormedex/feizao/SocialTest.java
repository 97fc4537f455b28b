/*
 * Exercises the app's social screens and presenters under Robolectric against the backend server
 * from AppTestSupport. Each test signs in or sets up the IM client, drives a screen or presenter,
 * then checks both what the UI shows (views, dialogs, toasts) and what the backend or IM client
 * recorded. Presenters get small view classes on real FragmentActivities that log each callback
 * into fields or event lists. Asynchronous results are awaited with waitUntil or by idling the
 * main looper. Tests that change the shared UserInfoConfig sex set it back to 0 at the end.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.session.LoginSession;
import com.lormedex.feizao.user.act.RedeemCodeActivity;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** The social pages: redeem code, blacklist, sign-in, profile editing, fans medals, nearby. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Each test takes the backend handle and seeds only the data it needs.
        backend = AppTestSupport.backend();
    }

    /**
     * The screen is opened through actionStart so the intent is the one the app builds; the host
     * activity only captures that started intent.
     */
    private RedeemCodeActivity openRedeem() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RedeemCodeActivity.Companion.actionStart(host);
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(RedeemCodeActivity.class, intent).setup().get();
    }

    @Test
    public void redeemsAKnownCodeOnce() throws Exception {
        // Signing in before the screen opens lets the redeem request carry a session.
        AppTestSupport.login("13900005555");
        // Two codes are seeded so the test can show that only the redeemed one is consumed.
        backend.redeemCodes.put("AB12cd", "7天会员");
        backend.redeemCodes.put("ZZ9999", "100金币");
        RedeemCodeActivity activity = openRedeem();
        assertEquals("输入兑换码", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        EditText code = activity.findViewById(R.id.edtCode);

        // No button is pressed: setting the full six-character code is enough to send it, and the
        // result dialog appears asynchronously.
        code.setText("AB12cd");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("兑换成功：7天会员", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The backend removes a redeemed code and leaves the other in place.
        assertFalse(backend.redeemCodes.containsKey("AB12cd"));
        assertTrue(backend.redeemCodes.containsKey("ZZ9999"));
        // Confirming the dialog and idling the looper clears the input, ready for the next code.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", code.getText().toString());

        // the same code a second time is refused by the backend
        code.setText("AB12cd");
        // The second submit of the same code is refused by the backend, and the refusal shows as a
        // toast, not a dialog.
        waitUntil(() -> "兑换码无效".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void emptyOrShortCodeIsNotSent() throws Exception {
        AppTestSupport.login("13900006666");
        backend.redeemCodes.put("AB12cd", "7天会员");
        RedeemCodeActivity activity = openRedeem();
        EditText code = activity.findViewById(R.id.edtCode);
        // Five characters and then an empty field: neither may send a request.
        code.setText("AB12c");
        code.setText("");
        // Sleeping and idling gives any delayed or background work time to run, so the null checks
        // below mean nothing was sent rather than not yet.
        Thread.sleep(200);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNull(dialog);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The code was never redeemed, so the backend still holds it.
        assertTrue(backend.redeemCodes.containsKey("AB12cd"));
        // the key listener takes letters and digits only
        assertTrue(code.getKeyListener() instanceof com.lormedex.feizao.user.act.AlphanumericKeyListener);
    }

    /** A view for BlacklistPresenter on a real activity: records what the presenter shows. */
    static class RecordingView implements com.lormedex.feizao.social.contract.blacklist.BlacklistView {
        /**
         * A real activity gives the presenter a live lifecycle owner, and isActive stays true
         * until it finishes.
         */
        final androidx.fragment.app.FragmentActivity activity =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        /**
         * person holds the last profile shown; chat is "open" or "denied" after startChat.
         */
        com.lormedex.feizao.social.model.http.Person person;
        String chat;

        @Override public void setPresenter(com.lormedex.feizao.social.contract.blacklist.BlacklistPresenterContract presenter) { }
        @Override public boolean isActive() { return !activity.isFinishing(); }
        @Override public androidx.lifecycle.LifecycleOwner getLifecycleOwner() { return activity; }
        @Override public void showPerson(com.lormedex.feizao.social.model.http.Person person) { this.person = person; }
        @Override public void openChat() { chat = "open"; }
        @Override public void showNoChatPermission() { chat = "denied"; }
    }

    @Test
    public void blacklistPresenterBlocksLoadsAndGreets() throws Exception {
        // login returns the uid; the greeting record below shows the presenter acts as the second
        // account signed in.
        String other = AppTestSupport.login("13900007777");
        String me = AppTestSupport.login("13900008888");
        // The blacklist calls go through the IM client, so it is connected as the current user.
        io.rong.imlib.RongIMClient.connect(me, null);
        RecordingView view = new RecordingView();
        com.lormedex.feizao.social.presenter.BlacklistPresenter presenter =
                new com.lormedex.feizao.social.presenter.BlacklistPresenter(view);

        // Each status is asserted right after checkBlacklist, so the callback runs before the call
        // returns.
        AtomicReference<Boolean> status = new AtomicReference<>();
        presenter.checkBlacklist(other, status::set);
        assertEquals(Boolean.FALSE, status.get());
        // After setBlacklist the presenter reports the user as blocked, and a fresh check agrees.
        presenter.setBlacklist(other, true);
        assertTrue(presenter.isBlacklisted());
        presenter.checkBlacklist(other, status::set);
        assertEquals(Boolean.TRUE, status.get());

        // The profile loads asynchronously; its nickname is "用户" plus the phone's last four
        // digits, e.g. 13900007777 gives "用户7777".
        presenter.loadPerson(other);
        waitUntil(() -> view.person != null);
        assertEquals("用户7777", view.person.nickname);

        presenter.sayHi(other);
        // The backend records a greeting as "sender->receiver".
        waitUntil(() -> backend.greetings.contains(me + "->" + other));
        waitUntil(() -> "已向TA打招呼".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // not friends: the server refuses the chat
        UserInfoConfig.getInstance().sex = 1;
        // With sex 1 the refusal comes back asynchronously, hence waitUntil; with sex 2 the assert
        // follows startChat directly, so the chat opens before the call returns.
        presenter.startChat(other);
        waitUntil(() -> "denied".equals(view.chat));
        // sex 2 opens the chat without asking
        UserInfoConfig.getInstance().sex = 2;
        presenter.startChat(other);
        assertEquals("open", view.chat);
        // The config is a shared singleton, so the default is restored for later tests.
        UserInfoConfig.getInstance().sex = 0;
    }

    /**
     * Builds a blacklist with one Person row per id, named "用户" plus the id; measure and layout to
     * 1000x2000 make the rows bound, so findViewHolderForAdapterPosition returns holders.
     */
    private androidx.recyclerview.widget.RecyclerView blackList(android.app.Activity activity, String... ids) {
        androidx.recyclerview.widget.RecyclerView list = new androidx.recyclerview.widget.RecyclerView(activity);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
        me.drakeet.multitype.MultiTypeAdapter adapter = new me.drakeet.multitype.MultiTypeAdapter();
        adapter.register(com.lormedex.feizao.social.model.http.Person.class,
                new com.lormedex.feizao.user.itembinder.BlackListViewBinder(activity));
        java.util.List<Object> items = new java.util.ArrayList<>();
        for (String id : ids) {
            com.lormedex.feizao.social.model.http.Person p = new com.lormedex.feizao.social.model.http.Person();
            p.id = id;
            p.nickname = "用户" + id;
            p.sex = "1";
            items.add(p);
        }
        adapter.setItems(items);
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private void confirmRemove(androidx.recyclerview.widget.RecyclerView list, int row) {
        // The remove button opens a sheet whose first item must read "确定"; clicking it confirms,
        // and idling runs the posted result.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btnRemove).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        android.view.ViewGroup items = sheet.findViewById(R.id.ll_sheet_items);
        assertEquals("确定", ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void blackListRowRemovesFromTheBlacklist() throws Exception {
        // The IM client is connected and ids 11 and 12 are blocked, so removing row 0 (id 11) can
        // succeed.
        io.rong.imlib.RongIMClient.connect("9001", null);
        io.rong.imkit.RongIM.getInstance().addToBlacklist("11", null);
        io.rong.imkit.RongIM.getInstance().addToBlacklist("12", null);
        android.app.Activity activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = blackList(activity, "11", "12");
        assertEquals("用户11", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvNickname)).getText().toString());

        confirmRemove(list, 0);
        assertEquals("已移出黑名单", ShadowToast.getTextOfLatestToast());
        // A successful removal also drops the row from the adapter.
        assertEquals(1, list.getAdapter().getItemCount());
        AtomicReference<io.rong.imlib.RongIMClient.BlacklistStatus> status = new AtomicReference<>();
        // The status is read right after the call, so this callback runs before it returns.
        io.rong.imkit.RongIM.getInstance().getBlacklistStatus("11", new io.rong.imlib.RongIMClient.ResultCallback<io.rong.imlib.RongIMClient.BlacklistStatus>() {
            @Override public void onSuccess(io.rong.imlib.RongIMClient.BlacklistStatus s) { status.set(s); }
            @Override public void onError(io.rong.imlib.RongIMClient.ErrorCode e) { }
        });
        assertEquals(io.rong.imlib.RongIMClient.BlacklistStatus.NOT_IN_BLACK_LIST, status.get());
    }

    @Test
    public void blackListRowStaysWhenRemoveFails() throws Exception {
        // With the IM client logged out the removal fails: the failure toast shows and both rows
        // (ids 21 and 22) stay.
        io.rong.imlib.RongIMClient.getInstance().logout();
        android.app.Activity activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = blackList(activity, "21", "22");
        confirmRemove(list, 1);
        assertEquals("移出黑名单失败", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * Builds a sign-in day with its day number, status and gift image names.
     */
    private static com.lormedex.feizao.social.model.DailyGift day(int day, int status, String... gifts) {
        com.lormedex.feizao.social.model.DailyGift gift = new com.lormedex.feizao.social.model.DailyGift();
        gift.day = day;
        gift.status = status;
        gift.gifts = java.util.Arrays.asList(gifts);
        return gift;
    }

    private static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void signInStripShowsDaysAndGifts() throws Exception {
        android.app.Activity activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = new androidx.recyclerview.widget.RecyclerView(activity);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
        me.drakeet.multitype.MultiTypeAdapter adapter = new me.drakeet.multitype.MultiTypeAdapter();
        // The linker maps day 7 to index 1 (LastDayViewBinder) and every other day to index 0
        // (NormalDayViewBinder).
        adapter.register(com.lormedex.feizao.social.model.DailyGift.class)
                .to(new com.lormedex.feizao.social.itemviewbinder.NormalDayViewBinder(),
                        new com.lormedex.feizao.social.itemviewbinder.LastDayViewBinder())
                .withLinker((position, gift) -> gift.day == 7 ? 1 : 0);
        adapter.register(com.lormedex.feizao.live.model.ReceiveGift.class,
                new com.lormedex.feizao.social.itemviewbinder.UserGiftViewBinder());
        com.lormedex.feizao.live.model.ReceiveGift rose = new com.lormedex.feizao.live.model.ReceiveGift();
        rose.name = "玫瑰";
        rose.num = 12;
        com.lormedex.feizao.live.model.ReceiveGift many = new com.lormedex.feizao.live.model.ReceiveGift();
        many.name = "星星";
        many.num = 100000000;
        // Rows in order: day 1 signed (status 1), day 2 unsigned, day 7 signed with two gifts, day
        // 7 unsigned, then two received-gift rows.
        adapter.setItems(java.util.Arrays.asList(day(1, 1, "a.png"), day(2, 0), day(7, 1, "b.png", "c.png"), day(7, 0), rose, many));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(0, 0);
        // The 4000-pixel height makes all six rows laid out and bound.
        list.layout(0, 0, 1000, 4000);

        assertEquals("第一天", ((TextView) row(list, 0).findViewById(R.id.tvDay)).getText().toString());
        // The background is selected for a day with status 1 and not for status 0.
        assertTrue(row(list, 0).findViewById(R.id.bgSign).isSelected());
        assertEquals("第二天", ((TextView) row(list, 1).findViewById(R.id.tvDay)).getText().toString());
        assertFalse(row(list, 1).findViewById(R.id.bgSign).isSelected());
        // the last day: fixed label, two gifts once signed, the box before
        assertEquals("第七天", ((TextView) row(list, 2).findViewById(R.id.tvDay)).getText().toString());
        assertEquals(android.view.View.VISIBLE, row(list, 2).findViewById(R.id.ivImage2).getVisibility());
        assertEquals(android.view.View.GONE, row(list, 2).findViewById(R.id.ivImageHolder).getVisibility());
        assertEquals(android.view.View.VISIBLE, row(list, 3).findViewById(R.id.ivImageHolder).getVisibility());
        assertEquals(android.view.View.GONE, row(list, 3).findViewById(R.id.ivImage1).getVisibility());
        // received gifts: name and count, capped above 99999999
        assertEquals("玫瑰", ((TextView) row(list, 4).findViewById(R.id.tvName)).getText().toString());
        assertEquals("x12", ((TextView) row(list, 4).findViewById(R.id.tvCount)).getText().toString());
        // A count of 100000000 is over 99999999, so it shows as "x99999999+", while 12 shows as
        // "x12".
        assertEquals("x99999999+", ((TextView) row(list, 5).findViewById(R.id.tvCount)).getText().toString());
    }

    @Test
    public void signStateIsDoneOnlyForStatusOne() {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // Status 1 yields DONE, and an absent status yields 0, so only an explicit 1 counts as
        // done.
        assertEquals(com.lormedex.feizao.social.model.SignState.DONE,
                gson.fromJson("{\"status\":1}", com.lormedex.feizao.social.model.SignState.class).getStatus());
        assertEquals(0, gson.fromJson("{}", com.lormedex.feizao.social.model.SignState.class).getStatus());
    }

    /** One view for the three profile presenters, on a real activity. */
    static class ProfileView implements com.lormedex.feizao.social.contract.gender.GenderView,
            com.lormedex.feizao.social.contract.edit.SocialEditView,
            com.lormedex.feizao.social.contract.avatar.AvatarView {
        final androidx.fragment.app.FragmentActivity activity =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        /**
         * Events are kept in call order, so the profile test can check their positions.
         */
        final java.util.List<String> events = new java.util.ArrayList<>();

        @Override public void setPresenter(com.lormedex.feizao.social.contract.gender.GenderPresenterContract presenter) { }
        @Override public void setPresenter(com.lormedex.feizao.social.contract.edit.SocialEditPresenterContract presenter) { }
        @Override public void setPresenter(com.lormedex.feizao.social.contract.avatar.AvatarPresenterContract presenter) { }
        @Override public androidx.lifecycle.LifecycleOwner getLifecycleOwner() { return activity; }
        @Override public void showMessage(String message) { events.add("message:" + message); }
        @Override public void onSexUpdated() { events.add("sexUpdated"); }
        @Override public void close() { events.add("close"); }
        @Override public void showUploading() { events.add("uploading"); }
        @Override public void hideUploading() { events.add("uploaded"); }
        @Override public void setEnabled(boolean enabled) { events.add("enabled:" + enabled); }
        @Override public void onUploaded() { events.add("onUploaded"); }
    }

    @Test
    public void profilePresentersSaveSexDescriptionAndAvatar() throws Exception {
        String me = AppTestSupport.login("13900009999");
        ProfileView view = new ProfileView();

        // A successful update sets the local config sex to 2 and stores both sex and birthday on
        // the backend.
        new com.lormedex.feizao.social.presenter.GenderPresenter(view).updateSex("1995-05-05", "2");
        waitUntil(() -> view.events.contains("sexUpdated"));
        assertEquals(2, UserInfoConfig.getInstance().sex);
        assertEquals("2", backend.user(me).get("sex").getAsString());
        assertEquals("1995-05-05", backend.user(me).get("birthday").getAsString());

        // Submitting the description saves it on the backend and closes the screen.
        new com.lormedex.feizao.social.presenter.SocialEditPresenter(view).submitEdit("你好，世界");
        waitUntil(() -> view.events.contains("close"));
        assertEquals("你好，世界", backend.user(me).get("description").getAsString());

        // A three-byte temp file is uploaded; the backend keys stored files by the path of the
        // user's headPic URL.
        java.io.File avatar = java.io.File.createTempFile("avatar", ".png");
        java.nio.file.Files.write(avatar.toPath(), new byte[]{1, 2, 3});
        new com.lormedex.feizao.social.presenter.AvatarPresenter(view).uploadAvatar(avatar.getPath());
        // Events 0 and 1 are "sexUpdated" and "close" from the two earlier presenters, so the
        // upload's first two events sit at 2 and 3; uploadAvatar adds them before it returns.
        assertEquals(java.util.Arrays.asList("uploading", "enabled:false"), view.events.subList(2, 4));
        waitUntil(() -> view.events.contains("onUploaded"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The view is enabled again once the upload finishes.
        assertTrue(view.events.contains("enabled:true"));
        assertArrayEquals(new byte[]{1, 2, 3}, backend.files.get(new java.net.URL(backend.user(me).get("headPic").getAsString()).getPath()));
        UserInfoConfig.getInstance().sex = 0;
    }

    @Test
    public void profilePresentersKeepStateWhenRefused() throws Exception {
        String me = AppTestSupport.login("13900001010");
        // Sex is set to 1 beforehand so the test can show the refusal leaves it unchanged.
        UserInfoConfig.getInstance().sex = 1;
        ProfileView view = new ProfileView();

        // A null birthday with sex "5" is refused: a message is shown, no "sexUpdated" follows,
        // and the config keeps 1.
        new com.lormedex.feizao.social.presenter.GenderPresenter(view).updateSex(null, "5");
        waitUntil(() -> view.events.contains("message:性别不正确"));
        assertFalse(view.events.contains("sexUpdated"));
        assertEquals(1, UserInfoConfig.getInstance().sex);

        // The signature has 31 characters (three runs of ten plus one), over the 30 limit, so the
        // screen stays open and the backend stores no description.
        new com.lormedex.feizao.social.presenter.SocialEditPresenter(view).submitEdit("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多");
        waitUntil(() -> view.events.contains("message:签名不能超过30个字"));
        assertFalse(view.events.contains("close"));
        assertFalse(backend.user(me).has("description"));
        UserInfoConfig.getInstance().sex = 0;
    }

    /**
     * Records the last tag batch shown, and saved, close and message events in order.
     */
    static class TagRecorder implements com.lormedex.feizao.social.contract.tag.TagView {
        final androidx.fragment.app.FragmentActivity activity =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        java.util.List<com.lormedex.feizao.social.model.Tag> shown;
        final java.util.List<String> events = new java.util.ArrayList<>();

        @Override public void setPresenter(com.lormedex.feizao.social.contract.tag.TagPresenterContract presenter) { }
        @Override public androidx.lifecycle.LifecycleOwner getLifecycleOwner() { return activity; }
        @Override public void showTags(java.util.List<com.lormedex.feizao.social.model.Tag> tags) { shown = tags; }
        @Override public void onSaved() { events.add("saved"); }
        @Override public void close() { events.add("close"); }
        @Override public void showMessage(String message) { events.add("message:" + message); }
    }

    @Test
    public void tagPresenterLoadsAnotherBatchAndSavesInterest() throws Exception {
        String me = AppTestSupport.login("13900001212");
        // Fourteen tags, ids 1 to 14, named "标签" plus the id.
        for (int i = 1; i <= 14; i++) {
            com.google.gson.JsonObject tag = new com.google.gson.JsonObject();
            tag.addProperty("id", i);
            tag.addProperty("name", "标签" + i);
            backend.tags.add(tag);
        }
        TagRecorder view = new TagRecorder();
        com.lormedex.feizao.social.presenter.TagPresenter presenter = new com.lormedex.feizao.social.presenter.TagPresenter(view);
        // The first batch holds 12 tags, ids 1 to 12.
        presenter.loadTags(false);
        waitUntil(() -> view.shown != null);
        assertEquals(12, view.shown.size());
        assertEquals("标签1", view.shown.get(0).name);
        view.shown = null;
        // The next batch starts at tag 13; since subList(2, 3) below is tag 1, the batch runs 13,
        // 14, 1, and so on.
        presenter.loadTags(true);
        waitUntil(() -> view.shown != null);
        assertEquals("标签13", view.shown.get(0).name);

        // Saving the first two shown tags stores interest "13,14", joined with commas, then
        // reports saved and closes.
        presenter.saveTags(false, view.shown.subList(0, 2));
        waitUntil(() -> view.events.contains("close"));
        assertEquals(java.util.Arrays.asList("saved", "close"), view.events);
        assertEquals("13,14", backend.user(me).get("interest").getAsString());
        // from the settings the tags are the personality and the screen stays
        presenter.saveTags(true, view.shown.subList(2, 3));
        // Saving from the settings adds only "saved" as the third event, stores personality "1"
        // and leaves the screen open.
        waitUntil(() -> view.events.size() == 3);
        assertEquals("1", backend.user(me).get("personality").getAsString());
        assertFalse(view.events.subList(2, 3).contains("close"));
    }
}
