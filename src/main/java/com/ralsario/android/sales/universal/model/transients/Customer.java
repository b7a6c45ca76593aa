/*
 * Holds a customer's name, address, status, sale date and optional position, and serves them to
 * map clustering through ClusterItem: the title is the full name and the snippet a one-line
 * address. Marker icons come from a static two-by-two cache keyed by status and selection. Each
 * icon is rendered on first use and shared by every instance until resetCachedIcons empties the
 * cache. Both cache methods lock the class, so a reset cannot interleave with a render.
 */
package com.ralsario.android.sales.universal.model.transients;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterItem;
import com.ralsario.android.util.TextUtilities;
import com.ralsario.android.util.iconrendering.IconRenderer;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A customer from the location sync, kept in memory only (global cache) and shown on the map and
 * in the customer list. Status "Active" is a current customer; any other one is cancelled.
 */
public class Customer implements ClusterItem {
    /**
     * Matched ignoring case, so "active" also counts as current.
     */
    public static final String STATUS_ACTIVE = "Active";

    // Marker bitmaps shared by all customers: [current][selected].
    private static final BitmapDescriptor[][] sMarkerDescriptors = new BitmapDescriptor[2][2];

    private String customerId;
    private LatLng position;
    private String firstName;
    private String lastName;
    private String street1;
    private String street2;
    private String city;
    private String state;
    private String zip;
    private String status;
    private Date saleDate;

    /** Drops the shared marker bitmaps, e.g. after the display density changed. */
    public static synchronized void resetCachedIcons() {
        // Slots are cleared in place, since the array is final and shared; the next
        // markerDescriptor call renders them again.
        for (BitmapDescriptor[] row : sMarkerDescriptors) {
            row[0] = null;
            row[1] = null;
        }
    }

    /**
     * Index 1 stands for true, so a current, unselected customer uses slot [1][0]. The first call
     * for a slot renders the bitmap and wraps it; later calls return that same descriptor. At most
     * four renders happen between resets.
     */
    private static synchronized BitmapDescriptor markerDescriptor(boolean current, boolean selected) {
        int c = current ? 1 : 0;
        int s = selected ? 1 : 0;
        if (sMarkerDescriptors[c][s] == null) {
            Bitmap bitmap = IconRenderer.renderCustomerMarkerIcon(current, selected);
            sMarkerDescriptors[c][s] = BitmapDescriptorFactory.fromBitmap(bitmap);
        }
        return sMarkerDescriptors[c][s];
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /** Null when the customer has no coordinates. */
    @Override
    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public Double getLatitude() {
        // The result is a boxed Double, so a missing position gives null rather than 0.0.
        return position == null ? null : position.latitude;
    }

    public Double getLongitude() {
        return position == null ? null : position.longitude;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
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

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getSaleDate() {
        return saleDate;
    }

    public void setSaleDate(Date saleDate) {
        this.saleDate = saleDate;
    }

    /** A current customer, as opposed to a cancelled one. */
    public boolean getActive() {
        // Called on the constant, so a null status just gives false and counts as cancelled.
        return STATUS_ACTIVE.equalsIgnoreCase(status);
    }

    public String getFullName() {
        return TextUtilities.getFullNameFrom(firstName, lastName);
    }

    /** The sale date in the device's medium date format, or "" without one. */
    public String getStringDate() {
        // A formatter is made on each call, in the default locale at that moment.
        return saleDate == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(saleDate);
    }

    @Override
    public String getTitle() {
        return getFullName();
    }

    /** The address on one line, e.g. "1 Main St, Apt 2, Springfield, IL 62701"; empty parts are left out. */
    @Override
    public String getSnippet() {
        // Example: street1 " 1 Main St ", street2 null, city "Springfield", state "IL" and zip
        // null give the parts [1 Main St, Springfield, IL] and the text "1 Main St, Springfield,
        // IL".
        List<String> parts = new ArrayList<>();
        addIfPresent(parts, street1);
        addIfPresent(parts, street2);
        addIfPresent(parts, city);
        // State and zip are joined before the check, so either one alone shows without a stray
        // space. When both are missing, the joined " " trims to empty and is skipped.
        String stateZip = ((state == null ? "" : state.trim()) + " " + (zip == null ? "" : zip.trim())).trim();
        addIfPresent(parts, stateZip);
        return TextUtils.join(", ", parts);
    }

    private static void addIfPresent(List<String> parts, String value) {
        // Whitespace-only values are skipped; others are stored trimmed.
        if (value != null && !value.trim().isEmpty()) {
            parts.add(value.trim());
        }
    }

    @Override
    public BitmapDescriptor getMarkerImageDescriptor() {
        // The icon follows the status at call time, so a status change picks the other cached icon
        // on the next call.
        return markerDescriptor(getActive(), false);
    }

    @Override
    public BitmapDescriptor getMarkerSelectedImageDescriptor() {
        return markerDescriptor(getActive(), true);
    }
}
