/*
 * Static helpers shared across screens: click debouncing, dp-to-px conversion, level and medal
 * image addresses built from the configured image base, image-in-text spans from resources or
 * network images, TabLayout tab margins, a non-cancelable progress dialog, RSA encryption, loose
 * flag and integer parsing, and opening the login screen. Both isFastDoubleClick overloads share
 * one static last-click time, so clicks anywhere in the app are measured against each other. The
 * address helpers read AppConfig's usermodel_base on every call, so they follow later config
 * updates.
 */
package com.lormedex.feizao.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.gj.basemodule.common.AppConfig;
import com.google.android.material.tabs.TabLayout;
import com.lormedex.feizao.common.widget.UrlDrawable;

import tv.zenlemex.core.util.CoreUtils;

/**
 * 通用工具
 */
public class Utils {

    /**
     * Elapsed-realtime of the last accepted click; 0 means no click has been accepted yet, so the
     * first click always passes.
     */
    private static long lastClickTime;

    /** 800 毫秒内的第二次点击视为连点 */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(800);
    }

    /**
     * Returns true when less than interval ms have passed since the last accepted click. A
     * rejected click does not move the timestamp, so a burst is measured from its first click.
     * E.g. with 800, clicks at 1000, 1500 and 1900 ms: 1000 is accepted, 1500 is rejected (500 <
     * 800), and 1900 is accepted (900 since 1000).
     */
    public static boolean isFastDoubleClick(long interval) {
        // elapsedRealtime does not change when the wall clock is adjusted, so a clock change
        // cannot block or free clicks.
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static int dpToPx(float dp) {
        // Uses the system display density, and adding 0.5 before the cast rounds to the nearest
        // pixel. E.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** 定位服务（GPS 或网络定位）是否打开 */
    public static boolean isOPenLocation(android.content.Context context) {
        // A missing location service counts as off, and either the GPS or the network provider
        // being on counts as on.
        android.location.LocationManager manager = (android.location.LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isStrEmpty(String str) {
        // True for null, empty or whitespace-only text such as "  ".
        return TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim());
    }

    /** 首次登录后是否展示推荐关注页 */
    public static boolean isRecommendShow() {
        return AppConfig.getInstance().showRecommend;
    }

    /** 等级图标：主播等级（isModerator）或用户等级 */
    public static String getLevelImageResourceUri(String moderatorLevel, String level, boolean isModerator) {
        // Picks the moderator_ or the user_ prefix with its matching level; the other level is
        // ignored.
        return isModerator ? getLevelImageResourceUri("moderator_", moderatorLevel) : getLevelImageResourceUri("user_", level);
    }

    /** 等级图标地址：图片前缀 + 类型前缀 + 等级 */
    public static String getLevelImageResourceUri(String pix, String level) {
        String base = AppConfig.getInstance().usermodel_base;
        // A null base yields a name without a prefix. E.g. base "B/", prefix "user_" and level "5"
        // give "B/user_5.png". A null level becomes the text "null".
        return (base == null ? "" : base) + pix + level + ".png";
    }

    /** 图片文字，resId 为 0 时为空文字 */
    public static CharSequence getImageToSpannableString(int resId) {
        if (resId == 0) {
            return "";
        }
        android.graphics.drawable.Drawable drawable = com.lormedex.feizao.FeizaoApp.appContext.getResources().getDrawable(resId);
        // Without bounds the drawable would have zero size inside the span; here it keeps its
        // intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The single space is the character that the ImageSpan draws over.
        android.text.SpannableString text = new android.text.SpannableString(" ");
        text.setSpan(new android.text.style.ImageSpan(drawable), 0, 1, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /** 高为 height、宽按比例的图片文字 */
    public static CharSequence getImageToSpannableString(int resId, int height) {
        if (resId == 0) {
            return "";
        }
        android.graphics.drawable.Drawable drawable = com.lormedex.feizao.FeizaoApp.appContext.getResources().getDrawable(resId);
        // The width keeps the aspect ratio using integer division. E.g. an intrinsic size of 60x40
        // and a height of 20 give 60*20/40 = 30. A drawable with no positive intrinsic height
        // becomes height x height.
        int width = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight() : height;
        drawable.setBounds(0, 0, width, height);
        android.text.SpannableString text = new android.text.SpannableString(" ");
        text.setSpan(new android.text.style.ImageSpan(drawable), 0, 1, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /** 名为 prefix + value 的图片资源 id，没有时为 0 */
    public static int getFiledDrawable(String prefix, String value) {
        android.content.Context context = com.lormedex.feizao.FeizaoApp.appContext;
        // getIdentifier returns 0 when no drawable has that name, and getImageToSpannableString
        // turns 0 into empty text.
        return context.getResources().getIdentifier(prefix + value, "drawable", context.getPackageName());
    }

    /** 勋章图片地址：完整地址原样返回，否则加上图片前缀 */
    public static String getModelUri(String url) {
        // Null is returned unchanged, and any text starting with http (including https) is treated
        // as a full address.
        if (url == null || url.startsWith("http")) {
            return url;
        }
        String base = AppConfig.getInstance().usermodel_base;
        return (base == null ? "" : base) + url;
    }

    /** TabLayout 每个 Tab 左右留出 left、right dp，使指示器变短 */
    public static void setTabLayoutIndicatorPadding(TabLayout tabLayout, int left, int right) {
        if (tabLayout == null || tabLayout.getChildCount() == 0) {
            return;
        }
        // Expects the first child to be the tab strip and each tab's layout params to be
        // LinearLayout params; any other structure throws ClassCastException.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            params.leftMargin = CoreUtils.dpToPx(left);
            params.rightMargin = CoreUtils.dpToPx(right);
            tabView.setLayoutParams(params);
        }
        tabStrip.invalidate();
    }

    /** 高度为 height、宽按图片比例的图片文字，图片加载后刷新 textView */
    public static CharSequence getImageToSpannableString(TextView textView, String url, int height) {
        return getImageToSpannableString(textView, url, 0, height);
    }

    /** 宽 width（0 为按图片比例）、高 height 的图片文字，图片加载后刷新 textView */
    public static CharSequence getImageToSpannableString(TextView textView, String url, int width, int height) {
        // The span is returned at once and holds an empty UrlDrawable; the Glide callback fills
        // the image in later.
        UrlDrawable drawable = new UrlDrawable(width, height);
        SpannableString text = new SpannableString(" ");
        text.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Glide.with(textView) ties the load to the view's lifecycle. onLoadCleared leaves the
        // drawable as it is and ignores the placeholder.
        Glide.with(textView).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                drawable.setDrawable(resource);
                // Setting the current text again makes the TextView re-measure and redraw, so the
                // span shows the loaded image.
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return text;
    }

    public static AlertDialog showProgress(Activity activity) {
        // The dialog cannot be cancelled, so back presses and outside taps do not close it; the
        // caller must keep the returned dialog and dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(new ProgressBar(activity)).setCancelable(false).create();
        dialog.show();
        return dialog;
    }

    /**
     * 用公钥 RSA 加密，结果为 Base64；publicKey 为 X.509 格式公钥的 Base64
     */
    public static String rsaEncrypt(String publicKey, String text) throws Exception {
        if (TextUtils.isEmpty(publicKey)) {
            throw new IllegalArgumentException("no public key");
        }
        // publicKey must be Base64 of X.509-encoded key bytes. Invalid Base64 throws
        // IllegalArgumentException, and an invalid key throws InvalidKeySpecException.
        byte[] keyBytes = android.util.Base64.decode(publicKey, android.util.Base64.DEFAULT);
        java.security.PublicKey key = java.security.KeyFactory.getInstance("RSA")
                .generatePublic(new java.security.spec.X509EncodedKeySpec(keyBytes));
        // PKCS#1 v1.5 padding limits input to the key size minus 11 bytes, e.g. 245 bytes for a
        // 2048-bit key; longer UTF-8 text makes doFinal throw.
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key);
        // Null text is encrypted as empty text. The padding is random, so the same text gives a
        // different result on each call.
        byte[] data = cipher.doFinal((text == null ? "" : text).getBytes("UTF-8"));
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /** 布尔标记：true、非 0 数字、"true"/"1" 为真 */
    public static boolean getBooleanFlag(Object flag) {
        // Checks for Boolean first, then Number, then text. E.g. 2.7 becomes 2 and is true, 0.5
        // becomes 0 and is false, "TRUE" is true, " 1" and "yes" are false, and null is false.
        if (flag instanceof Boolean) {
            return (Boolean) flag;
        }
        if (flag instanceof Number) {
            return ((Number) flag).intValue() != 0;
        }
        return flag != null && ("true".equalsIgnoreCase(flag.toString()) || "1".equals(flag.toString()));
    }

    /** dp 转 px */
    public static int dip2px(android.content.Context context, float dpValue) {
        // Uses the same rounding as dpToPx but takes the density from the given context instead of
        // the system.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 数字文字，不是数字时为 defaultValue */
    public static int getInteger(String value, int defaultValue) {
        try {
            // Null, empty, decimal or out-of-range text throws NumberFormatException and gives
            // defaultValue; a leading + or - is accepted.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** 提示需要登录，打开登录页，登录结果回到 requestCode */
    public static void requestLoginOrRegister(Activity activity, String tip, int requestCode) {
        // The toast shows first, and the login result comes back to the activity's
        // onActivityResult with requestCode.
        tv.zenlemex.core.util.CoreUtils.showToast(tip);
        activity.startActivityForResult(new android.content.Intent(activity, com.lormedex.feizao.activities.LoginActivity.class), requestCode);
    }
}
