/*
 * Reads an entity by key from the DAO's identity scope, or returns null when there is no scope.
 */
package org.greenrobot.greendao

fun <T, K> AbstractDao<T, K>.getCachedEntity(key: K): T? {
    return identityScope?.get(key)
}
