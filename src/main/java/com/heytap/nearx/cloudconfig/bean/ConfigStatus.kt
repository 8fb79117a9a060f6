package com.heytap.nearx.cloudconfig.bean

/**
 * The states of a config.
 */
object ConfigStatus {
    /** Switched off: nothing is served. */
    const val DISABLED = 0

    /** Its file is downloaded but not switched on yet. */
    const val AVAILABLE = 1

    /** Switched on: its file is served. */
    const val ENABLED = 2

    /**
     * Only ENABLED counts; AVAILABLE and DISABLED both give false.
     */
    fun isEnabled(state: Int) = state == ENABLED

    fun isAvailable(state: Int) = state == AVAILABLE
}
