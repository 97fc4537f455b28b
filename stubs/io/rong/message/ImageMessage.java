/*
 * Stand-in for the RongCloud IM SDK (io.rong.*, not served by any registry here): an image message.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

    private Uri remoteUri;

    public static ImageMessage obtain(Uri remoteUri) {
        ImageMessage message = new ImageMessage();
        message.remoteUri = remoteUri;
        return message;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    @Override
    public String getDigest() {
        return "[图片]";
    }
}
