/*
 * Builds an emoji picker inside a container that the caller supplies. The constructor clears the
 * container and fills it with a seven-column grid. The grid holds one tappable text cell per entry
 * of EmojiUtils.EMOJIS, followed by a final delete cell. Each tap goes to whatever listener is set
 * at the moment of the tap, so a listener set after construction still receives events.
 */
package com.lormedex.feizao.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.gj.rong.emoji.EmojiUtils;

/**
 * 表情面板：把表情与删除键放进给定的面板容器，点选时回调
 */
public class SelectFaceHelper {

    public interface OnEmojiSelectListener {
        void onEmojiSelected(SpannableString emoji);

        void onEmojiDelete();
    }

    private final Context context;
    private final ViewGroup panel;
    /**
     * Read when a cell is tapped, not captured when the grid is built. While it is null, taps do
     * nothing.
     */
    private OnEmojiSelectListener listener;

    public SelectFaceHelper(Context context, ViewGroup panel) {
        this.context = context;
        this.panel = panel;
        buildPanel();
    }

    public void setOnEmojiSelectListener(OnEmojiSelectListener listener) {
        this.listener = listener;
    }

    private void buildPanel() {
        // Drops any earlier content so the grid becomes the container's only child.
        panel.removeAllViews();
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(7);
        for (String emoji : EmojiUtils.EMOJIS) {
            grid.addView(item(emoji, () -> {
                if (listener != null) {
                    listener.onEmojiSelected(new SpannableString(emoji));
                }
            }));
        }
        grid.addView(item("⌫", () -> {
            if (listener != null) {
                listener.onEmojiDelete();
            }
        }));
        panel.addView(grid);
    }

    private TextView item(String text, Runnable action) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // 8 dp converted with the display density and truncated; e.g. density 2.75 gives 22 px.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(v -> action.run());
        return view;
    }
}
