// Stand-in for the game engine's player activity, which is not rebuilt here: a plain view for the
// game, handed to MyOppoSdk as the game's start-up script does.
package com.lanlalia.game

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View

class UnityPlayerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(View(this).apply { setBackgroundColor(Color.rgb(38, 50, 56)) })
        MyOppoSdk.getInstance().setAdActivity(this)
    }
}
