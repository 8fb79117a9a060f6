/*
 * Builds the TapManifest list for one configuration from a directory on disk, or from a
 * placeholder chosen by the trace's error code. query first asks fillDefaultManifest for a
 * placeholder and returns it if present. Otherwise it decodes the file named "TapManifest" in the
 * directory and fills each plugin's path from the files beside it. The directory is read from
 * configTrace.filePath at construction and again on a matching onConfigChanged, which then passes
 * configId and directory to the listener registered through setFileListener.
 */
package com.heytap.nearx.cloudconfig.store

import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.bean.ConfigStatus
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.PluginInfo
import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.bean.TapManifest
import java.io.File

internal class TapManifestStore(private val configTrace: ConfigTrace) : EntityProvider<TapManifest> {
    private val configId: String = configTrace.configId
    /**
     * Replaced only by onConfigChanged; query and notifyListener both read it.
     */
    private var directory = File(configTrace.filePath)

    private var listener: ((String, File) -> Unit)? = null

    /**
     * Adds a placeholder manifest for known error codes; other codes add nothing.
     */
    private fun fillDefaultManifest(result: MutableList<TapManifest>) {
        // Codes -3 and -2 give fixed artifactVersion values of -2 and -3 with final fields 1 and
        // 2; codes -1 and -8 give the trace's current status with final field 1.
        val manifest = when (configTrace.errorCode) {
            -3 -> {
                TapManifest(
                        configId,
                        -2,
                        emptyList(),
                        null,
                        false,
                        1
                )
            }
            -2 -> {
                TapManifest(
                        configId,
                        -3,
                        emptyList(),
                        null,
                        false,
                        2
                )
            }
            -1 -> {
                TapManifest(
                        configId,
                        configTrace.status,
                        emptyList(),
                        null,
                        false,
                        1
                )
            }
            -8 -> {
                TapManifest(
                        configId,
                        configTrace.status,
                        emptyList(),
                        null,
                        false,
                        1
                )
            }
            else -> return
        }
        result.add(manifest)
    }

    override fun query(queryParams: QueryParams): List<TapManifest> {
        val result = mutableListOf<TapManifest>()
        val filePaths = mutableMapOf<String, String>()
        val pluginInfoList = mutableListOf<PluginInfo>()
        fillDefaultManifest(result)

        // Any placeholder skips the directory entirely.
        return when {
            result.isNotEmpty() -> {
                result
            }

            directory.exists() && directory.isDirectory -> {
                directory.listFiles()?.onEach {
                    if (it.name == "TapManifest") {
                        // An unreadable or empty manifest file is skipped, as if it were absent.
                        val bytes = if (it.canRead()) it.readBytes() else ByteArray(0)
                        if (bytes.isNotEmpty()) {
                            result.add(
                                    TapManifest.ADAPTER.decode(bytes)
                            )
                        }
                    } else {
                        // Every other file name maps to its absolute path, for plugin matching
                        // below.
                        filePaths[it.name] = it.absolutePath
                    }
                }
                // A directory with no readable manifest yields an empty list.
                if (result.isEmpty()) return result

                // Only the first manifest's plugins are resolved; a file matches when its name
                // contains the plugin name, so plugin "abc" matches both "abc.apk" and "xabc".
                result[0].pluginList.forEach {
                    val matchingPaths = mutableMapOf<String, String>()
                    for ((key, value) in filePaths) {
                        if (key.contains(it.pluginName!!)) {
                            matchingPaths[key] = value
                        }
                    }
                    // The path of the first matching file becomes the plugin's path; with none it is null.
                    pluginInfoList.add(it.copy(it.pluginName, it.md5, it.size, matchingPaths.values.firstOrNull()))
                }

                // The manifest keeps its id, version and extInfo, takes the resolved plugins, and
                // its last two fields become true and 0.
                result[0] = result[0].copy(
                        result[0].artifactId,
                        result[0].artifactVersion,
                        pluginInfoList,
                        result[0].extInfo,
                        true,
                        0
                )
                result
            }
            else -> {
                // A missing or non-directory path gives a single default manifest rather than an
                // empty list.
                listOf(TapManifest())
            }
        }
    }

    private fun notifyListener() {
        listener?.invoke(configId, directory)
    }

    fun setFileListener(fileListener: (configId: String, directory: File) -> Unit) {
        // Registering the same listener again does nothing; a new one is notified at once if the
        // config is enabled or available.
        if (this.listener != fileListener) {
            this.listener = fileListener
            if (ConfigStatus.isEnabled(configTrace.enabled) || ConfigStatus.isAvailable(configTrace.enabled)) {
                notifyListener()
            }
        }
    }

    override fun onConfigChanged(configId: String, status: Int, filePath: String) {
        // The directory comes from the trace's current path, not from the filePath argument, and
        // is switched only for this configId and if it exists.
        val newDir = File(configTrace.filePath)
        if (configTrace.configId == configId && newDir.exists()) {
            directory = newDir
            notifyListener()
        }
    }
}
