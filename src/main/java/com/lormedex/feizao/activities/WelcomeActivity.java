/*
 * Abstract splash screen. onCreate sets the layout, stores the logo views for subclasses, runs the
 * startup hooks in a fixed order, and schedules navigateOnStart on the main looper two seconds
 * later. The ad image forwards the configured jump type to openAdTarget. onDestroy drops the
 * pending navigation, so a destroyed screen does not route.
 */
package com.lormedex.feizao.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gj.basemodule.common.AppConfig;
import com.lormedex.feizao.R;

/**
 * 欢迎页基类：依次连接华为服务、显示 Logo 文字、加载启动数据，点击广告打开广告目标，停留 2 秒后跳转
 */
public abstract class WelcomeActivity extends AppCompatActivity {

    /** 停留时长 */
    private static final long DELAY_MILLIS = 2000;

    protected ImageView logoImage;

    protected TextView logoText;

    /** 是否已跳转，跳转后不再重复跳转 */
    protected boolean routed;

    protected Context context;

    /**
     * This handler belongs to this screen alone, so clearing it with a null token in onDestroy
     * removes every callback it still holds.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_welcome);
        logoImage = findViewById(R.id.ivLogo);
        logoText = findViewById(R.id.tvLogo);
        findViewById(R.id.ivAd).setOnClickListener(v -> openAdTarget(AppConfig.getInstance().adPicJumpType));
        connectHmsAndCheckUpdate();
        showLogoText();
        loadStartupData(savedInstanceState);
        handler.postDelayed(this::navigateOnStart, DELAY_MILLIS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected abstract void connectHmsAndCheckUpdate();

    protected abstract void showLogoText();

    protected abstract void loadStartupData(Bundle savedInstanceState);

    protected abstract void openAdTarget(int targetType);

    protected abstract void navigateOnStart();
}
