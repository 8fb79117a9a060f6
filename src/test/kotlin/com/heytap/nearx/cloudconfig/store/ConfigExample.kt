package com.heytap.nearx.cloudconfig.store

import com.heytap.nearx.cloudconfig.bean.ConfigLoader
import com.heytap.nearx.cloudconfig.bean.ConfigStatus
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.QueryParams
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * The config library's example, under Robolectric: puts the database file -Ddb into the app's
 * database folder as a config's loader would, and prints what CoreEntityStore.query gives for it,
 * with the conditions -Dequals or -Dlike (column=value,...), and what TapManifestStore.query gives
 * for the config directory -Ddir. Run by the README's example command.
 */
@RunWith(RobolectricTestRunner::class)
class ConfigExample {
    /**
     * Turns "1=a,data2=x" into {1=a, data2=x}. An entry without '=' maps to itself, and an unset
     * property gives null, meaning no condition.
     */
    private fun conditions(name: String) =
        System.getProperty(name)?.split(',')?.associate { it.substringBefore('=') to it.substringAfter('=') }

    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        // -Ddb is required: without it, File(null) throws.
        val db = File(System.getProperty("db"))
        // The store looks up the file by name in the app's database folder. copyTo creates that
        // folder if needed, and overwrite lets the example run again.
        db.copyTo(context.getDatabasePath(db.name), overwrite = true)
        // This loader only prints, because the example never switches the file.
        val loader = ConfigLoader { id, version, file -> println("update $id to $version from $file") }
        val entities = CoreEntityStore(context, ConfigTrace("entities", db.path, ConfigStatus.ENABLED, loader))
        entities.query(QueryParams(conditions("equals"), conditions("like"))).forEach { println("entity: $it") }
        val manifests = TapManifestStore(ConfigTrace("manifest", System.getProperty("dir"), ConfigStatus.ENABLED, loader))
        manifests.query(QueryParams()).forEach { println("manifest: $it") }
    }
}
