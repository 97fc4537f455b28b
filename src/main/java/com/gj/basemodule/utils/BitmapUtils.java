/*
 * Draws share images and writes bitmaps to the gallery or to JPEG files. createShareBitmap returns
 * null when the screenshot can't be decoded; otherwise it stacks the shot over a white bar whose
 * sizes all scale with the bar height.
 */
package com.gj.basemodule.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class BitmapUtils {

    /**
     * 分享图：截图在上，下方一栏是 logo、昵称、房间号和链接
     */
    public static Bitmap createShareBitmap(Context context, String path, String nickname, String mid, String linkUrl, int logoRes) {
        Bitmap snap = BitmapFactory.decodeFile(path);
        if (snap == null) {
            return null;
        }
        int width = snap.getWidth();
        // The bar is a fifth of the width but at least 60px: a 1080px-wide shot gives 216, and a
        // 200px one gives 60.
        int bar = Math.max(width / 5, 60);
        Bitmap result = Bitmap.createBitmap(width, snap.getHeight() + bar, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(snap, 0, 0, null);
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), logoRes);
        int top = snap.getHeight();
        if (logo != null) {
            // The logo is scaled into a square inset 8px inside the bar's left end; with bar 216
            // that is 200x200px. The logo is skipped if the resource can't be decoded.
            canvas.drawBitmap(logo, null, new Rect(8, top + 8, bar - 8, top + bar - 8), null);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(bar / 4f);
        // Text starts at x = bar, right of the logo square. With bar 216 the nickname and ID are
        // drawn at size 54px on baselines 72 and 144 below the shot, and the link at size 36px on
        // baseline 210.
        canvas.drawText(nickname == null ? "" : nickname, bar, top + bar / 3f, paint);
        canvas.drawText("ID:" + mid, bar, top + bar * 2 / 3f, paint);
        paint.setTextSize(bar / 6f);
        canvas.drawText(linkUrl == null ? "" : linkUrl, bar, top + bar - 6, paint);
        return result;
    }

    /** 存入系统相册 */
    public static void saveToGallery(Context context, Bitmap bitmap) {
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "record_" + System.currentTimeMillis(), null);
    }

    /** 以 JPEG 保存到 dir/fileName，返回保存的文件（失败时文件可能不存在） */
    public static File saveBitmapToFile(Bitmap bitmap, String dir, String fileName, int quality) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
