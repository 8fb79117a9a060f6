package com.heytap.nearx.cloudconfig.bean

/**
 * Column name, or column number for a dataN column, to the value it must equal or contain.
 */
class QueryParams(
    val equalsConditions: Map<String, String>? = null,
    val likeConditions: Map<String, String>? = null
)
