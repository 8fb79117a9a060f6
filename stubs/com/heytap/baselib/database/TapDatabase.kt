// Replacement for a database library that no registry serves: only what CoreEntityStore calls,
// on Android's SQLite.
package com.heytap.baselib.database

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.heytap.baselib.database.param.QueryParam
import java.lang.reflect.Modifier

/**
 * The database dbConfig.name in the app's database folder; where it is new, each entity class gets
 * a table named after the class with a column per field.
 */
class TapDatabase(context: Context, private val dbConfig: DbConfig) {
    private val helper = object : SQLiteOpenHelper(context, dbConfig.name, null, dbConfig.version) {
        override fun onCreate(db: SQLiteDatabase) {
            for (entity in dbConfig.entities) {
                val columns = entity.declaredFields.filterNot { Modifier.isStatic(it.modifiers) }
                    .joinToString { it.name + if (it.type == String::class.java) " TEXT" else " INTEGER" }
                db.execSQL("CREATE TABLE IF NOT EXISTS ${entity.simpleName} ($columns)")
            }
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    fun queryContent(queryParam: QueryParam, entityClass: Class<*>): List<ContentValues> =
        helper.readableDatabase.query(
            entityClass.simpleName, null, queryParam.selection, queryParam.selectionArgs, null, null, null
        ).use { cursor ->
            val rows = mutableListOf<ContentValues>()
            while (cursor.moveToNext()) {
                rows.add(ContentValues().also { DatabaseUtils.cursorRowToContentValues(cursor, it) })
            }
            rows
        }

    fun close() = helper.close()
}
