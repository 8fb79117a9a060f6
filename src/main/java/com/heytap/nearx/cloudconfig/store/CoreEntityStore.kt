/*
 * Serves one configuration's rows from a TapDatabase file whose name is the last segment of
 * configTrace.filePath, and turns QueryParams into SQL selections. Each query counts itself in,
 * opens the handle lazily if the config is enabled and the file exists, then counts out, and the
 * last query to leave closes the handle, so the handle stays open only while queries run.
 * onConfigChanged records the new status and path on the shared ConfigTrace; openDatabase derives
 * the file name from that trace again on its next open, and a status of -1 closes the handle and
 * schedules a loader update.
 */
package com.heytap.nearx.cloudconfig.store

import android.content.Context
import com.heytap.baselib.database.DbConfig
import com.heytap.baselib.database.TapDatabase
import com.heytap.baselib.database.param.QueryParam
import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.bean.ConfigStatus
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.util.TaskExecutor
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

internal class CoreEntityStore(private val context: Context, private val configTrace: ConfigTrace) :
    EntityProvider<CoreEntity> {

    /**
     * Number of queries between their count-in and count-out; the handle is closed when it drops
     * to zero.
     */
    private val openCount = AtomicInteger(0)

    private var database: TapDatabase? = null
    private var databaseName = toFileName(configTrace.filePath)

    private fun toFileName(filePath: String): String =
        if (filePath.isEmpty()) "" else File(filePath).name

    private fun openDatabase() {
        // This unsynchronized test is repeated under the lock, so two racing queries cannot both
        // create a TapDatabase.
        if (database == null && ConfigStatus.isEnabled(configTrace.enabled)) {
            databaseName = toFileName(configTrace.filePath)
            if (databaseName.isEmpty()) return
            val databaseFile = context.getDatabasePath(databaseName)
            // The database is never created here: only a file that already exists is opened,
            // unless getDatabasePath returns null.
            if (null == databaseFile || databaseFile.exists()) {
                synchronized(this) {
                    if (database == null) {
                        database = TapDatabase(
                            context,
                            DbConfig(databaseName, 1, arrayOf(CoreEntity::class.java))
                        )
                    }
                }
            }
        }
    }

    private fun closeDatabase() {
        database?.close()
        database = null
    }

    override fun query(queryParams: QueryParams): List<CoreEntity> {
        // A disabled config closes any open handle without consulting openCount and returns
        // nothing.
        if (!ConfigStatus.isEnabled(configTrace.enabled)) {
            closeDatabase()
            return emptyList()
        }
        // Counting and opening, like counting down and closing, hold the lock, so the last query
        // cannot close the handle that a new query has just taken.
        synchronized(this) {
            openCount.incrementAndGet()
            openDatabase()
        }

        // database is still null if the config is disabled, the name is empty or the file is
        // missing, which yields an empty list.
        val values = database?.queryContent(queryParams.toQueryParam(), CoreEntity::class.java)

        synchronized(this) { if (openCount.decrementAndGet() <= 0) closeDatabase() }
        return if (values.isNullOrEmpty()) {
            emptyList()
        } else {
            // Every row becomes a CoreEntity with id 0 and columns data1 through data20 in order;
            // a missing column gives null.
            values.map {
                CoreEntity(
                    0,
                    it.getAsString("data1"),
                    it.getAsString("data2"),
                    it.getAsString("data3"),
                    it.getAsString("data4"),
                    it.getAsString("data5"),
                    it.getAsString("data6"),
                    it.getAsString("data7"),
                    it.getAsString("data8"),
                    it.getAsString("data9"),
                    it.getAsString("data10"),
                    it.getAsString("data11"),
                    it.getAsString("data12"),
                    it.getAsString("data13"),
                    it.getAsString("data14"),
                    it.getAsString("data15"),
                    it.getAsString("data16"),
                    it.getAsString("data17"),
                    it.getAsString("data18"),
                    it.getAsString("data19"),
                    it.getAsString("data20")
                )
            }
        }
    }

    override fun onConfigChanged(configId: String, status: Int, filePath: String) {
        // A file name is kept only if it differs from the current one; an empty name or the same
        // name yields null.
        val newDbFile = toFileName(filePath).let {
            if (it.isNotEmpty() && it != databaseName) context.getDatabasePath(it) else null
        }

        if (null != newDbFile && newDbFile.exists()) {
            databaseName = newDbFile.name
        } else if (status == -1) {
            closeDatabase()
            TaskExecutor.execute {
                configTrace.loader.update(
                        configId,
                        1,
                        File(filePath)
                )
            }
        }
        if (configTrace.status != status || configTrace.filePath != filePath) {
            configTrace.status = status
            configTrace.filePath = filePath
        }
    }

    private fun QueryParams.toQueryParam(): QueryParam {
        var operator = "="
        // Equality conditions win over LIKE conditions, and with neither, an empty QueryParam
        // selects everything.
        val condition = if (equalsConditions.isNullOrEmpty()) {
            if (likeConditions.isNullOrEmpty()) {
                return QueryParam()
            } else {
                operator = "LIKE"
                likeConditions
            }
        } else equalsConditions

        return buildQueryParam(operator, condition)
    }

    private fun buildQueryParam(operator: String, conditions: Map<String, String>): QueryParam {
        // Numeric keys are mapped to their "data" column names
        val selection = conditions.keys.joinToString(" $operator ? and ", transform = {
            if (it.matches(Regex("[-+]?\\d+"))) "data$it" else it
        }) + " $operator ?"

        val selectionArgs = if (operator == "LIKE") {
            conditions.values.map { "%$it%" }.toTypedArray()
        } else {
            conditions.values.toTypedArray()
        }

        return QueryParam(selection = selection, selectionArgs = selectionArgs)
    }
}
