/*
 * Estimates the soft keyboard height from window layout. start hooks a global layout listener on
 * the activity's decor view. On each layout pass it subtracts the visible frame's bottom and the
 * navigation bar inset from the root view height. It stores the result and notifies the observer
 * only when that value changes. close detaches the listener and drops the observer, but the last
 * stored height stays readable.
 */
package tv.zenlemex.core.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

/**
 * 软键盘高度：比较窗口可见区域与根视图高度得到键盘高度，变化时通知观察者
 */
public class KeyboardHeightProvider {

    public interface KeyboardHeightObserver {
        /** height 为 0 表示键盘已收起 */
        void onKeyboardHeightChanged(int height);
    }

    private final Activity activity;
    private KeyboardHeightObserver observer;
    private int keyboardHeight;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public KeyboardHeightProvider(Activity activity) {
        this.activity = activity;
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void start() {
        final View root = activity.getWindow().getDecorView();
        layoutListener = () -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            // A zero or negative bottom means no visible frame has been measured yet, so the pass
            // is skipped instead of reporting the whole root height.
            if (visible.bottom <= 0) {
                return;
            }
            // Example: root height 2400, visible bottom 1500 and navigation bar 120 give 780; with
            // the keyboard hidden the bottom is 2280 and the result is 0. The clamp keeps it from
            // going negative.
            int height = Math.max(0, root.getRootView().getHeight() - visible.bottom - navigationBarHeight(root));
            if (height != keyboardHeight) {
                keyboardHeight = height;
                if (observer != null) {
                    observer.onKeyboardHeightChanged(height);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private static int navigationBarHeight(View root) {
        // getRootWindowInsets exists only from API 23 and returns null while the view is detached,
        // so both cases count as no bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }
        WindowInsets insets = root.getRootWindowInsets();
        if (insets == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
        }
        return insets.getStableInsetBottom();
    }

    public void close() {
        if (layoutListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        observer = null;
    }
}
