/*
 * Lazily created singleton that drives two SDKs for one host activity: the game center SDK (login,
 * real-name check, role report, exit, more-games page) and the ad SDK (banner, interstitial,
 * reward video). initSDkInApp and initOppoAdSdk take a plain Context. Every other call uses the
 * static ADContext, so setAdActivity has to run first. setAdActivity builds the reward video ad
 * and starts login. A successful login chains a token fetch into a user-info query and also sends
 * a role report. A floating button opens the more-games page on a tap but not on a drag, and
 * DestroyMyAD releases whichever ads were created.
 */
package com.lanlalia.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.lnm.lanlalia.nearme.gamecenter.R;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;
import com.nearme.game.sdk.common.util.AppUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOppoSdk {
   /**
    * Touch gate for the floating button: ACTION_DOWN sets it, any ACTION_MOVE clears it, and
    * ACTION_UP opens more-games only while it is still true, so a press that moved is ignored.
    */
   Boolean isCanShow = false;
    /**
     * Static host activity used by login, verification, exit and every ad call; it stays null
     * until setAdActivity assigns it.
     */
    private static Activity ADContext;
    private BannerAd mBannerAd;
    private InterstitialAd mInterstitialAd;
    private RewardVideoAd mRewardVideoAd;
    private static final String REWARD_SCENE_PLAY_COMPLETE_TIPS = "视频播放完成可以获取奖励";
    private static final String REWARD_SCENE_INSTALL_COMPLETE_TIPS = "应用安装完成可以获取奖励";
    private static final String REWARD_SCENE_LAUNCH_APP_TIPS = "应用安装完成点击打开可以获取奖励";
    private static final String REWARD_TOAST_TEXT = "完成任务、恭喜成功获取奖励";
    /**
     * Prompt text for the reward dialog; a reward scene outside 1 to 3 leaves the previous value,
     * which is null before any match.
     */
    private String mRewardTips;
    private static MyOppoSdk instance;


    /**
     * Creates the instance on the first call and returns that same object afterwards, so the ad
     * fields and the touch flag are shared by all callers.
     */
    public static MyOppoSdk getInstance() {
        if (instance == null) {
            instance = new MyOppoSdk();
        }
        return instance;
    }
    /**
     * 初始化oppo的sdk
     */
    public void initSDkInApp(Context context){
        // After the game center SDK is initialised with SDK_APPID, the hidden-API warning flag is
        // set.
        GameCenterSDK.init(Constans.SDK_APPID, context);
        closeAndroidPDialog();
    }

    public void exitGame() {
        // When the SDK calls back exitGame, the ad manager is shut down first, then the game
        // process is ended through AppUtil; both use ADContext.
        GameCenterSDK.getInstance().onExit(ADContext, new GameExitCallback() {
            @Override
            public void exitGame() {
                exitMyAD();
                AppUtil.exitGameProcess(ADContext);
            }
        });
    }

    public void moreGame() {
        // Also reached from the floating button's tap handler.
        GameCenterSDK.getInstance().jumpLeisureSubject();
    }

    public void setAdActivity(Activity adActivity) {
        // Must be assigned before initVideo, because the reward video ad is built with this
        // activity.
        ADContext = adActivity;
        initVideo();
        gameLogin();
    }
    /**
     * 通过反射关闭Android P的隐藏API警告弹窗
     */
    private void closeAndroidPDialog(){
        // Calls the static ActivityThread.currentActivityThread() by reflection (hence the null
        // receiver) and sets its mHiddenApiWarningShown field to true, so the platform treats the
        // hidden-API warning as already shown. Any failure, such as a missing class, method or
        // field or denied access, is printed and ignored. Both init methods call this; a second
        // run sets the same flag again.
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * On login success, the token fetch and the role report are both started from the callback; a
     * login failure triggers neither.
     */
    public void gameLogin() {
        GameCenterSDK.getInstance().doLogin(ADContext, new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                doGetTokenAndSsoid();
                sendRoleInfo();
            }

            @Override
            public void onFailure(String s, int i) {
            }
        });

        // Runs right after doLogin is issued, without waiting for the login result.
        getVerifiedInfo();
    }
    /**
     * 使用token和ssoid获取用户信息
     * @param token
     * @param ssoid
     */
    private void doGetUserInfoByCpClient(String token, String ssoid) {
        //ReqUserInfoParam为sdk自带的请求参数集
        ReqUserInfoParam param = new ReqUserInfoParam(token, ssoid);
        // Passes the token and ssoid from doGetTokenAndSsoid to the SDK's user-info query.
        GameCenterSDK.getInstance().doGetUserInfo(param, new ApiCallback() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailure(String s, int i) {

            }
        });
    }


    /**
     * Expects a JSON reply holding "token" and "ssoid": {"token":"a","ssoid":"b"} leads to
     * doGetUserInfoByCpClient("a","b"). If either key is missing, getString throws, the exception
     * is printed, and no user-info request is made.
     */
    public void doGetTokenAndSsoid(){
        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject jsonObject  = new JSONObject(msg);
                    String  token = jsonObject.getString("token");
                    String ssoid = jsonObject.getString("ssoid");
                    doGetUserInfoByCpClient(token,ssoid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg, int code) {
            }
        }) ;
    }

    /**
     * 初始化角色信息
     */
    private void sendRoleInfo() {
        // Reports fixed values: "default" for each of the five text arguments, 0 for the numeric
        // one and null for the last.
        ReportUserGameInfoParam param = new ReportUserGameInfoParam("default", "default", 0, "default", "default", "default", null);
        GameCenterSDK.getInstance().doReportUserGameInfoData(param, new ApiCallback() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailure(String s, int i) {

            }
        });

    }
    /**
     * 获取实名认证信息
     */
    private void getVerifiedInfo() {
        // A success reply is parsed as an age: "17" gives the under-18 toast and "18" gives the
        // adult toast. A non-numeric reply throws NumberFormatException, which is printed, and no
        // toast is shown.
        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                try {
                    int age = Integer.parseInt(s);
                    if (age < 18) {
                        Toast.makeText(ADContext,"已实名但未成年，CP开始处理防沉迷",Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ADContext, "已实名且已成年，尽情玩游戏吧~", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String s, int i) {
                // Only code 1013 is handled: its message is toasted, then the process exits 1000
                // ms later. The no-argument Handler binds to the callback thread's Looper, so that
                // thread must have one. Other failure codes are ignored.
                if (i == 1013) {
                    Toast.makeText(ADContext, s, Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            //退出游戏进程
                            AppUtil.exitGameProcess(ADContext);
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Uses the passed activity rather than ADContext. Dragging is disabled, so the move events in
     * touchEvent only cancel a tap.
     */
    public void initFloatView(Activity mainActivity) {
        isCanShow = true;
        EasyFloat.with(mainActivity).setDragEnable(false).setLayout(R.layout.float_window).registerCallbacks(new OnFloatCallbacks() {
            @Override
            public void createdResult(boolean b, String s, View view) {
            }

            @Override
            public void show(@NotNull View view) {
            }

            @Override
            public void hide(@NotNull View view) {

            }

            @Override
            public void dismiss() {

            }

            @Override
            public void touchEvent(@NotNull View view, @NotNull MotionEvent motionEvent) {
                // Trace: DOWN sets the flag true, and UP with no MOVE between opens more-games.
                // DOWN, MOVE, UP clears the flag, so UP does nothing.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (isCanShow) {
                        MyOppoSdk.getInstance().moreGame();
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    isCanShow = false;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    isCanShow = true;
                }
            }

            @Override
            public void drag(@NotNull View view, @NotNull MotionEvent motionEvent) {
            }

            @Override
            public void dragEnd(@NotNull View view) {
            }
        }).show();
    }
    /**
     * 初始化oppo广告sdk
     */
    public void initOppoAdSdk(Context ADContext){
        // The parameter named ADContext shadows the static field, so the ad SDK is initialised
        // with the passed Context and the static field is left unchanged.
        InitParams params = new InitParams.Builder()
                .setDebug(false)
                .build();

        MobAdManager.getInstance().init(ADContext, Constans.AD_APPID,params);
        closeAndroidPDialog();
    }
    /**
     * 显示banner广告
     */
    public void showBanner(){
        // Each call adds a new full-width horizontal layout pinned bottom-centre over the
        // activity's content, with a centred inner container, and replaces mBannerAd. DestroyMyAD
        // can reach only the newest banner.
        LinearLayout linearLayout = new LinearLayout(ADContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        ADContext.addContentView(linearLayout, params);
        LinearLayout bannerContainer = new LinearLayout(ADContext);
        bannerContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.addView(bannerContainer);
        mBannerAd = new BannerAd(ADContext,Constans.AD_BANNER_ID);
        mBannerAd.setAdListener(new IBannerAdListener() {
            @Override
            public void onAdReady() {
                Log.e("test","banneronadready");
            }

            @Override
            public void onAdShow() {
                Log.e("test","banneronAdShow");
            }

            @Override
            public void onAdFailed(String s) {
                Log.e("test","banneronAdFailedy"+(s != null ? s : ""));
            }

            @Override
            public void onAdFailed(int i, String s) {
                Log.e("test","banneronAdFailed"+i+(s != null ? s : ""));
            }

            @Override
            public void onAdClose() {
                Log.e("test","banneronAdClose");
            }

            @Override
            public void onAdClick() {

            }
        });
        // The ad view is attached before loadAd; when getAdView returns null, nothing is attached.
        View adView = mBannerAd.getAdView();
        if (adView != null) {
            bannerContainer.addView(adView);
        }

        mBannerAd.loadAd();
    }
    /**
     * 加载插屏广告
     */
    public void loadMyAD(){
        // A new interstitial is created on every call, and its onAdReady shows it at once, so
        // loading and showing are one step for callers.
        mInterstitialAd = new InterstitialAd(ADContext, Constans.AD_INTERSTIAL_ID);
        mInterstitialAd.setAdListener(new IInterstitialAdListener() {
            @Override
            public void onAdReady() {
                // ad Reday
                mInterstitialAd.showAd();
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdFailed(String s) {
                Log.e("test","onAdFailed:errMsg=" + (s != null ? s : ""));
            }

            @Override
            public void onAdFailed(int i, String s) {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClose() {

            }
        });
        mInterstitialAd.loadAd();
    }

    /**
     * init 激励视频广告
     */
    private void initVideo() {
        // Created once from setAdActivity; loadVideo only fetches into this object, and
        // onAdSuccess drives the prompt-and-show flow.
        mRewardVideoAd = new RewardVideoAd(ADContext, Constans.VIDEO_POSITION_ID, new IRewardVideoAdListener() {
            @Override
            public void onAdSuccess() {
                // The reward scene chooses the dialog text: 1 means play completion, 2 means
                // install and 3 means launch after install. Any other value keeps the previous
                // mRewardTips.
                int rewardScene = mRewardVideoAd.getRewardScene();
                switch (rewardScene) {
                    case 1:
                        mRewardTips = REWARD_SCENE_PLAY_COMPLETE_TIPS;
                        break;
                    case 2:
                        mRewardTips = REWARD_SCENE_INSTALL_COMPLETE_TIPS;
                        break;
                    case 3:
                        mRewardTips = REWARD_SCENE_LAUNCH_APP_TIPS;
                        break;
                    default:
                        break;
                }
                //弹窗确认是否播放激励视频
                new AlertDialog.Builder(ADContext).setCancelable(false).setTitle("获取奖励提示").setMessage(mRewardTips).setPositiveButton("播放", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The ad is shown only if the SDK still reports it ready; the dialog is
                        // dismissed either way. It cannot be cancelled, so one of its two buttons
                        // must be pressed.
                        if (mRewardVideoAd.isReady()) {
                            mRewardVideoAd.showAd();
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }

            @Override
            public void onAdFailed(String errMsg) {
                Log.e("test","onVideoPlayError" + errMsg);
            }
            @Override
            public void onVideoPlayStart() {
            }
            @Override
            public void onAdClick(long clickTime) {

            }
            @Override
            public void onVideoPlayError(String errMsg) {
                Log.e("test","onVideoPlayError" + errMsg);
            }
            @Override
            public void onAdFailed(int i, String s) {

            }
            @Override
            public void onVideoPlayComplete() {

            }

            @Override
            public void onLandingPageClose() {

            }

            @Override
            public void onLandingPageOpen() {

            }

            @Override
            public void onVideoPlayClose(long playTime) {

            }

            @Override
            public void onReward(Object... rewardArgs) {

            }
        });
    }
    /**
     * loadVideo ad
     */
    public void loadVideo() {
        // Waits up to 3000 ms for the fetch. mRewardVideoAd exists only after setAdActivity has
        // run initVideo.
        RewardVideoAdParams videoAdParams = new RewardVideoAdParams.Builder()
                .setFetchTimeout(3000)
                .build();
        mRewardVideoAd.loadAd(videoAdParams);
    }




    public void exitMyAD(){
        // Shuts down the ad manager for ADContext; the game center exit callback calls this before
        // the process ends.
        MobAdManager.getInstance().exit(ADContext);
    }

    public void DestroyMyAD(){
        // Each ad object exists only after its own show, load or init call, hence a separate null
        // check for each.
        if (mInterstitialAd != null) {
            mInterstitialAd.destroyAd();
        }
        if (mBannerAd != null) {
            mBannerAd.destroyAd();
        }
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroyAd();
        }
    }
}
