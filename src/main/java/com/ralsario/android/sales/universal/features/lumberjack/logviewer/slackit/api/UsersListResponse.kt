/*
 * Shape of a users-list reply. Each Member carries an id, an optional name, a deleted flag and a
 * Profile.
 */
package com.ralsario.android.sales.universal.features.lumberjack.logviewer.slackit.api

/**
 * Check ok first; members and error are nullable and may be absent.
 */
data class UsersListResponse(
    val ok: Boolean,
    val members: List<Member>?,
    val error: String?
) {
    data class Member(
        val id: String,
        val name: String?,
        val deleted: Boolean,
        val profile: Profile
    )
}
