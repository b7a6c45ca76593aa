/*
 * Keeps a persistent set of string IDs under one key in a named private SharedPreferences file,
 * reloading the set from storage on every read. Each add or remove reads the stored set, builds a
 * changed copy and writes the whole set back. These read-modify-write steps lock on the tracker
 * instance, so only calls through the same instance are serialized.
 */
package com.ralsario.android.sales.universal.sync

import android.content.Context
import android.content.SharedPreferences
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.model.superclasses.MainSyncableEntity

class IdTracker(private val name: String, private val key: String) {
    private val sharedPreferences: SharedPreferences
        get() = Application.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE)

    @get:JvmName("idSet")
    val ids: MutableSet<String> get() = getIds()

    /**
     * Returns a fresh mutable copy, or an empty set when nothing is stored, so edits by the caller
     * never reach storage.
     */
    fun getIds(): MutableSet<String> {
        return sharedPreferences.getStringSet(key, null)?.toMutableSet() ?: hashSetOf()
    }

    fun addId(id: String?) {
        if (id != null) {
            synchronized(this) {
                saveIds(getIds() + id)
            }
        }
    }

    fun addIds(ids: Collection<String>) {
        if (ids.isNotEmpty()) {
            synchronized(this) {
                saveIds(getIds() + ids)
            }
        }
    }

    fun addIdFromObj(obj: MainSyncableEntity) {
        obj.serverId?.let { serverId ->
            addId(serverId)
        }
    }

    fun addIdsFromObjs(objs: Collection<MainSyncableEntity>) {
        // Objects without a serverId are skipped; if none remain, addIds writes nothing.
        addIds(objs.mapNotNull { obj -> obj.serverId }.toSet())
    }

    fun removeId(id: String?) {
        if (id != null) {
            synchronized(this) {
                saveIds(getIds() - id)
            }
        }
    }

    fun removeIds(ids: Set<String>) {
        if (ids.isNotEmpty()) {
            synchronized(this) {
                saveIds(getIds() - ids)
            }
        }
    }

    private fun saveIds(ids: Set<String>) {
        // apply() commits to disk asynchronously, but the in-memory preferences update at once, so
        // the next getIds sees the change.
        sharedPreferences.edit().putStringSet(key, ids).apply()
    }

    fun clearIds() {
        synchronized(this) {
            saveIds(hashSetOf())
        }
    }
}
