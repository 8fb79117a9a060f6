package com.lanlalia.game;

import android.app.Application;

/**
 * Readies the game-center and ad SDKs before the splash asks for its ad.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so the splash finds both SDKs set up.
        MyOppoSdk.getInstance().initSDkInApp(this);
        MyOppoSdk.getInstance().initOppoAdSdk(this);
    }
}
