/*
 * Maps fixed user keys to getters that read a User property as text; the connector type is
 * ignored, so every key resolves the same way for URLs and headers.
 */
package com.ralsario.android.sales.universal.tools.leadconnect

import com.ralsario.android.sales.universal.profilesync.User

class UserDataExtractor: ConnectDataObjectExtractor<User>() {
    /**
     * Declared before the init block so the map exists when init fills it, because Kotlin runs
     * initializers in declaration order.
     */
    private val mUserDataGetters: HashMap<String, ConnectDataGetter<User>> = HashMap()

    companion object {
        const val KEY_CMS_REP_ID = "user.cmsRepId"
        const val KEY_USER_FIRST_NAME = "user.firstName"
        const val KEY_USER_LAST_NAME = "user.lastName"
        const val KEY_USER_EMAIL = "user.email"
    }

    private fun makeConnectDataGetter(f: (User) -> String?): ConnectDataGetter<User> {
        // Wrapped in ConnectDataStringGetter so getFieldValue returns the lambda's result as a
        // STRING FieldValue, or null when the property is null.
        return object : ConnectDataStringGetter<User>() {
            override fun getConnectData(obj: User): String? {
                return f(obj)
            }
        }
    }

    private fun putDataGetter(key: String, getter: ConnectDataGetter<User>) {
        // Registration fails fast on a repeated key, so two getters can never share one
        // placeholder.
        if (mUserDataGetters.containsKey(key)) throw IllegalArgumentException("Cannot add duplicate key $key")
        mUserDataGetters[key] = getter
    }

    init {
        putDataGetter(KEY_CMS_REP_ID, makeConnectDataGetter { rep -> rep.crmId })
        putDataGetter(KEY_USER_FIRST_NAME, makeConnectDataGetter { rep -> rep.firstName })
        putDataGetter(KEY_USER_LAST_NAME, makeConnectDataGetter { rep -> rep.lastName })
        putDataGetter(KEY_USER_EMAIL, makeConnectDataGetter { rep -> rep.email })
    }

    public override fun getConnectDataGetter(key: String, connectorType: ConnectorType): ConnectDataGetter<User>? {
        return mUserDataGetters[key]
    }
}
