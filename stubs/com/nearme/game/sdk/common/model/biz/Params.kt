// Stand-in for the game-center service, which is not rebuilt here.
package com.nearme.game.sdk.common.model.biz

data class ReqUserInfoParam(val token: String, val ssoid: String)

data class ReportUserGameInfoParam(
    val roleId: String,
    val roleName: String,
    val roleLevel: Int,
    val realmId: String,
    val realmName: String,
    val chapter: String,
    val extraInfo: Map<String, Number>?
)
