/*
 * Loads an effect from a downloaded file. A zip is extracted beside the file into a "_dir" folder,
 * and config.json there is read into layout fields, a list of layers and a list of whole-effect
 * property animators. When no config.json exists, the file is treated as a single SVGA layer that
 * plays manually. Callers then read the getters, attach views to the elements and start the
 * animators. setLoop switches every animator between one play and endless repetition.
 */
package com.gj.effect;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;

import com.gj.effect.element.EffectElement;
import com.gj.effect.element.GifElement;
import com.gj.effect.element.ImageElement;
import com.gj.effect.element.LottieElement;
import com.gj.effect.element.ParticleElement;
import com.gj.effect.element.SvgElement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 一个动效：下载的动效包（zip，内含 config.json 与各层文件）解压后的配置。
 * 不含 config.json 的文件当作一个铺满的 SVGA 动画。
 */
public class EffectConfig {
    public static final String CONFIG_FILE = "config.json";

    /**
     * Base directory for layer file names: the extraction folder, or the source file's own folder
     * in the single-SVGA case.
     */
    private String path;
    /**
     * -1 means the config gave no width. The height works the same way.
     */
    private int width = -1;
    private int height = -1;
    private int topMargin;
    /**
     * Default play time in ms. It is also the default duration for each entry in animators.
     */
    private long duration = 3000;
    private boolean fitEnd;
    /**
     * True for a lone SVGA file, or when the config sets "manual".
     */
    private boolean manual;
    private boolean loop;
    private final ArrayList<EffectElement> elements = new ArrayList<>();
    /**
     * Filled only by parse. setLoop changes the repeat count of these same instances.
     */
    private final List<Animator> animators = new ArrayList<>();

    /**
     * file 为下载的动效文件；解压到同名加 "_dir" 的目录后读取配置
     */
    public static EffectConfig parse(Context context, String file) throws Exception {
        File source = new File(file);
        // The extraction folder is the file path plus "_dir". For example, a.zip extracts to
        // a.zip_dir.
        File dir = new File(file + "_dir");
        EffectConfig config = new EffectConfig();
        config.path = dir.getAbsolutePath();
        // Skips extraction when config.json is already present, so the same file is not unzipped
        // on every load.
        if (!new File(dir, CONFIG_FILE).exists() && isZip(source)) {
            unzip(source, dir);
        }
        File json = new File(dir, CONFIG_FILE);
        if (!json.exists()) {
            // 单个 SVGA 动画
            config.path = source.getParentFile().getAbsolutePath();
            config.manual = true;
            JSONObject svg = new JSONObject();
            svg.put("fileName", source.getName());
            config.elements.add(new SvgElement(svg));
            return config;
        }
        // The whole-effect duration must be read before the animator loop, which uses it as a
        // default.
        JSONObject root = new JSONObject(read(json));
        config.width = root.optInt("width", -1);
        config.height = root.optInt("height", -1);
        config.topMargin = root.optInt("topMargin", 0);
        config.duration = root.optLong("duration", 3000);
        config.fitEnd = root.optBoolean("fitEnd", false);
        config.manual = root.optBoolean("manual", false);
        JSONArray array = root.optJSONArray("elements");
        // A missing "elements" array leaves the list empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject element = array.getJSONObject(i);
            switch (element.optString("type")) {
                case "image":
                    config.elements.add(new ImageElement(element));
                    break;
                case "gif":
                    config.elements.add(new GifElement(element));
                    break;
                case "lottie":
                    config.elements.add(new LottieElement(element));
                    break;
                case "svga":
                    config.elements.add(new SvgElement(element));
                    break;
                case "particle":
                    config.elements.add(new ParticleElement(element));
                    break;
                // Types that are unknown or missing are skipped silently.
                default:
                    break;
            }
        }
        // 整体的淡入淡出等动画：property、from、to、duration、delay
        JSONArray anims = root.optJSONArray("animators");
        for (int i = 0; anims != null && i < anims.length(); i++) {
            JSONObject anim = anims.getJSONObject(i);
            // No target is set here; the caller must assign one before starting, and the property
            // name is resolved against that target.
            ObjectAnimator animator = new ObjectAnimator();
            animator.setPropertyName(anim.getString("property"));
            // Missing "from" and "to" default to 0 and 1. For example, a bare "alpha" entry fades
            // in from 0 to 1.
            animator.setFloatValues((float) anim.optDouble("from", 0), (float) anim.optDouble("to", 1));
            animator.setDuration(anim.optLong("duration", config.duration));
            animator.setStartDelay(anim.optLong("delay", 0));
            config.animators.add(animator);
        }
        return config;
    }

    private static boolean isZip(File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            // Checks for the two-byte "PK" signature that starts a zip file. An empty file gives
            // -1 from the first read, so it counts as not a zip.
            return in.read() == 'P' && in.read() == 'K';
        }
    }

    private static void unzip(File zip, File dir) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // Entries whose resolved path falls outside dir are skipped, so names with ".."
                // cannot write elsewhere.
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Files can appear in the archive before their directory entries, so parent
                // folders are created as needed.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // At the end of each entry the read returns -1, which moves on to the next
                    // entry.
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    private static String read(File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length. The loop fills it until full or until end
            // of stream, and only the bytes actually read (off) are decoded as UTF-8.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) break;
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        }
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isFitEnd() {
        return fitEnd;
    }

    public boolean isManual() {
        return manual;
    }

    public boolean isLoop() {
        return loop;
    }

    /** 循环播放（座驾进场） */
    public void setLoop(boolean loop) {
        this.loop = loop;
        // ObjectAnimator extends ValueAnimator, so every animator built by parse gets the new
        // repeat count. The elements themselves are not changed.
        for (Animator animator : animators) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
            }
        }
    }

    public ArrayList<EffectElement> getElements() {
        // Returns the live list, not a copy.
        return elements;
    }

    public List<Animator> getAnimators() {
        return animators;
    }
}
