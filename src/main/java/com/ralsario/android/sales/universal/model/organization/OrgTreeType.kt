package com.ralsario.android.sales.universal.model.organization

import com.ralsario.android.sales.universal.profilesync.Roles

/**
 * Kinds of org trees, each with the permission it relies on and the direction in which the tree extends.
 */
enum class OrgTreeType(val permission: Roles.Permission, val direction: Direction) {
    USER_LOCATIONS_FILTER(Roles.Permission.USER_LOCATIONS, Direction.BELOW),
    ASSIGN_AREAS(Roles.Permission.MANAGE_AREAS, Direction.BELOW),
    /**
     * Shares MANAGE_AREAS with ASSIGN_AREAS; the two types differ only by name.
     */
    ASSIGN_AREAS_TO_OFFICE(Roles.Permission.MANAGE_AREAS, Direction.BELOW),
    CHAT_MESSAGE_USERS(Roles.Permission.INITIATE_CHATS, Direction.ABOVE_ONE_AND_BELOW),
    MANAGE_LEADS(Roles.Permission.MANAGE_LEADS, Direction.BELOW),
    VIEW_OTHER_LEADS(Roles.Permission.VIEW_LEADS, Direction.BELOW),
    ;

    /**
     * BELOW extends down only; ABOVE_ONE_AND_BELOW also extends one level up.
     */
    enum class Direction { BELOW, ABOVE_ONE_AND_BELOW }
}
