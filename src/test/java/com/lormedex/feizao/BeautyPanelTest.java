/*
 * Builds a plain FragmentActivity, adds the beauty container fragment with a real FURenderer set
 * as its renderer, then clicks the panel's tabs and list items and reads back what reached the
 * renderer: its params map, filterName and sticker effect. The sticker test fills the backend's
 * effect list, loads it through LiveRoomApi as the app does, and hands the result to the panel.
 * Sticker URLs are file URIs, so one download succeeds and the other fails without a network. The
 * skin and filter test needs no backend data.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.faceunity.FURenderer;
import com.faceunity.fragment.FaceUBeautyContainerFragment;
import com.gj.basemodule.model.LiveBeautyEffect;
import com.google.gson.JsonObject;
import com.live.BeautyEffectRepo;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The anchor's beauty panel: skin, shape and filter values to the renderer; stickers listed by the backend and downloaded. */
@RunWith(RobolectricTestRunner.class)
public class BeautyPanelTest {

    /**
     * Comes from AppTestSupport.backend() in setUp, so each test works against the backend of its
     * own Application.
     */
    private BackendServer backend;
    private FaceUBeautyContainerFragment panel;
    private FURenderer renderer;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        // Emptied from the front, one entry at a time, so the list the backend serves holds only
        // what the running test adds.
        while (backend.beautyEffects.size() > 0) {
            backend.beautyEffects.remove(0);
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        panel = FaceUBeautyContainerFragment.newInstance();
        // The renderer is created and handed to the panel before the fragment is added, so the
        // panel's first click already has a renderer to write to.
        renderer = new FURenderer(activity);
        panel.setRender(renderer);
        // commitNow adds the fragment synchronously, so panel.getView() is not null when the tests
        // start reading views.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
    }

    @Test
    public void stickersFromBackendDownloadAndApply() throws Exception {
        // A three-byte temporary file is the bundle the first sticker downloads; its file URI
        // becomes the sticker's url.
        File cat = File.createTempFile("cat", ".bundle");
        Files.write(cat.toPath(), new byte[]{1, 2, 3});
        backend.beautyEffects.add(effect("猫耳", "cat_" + System.nanoTime(), cat.toURI().toString()));
        // Points at missing.bundle in the same temporary folder, a file the test never creates, so
        // this sticker's download is the failing case.
        backend.beautyEffects.add(effect("兔耳", "rabbit_" + System.nanoTime(), new File(cat.getParent(), "missing.bundle").toURI().toString()));

        List<LiveBeautyEffect> loaded = new ArrayList<>();
        // The request runs on an IO thread, so the list fills later; errors are ignored, and a
        // failure shows up as the waitUntil below timing out.
        LiveRoomApi.getInstance().getBeautyEffects().subscribe(loaded::addAll, e -> { });
        waitUntil(() -> loaded.size() == 2);
        // The panel receives the same two effects the API returned.
        panel.updateBeautyEffect(loaded);

        click(R.id.tvTiezhi);
        RecyclerView stickers = panel.getView().findViewById(R.id.tiezhiRecyclerView);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        assertEquals(View.INVISIBLE, panel.getView().findViewById(R.id.beautySeekBar).getVisibility());
        // The list is measured and laid out by hand because findViewHolderForAdapterPosition
        // returns null for items that were never laid out.
        layout(stickers);
        // Three items: the two backend stickers plus the entry at position 0, which clears the
        // sticker when tapped below. Backend stickers therefore sit at positions 1 and 2.
        assertEquals(3, stickers.getAdapter().getItemCount());
        // not yet downloaded: the badge shows
        assertEquals(View.VISIBLE, stickers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivBeautyLoad).getVisibility());

        stickers.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The repository's list is indexed like the adapter, so get(1) is the effect behind the
        // item just tapped and is the object whose flags the download updates.
        LiveBeautyEffect first = BeautyEffectRepo.getInstance().getBeautyEffects().get(1);
        // isExist turns true only once the file has been fetched, so the wait covers the download.
        waitUntil(() -> first.isExist);
        assertTrue(first.isSelect);
        assertNotNull(renderer.effect);
        assertEquals(first.ename, renderer.effect.getBundleName());

        // a sticker whose file can't be fetched: failure toast, the downloaded one stays chosen
        layout(stickers);
        stickers.findViewHolderForAdapterPosition(2).itemView.performClick();
        LiveBeautyEffect second = BeautyEffectRepo.getInstance().getBeautyEffects().get(2);
        // isLoading is checked before any waiting: the tap itself marks the sticker as loading.
        assertTrue(second.isLoading);
        waitUntil(() -> !second.isLoading);
        assertFalse(second.isExist);
        assertEquals("贴纸下载失败，请重试", ShadowToast.getTextOfLatestToast());
        // The failed download leaves the first sticker selected.
        assertTrue(first.isSelect);

        // the "none" entry clears the sticker
        layout(stickers);
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping position 0 sets the renderer's effect to the bundle named "none" instead of
        // leaving a downloaded one.
        assertEquals("none", renderer.effect.getBundleName());
    }

    @Test
    public void skinAndFilterValuesGoToTheRenderer() throws Exception {
        RecyclerView skin = panel.getView().findViewById(R.id.screenBeautyRecyclerView);
        layout(skin);
        // 磨皮 at 70 of 100
        skin.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(0.7f, renderer.params.get("blur_level"), 0.001f);
        assertEquals(View.VISIBLE, panel.getView().findViewById(R.id.beautySeekBar).getVisibility());
        // the skin detect switch has no strength: the bar hides
        layout(skin);
        skin.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The switch writes exactly 1, so the tolerance is zero.
        assertEquals(1f, renderer.params.get("skin_detect"), 0f);
        assertEquals(View.INVISIBLE, panel.getView().findViewById(R.id.beautySeekBar).getVisibility());

        click(R.id.tvFilter);
        RecyclerView filters = panel.getView().findViewById(R.id.filterRecyclerView);
        layout(filters);
        // Position 2 of the filter list is the one named "fennen"; its level arrives as 0.7, like
        // the skin strength.
        filters.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("fennen", renderer.filterName);
        assertEquals(0.7f, renderer.params.get("filter_level"), 0.001f);
    }

    /**
     * Clicks a view inside the panel by id, for the tab buttons.
     */
    private void click(int id) {
        panel.getView().findViewById(id).performClick();
    }

    /**
     * Gives the list a fixed 1080 by 600 box, since no real frame measures or lays out views here;
     * items outside that box get no view holder.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
    }

    /**
     * Builds one effect record with the four fields the app reads: name, ename, pic (left empty
     * here) and url.
     */
    private static JsonObject effect(String name, String ename, String url) {
        JsonObject effect = new JsonObject();
        effect.addProperty("name", name);
        effect.addProperty("ename", ename);
        effect.addProperty("pic", "");
        effect.addProperty("url", url);
        return effect;
    }
}
