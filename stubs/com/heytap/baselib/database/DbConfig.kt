// Replacement for a database library that no registry serves: only what CoreEntityStore calls.
package com.heytap.baselib.database

class DbConfig(val name: String, val version: Int, val entities: Array<Class<*>>)
