/*
 * Launch screen that fullscreens the window, asks for runtime permissions on Android 6 and later,
 * fetches a splash ad with an inflated bottom area, and then starts UnityPlayerActivity and
 * finishes itself. Permission refusal, an exception while building the ad and an ad failure all go
 * straight to the main activity. The mCanJump flag, set by onResume and cleared by onPause, makes
 * the jump after ad dismissal happen only while the screen is in the foreground.
 */
package com.lanlalia.game;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.heytap.msp.mobad.api.ad.LandSplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.lnm.lanlalia.nearme.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc  : 启动页
 * </pre>
 */
public class SplashActivity extends Activity implements ISplashAdListener {
    // 标题和副标题
    private static final String APP_TITLE = "HEYTAP广告联盟";
    private static final String APP_DESC = "让天下没有难做的广告";

    private static final String TAG = "SplashActivity";

    // 请求读写sd卡,手机设备的PMS
    private static final int REQUEST_PERMISSIONS_CODE = 100;

    /**
     * Splash ad fetch timeout in milliseconds.
     */
    private static final int FETCH_TIME_OUT = 3000;

    private LandSplashAd mSplashAd;

    /**
     * 存放需要请求的权限
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();

    /**
     * 是否可以跳转
     */
    private boolean mCanJump = false;


    /**
     * The display-cutout mode is set before super.onCreate, so the window can draw into the
     * short-edge cutout area.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        //全面屏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Hides the status and navigation bars, with the layout extending under them; sticky
        // immersive mode lets them reappear briefly after a swipe.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |  View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        getWindow().getDecorView().setSystemUiVisibility(uiOptions);


        //为了适配Android 10的深色模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewGroup contentContainer = getWindow().getDecorView().findViewById(android.R.id.content);
            // Android 10 and later: stops the system from force-darkening this screen's content.
            contentContainer.setForceDarkAllowed(false);
        }

        // Above API 22, that is from Android 6, dangerous permissions are granted at run time, so
        // they are checked first. Older versions go straight to the ad fetch.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkAndRequestPermissions();
        } else {
            fetchSplashAd();
        }
    }

    /**
     * 拉取开屏广告，底部区域放置Logo
     */
    private void fetchSplashAd() {

        // No load call follows the constructor; after it, the ad reports only through this
        // activity's ISplashAdListener methods.
        try {
            //通过inflate方式来获得底部区域
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View bottomView = inflater.inflate(R.layout.splash_bottom_area, null);

            SplashAdParams adParams = new SplashAdParams.Builder()
                    .setFetchTimeout(FETCH_TIME_OUT)
                    .setShowPreLoadPage(false)
                    .setBottomArea(bottomView).build();

            /**
             * 传入Activity对象，不要传入Application Context.
             * context 上下文
             * posId 广告位ID
             * iSplashAdListener 开屏广告事件监听器
             * adParams 请求广告的参数
             */
            mSplashAd = new LandSplashAd(this, Constans.SPLASH_POSITION_ID, this, adParams);
            Log.e(TAG, " new SplashAd");
        } catch (Exception e) {
            // Any exception while inflating or building the ad skips the splash and opens the main
            // activity.
            Log.e(TAG, "", e);
            goMainActivity();
            Log.e(TAG, "出错，直接finish(),跳转应用主页面:");
        }
    }

    /**
     * Two-step gate: the first call only arms the flag, and a call made while it is armed
     * navigates. Trace: if the ad is dismissed while paused, the flag goes from false to true, and
     * the next onResume finds it set and navigates.
     */
    private void next() {
        if (mCanJump) {
            goMainActivity();
        } else {
            mCanJump = true;
        }
    }

    @Override
    public void onAdShow() {
        //广告开始展现
        Log.e(TAG,"onAdShow");
    }

    @Override
    public void onAdFailed(int code, String msg) {
        //广告显示失败
        Log.e(TAG,"onAdFailed code:" + code + ",msg:" + msg);
        // A failed ad navigates at once, whatever the pause state.
        goMainActivity();
    }

    @Override
    public void onAdClick() {
        //广告点击
        Log.e(TAG,"onAdClick");
    }

    @Override
    public void onAdDismissed() {
        Log.e(TAG,"onAdDismissed");
        //广告关闭
        next();
    }

    @Override
    public void onAdShow(String s) {
        Log.e(TAG,"onAdShow:"+s);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set here when onAdDismissed ran while paused. Otherwise the flag is simply armed, so a
        // dismissal in the foreground navigates.
        if (mCanJump) {
            next();
        }
        mCanJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that a dismissal arriving in the background only arms the flag and never
        // starts the next activity.
        mCanJump = false;
    }

    @Override
    protected void onDestroy() {
        if (mSplashAd != null) {
            mSplashAd.destroyAd();
        }
        super.onDestroy();
    }

    /**
     * Back and Home presses are consumed, so the splash cannot be left by key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 开屏页面禁止使用返回键
        if ( keyCode == KeyEvent.KEYCODE_BACK ||  keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检查并申请权限
     */
    private void checkAndRequestPermissions() {
        // READ_PHONE_STATE is asked for only below Android 10; storage and fine location are
        // checked on every version. If nothing is missing, the ad is fetched without a prompt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
            }
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (mNeedRequestPMSList.size() == 0) {
            fetchSplashAd();
        } else {
            ActivityCompat.requestPermissions(this, mNeedRequestPMSList.toArray(new String[0]), REQUEST_PERMISSIONS_CODE);
        }
    }

    /**
     * 权限申请回调
     *
     * @param requestCode 请求码
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only READ_PHONE_STATE below Android 10 decides the outcome. On Android 10 and later the
        // ad is fetched even if storage or location was refused.
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            if (hasNecessaryPMSGranted()) {
                fetchSplashAd();
            } else {
                goMainActivity();
            }
        }
    }

    /**
     * 跳转到游戏主页面
     */
    public void goMainActivity() {
        // finish() removes the splash from the back stack, so Back from the game does not return
        // here.
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, UnityPlayerActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Returns true on Android 10 and later without checking anything, and on older versions
     * returns true only if READ_PHONE_STATE was granted.
     */
    private boolean hasNecessaryPMSGranted() {
        boolean ret = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ret = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        }
        return ret;
    }

    /**
     * The single-argument failure callback does nothing; only the (int, String) form navigates
     * away.
     */
    @Deprecated
    @Override
    public void onAdFailed(String s) {
    }
}
