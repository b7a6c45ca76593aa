/*
 * Holds one stored record of a coordinate pair whose reverse geocode failed, as a plain data
 * object. LeadAddress.setAddressFromCoordinate records one through LatLongGeocodeMetaManager when
 * a lookup fails or throws, and deletes it by the same latitude and longitude when a later lookup
 * succeeds.
 */
package com.ralsario.android.sales.universal.model;

/**
 * A failed reverse geocode of one coordinate, kept for back-off (see LatLongGeocodeMetaManager).
 */
public class LatLongGeocodeMeta {

    private Long id;
    private Double latitude;
    private Double longitude;
    /** Epoch milliseconds of the first failed attempt. */
    private Long originalAttemptDate;
    /**
     * Count of failed attempts for this coordinate, alongside the first-failure time in
     * originalAttemptDate.
     */
    private Long numAttempts;

    public LatLongGeocodeMeta() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Long getOriginalAttemptDate() {
        return originalAttemptDate;
    }

    public void setOriginalAttemptDate(Long originalAttemptDate) {
        this.originalAttemptDate = originalAttemptDate;
    }

    public Long getNumAttempts() {
        return numAttempts;
    }

    public void setNumAttempts(Long numAttempts) {
        this.numAttempts = numAttempts;
    }

    /**
     * Sets every field at once, the id included; the no-argument constructor leaves all fields
     * null for a loader to fill.
     */
    public LatLongGeocodeMeta(Long id, Double latitude, Double longitude, Long originalAttemptDate, Long numAttempts) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.originalAttemptDate = originalAttemptDate;
        this.numAttempts = numAttempts;
    }

}
