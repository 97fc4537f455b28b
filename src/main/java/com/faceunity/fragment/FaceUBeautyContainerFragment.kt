/*
 * Hosts four tabs of face beauty controls: skin beauty, face shape, filters and tiezhi stickers.
 * Each tab is a RecyclerView with its own MultiTypeAdapter, and one shared beautySeekBar edits the
 * value of the selected item in the visible tab. Changes go through FaceUBeautyHelper or
 * FaceUEffectParam to the OnFUControlListener given by setRender. Sticker entries come from
 * BeautyEffectRepo, and tapping one that is not on the device starts a download. EventBus events,
 * handled on the main thread, then report download success or failure, or ask for the sticker to
 * be cleared. initWidgets fills the lateinit lists and calls chooseBeautyMenu, which sets
 * currentType, so it has to run before the tab and seek bar callbacks can do any work.
 */
package com.faceunity.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.faceunity.R
import com.faceunity.OnFUControlListener
import com.faceunity.entity.FaceUBeautyData
import com.faceunity.entity.FaceUBeautyHelper
import com.faceunity.entity.FaceUBeautyType
import com.faceunity.entity.FaceUEffectParam
import com.faceunity.itembinder.FaceUBeautyEffectItemBinder
import com.faceunity.itembinder.FaceUBeautyItemBinder
import com.faceunity.ui.BeautySeekBar
import com.live.BeautyEffectRepo
import com.live.BeautyReporter
import com.live.OnDownloadEffectFailureEvent
import com.live.OnDownloadEffectSuccessEvent
import com.live.SelectCleanTieZhiEvent
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.model.LiveBeautyEffect
import kotlinx.android.synthetic.main.fragment_faceu_beauty_container.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.NetworkUtils
import tv.zenlemex.core.util.ToastUtils

class FaceUBeautyContainerFragment : BaseKotlinFragment() {

    /**
     * Set only by chooseBeautyMenu; the seek bar callback switches on it to decide which list and
     * selected position a progress change applies to.
     */
    private lateinit var currentType: FaceUBeautyType

    /**
     * These same list objects are handed to the adapters and to the item binders, so changes made
     * in place are seen by both.
     */
    private lateinit var screenBeautyItems: Items
    private lateinit var faceShapeItems: Items
    private lateinit var filterItems: Items
    private lateinit var tiezhiItems: Items

    private var fuControlListener: OnFUControlListener? = null

    private val screenBeautyAdapter = MultiTypeAdapter()
    private val faceShapeAdapter = MultiTypeAdapter()
    private val filterAdapter = MultiTypeAdapter()
    private val tiezhiAdapter = MultiTypeAdapter()

    /**
     * Selected index per tab, with -1 meaning none is known yet; resetProgressBarOnMenuChanged
     * fills it from the item flagged isSelected the first time its tab is shown, and item clicks
     * overwrite it.
     */
    private var selectScreenBeautyPos: Int = -1
    private var selectFaceShapePos: Int = -1
    private var selectFilterPos: Int = -1
    /**
     * Last sticker the user tapped, including one whose download is still running; the download
     * success handler compares the event position against it to decide whether to apply the new
     * sticker.
     */
    private var selectTiezhiPos: Int = -1

    /**
     * When true, the sticker tab label is hidden; it is read in initWidgets, so it must be set
     * before the view is built.
     */
    var isSocial: Boolean = false

    override fun getLayoutRes() = R.layout.fragment_faceu_beauty_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, matching the unregister below, so the
        // three onEvent handlers receive events over that whole span.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun initMembers() {
    }

    override fun initWidgets() {
        if (isSocial) {
            tvTiezhi.visibility = View.GONE
        }
        // Three tabs scroll horizontally, while stickers use a grid of five columns.
        screenBeautyRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        faceShapeRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        filterRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        tiezhiRecyclerView.layoutManager = GridLayoutManager(context, 5)

        screenBeautyRecyclerView.adapter = screenBeautyAdapter
        faceShapeRecyclerView.adapter = faceShapeAdapter
        filterRecyclerView.adapter = filterAdapter
        tiezhiRecyclerView.adapter = tiezhiAdapter

        screenBeautyItems = FaceUBeautyHelper.getScreenBeautyItems()
        faceShapeItems = FaceUBeautyHelper.getFaceShapeItems()
        filterItems = FaceUBeautyHelper.getFilterItems()
        // The new list holds the repo's own LiveBeautyEffect objects, so flags that the event
        // handlers set on repo entries also show up here.
        tiezhiItems = Items(BeautyEffectRepo.getInstance().beautyEffects)

        screenBeautyAdapter.items = screenBeautyItems
        faceShapeAdapter.items = faceShapeItems
        filterAdapter.items = filterItems
        tiezhiAdapter.items = tiezhiItems

        screenBeautyAdapter.notifyDataSetChanged()
        faceShapeAdapter.notifyDataSetChanged()
        filterAdapter.notifyDataSetChanged()
        tiezhiAdapter.notifyDataSetChanged()

        // The first entry counts as "off" for skin beauty and filters, so picking position 0 hides
        // the seek bar; face shape always shows it.
        screenBeautyAdapter.register(FaceUBeautyData::class.java!!, FaceUBeautyItemBinder(screenBeautyItems, object : FaceUBeautyItemBinder.OnItemClickListener {
            override fun onItemClick(data: FaceUBeautyData, position: Int) {
                selectScreenBeautyPos = position
                updateSeekBar(data, position != 0)
                FaceUBeautyHelper.updateScreenBeauty(fuControlListener, data, position)
                screenBeautyAdapter.notifyDataSetChanged()
            }
        }))

        faceShapeAdapter.register(FaceUBeautyData::class.java!!, FaceUBeautyItemBinder(faceShapeItems, object : FaceUBeautyItemBinder.OnItemClickListener {
            override fun onItemClick(data: FaceUBeautyData, position: Int) {
                selectFaceShapePos = position
                updateSeekBar(data)
                FaceUBeautyHelper.updateFaceShape(fuControlListener, data, position)
                faceShapeAdapter.notifyDataSetChanged()
            }
        }))

        filterAdapter.register(FaceUBeautyData::class.java!!, FaceUBeautyItemBinder(filterItems, object : FaceUBeautyItemBinder.OnItemClickListener {
            override fun onItemClick(data: FaceUBeautyData, position: Int) {
                selectFilterPos = position
                updateSeekBar(data, position != 0)
                FaceUBeautyHelper.updateFilter(fuControlListener, data, position)
                filterAdapter.notifyDataSetChanged()
            }
        }))

        // A tap at position 0 clears the sticker. A tap on a downloaded sticker applies it. A tap
        // on a sticker that is neither downloaded nor downloading starts a download, and a tap on
        // one already downloading does nothing.
        tiezhiAdapter.register(LiveBeautyEffect::class.java, FaceUBeautyEffectItemBinder(tiezhiItems, object : FaceUBeautyEffectItemBinder.OnItemClickListener {
            override fun onItemClick(data: LiveBeautyEffect, position: Int) {
                if (position == 0) {
                    // The "none" parameters match those in the SelectCleanTieZhiEvent handler, so
                    // both ways of clearing send the same values to the listener.
                    val tieZhiParam = FaceUEffectParam("none", 0, "none", 1, 0, 0)
                    fuControlListener?.onEffectParamChanged(tieZhiParam)
                    selectTiezhiPos = position
                    BeautyReporter.getInstance().reportEffect("none", 0, 1)

                    // Selection is exclusive: every flag is cleared before the tapped entry is
                    // marked.
                    for (effect in tiezhiItems) {
                        (effect as LiveBeautyEffect).isSelect = false
                    }
                    data.isSelect = true
                    tiezhiAdapter.notifyDataSetChanged()
                } else {
                    if (BeautyEffectRepo.getInstance().isExist(data)) {
                        val tieZhiParam = FaceUEffectParam(data.ename, 0, data.ename, 4, 1, 0)
                        fuControlListener?.onEffectParamChanged(tieZhiParam)
                        selectTiezhiPos = position
                        BeautyReporter.getInstance().reportEffect(data.ename, 1, 4)

                        for (effect in tiezhiItems) {
                            (effect as LiveBeautyEffect).isSelect = false
                        }
                        data.isSelect = true
                        tiezhiAdapter.notifyDataSetChanged()
                    } else if (!BeautyEffectRepo.getInstance().isDownloading(data)) {
                        // The network check happens before asking the repo, so an offline tap
                        // neither marks the item loading nor changes selectTiezhiPos.
                        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                            ToastUtils.showToast(R.string.net_err_not_force)
                            return
                        }

                        // The position is passed along so the success event can report it back for
                        // comparison with selectTiezhiPos. A false result leaves the item unmarked
                        // and shows the max-download tip.
                        val result = BeautyEffectRepo.getInstance().startDownload(data, position)
                        if (result) {
                            data.isLoading = true
                            this@FaceUBeautyContainerFragment.selectTiezhiPos = position
                            tiezhiAdapter.notifyDataSetChanged()
                        } else {
                            ToastUtils.showToast(R.string.beauty_max_download_tips)
                        }
                    }
                }
            }
        }))

        chooseBeautyMenu(FaceUBeautyType.SCREEN_BEAUTY)
    }

    override fun initData(bundle: Bundle?) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OnDownloadEffectSuccessEvent) {
        val effect = event.effect

        // 下载检查前先保存下当前选中的贴纸处理，以便于更新依赖关系
        val beautyEffects = BeautyEffectRepo.getInstance().beautyEffects
        // This holds the last index whose isSelect is set, or 0 if none is. For example, with
        // index 3 selected it holds 3, so the selection can be restored after the loop below
        // clears the flags.
        var oldSelectPos = 0
        for (i in beautyEffects.indices) {
            if (beautyEffects[i].isSelect) {
                oldSelectPos = i
            }
        }

        var isTiezhiExist = false
        // Each entry with the downloaded ename is marked present and no longer loading. The
        // selection moves to it only if its event position is still the latest tap, and every
        // other entry is deselected.
        for (target in BeautyEffectRepo.getInstance().beautyEffects) {
            if (effect.ename == target.ename) {
                target.isLoading = false
                target.isExist = true
            }

            // 下载的是当前的贴纸，自动设置贴纸到界面上，否则不设置贴纸到界面上
            if (event.position == selectTiezhiPos && effect.ename == target.ename) {
                target.isSelect = true
                isTiezhiExist = true
            } else {
                target.isSelect = false
            }
        }

        // 下载的不是当前选中的贴纸，保持旧贴纸选中效果
        if (!isTiezhiExist) {
            // Example: the user taps index 5, which starts a download, then taps index 2, which is
            // already present, so selectTiezhiPos becomes 2. When index 5 finishes, 5 ≠ 2, the
            // loop clears every flag, and index 2 is selected again here.
            BeautyEffectRepo.getInstance().beautyEffects[oldSelectPos].isSelect = true
        }

        tiezhiAdapter.notifyDataSetChanged()
        // The downloaded sticker is applied and reported only if it is still the user's latest
        // pick, using the same parameters as a tap on a downloaded sticker.
        if (event.position == selectTiezhiPos) {
            val tieZhiParam = FaceUEffectParam(effect.ename, 0, effect.ename, 4, 1, 0)
            fuControlListener?.onEffectParamChanged(tieZhiParam)
            BeautyReporter.getInstance().reportEffect(effect.ename, 1, 4)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OnDownloadEffectFailureEvent) {
        val effect = event.effect
        // On failure only the loading flag is cleared; selectTiezhiPos and the current selection
        // are left as they were.
        for (target in BeautyEffectRepo.getInstance().beautyEffects) {
            if (effect.ename == target.ename) {
                target.isLoading = false
            }
        }
        ToastUtils.showToast(R.string.beauty_download_failure_tips)
        tiezhiAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SelectCleanTieZhiEvent) {
        // This treats index 0 of tiezhiItems as the "none" entry, the same way a tap at position 0
        // does.
        val tieZhiParam = FaceUEffectParam("none", 0, "none", 1, 0, 0)
        fuControlListener?.onEffectParamChanged(tieZhiParam)
        selectTiezhiPos = 0
        BeautyReporter.getInstance().reportEffect("none", 0, 1)

        for (effect in tiezhiItems) {
            (effect as LiveBeautyEffect).isSelect = false
        }
        (tiezhiItems[0] as LiveBeautyEffect).isSelect = true
        tiezhiAdapter.notifyDataSetChanged()
    }

    /**
     * Can be called before or after initWidgets. Once the list exists it is refilled in place, so
     * the list the sticker binder was given stays the one being shown.
     */
    fun updateBeautyEffect(effects: List<LiveBeautyEffect>) {
        // 缓存最新的贴纸数据
        BeautyEffectRepo.getInstance().setBeautyEffects(effects)
        // 更新列表的数据
        if (this::tiezhiItems.isInitialized) {
            tiezhiItems.clear()
            tiezhiItems.addAll(BeautyEffectRepo.getInstance().beautyEffects)
        } else {
            tiezhiItems = Items(BeautyEffectRepo.getInstance().beautyEffects)
        }
        tiezhiAdapter.items = tiezhiItems
        tiezhiAdapter.notifyDataSetChanged()
    }

    /**
     * 切换分类时按选中项重置progressBar，贴纸分类隐藏progressBar
     */
    private fun resetProgressBarOnMenuChanged(items: Items, chooseType: FaceUBeautyType) {
        // The sticker tab has no adjustable value, so the seek bar is hidden rather than pointed
        // at an item.
        if (chooseType == FaceUBeautyType.TIE_ZHI) {
            beautySeekBar.visibility = View.INVISIBLE
        } else {
            // For each item flagged isSelected, the tab's position is filled only while it is
            // still -1, so a position chosen by an earlier click is kept. The seek bar update is
            // posted with ToastUtils.postOnUiThread instead of running straight away.
            for (data in items) {
                if ((data as FaceUBeautyData).isSelected) {
                    val pos = items.indexOf(data)
                    when (chooseType) {
                        FaceUBeautyType.SCREEN_BEAUTY -> if (selectScreenBeautyPos == -1) selectScreenBeautyPos = pos
                        FaceUBeautyType.FACE_SHAPE -> if (selectFaceShapePos == -1) selectFaceShapePos = pos
                        FaceUBeautyType.FILTER -> if (selectFilterPos == -1) selectFilterPos = pos
                        else -> {
                        }
                    }
                    ToastUtils.postOnUiThread(Runnable {
                        when (chooseType) {
                            FaceUBeautyType.SCREEN_BEAUTY -> updateSeekBar(data, selectScreenBeautyPos != 0)
                            FaceUBeautyType.FILTER -> updateSeekBar(data, selectFilterPos != 0)
                            else -> updateSeekBar(data)
                        }
                    })
                }
            }
        }
    }

    /**
     * The seek bar's own progress callback passes refreshSeekBar false, so it only changes
     * visibility and leaves the range and position the user is dragging. Clicks and tab switches
     * reload the item's min, max and value.
     */
    private fun updateSeekBar(data: FaceUBeautyData, isShow: Boolean = true, refreshSeekBar: Boolean = true) {
        if (isShow) {
            beautySeekBar!!.visibility = View.VISIBLE
        } else {
            beautySeekBar!!.visibility = View.INVISIBLE
        }

        if (refreshSeekBar) {
            beautySeekBar!!.setLimit(data.min, data.max)
            beautySeekBar!!.progress = data.value
        }
    }

    override fun setEventsListeners() {
        tvScreenBeauty!!.setOnClickListener { chooseBeautyMenu(FaceUBeautyType.SCREEN_BEAUTY) }
        tvFaceShape!!.setOnClickListener { chooseBeautyMenu(FaceUBeautyType.FACE_SHAPE) }
        tvFilter!!.setOnClickListener { chooseBeautyMenu(FaceUBeautyType.FILTER) }
        tvTiezhi!!.setOnClickListener { chooseBeautyMenu(FaceUBeautyType.TIE_ZHI) }
        beautySeekBar!!.setOnProgressChangeListener(object : BeautySeekBar.OnProgressChangeListener {
            override fun onProgressChange(progress: Int) {
                // The selected positions start at -1 until an item is clicked or its tab is shown.
                // An index of -1 throws, and the catch drops that progress change.
                try {
                    // The progress becomes the float value of the selected item in the current
                    // tab, and that item is sent to FaceUBeautyHelper with its position; index 0
                    // hides the bar for skin beauty and filters, as on click.
                    when (currentType) {
                        FaceUBeautyType.SCREEN_BEAUTY -> {
                            val data = screenBeautyItems[selectScreenBeautyPos] as FaceUBeautyData
                            data.value = progress.toFloat()
                            updateSeekBar(data, selectScreenBeautyPos != 0, false)
                            FaceUBeautyHelper.updateScreenBeauty(fuControlListener, data, selectScreenBeautyPos)
                        }
                        FaceUBeautyType.FACE_SHAPE -> {
                            val data1 = faceShapeItems[selectFaceShapePos] as FaceUBeautyData
                            data1.value = progress.toFloat()
                            updateSeekBar(data1, refreshSeekBar = false)
                            FaceUBeautyHelper.updateFaceShape(fuControlListener, data1, selectFaceShapePos)
                        }
                        FaceUBeautyType.FILTER -> {
                            val data2 = filterItems[selectFilterPos] as FaceUBeautyData
                            data2.value = progress.toFloat()
                            updateSeekBar(data2, selectFilterPos != 0, false)
                            FaceUBeautyHelper.updateFilter(fuControlListener, data2, selectFilterPos)
                        }
                        else -> {
                        }
                    }
                } catch (e: Exception) {
                }

            }
        })
    }

    /**
     * 切换美肤、美型、滤镜、贴纸分类
     */
    private fun chooseBeautyMenu(chooseType: FaceUBeautyType) {
        // Called from initWidgets and from every tab click. It sets the tab labels' selected
        // state, shows only the matching list, and then resets the seek bar for that tab.
        currentType = chooseType

        tvScreenBeauty!!.isSelected = currentType == FaceUBeautyType.SCREEN_BEAUTY
        tvFaceShape!!.isSelected = currentType == FaceUBeautyType.FACE_SHAPE
        tvFilter!!.isSelected = currentType == FaceUBeautyType.FILTER
        tvTiezhi!!.isSelected = currentType == FaceUBeautyType.TIE_ZHI

        screenBeautyRecyclerView!!.visibility = if (currentType == FaceUBeautyType.SCREEN_BEAUTY) View.VISIBLE else View.GONE
        faceShapeRecyclerView!!.visibility = if (currentType == FaceUBeautyType.FACE_SHAPE) View.VISIBLE else View.GONE
        filterRecyclerView!!.visibility = if (currentType == FaceUBeautyType.FILTER) View.VISIBLE else View.GONE
        tiezhiRecyclerView!!.visibility = if (currentType == FaceUBeautyType.TIE_ZHI) View.VISIBLE else View.GONE

        when (currentType) {
            FaceUBeautyType.SCREEN_BEAUTY -> resetProgressBarOnMenuChanged(screenBeautyItems, chooseType)
            FaceUBeautyType.FACE_SHAPE -> resetProgressBarOnMenuChanged(faceShapeItems, chooseType)
            FaceUBeautyType.FILTER -> resetProgressBarOnMenuChanged(filterItems, chooseType)
            else -> resetProgressBarOnMenuChanged(tiezhiItems, chooseType)
        }


    }

    /**
     * A null listener is accepted; every call site uses a safe call, so in that case the UI state
     * still updates but no parameter is sent.
     */
    fun setRender(render: OnFUControlListener?) {
        this.fuControlListener = render
    }

    companion object {

        /**
         * Takes no arguments; callers set isSocial and call setRender on the returned instance
         * themselves.
         */
        @JvmStatic
        fun newInstance(): FaceUBeautyContainerFragment {
            return FaceUBeautyContainerFragment()
        }
    }
}
