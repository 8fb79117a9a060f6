package com.heytap.nearx.cloudconfig.bean

import java.io.File

/**
 * What is known of one config: its file, its state and the loader that fetches its updates.
 */
class ConfigTrace(
    val configId: String,
    var filePath: String,
    val enabled: Int,
    val loader: ConfigLoader,
    var status: Int = 0,
    val errorCode: Int = 0
)

/**
 * Fetches a new version of a config into the given file; handed in by whoever builds the ConfigTrace.
 */
fun interface ConfigLoader {
    /**
     * CoreEntityStore calls this off the calling thread, so it must not assume the main thread.
     */
    fun update(configId: String, version: Int, file: File)
}
