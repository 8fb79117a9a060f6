// Replacement for a database library that no registry serves: only what CoreEntityStore calls.
package com.heytap.baselib.database.param

class QueryParam(val selection: String? = null, val selectionArgs: Array<String>? = null)
