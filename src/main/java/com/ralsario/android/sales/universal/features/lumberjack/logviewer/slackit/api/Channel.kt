/*
 * Models one conversation entry that Gson builds from JSON, so it only holds data and has no
 * behaviour of its own. Properties marked with @SerializedName take their values from snake_case
 * keys, so "num_members" fills numMembers. The other properties, such as created, creator or
 * unlinked, read a JSON key with exactly the same name. Purpose and Topic are nested objects that
 * Gson parses the same way.
 */
package com.ralsario.android.sales.universal.features.lumberjack.logviewer.slackit.api

import com.google.gson.annotations.SerializedName

/**
 * Gson has no fixed class for properties typed Any or List<Any>, so it fills them with generic
 * values such as maps, strings or numbers. As a data class, two parsed channels are equal when
 * every property matches.
 */
data class Channel(
    @SerializedName("conversation_host_id")
    val conversationHostId: String,
    val created: Int,
    val creator: String,
    val id: String,
    @SerializedName("is_archived")
    val isArchived: Boolean,
    @SerializedName("is_channel")
    val isChannel: Boolean,
    @SerializedName("is_ext_shared")
    val isExtShared: Boolean,
    @SerializedName("is_general")
    val isGeneral: Boolean,
    @SerializedName("is_group")
    val isGroup: Boolean,
    @SerializedName("is_im")
    val isIm: Boolean,
    @SerializedName("is_member")
    val isMember: Boolean,
    @SerializedName("is_mpim")
    val isMpim: Boolean,
    @SerializedName("is_org_shared")
    val isOrgShared: Boolean,
    @SerializedName("is_pending_ext_shared")
    val isPendingExtShared: Boolean,
    @SerializedName("is_private")
    val isPrivate: Boolean,
    @SerializedName("is_shared")
    val isShared: Boolean,
    val name: String,
    @SerializedName("name_normalized")
    val nameNormalized: String,
    @SerializedName("num_members")
    val numMembers: Int,
    @SerializedName("parent_conversation")
    val parentConversation: Any?,
    @SerializedName("pending_connected_team_ids")
    val pendingConnectedTeamIds: List<Any>,
    @SerializedName("pending_shared")
    val pendingShared: List<Any>,
    @SerializedName("previous_names")
    val previousNames: List<Any>,
    val purpose: Purpose,
    @SerializedName("shared_team_ids")
    val sharedTeamIds: List<String>,
    val topic: Topic,
    val unlinked: Int
)
