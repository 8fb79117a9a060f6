package com.heytap.nearx.cloudconfig.util

/**
 * Runs work off the calling thread.
 */
object TaskExecutor {
    /**
     * Starts a new thread for each task, with no pool and no limit on how many run at once.
     */
    fun execute(task: Runnable) = Thread(task).start()
}
