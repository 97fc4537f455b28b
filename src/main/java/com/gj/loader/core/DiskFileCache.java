/*
 * Maps a URL to a file in a named folder under the app cache directory. The file name is the
 * lowercase hex MD5 of the URL.
 */
package com.gj.loader.core;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 缓存在应用缓存目录下的 folder 中，文件名为 url 的 MD5
 */
public class DiskFileCache implements FileCache {
    private final File dir;

    public DiskFileCache(Context context, String folder) {
        dir = new File(context.getCacheDir(), folder);
        // Creates the folder up front, so the returned files can be written directly.
        dir.mkdirs();
    }

    @Override
    public File getFile(String url) {
        // Only resolves the path. The file may not exist yet.
        return new File(dir, generateKey(url));
    }

    public static String generateKey(String url) {
        try {
            // String.valueOf makes a null URL hash as the text "null".
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes(StandardCharsets.UTF_8));
            // %032x pads with leading zeros to 32 hex characters. Without it, digests that start
            // with zero bytes would give shorter names.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // If MD5 is unavailable, the decimal hashCode is used instead. It can be negative and
            // can collide.
            return String.valueOf(String.valueOf(url).hashCode());
        }
    }
}
