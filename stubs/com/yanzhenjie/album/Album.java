// Stand-in for the Album picker SDK (com.yanzhenjie.album): the served 2.1.3 AAR is built on the support
// design library, which this build doesn't carry. There is no album screen: start() keeps the open
// request, and choose()/cancel() play what a user does on that screen. Nothing is picked by itself.
package com.yanzhenjie.album;

import android.content.Context;

import com.yanzhenjie.album.api.ImageMultipleWrapper;

import java.util.ArrayList;

public final class Album {

    private static ImageMultipleWrapper open;

    private Album() {
    }

    public static Choice image(Context context) {
        return new Choice();
    }

    /** The album screen now open, or null. */
    public static ImageMultipleWrapper current() {
        return open;
    }

    public static void opened(ImageMultipleWrapper wrapper) {
        open = wrapper;
    }

    /** The user confirms these files on the open album screen. */
    public static void choose(ArrayList<AlbumFile> files) {
        ImageMultipleWrapper wrapper = open;
        open = null;
        if (wrapper != null) {
            wrapper.deliver(files);
        }
    }

    /** The user leaves the open album screen without choosing. */
    public static void cancel() {
        ImageMultipleWrapper wrapper = open;
        open = null;
        if (wrapper != null) {
            wrapper.deliverCancel();
        }
    }

    public static class Choice {

        public ImageMultipleWrapper multipleChoice() {
            return new ImageMultipleWrapper();
        }
    }
}
