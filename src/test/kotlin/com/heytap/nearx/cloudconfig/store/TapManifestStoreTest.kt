/*
 * Tests TapManifestStore as plain JUnit over temporary folders. Every trace has config id m1 and
 * status 7. The error code, enabled state and folder contents then decide what query gives:
 * placeholder manifests, the manifest decoded from a TapManifest file written with encode, one
 * default manifest, or none. They also decide when a file listener is called.
 */
package com.heytap.nearx.cloudconfig.store

import com.heytap.nearx.cloudconfig.bean.ConfigLoader
import com.heytap.nearx.cloudconfig.bean.ConfigStatus
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.PluginInfo
import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.bean.TapManifest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class TapManifestStoreTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Status 7 shows up as the artifactVersion of the -1 and -8 placeholders. Codes -2 and -3 give
     * fixed negative versions instead.
     */
    private fun trace(path: String, errorCode: Int = 0, enabled: Int = ConfigStatus.ENABLED) =
        ConfigTrace("m1", path, enabled, ConfigLoader { _, _, _ -> }, status = 7, errorCode = errorCode)

    @Test
    fun knownErrorCodesGivePlaceholders() {
        // error code to artifactVersion and errorType
        val placeholders = mapOf(-1 to (7 to 1), -2 to (-3 to 2), -3 to (-2 to 1), -8 to (7 to 1))
        // The folder exists, yet each of these error codes on its own gives one manifest with no
        // plugins, no ext and false.
        for ((code, expected) in placeholders) {
            assertEquals(
                listOf(TapManifest("m1", expected.first, emptyList(), null, false, expected.second)),
                TapManifestStore(trace(folder.root.path, code)).query(QueryParams())
            )
        }
    }

    @Test
    fun configDirectoryGivesTheManifestWithEachPluginsPath() {
        val dir = folder.newFolder("cfg")
        val plugins = listOf(PluginInfo("pay", "m1", 5), PluginInfo("map", "m2", 6))
        File(dir, "TapManifest").writeBytes(TapManifest("art", 3, plugins, "ext").encode())
        // Plugin pay is matched to pay-1.apk and map to map-2.apk, and each gets that file's
        // absolute path.
        val pay = File(dir, "pay-1.apk").apply { writeText("x") }
        val map = File(dir, "map-2.apk").apply { writeText("y") }
        assertEquals(
            listOf(TapManifest("art", 3, listOf(plugins[0].copy(path = pay.absolutePath), plugins[1].copy(path = map.absolutePath)), "ext", true, 0)),
            TapManifestStore(trace(dir.path)).query(QueryParams())
        )
    }

    @Test
    fun directoryWithoutManifestGivesNoneAndPluginWithoutFileGetsNoPath() {
        val dir = folder.newFolder("cfg")
        File(dir, "pay-1.apk").writeText("x")
        // An apk file alone, with no TapManifest file beside it, gives an empty list.
        assertEquals(emptyList<TapManifest>(), TapManifestStore(trace(dir.path)).query(QueryParams()))

        val plugins = listOf(PluginInfo("map", "m2", 6))
        File(dir, "TapManifest").writeBytes(TapManifest("art", 3, plugins, "ext").encode())
        // Plugin map has no apk in the folder, so it comes back as written, without a path.
        assertEquals(
            listOf(TapManifest("art", 3, plugins, "ext", true, 0)),
            TapManifestStore(trace(dir.path)).query(QueryParams())
        )
    }

    @Test
    fun missingDirectoryGivesOneDefaultManifest() {
        // A missing directory gives one default manifest, unlike an existing directory without a
        // manifest, which gives none.
        assertEquals(listOf(TapManifest()), TapManifestStore(trace(File(folder.root, "none").path)).query(QueryParams()))
    }

    @Test
    fun listenerIsToldWhenSetAndWhenTheDirectoryChanges() {
        val told = mutableListOf<String>()
        val listener = { id: String, dir: File -> told += "$id ${dir.name}"; Unit }
        // A DISABLED config does not call the listener when it is set.
        TapManifestStore(trace(folder.newFolder("off").path, enabled = ConfigStatus.DISABLED)).setFileListener(listener)
        assertEquals(emptyList<String>(), told)

        val trace = trace(folder.newFolder("a").path, enabled = ConfigStatus.AVAILABLE)
        val store = TapManifestStore(trace)
        // An AVAILABLE config calls the listener as it is set with m1 and directory a. Setting the
        // same listener a second time adds no call.
        store.setFileListener(listener)
        store.setFileListener(listener)
        trace.filePath = folder.newFolder("b").path
        // A change for another config id is ignored. The change for m1 then calls the listener
        // with directory b.
        store.onConfigChanged("other", 1, trace.filePath)
        store.onConfigChanged("m1", 1, trace.filePath)
        assertEquals(listOf("m1 a", "m1 b"), told)
    }
}
