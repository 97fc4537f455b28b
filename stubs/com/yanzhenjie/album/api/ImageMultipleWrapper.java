// Stand-in for the Album picker SDK (com.yanzhenjie.album.api): the multiple-choice image request.
package com.yanzhenjie.album.api;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;

public class ImageMultipleWrapper {

    private int selectCount = Integer.MAX_VALUE;
    private ArrayList<AlbumFile> checked = new ArrayList<>();
    private Action<ArrayList<AlbumFile>> result;
    private Action<String> cancel;

    public ImageMultipleWrapper columnCount(int count) {
        return this;
    }

    public ImageMultipleWrapper camera(boolean camera) {
        return this;
    }

    public ImageMultipleWrapper selectCount(int count) {
        selectCount = count;
        return this;
    }

    public ImageMultipleWrapper checkedList(ArrayList<AlbumFile> list) {
        checked = list == null ? new ArrayList<>() : list;
        return this;
    }

    public ArrayList<AlbumFile> getCheckedList() {
        return checked;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public ImageMultipleWrapper onResult(Action<ArrayList<AlbumFile>> action) {
        result = action;
        return this;
    }

    public ImageMultipleWrapper onCancel(Action<String> action) {
        cancel = action;
        return this;
    }

    public void start() {
        Album.opened(this);
    }

    public void deliver(ArrayList<AlbumFile> files) {
        if (result != null) {
            ArrayList<AlbumFile> picked = new ArrayList<>(files.subList(0, Math.min(files.size(), selectCount)));
            result.onAction(picked);
        }
    }

    public void deliverCancel() {
        if (cancel != null) {
            cancel.onAction("cancel");
        }
    }
}
