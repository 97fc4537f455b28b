package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.session.LoginSession;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.itembinder.LiveRoomManagerItemBinder;
import com.lormedex.feizao.live.model.LiveRoomExtraInfo;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.RoomManager;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.observers.TestObserver;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.response.Result;

/** The live room: room info and extra info from the backend, the room managers' list. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
    }

    @Test
    public void roomInfoAndExtraInfo() throws Exception {
        backend.addAnchor(8101, 9101, "直播间主播", true);
        TestObserver<LiveRoomInfoBean> info = LiveRoomApi.getInstance().getLiveRoomInfo("9101").test();
        waitUntil(() -> info.valueCount() == 1);
        LiveRoomInfoBean room = info.values().get(0);
        assertEquals("9101", room.id);
        assertEquals("8101", room.moderator.id);
        assertEquals("直播间主播", room.moderator.nickName);
        assertTrue(room.isPlaying);
        assertTrue(room.videoPlayUrl.endsWith("9101.flv"));

        TestObserver<LiveRoomExtraInfo> extra = LiveRoomApi.getInstance().getRoomExtraInfo("9101").test();
        waitUntil(() -> extra.valueCount() == 1);
        assertTrue(extra.values().get(0).showOnlineUser);
    }

    @Test
    public void unknownRoomFails() throws Exception {
        TestObserver<LiveRoomInfoBean> info = LiveRoomApi.getInstance().getLiveRoomInfo("404404").test();
        waitUntil(() -> info.errorCount() == 1);
        assertTrue(info.errors().get(0) instanceof ApiException);
    }

    @Test
    public void roomManagersListedAndRemoved() throws Exception {
        String me = login("13800008101");
        backend.addAnchor(8102, 9102, "房管甲", false);
        TestObserver<Result> set = LiveRoomApi.getInstance().setAdmin("8102").test();
        waitUntil(() -> set.valueCount() == 1);
        TestObserver<Result> again = LiveRoomApi.getInstance().setAdmin("8102").test();
        waitUntil(() -> again.errorCount() == 1);

        TestObserver<List<RoomManager>> managers = LiveRoomApi.getInstance().getRoomManagers(me).test();
        waitUntil(() -> managers.valueCount() == 1);
        assertEquals(1, managers.values().get(0).size());

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        List<Integer> removed = new ArrayList<>();
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(RoomManager.class, new LiveRoomManagerItemBinder(host, removed::add));
        adapter.setItems(new Items(managers.values().get(0)));
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        ((FrameLayout) host.findViewById(android.R.id.content)).addView(list, 480, 800);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertEquals("房管甲", ((TextView) row.findViewById(R.id.tvManagerNickname)).getText().toString());

        row.findViewById(R.id.ivCancelManager).performClick();
        waitUntil(() -> removed.size() == 1);
        assertEquals(Integer.valueOf(0), removed.get(0));
        TestObserver<List<RoomManager>> after = LiveRoomApi.getInstance().getRoomManagers(me).test();
        waitUntil(() -> after.valueCount() == 1);
        assertTrue(after.values().get(0).isEmpty());
        TestObserver<Result> unset = LiveRoomApi.getInstance().unsetAdmin("8102").test();
        waitUntil(() -> unset.errorCount() == 1);
        assertFalse(unset.errors().get(0).getMessage().isEmpty());
    }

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

    /** A plain screen of the app's base class to host the rows. */
    public static class Host extends BaseFragmentActivity {
        @Override
        protected int getLayoutRes() {
            return R.layout.item_live_audience;
        }
    }
}
