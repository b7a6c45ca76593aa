/*
 * Holds one lead status as synced from the server and stored through LeadStatusDao, and renders
 * its map markers and list button from the status icon and color. updateWith copies the server's
 * values and then clears every rendered image, so the next getter call redraws with the new color
 * and icon. All rendering goes through getIconSafe, which checks once that the icon bytes decode
 * and otherwise substitutes a blank image. Owned markers are cached singly, shared markers once
 * per owner color, and each BitmapDescriptor is built from the matching cached Bitmap. The caching
 * getters and the reset are synchronized on the instance, so a getter never runs in the middle of
 * a reset.
 */
package com.ralsario.android.sales.universal.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.SparseArray;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.saleshub.map.Size;
import com.ralsario.android.sales.universal.srs.ServiceCalls;
import com.ralsario.android.services.api.LeadSyncResponse;
import com.ralsario.android.util.Log;
import com.ralsario.android.util.iconrendering.IconRenderer;
import com.ralsario.android.util.iconrendering.IconRenderer.MarkerType;

import javax.inject.Inject;

/**
 * A lead status as the server defines it: name, abbreviation, color, sort order, type and icon
 * (PNG bytes). Statuses are read through the global cache; their marker bitmaps are rendered on
 * first use and kept until {@link #resetCachedIcons()}.
 */
public class LeadStatus {
    private static final String TAG = "LeadStatus";
    public static final String TYPE_NORMAL = "normal";
    public static final String TYPE_DATA_GRID = "dataGrid";

    /**
     * Built lazily by missingStatus as one shared instance, so any change made to it is seen by
     * every caller.
     */
    private static LeadStatus sMissingStatus;

    /**
     * Local row key, written by LeadStatusDao after an insert; null until the row has been saved.
     */
    private Long id;
    /**
     * The server's identifier for the status; the database column is UNIQUE, so two stored rows
     * cannot share it.
     */
    private String statusId;
    private String name;
    private String abbreviation;
    /**
     * Packed ARGB value; it stays 0 (fully transparent) on a new object until updateWith reads a
     * color or setColor is called.
     */
    private int color;
    private Integer sortOrder;
    private String type;
    /**
     * Raw bytes as decoded from base64; they are not checked here, getIconSafe does that before
     * rendering.
     */
    private byte[] icon;
    private Boolean archived;

    // Rendered on first use; owned markers once, shared markers once per owner color.
    private transient byte[] iconSafe;
    private transient Bitmap markerImage;
    private transient Bitmap markerSelectedImage;
    private transient BitmapDescriptor markerImageDescriptor;
    private transient BitmapDescriptor markerSelectedImageDescriptor;
    /**
     * Keyed by owner color as an int, so owners with the same color share one bitmap; entries are
     * never removed singly, only dropped all at once by resetCachedIcons.
     */
    private transient SparseArray<Bitmap> markerSharedImages = new SparseArray<>();
    private transient SparseArray<Bitmap> markerSharedSelectedImages = new SparseArray<>();
    private transient SparseArray<BitmapDescriptor> markerSharedImageDescriptors = new SparseArray<>();
    private transient SparseArray<BitmapDescriptor> markerSharedSelectedImageDescriptors = new SparseArray<>();
    private transient Drawable buttonDrawable;

    public LeadStatus() {
    }

    /**
     * statusId is set before updateWith so that any failure it logs names this status.
     */
    public LeadStatus(String statusId, LeadSyncResponse.Data.Objects.LeadStatus data) {
        this.statusId = statusId;
        updateWith(data);
    }

    /**
     * Takes the server's values. The color comes as hex with or without '#', e.g. "FF0000"; the
     * icon as base64 PNG. A value that cannot be read is logged and left as it was.
     */
    public void updateWith(LeadSyncResponse.Data.Objects.LeadStatus data) {
        name = data.getName();
        abbreviation = data.getAbbreviation();
        sortOrder = data.getSortOrder();
        type = data.getType();
        archived = data.getArchived();
        String colorText = data.getColor();
        // A null color keeps whatever color the object already had.
        if (colorText != null) {
            try {
                // Only a leading '#' is added: "FF0000" becomes "#FF0000", i.e. 0xFFFF0000, while
                // "#80FF0000" passes through unchanged with alpha 0x80.
                color = Color.parseColor(colorText.startsWith("#") ? colorText : "#" + colorText);
            } catch (IllegalArgumentException e) {
                Log.exception(new IllegalArgumentException("Invalid color " + colorText + " for lead status " + statusId, e));
            }
        }
        String iconText = data.getIcon();
        // A null icon likewise keeps the previous bytes.
        if (iconText != null) {
            try {
                // DEFAULT mode accepts line breaks inside the base64 text.
                icon = Base64.decode(iconText, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                Log.exception(new IllegalArgumentException("Invalid icon for lead status " + statusId, e));
            }
        }
        // Needed after the new values are in: markers cached from the old color and icon would
        // otherwise keep showing them.
        resetCachedIcons();
    }

    /**
     * Stands in for a status the device does not know: no name, gray, sorted last and archived.
     */
    public static synchronized LeadStatus missingStatus() {
        // Synchronized so that concurrent first calls build only one instance.
        if (sMissingStatus == null) {
            LeadStatus status = new LeadStatus();
            status.statusId = "";
            status.name = "";
            status.abbreviation = "";
            status.color = Color.GRAY;
            status.sortOrder = Integer.MAX_VALUE;
            status.type = TYPE_NORMAL;
            status.archived = true;
            sMissingStatus = status;
        }
        return sMissingStatus;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public byte[] getIcon() {
        return icon;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public Boolean getArchived() {
        return archived;
    }

    public void setArchived(Boolean archived) {
        this.archived = archived;
    }

    /**
     * Case-insensitive, so "Normal" also matches; a null type matches neither this nor
     * isTypeDataGrid.
     */
    public boolean isTypeNormal() {
        return TYPE_NORMAL.equalsIgnoreCase(type);
    }

    public boolean isTypeDataGrid() {
        return TYPE_DATA_GRID.equalsIgnoreCase(type);
    }

    /**
     * The icon bytes when they decode as an image, otherwise an empty (transparent) image, so
     * markers can always be drawn.
     */
    public synchronized byte[] getIconSafe() {
        // The decode check runs once per reset; its result stays in iconSafe until
        // resetCachedIcons clears it.
        if (iconSafe == null) {
            // BitmapFactory returns null for bytes it cannot decode, which sends this to the
            // fallback, as does a null icon.
            if (icon != null && BitmapFactory.decodeByteArray(icon, 0, icon.length) != null) {
                iconSafe = icon;
            } else {
                iconSafe = IconRenderer.bitmap2bytes(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            }
        }
        return iconSafe;
    }

    /** Drops every rendered bitmap, e.g. after the display density changed. */
    public synchronized void resetCachedIcons() {
        // Clearing iconSafe forces the icon to be checked again, since updateWith may have
        // replaced it.
        iconSafe = null;
        markerImage = null;
        markerSelectedImage = null;
        markerImageDescriptor = null;
        markerSelectedImageDescriptor = null;
        // Fresh arrays replace the per-owner caches, dropping every owner color seen so far.
        markerSharedImages = new SparseArray<>();
        markerSharedSelectedImages = new SparseArray<>();
        markerSharedImageDescriptors = new SparseArray<>();
        markerSharedSelectedImageDescriptors = new SparseArray<>();
        buttonDrawable = null;
    }

    /**
     * Read at render time only, so a marker already cached keeps the company color it was drawn
     * with until resetCachedIcons.
     */
    private static int ownedShadowColor() {
        return Application.getGlobalCache().getCompany().getPrimaryColor();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Markers of leads the user owns
    ///////////////////////////////////////////////////////////////////////////

    public synchronized Bitmap getMarkerImage() {
        if (markerImage == null) {
            // Owned markers take their outer color from the company rather than from an owner
            // color.
            markerImage = IconRenderer.renderMarkerIcon(MarkerType.Owned, getIconSafe(), color, ownedShadowColor());
        }
        return markerImage;
    }

    public synchronized Bitmap getMarkerSelectedImage() {
        if (markerSelectedImage == null) {
            markerSelectedImage = IconRenderer.renderMarkerIcon(MarkerType.OwnedSelected, getIconSafe(), color, ownedShadowColor());
        }
        return markerSelectedImage;
    }

    public synchronized BitmapDescriptor getMarkerImageDescriptor() {
        if (markerImageDescriptor == null) {
            // Built from the cached bitmap, so the descriptor and the bitmap always come from the
            // same rendering.
            markerImageDescriptor = BitmapDescriptorFactory.fromBitmap(getMarkerImage());
        }
        return markerImageDescriptor;
    }

    public synchronized BitmapDescriptor getMarkerSelectedImageDescriptor() {
        if (markerSelectedImageDescriptor == null) {
            markerSelectedImageDescriptor = BitmapDescriptorFactory.fromBitmap(getMarkerSelectedImage());
        }
        return markerSelectedImageDescriptor;
    }

    /**
     * Not synchronized itself; the size comes from the cached bitmap, which is rendered first if
     * missing.
     */
    public Size getMarkerSize() {
        Bitmap bitmap = getMarkerImage();
        return new Size(bitmap.getWidth(), bitmap.getHeight());
    }

    public Size getMarkerSelectedSize() {
        Bitmap bitmap = getMarkerSelectedImage();
        return new Size(bitmap.getWidth(), bitmap.getHeight());
    }

    ///////////////////////////////////////////////////////////////////////////
    // Markers of other users' leads, ringed with the owner's color
    ///////////////////////////////////////////////////////////////////////////

    public synchronized Bitmap getMarkerSharedImage(int ownerColor) {
        // SparseArray.get returns null for an unseen color, which triggers a render: a first call
        // with 0xFF0000FF renders and stores one bitmap, and later calls with the same value reuse
        // it.
        Bitmap bitmap = markerSharedImages.get(ownerColor);
        if (bitmap == null) {
            bitmap = IconRenderer.renderMarkerIcon(MarkerType.Shared, getIconSafe(), color, ownerColor);
            markerSharedImages.put(ownerColor, bitmap);
        }
        return bitmap;
    }

    public synchronized Bitmap getMarkerSharedSelectedImage(int ownerColor) {
        Bitmap bitmap = markerSharedSelectedImages.get(ownerColor);
        if (bitmap == null) {
            bitmap = IconRenderer.renderMarkerIcon(MarkerType.SharedSelected, getIconSafe(), color, ownerColor);
            markerSharedSelectedImages.put(ownerColor, bitmap);
        }
        return bitmap;
    }

    public synchronized BitmapDescriptor getMarkerSharedImageDescriptor(int ownerColor) {
        BitmapDescriptor descriptor = markerSharedImageDescriptors.get(ownerColor);
        if (descriptor == null) {
            // Goes through getMarkerSharedImage, so the bitmap is rendered and cached too if
            // missing; taking the same lock again is allowed because Java monitors are reentrant.
            descriptor = BitmapDescriptorFactory.fromBitmap(getMarkerSharedImage(ownerColor));
            markerSharedImageDescriptors.put(ownerColor, descriptor);
        }
        return descriptor;
    }

    public synchronized BitmapDescriptor getMarkerSharedSelectedImageDescriptor(int ownerColor) {
        BitmapDescriptor descriptor = markerSharedSelectedImageDescriptors.get(ownerColor);
        if (descriptor == null) {
            descriptor = BitmapDescriptorFactory.fromBitmap(getMarkerSharedSelectedImage(ownerColor));
            markerSharedSelectedImageDescriptors.put(ownerColor, descriptor);
        }
        return descriptor;
    }

    public Size getMarkerSharedSize(int ownerColor) {
        Bitmap bitmap = getMarkerSharedImage(ownerColor);
        return new Size(bitmap.getWidth(), bitmap.getHeight());
    }

    public Size getMarkerSharedSelectedSize(int ownerColor) {
        Bitmap bitmap = getMarkerSharedSelectedImage(ownerColor);
        return new Size(bitmap.getWidth(), bitmap.getHeight());
    }

    /** The round status button used in lists. */
    public synchronized Drawable getButtonDrawable() {
        // Uses the application's resources, so the drawable takes the app's display density; only
        // the unselected button is rendered and cached.
        if (buttonDrawable == null) {
            buttonDrawable = new BitmapDrawable(Application.getInstance().getResources(),
                    IconRenderer.renderUnselectedButton(getIconSafe(), color));
        }
        return buttonDrawable;
    }

    /** Holds the legacy service calls for status work; filled by the Dagger graph on inject. */
    public static class StaticServiceCallsInjector {
        @Inject
        ServiceCalls mServiceCalls;
    }
}
