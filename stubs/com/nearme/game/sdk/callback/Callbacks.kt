// Stand-in for the game-center service, which is not rebuilt here.
package com.nearme.game.sdk.callback

interface ApiCallback {
    fun onSuccess(msg: String)
    fun onFailure(msg: String, code: Int)
}

interface GameExitCallback {
    fun exitGame()
}
