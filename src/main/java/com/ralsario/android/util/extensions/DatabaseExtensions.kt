/*
 * Runs func inside a database transaction, committing only if func returns without throwing.
 */
package com.ralsario.android.util.extensions

import org.greenrobot.greendao.database.Database

inline fun Database.withTransaction(func: () -> Unit) {
    beginTransaction()
    try {
        func()
        setTransactionSuccessful()
    } finally {
        endTransaction()
    }
}
