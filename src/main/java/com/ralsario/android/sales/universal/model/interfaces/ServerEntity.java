/*
 * The server id is a String, unlike the Long row id of DatabaseEntity.
 */
package com.ralsario.android.sales.universal.model.interfaces;

/**
 * An entity known to the server by a server-assigned id, which stays null until the server has
 * assigned it.
 */
public interface ServerEntity {
    String getServerId();
    void setServerId(String serverId);
}
