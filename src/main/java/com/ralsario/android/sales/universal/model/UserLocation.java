/*
 * Holds one recorded position of a user, stored through UserLocationDao and exchanged with the
 * server. userLocationId serves as the server id behind the ServerEntity accessors. As a
 * ClusterItem it gives the map its position and marker images, and the image is requested from
 * IconRenderer with the user id and creation date each time it is asked for. The entity keeps no
 * DaoSession, so it has no active database operations.
 */
package com.ralsario.android.sales.universal.model;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.ralsario.android.sales.universal.model.interfaces.DatabaseEntity;
import com.ralsario.android.sales.universal.model.interfaces.ServerEntity;
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterItem;
import com.ralsario.android.util.iconrendering.IconRenderer;
import java.util.Date;

/**
 * A recorded position of a user, shown on the map as a marker faded by its age.
 */
public class UserLocation implements DatabaseEntity, ServerEntity, ClusterItem {

    private Long id;
    /** Server id */
    private String userLocationId;
    private String clientUniqueId;
    private String userId;
    private Date dateCreated;
    private Double latitude;
    private Double longitude;

    public UserLocation() {
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getUserLocationId() {
        return userLocationId;
    }

    public void setUserLocationId(String userLocationId) {
        this.userLocationId = userLocationId;
    }

    public String getClientUniqueId() {
        return clientUniqueId;
    }

    public void setClientUniqueId(String clientUniqueId) {
        this.clientUniqueId = clientUniqueId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * getServerId and setServerId are a second view of userLocationId, so changing either changes
     * both.
     */
    @Override
    public String getServerId() {
        return userLocationId;
    }

    @Override
    public void setServerId(String serverId) {
        userLocationId = serverId;
    }

    /**
     * Leaves id, userLocationId and clientUniqueId null; the row id is filled in on insert.
     */
    public UserLocation(String userId, Date dateCreated, Double latitude, Double longitude) {
        this.userId = userId;
        this.dateCreated = dateCreated;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public LatLng getPosition() {
        // A missing coordinate becomes 0, so a location without latitude or longitude still gets a
        // position instead of failing on unboxing.
        return new LatLng(latitude == null ? 0d : latitude, longitude == null ? 0d : longitude);
    }

    @Override
    public String getTitle() {
        // No title or snippet is offered for this marker.
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    @Override
    public BitmapDescriptor getMarkerImageDescriptor() {
        return IconRenderer.renderUserLocationImageDescriptorWithImageAddingTransparancyUsingDate(userId, dateCreated);
    }

    @Override
    public BitmapDescriptor getMarkerSelectedImageDescriptor() {
        // Selected and unselected markers use the same image.
        return getMarkerImageDescriptor();
    }

}
