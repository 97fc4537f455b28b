/*
 * Keeps the soft keyboard and a set of panels under an input box mutually exclusive. bindPanels
 * registers panels and wires their buttons. A click opens that panel, hiding the keyboard and
 * every other panel, or switches back to the keyboard if that panel is already open.
 * keyboardShowing is set by showKeyboard and hideKeyboard, then corrected by
 * onKeyboardHeightChanged once a KeyboardHeightProvider reports measured heights. Whenever the
 * keyboard appears, the panel root is hidden.
 */
package tv.zenlemex.core.keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 软键盘与输入框下方面板（表情等）的切换：同一时间只显示键盘或其中一个面板
 */
public class KeyboardPanelsSwitcher implements KeyboardHeightProvider.KeyboardHeightObserver {

    /** 一个面板与打开它的按钮 */
    public static class Panel {
        final View trigger;
        final View panel;

        public Panel(View trigger, View panel) {
            this.trigger = trigger;
            this.panel = panel;
        }
    }

    private final View panelRoot;
    private final EditText input;
    private final List<Panel> panels = new ArrayList<>();
    private boolean keyboardShowing;

    public KeyboardPanelsSwitcher(View panelRoot, EditText input) {
        this.panelRoot = panelRoot;
        this.input = input;
    }

    public void setKeyboardHeightProvider(KeyboardHeightProvider provider) {
        provider.setKeyboardHeightObserver(this);
    }

    /**
     * keyboardTrigger 为切回键盘的按钮（可为 null）；点面板按钮时打开该面板，面板已打开则切回键盘
     */
    public void bindPanels(View keyboardTrigger, Panel... items) {
        if (keyboardTrigger != null) {
            keyboardTrigger.setOnClickListener(v -> showKeyboard());
        }
        for (Panel item : items) {
            // Panels are appended, so binding the same Panel twice lists it twice; showPanel still
            // makes only the clicked one visible.
            panels.add(item);
            item.trigger.setOnClickListener(v -> {
                // Both the panel and its root must be visible to count as open. hideAll and
                // showKeyboard hide only the root and leave the last panel's own visibility at
                // VISIBLE.
                if (item.panel.getVisibility() == View.VISIBLE && panelRoot.getVisibility() == View.VISIBLE) {
                    showKeyboard();
                } else {
                    showPanel(item);
                }
            });
        }
    }

    private void showPanel(Panel item) {
        hideKeyboard();
        for (Panel other : panels) {
            other.panel.setVisibility(other == item ? View.VISIBLE : View.GONE);
        }
        panelRoot.setVisibility(View.VISIBLE);
    }

    public void showKeyboard() {
        panelRoot.setVisibility(View.GONE);
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, 0);
        }
        // The flag is set as soon as the request is made; onKeyboardHeightChanged later corrects
        // it from the measured height.
        keyboardShowing = true;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        keyboardShowing = false;
    }

    /** 收起键盘与面板 */
    public void hideAll() {
        hideKeyboard();
        panelRoot.setVisibility(View.GONE);
    }

    /** 键盘与面板都已收起 */
    public boolean isAllHidden() {
        return !keyboardShowing && !isPanelShowing();
    }

    /** 有面板正在显示 */
    public boolean isPanelShowing() {
        return panelRoot.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onKeyboardHeightChanged(int height) {
        keyboardShowing = height > 0;
        if (keyboardShowing) {
            panelRoot.setVisibility(View.GONE);
        }
    }
}
