/*
 * Describes one screen-recording result and passes it between Android components as a Parcelable.
 * The Bitmap constructor writes a JPEG snapshot to app storage and keeps its path. The
 * three-argument constructor records a video path, a cover path and a code. The upload URLs stay
 * null until something assigns them. writeToParcel and the Parcel constructor must handle the
 * seven fields in the same order.
 */
package com.lormedex.feizao.live.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.lormedex.feizao.FeizaoApp;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 录屏结果：录制的视频（路径、封面）或截图（存为文件后的路径），以及上传后的地址和 code
 */
public class RecordEventModel implements Parcelable {

    public boolean isVideo;
    public String videoPath;
    public String coverPath;
    public String bitmapPath;
    public String code;
    public String uploadVideoUrl;
    public String uploadCoverUrl;

    /** 截图：保存为 record/snapshot.jpg */
    public RecordEventModel(Bitmap bitmap) {
        isVideo = false;
        // Every snapshot uses this same file under the app's files directory, so each new snapshot
        // replaces the previous one.
        File file = new File(FeizaoApp.appContext.getFilesDir(), "record/snapshot.jpg");
        // Creates the record directory on first use; if that fails, opening the stream throws and
        // bitmapPath ends up null.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Uses JPEG quality 90 of 100; bitmapPath is set after compress returns, and any
            // exception while opening or writing leaves it null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            bitmapPath = file.getAbsolutePath();
        } catch (Exception e) {
            bitmapPath = null;
        }
    }

    /** 录制的视频；回放列表分享时带上视频的 code */
    public RecordEventModel(String videoPath, String coverPath, String code) {
        isVideo = true;
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        this.code = code;
    }

    protected RecordEventModel(Parcel in) {
        isVideo = in.readByte() != 0;
        videoPath = in.readString();
        coverPath = in.readString();
        bitmapPath = in.readString();
        code = in.readString();
        uploadVideoUrl = in.readString();
        uploadCoverUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // isVideo travels as a single byte, which the Parcel constructor reads back as true when
        // it is nonzero.
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeString(videoPath);
        dest.writeString(coverPath);
        dest.writeString(bitmapPath);
        dest.writeString(code);
        dest.writeString(uploadVideoUrl);
        dest.writeString(uploadCoverUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecordEventModel> CREATOR = new Creator<RecordEventModel>() {
        @Override
        public RecordEventModel createFromParcel(Parcel in) {
            return new RecordEventModel(in);
        }

        @Override
        public RecordEventModel[] newArray(int size) {
            return new RecordEventModel[size];
        }
    };
}
