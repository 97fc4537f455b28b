// Stand-in for the Album picker SDK (com.yanzhenjie.album): the served 2.1.3 AAR is built on the support
// design library, which this build doesn't carry. A picked media file: its path and media type.
package com.yanzhenjie.album;

public class AlbumFile {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private String path;
    private int mediaType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
