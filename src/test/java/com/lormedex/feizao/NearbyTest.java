package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.session.LoginSession;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lormedex.feizao.common.event.PaymentResult;
import com.lormedex.feizao.common.event.bus.RxBus;
import com.lormedex.feizao.fansmedal.fragment.UserFansMedalFragment;
import com.lormedex.feizao.fansmedal.presenter.FansMedalPresenter;
import com.lormedex.feizao.social.contract.userinfo.UserInfoPresenterContract;
import com.lormedex.feizao.social.contract.userinfo.UserInfoView;
import com.lormedex.feizao.social.presenter.UserInfoPresenter;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** Nearby users, fans medals, the user info presenter. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
    }

    /** Logs the phone in through the app's own login requests; returns the user id. */
    private String login(String phone) throws Exception {
        UserApi.getInstance().getLoginVerifyCode(phone).subscribe();
        waitUntil(() -> backend.codeFor(phone) != null);
        AtomicReference<String> uid = new AtomicReference<>();
        UserApi.getInstance().verifyCodeLogin(phone, backend.codeFor(phone))
                .subscribe(r -> uid.set(r.rawData.getAsJsonObject().get("uid").getAsString()));
        waitUntil(() -> uid.get() != null);
        LoginSession.getInstance().setLoggedIn(true);
        UserInfoConfig.getInstance().updateUserId(uid.get());
        return uid.get();
    }

    private static JsonObject medal(String mid, String nickname, String name) {
        JsonObject m = new JsonObject();
        m.addProperty("mid", mid);
        m.addProperty("nickname", nickname);
        m.addProperty("medalName", name);
        m.addProperty("medalPic", "/medal/" + mid + ".png");
        m.addProperty("isUse", false);
        return m;
    }

    /** The fans medal page as its newInstance builds it, with its presenter, on a host activity. */
    private UserFansMedalFragment openFansMedals() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserFansMedalFragment fragment = UserFansMedalFragment.newInstance();
        new FansMedalPresenter(fragment);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static RecyclerView list(UserFansMedalFragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    private static String hint(UserFansMedalFragment fragment) {
        return ((TextView) fragment.getView().findViewById(R.id.tv_fans_medal_hint)).getText().toString();
    }

    @Test
    public void fansMedalsListedAndOneWorn() throws Exception {
        String me = login("13900011111");
        JsonArray medals = new JsonArray();
        medals.add(medal("20001", "主播甲", "甲家人"));
        medals.add(medal("20002", "主播乙", "乙粉团"));
        backend.fansMedals.put(me, medals);

        UserFansMedalFragment fragment = openFansMedals();
        waitUntil(() -> list(fragment).getAdapter().getItemCount() == 3);
        assertEquals("粉丝勋章", ((TextView) fragment.getView().findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("你未佩戴勋章，已拥有 2 个勋章", hint(fragment));
        RecyclerView list = list(fragment);
        View second = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("乙粉团", ((TextView) second.findViewById(R.id.tv_medal_name)).getText().toString());
        assertEquals("主播乙", ((TextView) second.findViewById(R.id.tv_medal_anchor)).getText().toString());

        second.findViewById(R.id.tv_medal_wear).performClick();
        waitUntil(() -> hint(fragment).startsWith("正在佩戴"));
        assertEquals("正在佩戴 乙粉团，你还可拥有 3 个勋章", hint(fragment));
        assertTrue(backend.fansMedals.get(me).get(1).getAsJsonObject().get("isUse").getAsBoolean());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("同一时间只能佩戴一个勋章", ((TextView) dialog.findViewById(R.id.tv_text_2)).getText().toString());
        assertEquals("佩戴中", ((TextView) list(fragment).findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.tv_medal_wear)).getText().toString());

        // the switch off takes the medal off again
        ((android.widget.CompoundButton) list(fragment).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.switch_medal)).setChecked(false);
        waitUntil(() -> hint(fragment).startsWith("你未佩戴"));
        assertFalse(backend.fansMedals.get(me).get(1).getAsJsonObject().get("isUse").getAsBoolean());
    }

    @Test
    public void noFansMedalsShowsHowToGetOne() throws Exception {
        login("13900011112");
        UserFansMedalFragment fragment = openFansMedals();
        waitUntil(() -> !hint(fragment).isEmpty());
        assertEquals("加入主播的粉丝团即可获得粉丝勋章，你最多还可拥有 5 个勋章", hint(fragment));
        assertEquals(0, list(fragment).getAdapter().getItemCount());
    }

    /** A view for UserInfoPresenter: counts loads and hidden indicators. */
    static class RecordingUserInfoView implements UserInfoView {
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int loaded;
        int hidden;

        @Override public void setPresenter(UserInfoPresenterContract presenter) { }
        @Override public LifecycleOwner getLifecycleOwner() { return activity; }
        @Override public void onUserInfoLoaded() { loaded++; }
        @Override public void hideLoading() { hidden++; }
    }

    @Test
    public void userInfoLoadsOnStartAndAfterAPaidRecharge() throws Exception {
        login("13900011113");
        RecordingUserInfoView view = new RecordingUserInfoView();
        UserInfoPresenter presenter = new UserInfoPresenter(view);
        presenter.start();
        waitUntil(() -> view.loaded == 1 && view.hidden == 1);

        // an unpaid result, another payment type and another event reload nothing
        RxBus.getInstance().post(new PaymentResult(7, false));
        RxBus.getInstance().post(new PaymentResult(3, true));
        RxBus.getInstance().post("other event");
        RxBus.getInstance().post(new PaymentResult(8, true));
        waitUntil(() -> view.loaded == 2);
        Thread.sleep(200);
        waitUntil(() -> view.hidden == 2);
        assertEquals(2, view.loaded);
    }

    @Test
    public void userInfoFailureOnlyHidesTheIndicator() throws Exception {
        LoginSession.getInstance().setLoggedIn(false);
        RecordingUserInfoView view = new RecordingUserInfoView();
        new UserInfoPresenter(view).start();
        waitUntil(() -> view.hidden == 1);
        assertEquals(0, view.loaded);
    }
}
