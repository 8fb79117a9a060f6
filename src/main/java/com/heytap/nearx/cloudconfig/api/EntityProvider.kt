package com.heytap.nearx.cloudconfig.api

import com.heytap.nearx.cloudconfig.bean.QueryParams

/**
 * Serves the entities of one config and follows the changes of its file.
 */
interface EntityProvider<T> {
    /**
     * Returns the entities that match queryParams.
     */
    fun query(queryParams: QueryParams): List<T>

    /**
     * status carries a ConfigStatus state or another code, such as -1.
     */
    fun onConfigChanged(configId: String, status: Int, filePath: String)
}
