/*
 * Drives the sound card screen under Robolectric against the stub backend. Each test signs in a
 * fresh account, opens a user's card through the screen's own launcher, then taps clips, follow,
 * chat, party or the gallery. It checks the views, the media player, started intents, dialogs and
 * toasts. setUp seeds two anchors and their cards only when card "20001" is missing, and registers
 * both clip URLs with the shadow media player so playback can prepare without a network. The open
 * helper waits for the card to load and lays out both lists, because a RecyclerView has no child
 * views to click or read until it is measured and laid out.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.session.LoginSession;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.common.WebConstants;
import com.lormedex.feizao.common.player.MediaPlayerManager;
import com.lormedex.feizao.imagebrowser.ImageBrowserActivity;
import com.lormedex.feizao.sound.SoundCardActivity;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** A user's sound card: the card, its clips played (a priced one with its gift), follow, chat, the user's party. */
@RunWith(RobolectricTestRunner.class)
public class SoundCardTest {

    /**
     * Counter behind each login's phone number, so feather balances, follows and friendships from
     * one test don't carry into the next. It is static so the numbers keep rising across the new
     * instance JUnit makes for each test method.
     */
    private static final AtomicInteger PHONES = new AtomicInteger(1000);
    /**
     * Loopback URLs used twice: as clip data in the cards, and as keys for the shadow media info
     * registered in setUp.
     */
    private static final String FREE_URL = "http://127.0.0.1/audio/free.aac";
    private static final String PAID_URL = "http://127.0.0.1/audio/paid.aac";

    private BackendServer backend;
    private String myId;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        // Seeding is skipped when the backend already holds the cards, so running setUp again does
        // not add the anchors a second time.
        if (!backend.soundCards.containsKey("20001")) {
            // The last argument is true for 20001 and false for 20002, and the party test depends
            // on it: the first opens a live room, the second gives the no-party toast.
            backend.addAnchor(20001, 3001, "声音主播", true);
            backend.addAnchor(20002, 3002, "休息的主播", false);
            backend.soundCards.put("20001", card("声音主播", 201, 202));
            backend.soundCards.put("20002", card("休息的主播", 203, 204));
        }
        // Robolectric's shadow player needs media info for a data source before it can prepare it.
        // The durations are in milliseconds, so 15000 and 20000 match the 15 and 20 seconds on the
        // clips, and the preparation delay of 0 makes prepare finish at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FREE_URL), new ShadowMediaPlayer.MediaInfo(15000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PAID_URL), new ShadowMediaPlayer.MediaInfo(20000, 0));
        // The first test run in a JVM signs in as "137000" + "1001" + "00", that is
        // "137000100100".
        myId = AppTestSupport.login("137000" + PHONES.incrementAndGet() + "00");
    }

    /**
     * Builds the card JSON the stub backend serves. It has two skill tags, one free clip and one
     * clip priced at 10, and a gallery of three photos whose middle URL is empty.
     */
    private static JsonObject card(String nickname, int freeId, int paidId) {
        JsonObject card = new JsonObject();
        card.addProperty("nickname", nickname);
        card.addProperty("avatar", "");
        card.addProperty("sex", 2);
        card.addProperty("age", 23);
        card.addProperty("constellation", "天秤座");
        card.addProperty("soundStyle", "御姐音");
        card.addProperty("sign", "听我唱首歌");
        card.addProperty("isPartyOpen", true);
        JsonArray skill = new JsonArray();
        for (String name : new String[]{"唱歌", "讲故事"}) {
            JsonObject tag = new JsonObject();
            tag.addProperty("name", name);
            skill.add(tag);
        }
        card.add("skill", skill);
        JsonArray clips = new JsonArray();
        // The free clip has price 0 and plays on tap. The second clip costs 10, which is the
        // number in the confirm text and the amount taken from the feathers, 25 down to 15.
        clips.add(clip(freeId, "唱歌", FREE_URL, 15, 0));
        clips.add(clip(paidId, "晚安", PAID_URL, 20, 10));
        card.add("audioUrls", clips);
        JsonArray gallery = new JsonArray();
        // The empty middle URL lets the gallery test check that the browser gets only the two real
        // photos.
        for (String url : new String[]{"http://127.0.0.1/p1.jpg", "", "http://127.0.0.1/p3.jpg"}) {
            JsonObject photo = new JsonObject();
            photo.addProperty("url", url);
            gallery.add(photo);
        }
        card.add("gallery", gallery);
        return card;
    }

    /**
     * typeId is id % 10, so ids 201 and 202 give types 1 and 2.
     */
    private static JsonObject clip(int id, String typeName, String url, int duration, int price) {
        JsonObject clip = new JsonObject();
        clip.addProperty("id", id);
        clip.addProperty("typeId", id % 10);
        clip.addProperty("typeName", typeName);
        clip.addProperty("url", url);
        clip.addProperty("duration", duration);
        clip.addProperty("price", price);
        return clip;
    }

    /**
     * Starts the card through Companion.startThis from a bare activity and builds the screen from
     * the intent it started, so the test sees the same extras the app would pass. A non-empty
     * nickname marks the card as loaded, and the lists are laid out only after that, once they
     * hold the loaded items.
     */
    private SoundCardActivity open(String userId) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SoundCardActivity.Companion.startThis(from, userId);
        Intent intent = shadowOf(from).getNextStartedActivity();
        SoundCardActivity activity = Robolectric.buildActivity(SoundCardActivity.class, intent).setup().get();
        TextView nickname = activity.findViewById(R.id.tvNickname);
        waitUntil(() -> nickname.getText().length() > 0);
        layout(activity, R.id.recyclerViewSound);
        layout(activity, R.id.recyclerViewGallery);
        return activity;
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, and the 1080 by 2000 layout gives the list room to
     * create a child for every item the tests read.
     */
    private static RecyclerView layout(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The child index equals the adapter position only because the list was just laid out from the
     * top and every item fits.
     */
    private static String clipText(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void cardShowsTheUserAndPlaysAFreeClip() throws Exception {
        SoundCardActivity activity = open("20001");
        assertEquals("声音主播", text(activity, R.id.tvNickname));
        // Age and constellation are joined into one line: 23 becomes "23岁", followed by a space
        // and the sign.
        assertEquals("23岁 天秤座", text(activity, R.id.tvAge));
        assertEquals("御姐音", text(activity, R.id.tvSoundStyle));
        LinearLayout tags = activity.findViewById(R.id.llSkillTag);
        assertEquals(2, tags.getChildCount());
        assertEquals("讲故事", ((TextView) tags.getChildAt(1)).getText().toString());
        // On another user's card the bottom bar is visible, and a fresh account does not follow
        // anyone yet, so the button reads follow.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llBtnBottom).getVisibility());
        assertEquals(activity.getString(R.string.follow), text(activity, R.id.tvFollow));

        RecyclerView clips = layout(activity, R.id.recyclerViewSound);
        assertEquals(2, clips.getAdapter().getItemCount());
        assertEquals("唱歌", clipText(clips, 0, R.id.tvSoundName));
        // A duration of 15 is shown as 15 followed by a double quote mark.
        assertEquals("15\"", clipText(clips, 0, R.id.tvSoundTime));

        clips.getChildAt(0).performClick();
        // Runs the work posted to the main looper by the tap, so the player has started before it
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MediaPlayerManager.get(activity).isPlaying());
        assertEquals(FREE_URL, MediaPlayerManager.get(activity).getUrl());
        // Lays out again so the rebind caused by the play state reaches the child views before
        // their labels are read.
        layout(activity, R.id.recyclerViewSound);
        assertEquals(activity.getString(R.string.sound_stop), clipText(clips, 0, R.id.tvSoundPlay));

        // a second tap on the clip that plays stops it
        clips.getChildAt(0).performClick();
        // No idle is needed here: the stop shows right after the tap.
        assertFalse(MediaPlayerManager.get(activity).isPlaying());
        layout(activity, R.id.recyclerViewSound);
        assertEquals(activity.getString(R.string.sound_play), clipText(clips, 0, R.id.tvSoundPlay));
    }

    @Test
    public void pricedClipAsksThenPlaysWithItsGift() throws Exception {
        // 25 feathers cover the price of 10 and leave 15, which is checked after the purchase.
        backend.feathers.put(myId, 25);
        SoundCardActivity activity = open("20001");
        RecyclerView clips = layout(activity, R.id.recyclerViewSound);
        clips.getChildAt(1).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("收听这段声音需要送出 10 羽毛的礼物，继续收听吗？",
                ((TextView) dialog.findViewById(R.id.tvDialogMessage)).getText().toString());
        // The player has no URL yet, so nothing plays before the user confirms.
        assertNull(MediaPlayerManager.get(activity).getUrl());

        dialog.findViewById(R.id.tvDialogConfirm).performClick();
        // The gift frame appears only after the backend accepts the purchase, so the test waits
        // for it.
        waitUntil(() -> activity.findViewById(R.id.flGift).getVisibility() == View.VISIBLE);
        assertEquals("你送出了 10 羽毛的礼物", text(activity, R.id.tvGift));
        assertEquals(15, (int) backend.feathers.get(myId));
        assertEquals(PAID_URL, MediaPlayerManager.get(activity).getUrl());
        // back first closes the gift frame, then the screen
        activity.onBackPressed();
        // One back press hides the gift frame and leaves the screen open.
        assertEquals(View.GONE, activity.findViewById(R.id.flGift).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pricedClipWithoutFeathersOffersRecharge() throws Exception {
        // The new account has no feathers entry at the backend, so confirming the price is refused
        // and the recharge prompt follows.
        SoundCardActivity activity = open("20001");
        RecyclerView clips = layout(activity, R.id.recyclerViewSound);
        clips.getChildAt(1).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogConfirm).performClick();
        // The wait is on a dialog with a non-empty title, not on any dialog, because right after
        // the tap the price prompt can still be the latest dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogTitle)).getText().length() > 0);
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.not_enough_money_please_recharge),
                ((TextView) recharge.findViewById(R.id.tvDialogTitle)).getText().toString());
        recharge.findViewById(R.id.tvDialogConfirm).performClick();
        Intent url = shadowOf(activity).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), url.getComponent().getClassName());
        // The recharge page goes to UrlActivity in the "extra_url" extra, with "?via=info" after
        // the recharge path.
        assertEquals(WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL + "?via=info"), url.getStringExtra("extra_url"));
        // The refused purchase leaves the player without a URL.
        assertNull(MediaPlayerManager.get(activity).getUrl());
    }

    @Test
    public void followThenUnfollow() throws Exception {
        SoundCardActivity activity = open("20001");
        activity.findViewById(R.id.tvFollow).performClick();
        // The label changes only after the backend answers, so each step waits for the new text.
        waitUntil(() -> activity.getString(R.string.cancel_focus).equals(text(activity, R.id.tvFollow)));
        activity.findViewById(R.id.tvFollow).performClick();
        waitUntil(() -> activity.getString(R.string.follow).equals(text(activity, R.id.tvFollow)));
        // the card, opened again, shows the server's state
        assertEquals(activity.getString(R.string.follow), text(open("20001"), R.id.tvFollow));
    }

    @Test
    public void chatWithoutFriendshipOpensThePayPage() throws Exception {
        SoundCardActivity activity = open("20001");
        activity.findViewById(R.id.tvChat).performClick();
        // peek leaves the intent in place, so the next line can still take it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), next.getComponent().getClassName());
        // A fresh account has no friendship with the anchor, so chat opens the social pay page
        // instead of a conversation.
        assertEquals(WebConstants.getFullWebMDomain(WebConstants.URL_SOCIAL_PAY), next.getStringExtra("extra_url"));
    }

    @Test
    public void partyOpensTheRoomOrSaysTheUserIsNotInOne() throws Exception {
        SoundCardActivity activity = open("20001");
        activity.findViewById(R.id.tvHeParty).performClick();
        // The room is started from the application context, so its intent is read from the
        // application's shadow, not the activity's.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveRoomLauncher.LIVE_ROOM_ACTIVITY, room.getComponent().getClassName());

        SoundCardActivity resting = open("20002");
        resting.findViewById(R.id.tvHeParty).performClick();
        waitUntil(() -> resting.getString(R.string.he_have_no_party).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void galleryOpensTheBrowserWithoutEmptyUrls() throws Exception {
        SoundCardActivity activity = open("20001");
        RecyclerView gallery = layout(activity, R.id.recyclerViewGallery);
        // The adapter keeps all three photos, empty one included. Tapping the third child sends
        // two URLs with start position 1: the empty entry is dropped and the third photo becomes
        // the second.
        assertEquals(3, gallery.getAdapter().getItemCount());
        gallery.getChildAt(2).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(2, browser.getStringArrayListExtra("image_url").size());
        assertEquals(1, browser.getIntExtra("init_show_position", -1));
    }

    @Test
    public void ownCardHidesTheBottomBar() throws Exception {
        // A card stored under the user's own id, with clip ids 205 and 206 that no other card
        // uses.
        backend.soundCards.put(myId, card("我自己", 205, 206));
        SoundCardActivity activity = open(myId);
        assertEquals(View.GONE, activity.findViewById(R.id.llBtnBottom).getVisibility());
        assertNotNull(activity.findViewById(R.id.lineBottom));
    }
}
