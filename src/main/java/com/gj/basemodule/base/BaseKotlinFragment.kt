/*
 * Base fragment that inflates the layout from getLayoutRes and, once the view exists, runs four
 * setup hooks in a fixed order. It also offers a main-thread handler that passes its messages to
 * handleMessage; the handler's queue is emptied when the fragment is destroyed.
 */
package com.gj.basemodule.base

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Kotlin Fragment 基类：布局为 getLayoutRes，视图创建后依次调用 initMembers、initWidgets、setEventsListeners、initData
 * （kotlinx synthetic 读的是 getView()，所以放在 onViewCreated 中）
 */
abstract class BaseKotlinFragment : Fragment() {

    @JvmField
    protected val TAG: String = javaClass.simpleName

    protected var mActivity: Activity? = null

    /** 消息由 handleMessage 处理，onDestroy 时清空 */
    protected val mHandler: Handler = Handler(Looper.getMainLooper()) { msg ->
        handleMessage(msg)
        true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set on each view creation, so it is null before the first onCreateView.
        mActivity = activity
        return inflater.inflate(getLayoutRes(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The hooks run after the view is attached to the fragment, so each of them can already
        // look up views.
        initMembers()
        initWidgets()
        setEventsListeners()
        initData(savedInstanceState)
    }

    override fun onDestroy() {
        // Drops queued messages and posted runnables so that none of them run against a destroyed
        // fragment.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    abstract fun getLayoutRes(): Int

    protected open fun initMembers() {}

    protected open fun initWidgets() {}

    protected open fun setEventsListeners() {}

    protected open fun initData(data: Bundle?) {}

    open fun handleMessage(msg: Message?) {}

    /** 视图已添加、未隐藏且对用户可见 */
    fun isFragmentVisible(): Boolean = isAdded && !isHidden && userVisibleHint

    /** 再次点击当前所在的 Tab */
    open fun onTabClickAgain() {}
}
