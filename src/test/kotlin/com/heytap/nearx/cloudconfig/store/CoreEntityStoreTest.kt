/*
 * Tests CoreEntityStore against real SQLite files under Robolectric. Each test writes a CoreEntity
 * table into the app's database folder, puts a path ending in that file's name into a ConfigTrace,
 * and checks what query returns or what onConfigChanged writes into that same trace. Only the file
 * name in that path matches where the file really lies.
 */
package com.heytap.nearx.cloudconfig.store

import android.database.sqlite.SQLiteDatabase
import com.heytap.nearx.cloudconfig.bean.ConfigLoader
import com.heytap.nearx.cloudconfig.bean.ConfigStatus
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.QueryParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CoreEntityStoreTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private val noLoader = ConfigLoader { _, _, _ -> throw AssertionError("no update expected") }

    /** A database file in the app's database folder, as a config's loader leaves it; gives a config path naming it. */
    private fun database(name: String, vararg rows: Pair<String, String>): String {
        // mkdirs is needed because the database folder may not exist yet, and openOrCreateDatabase
        // cannot create a file in a missing folder.
        val file = context.getDatabasePath(name).apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE CoreEntity (id INTEGER, data1 TEXT, data2 TEXT)")
            for ((data1, data2) in rows) db.execSQL("INSERT INTO CoreEntity (data1, data2) VALUES (?, ?)", arrayOf(data1, data2))
        }
        return "/configs/$name"
    }

    private fun CoreEntityStore.data1(params: QueryParams) = query(params).map { it.data1 }

    @Test
    fun queryFiltersByEqualOrLikeConditionsOrNone() {
        val store = CoreEntityStore(context, ConfigTrace("c1", database("e.db", "a" to "x1", "b" to "y2", "ab" to "x3"), ConfigStatus.ENABLED, noLoader))
        // "1" names data1 by its number. An equal condition is exact, so "ab" does not match.
        assertEquals(listOf("a"), store.data1(QueryParams(equalsConditions = mapOf("1" to "a"))))
        // Both equal conditions must hold, data1 = ab and column 2 = x3, and only the third row
        // meets both.
        assertEquals(listOf("ab"), store.data1(QueryParams(equalsConditions = mapOf("data1" to "ab", "2" to "x3"))))
        // A like condition matches where the column contains the value, so "a" and "ab" match but
        // "b" does not.
        assertEquals(listOf("a", "ab"), store.data1(QueryParams(likeConditions = mapOf("1" to "a"))))
        // With both maps set, the result is row b, whose data1 does not contain "a". Here the
        // equal condition data2 = y2 alone decides.
        assertEquals(listOf("b"), store.data1(QueryParams(mapOf("data2" to "y2"), mapOf("data1" to "a"))))
        // No conditions gives every row, in insertion order.
        assertEquals(listOf("a", "b", "ab"), store.data1(QueryParams()))
    }

    @Test
    fun disabledConfigOrMissingFileGivesNoRows() {
        val path = database("e.db", "a" to "x1")
        // The file exists and holds a row, but a DISABLED config serves nothing.
        assertEquals(emptyList<Any>(), CoreEntityStore(context, ConfigTrace("c1", path, ConfigStatus.DISABLED, noLoader)).query(QueryParams()))
        assertEquals(emptyList<Any>(), CoreEntityStore(context, ConfigTrace("c1", "/configs/none.db", ConfigStatus.ENABLED, noLoader)).query(QueryParams()))
    }

    @Test
    fun configChangedToAnExistingFileIsReadFromThen() {
        val trace = ConfigTrace("c1", database("v1.db", "old" to ""), ConfigStatus.ENABLED, noLoader)
        val store = CoreEntityStore(context, trace)
        assertEquals(listOf("old"), store.data1(QueryParams()))
        val path = database("v2.db", "new" to "")
        store.onConfigChanged("c1", 2, path)
        // The store writes the new status and path into the very trace it was given.
        assertEquals(listOf(2, path), listOf(trace.status, trace.filePath))
        assertEquals(listOf("new"), store.data1(QueryParams()))
    }

    @Test
    fun statusMinusOneHandsThePathToTheLoaderOffTheCallingThread() {
        // The loader completes this with its arguments and the name of the thread it ran on.
        val update = CompletableFuture<List<Any>>()
        val trace = ConfigTrace("c1", database("v1.db"), ConfigStatus.ENABLED, ConfigLoader { id, version, file ->
            update.complete(listOf(id, version, file.path, Thread.currentThread().name))
        })
        CoreEntityStore(context, trace).onConfigChanged("c1", -1, "/configs/v3.db")
        // Waits up to five seconds because the loader runs on another thread.
        val (id, version, path, thread) = update.get(5, TimeUnit.SECONDS)
        // The loader gets version 1 and a File for the given path.
        assertEquals(listOf("c1", 1, "/configs/v3.db"), listOf(id, version, path))
        assertNotEquals(Thread.currentThread().name, thread)
        // Status -1 and the new path are kept in the trace even though no such file exists.
        assertEquals(listOf(-1, "/configs/v3.db"), listOf(trace.status, trace.filePath))
    }
}
