/*
 * Plain mutable record of one address's geocoding failures, stored by AddressGeocodeMetaDao: the
 * address parts, when the first failure happened and how many attempts were made.
 */
package com.ralsario.android.sales.universal.model;

/**
 * A failed forward geocode of one address, kept for back-off (see AddressGeocodeMetaManager).
 */
public class AddressGeocodeMeta {

    /**
     * Null until the row is inserted; the DAO then sets it to the new row id.
     */
    private Long id;
    /**
     * Each address part may be null; the DAO stores null as SQL NULL.
     */
    private String street1;
    private String street2;
    private String city;
    private String state;
    private String postalCode;
    /** Epoch milliseconds of the first failed attempt. */
    private long originalAttemptDate;
    /**
     * Stored as NOT NULL, so a new record starts at 0.
     */
    private long numAttempts;

    /**
     * Needed by AddressGeocodeMetaDao.readEntity, which creates an empty record and fills it
     * through the setters.
     */
    public AddressGeocodeMeta() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStreet1() {
        return street1;
    }

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public long getOriginalAttemptDate() {
        return originalAttemptDate;
    }

    public void setOriginalAttemptDate(long originalAttemptDate) {
        this.originalAttemptDate = originalAttemptDate;
    }

    public long getNumAttempts() {
        return numAttempts;
    }

    public void setNumAttempts(long numAttempts) {
        this.numAttempts = numAttempts;
    }

}
