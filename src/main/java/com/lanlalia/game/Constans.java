/*
 * Mutable static identifiers for the ad SDK, its splash, banner, interstitial and reward video
 * positions, and the game center SDK. MyOppoSdk and SplashActivity read them when they create SDK
 * objects.
 */
package com.lanlalia.game;

public class Constans {

    /**
     * None of these fields is final, so code may reassign them, but only before the init call or
     * ad constructor that reads them.
     */
    public static String AD_APPID = "YOUR_AD_APP_ID";
    public static String  SPLASH_POSITION_ID = "YOUR_SPLASH_POSITION_ID";
    public static String  AD_INTERSTIAL_ID = "YOUR_INTERSTITIAL_POSITION_ID";
    public static String  AD_BANNER_ID = "YOUR_BANNER_POSITION_ID";
    public static String  native_ad = "YOUR_NATIVE_POSITION_ID";
    public static String VIDEO_POSITION_ID = "YOUR_VIDEO_POSITION_ID";
    public static String SDK_APPID="YOUR_SDK_APP_SECRET";
    //umeng
    public static String umengId="YOUR_UMENG_APP_KEY";
}
