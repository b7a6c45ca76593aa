/*
 * Checks a parsed map overlay sync response by walking meta, data, overlay objects and deleted IDs
 * in turn, recording failures through the shared helpers of BaseResponseValidator, so messages
 * read "X is null" or "X is empty". The booleans those helpers return are ignored here; only the
 * failures recorded on Validation carry the result. Nothing in the response is changed.
 */
package com.ralsario.android.services.api.validation;

import com.ralsario.android.services.api.MapOverlaySyncResponse;

import java.util.Map;

public class MapOverlaySyncResponseValidator extends BaseResponseValidator {

    private final MapOverlaySyncResponse response;

    public MapOverlaySyncResponseValidator(final MapOverlaySyncResponse response) {
        this.response = response;
    }

    @Override
    public void validate(final Validation validation) {
        validateResponse(validation, response);
    }

    protected void validateResponse(final Validation validation, final MapOverlaySyncResponse response) {
        validateMeta(validation, response.meta);
        validateData(validation, response.data);
    }

    protected void validateMeta(final Validation validation, final MapOverlaySyncResponse.Meta meta) {
        if (meta == null) {
            validation.addFailure("meta is null");
            return;
        }
        // completed only has to be present, while syncMarker must be both non-null and non-empty.
        validateNonNull(validation, "completed", meta.completed);
        validateNonNullNonEmpty(validation, "syncMarker", meta.syncMarker);
    }

    protected void validateData(final Validation validation, final MapOverlaySyncResponse.Data data) {
        if (data == null) {
            validation.addFailure("data is null");
            return;
        }
        validateObjects(validation, data.objects);
        validateDeletedIds(validation, data.deletedIds);
    }

    protected void validateObjects(final Validation validation, final MapOverlaySyncResponse.Objects objects) {
        if (objects == null) {
            validation.addFailure("objects is null");
            return;
        }
        validateMapOverlayObjects(validation, objects.mapOverlays);
    }

    protected void validateMapOverlayObjects(final Validation validation, final Map<String, MapOverlaySyncResponse.MapOverlayObject> mapOverlays) {
        if (mapOverlays == null) {
            validation.addFailure("mapOverlays is null");
        } else {
            // Each overlay is checked on its own, so an empty map passes and one bad entry does
            // not stop the rest.
            for (final Map.Entry<String, MapOverlaySyncResponse.MapOverlayObject> mapOverlayObjectEntry : mapOverlays.entrySet()) {
                validateMapOverlayObject(validation, mapOverlayObjectEntry.getKey(), mapOverlayObjectEntry.getValue());
            }
        }
    }

    protected void validateMapOverlayObject(final Validation validation, final String id, final MapOverlaySyncResponse.MapOverlayObject object) {
        // A bad key is recorded without returning, so the object's fields are still checked under
        // that entry.
        validateNonNullNonEmpty(validation, "mapOverlay id", id);
        if (object == null) {
            validation.addFailure("mapOverlay object is null");
            return;
        }
        // For each field, only the first of null or empty is reported. A missing title yields
        // "title is null", not also "title is empty".
        validateNonNullNonEmpty(validation, "title", object.title);
        validateNonNullNonEmpty(validation, "mimeType", object.mimeType);
        validateNonNullNonEmpty(validation, "fileType", object.fileType);
    }

    protected void validateDeletedIds(final Validation validation, final MapOverlaySyncResponse.DeletedIds deletedIds) {
        if (deletedIds == null) {
            validation.addFailure("deletedIds is null");
        } else {
            // The type name produces messages such as "deletedMapOverlayIds is null" for a missing
            // list and "deletedMapOverlayId is empty" for each blank entry.
            validateDeletedIdList(validation, "deletedMapOverlayId", deletedIds.mapOverlays);
        }
    }

}
