/*
 * Passes SelectFaceHelper's emoji callbacks on to an EmojiListener: each selected emoji goes to
 * onFaceSelected and each delete press to onFaceDeleted.
 */
package com.lormedex.feizao.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.view.ViewGroup;

/**
 * 直播间输入框的表情面板：表情格子由 SelectFaceHelper 放进给定的面板容器，点选表情或删除键时回调 EmojiListener
 */
public class EmojiPanel extends SelectFaceHelper {

    public interface EmojiListener {
        void onFaceSelected(SpannableString spannableString);

        void onFaceDeleted();
    }

    public EmojiPanel(Context context, ViewGroup panel) {
        super(context, panel);
    }

    public void setEmojiListener(final EmojiListener listener) {
        // Passing null clears the helper's listener instead of wrapping null, so no callback is
        // ever forwarded to a null listener.
        setOnEmojiSelectListener(listener == null ? null : new OnEmojiSelectListener() {
            @Override
            public void onEmojiSelected(SpannableString emoji) {
                listener.onFaceSelected(emoji);
            }

            @Override
            public void onEmojiDelete() {
                listener.onFaceDeleted();
            }
        });
    }
}
