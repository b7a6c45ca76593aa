/*
 * Checks a parsed area sync response by walking meta, then data, and records each problem as a
 * message on the shared Validation instead of throwing, so one pass can report many failures.
 * Under data it checks three groups in turn: permanent ID maps, the area and history objects, and
 * deleted IDs. A missing container adds one failure and stops the descent below it, but its
 * siblings are still checked. Deleted area IDs may arrive as a map, a list or a string. For the
 * map and string shapes the checker rewrites the field on the response given to the constructor
 * into a list, so validate() changes the response as well as judging it.
 */
package com.ralsario.android.services.api.validation;

import com.ralsario.android.services.api.AreaSyncResponse;
import com.ralsario.android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaSyncResponseValidator implements Validatable {

    /**
     * The response that validate() checks, and the object whose deletedIds.areas field
     * validateDeletedAreaIds rewrites.
     */
    private final AreaSyncResponse response;

    public AreaSyncResponseValidator(AreaSyncResponse response) {
        this.response = response;
    }

    @Override
    public void validate(Validation validation) {
        validateResponse(validation, response);
    }

    /**
     * The argument is checked, but any deleted-area correction still goes into the constructor's
     * response field, so both should be the same object.
     */
    public void validateResponse(Validation validation, AreaSyncResponse response) {
        validateMeta(validation, response.meta);
        validateData(validation, response.data);
    }

    /* package */ void validateMeta(Validation validation, AreaSyncResponse.Meta meta) {
        if (meta == null) {
            validation.addFailure("meta is missing");
            return;
        }

        // Only null is tested here, so either Boolean value passes.
        if (meta.completed == null) {
            validation.addFailure("completed is missing");
        }

        if (meta.syncMarker == null) {
            validation.addFailure("syncMarker is missing");
        } else if ("".equals(meta.syncMarker)) {
            validation.addFailure("syncMarker is empty");
        }
    }

    /* package */ void validateData(Validation validation, AreaSyncResponse.Data data) {
        if (data == null) {
            validation.addFailure("data is missing");
            return;
        }
        validatePermanentIds(validation, data.permanentIds);
        validateObjects(validation, data.objects);
        validateDeletedIds(validation, data.deletedIds);
    }

    /* package */ void validatePermanentIds(Validation validation, AreaSyncResponse.Data.PermanentIds permanentIds) {
        if (permanentIds == null) {
            validation.addFailure("permanentId is missing");
            return;
        }
        validatePermanentIdsForAreas(validation, permanentIds.areas);
        validatePermanentIdsForHistories(validation, permanentIds.areaUserHistories);
    }

    /* package */ void validatePermanentIdsForAreas(Validation validation, Map<String, String> areas) {
        if (areas == null) {
            validation.addFailure("permanent area IDs object is missing");
        } else {
            // Only keys are checked; null or empty values in the map pass without a failure.
            if (areas.containsKey(null)) {
                validation.addFailure("permanent area IDs contains a null key");
            }
            if (areas.containsKey("")) {
                validation.addFailure("permanent area IDs contains an empty string key");
            }
        }
    }

    /* package */ void validatePermanentIdsForHistories(Validation validation, Map<String, String> areaUserHistories) {
        if (areaUserHistories == null) {
            validation.addFailure("permanent areaUserHistories IDs object is missing");
        } else {
            if (areaUserHistories.containsKey(null)) {
                validation.addFailure("permanent areaUserHistories IDs contains a null key");
            }
            if (areaUserHistories.containsKey("")) {
                validation.addFailure("permanent areaUserHistories IDs contains an empty string key");
            }
        }
    }

    /* package */ void validateObjects(Validation validation, AreaSyncResponse.Data.Objects objects) {
        if (objects == null) {
            validation.addFailure("objects is missing");
            return;
        }
        validateAreas(validation, objects.areas);
        validateHistories(validation, objects.areaUserHistories);
    }

    /* package */ void validateAreas(Validation validation, Map<String, AreaSyncResponse.Data.Objects.Area> areas) {
        if (areas == null) {
            validation.addFailure("areas is missing");
        } else {
            // Each entry is checked independently, so one bad area adds its own failures without
            // stopping the others; an empty map passes.
            for (Map.Entry<String, AreaSyncResponse.Data.Objects.Area> er : areas.entrySet()) {
                validateArea(validation, er.getKey(), er.getValue());
            }
        }
    }

    /* package */ void validateHistories(Validation validation, Map<String, AreaSyncResponse.Data.Objects.History> areaUserHistories) {
        if (areaUserHistories == null) {
            validation.addFailure("areaUserHistories is missing");
        } else {
            for (Map.Entry<String, AreaSyncResponse.Data.Objects.History> hr : areaUserHistories.entrySet()) {
                validateHistory(validation, hr.getKey(), hr.getValue());
            }
        }
    }

    /* package */ void validateArea(Validation validation, String id, AreaSyncResponse.Data.Objects.Area area) {
        // A null or empty key returns before the area object is looked at, so such an entry yields
        // exactly one failure.
        if (id == null) {
            validation.addFailure("area key (id) is missing");
            return;
        } else if ("".equals(id)) {
            validation.addFailure("area key (id) is empty");
            return;
        }

        if (area == null) {
            validation.addFailure("area object is missing");
            return;
        }
        if (area.orgUnitId == null) {
            validation.addFailure("area orgUnitId is missing");
        } else if ("".equals(area.orgUnitId)) {
            validation.addFailure("area orgUnitId is empty");
        }

        // The four branches are exclusive. For example, a list with 2 points adds only the "less
        // than 3" failure, and its points are never range-checked.
        if (area.points == null) {
            validation.addFailure("area points is missing");
        } else if (area.points.isEmpty()) {
            validation.addFailure("area points list is empty");
        } else if (area.points.size() < 3) {
            validation.addFailure("area points list has less than 3 points");
        } else {
            for (AreaSyncResponse.Data.Objects.Area.Point point : area.points) {
                if (point.latitude == null) {
                    validation.addFailure("Location latitude is missing");
                } else if (point.latitude >= 90.0 || point.latitude <= -90.0) {
                    validation.addFailure("Location latitude is not in range of possible longitudes");
                }
                if (point.longitude == null) {
                    validation.addFailure("Location longitude is missing");
                } else if (point.longitude >= 180.0 || point.longitude <= -180.0) {
                    validation.addFailure("Location longitude is not in range of possible longitudes");
                }
            }
        }

        // Zero counts as a failure for both timestamps, so the field must be present and nonzero.
        if (area.visibleCreated == null) {
            validation.addFailure("area visibleCreated is missing");
        } else if (area.visibleCreated == 0) {
            validation.addFailure("area visibleCreated is 0");
        }

        if (area.visibleModified == null) {
            validation.addFailure("area visibleModified is missing");
        } else if (area.visibleModified == 0) {
            validation.addFailure("area visibleModified is 0");
        }
    }

    /* package */ void validateHistory(Validation validation, String id, AreaSyncResponse.Data.Objects.History history) {
        if (id == null) {
            validation.addFailure("history key (id) is missing");
            return;
        } else if ("".equals(id)) {
            validation.addFailure("history key (id) is empty");
            return;
        }

        if (history == null) {
            validation.addFailure("history object is missing");
            return;
        }
        if (history.areaId == null) {
            validation.addFailure("history areaId is missing");
        } else if ("".equals(history.areaId)) {
            validation.addFailure("history areaId is empty");
        }

        if (history.userId == null) {
            validation.addFailure("history userId is missing");
        } else if ("".equals(history.userId)) {
            validation.addFailure("history userId is empty");
        }

        if (history.start == null) {
            validation.addFailure("history start is missing");
        } else if (history.start == 0) {
            validation.addFailure("history start is 0");
        }

        // end is optional. Null passes, and only an explicit 0 adds a failure.
        if (history.end != null && history.end == 0) {
            validation.addFailure("history end is 0");
        }
    }

    private void validateDeletedIds(Validation validation, AreaSyncResponse.Data.DeletedIds deletedIds) {
        if (deletedIds == null) {
            validation.addFailure("deletedIds object is missing");
            return;
        }
        validateDeletedAreaIds(validation, deletedIds.areas);
        validateDeletedHistoryIds(validation, deletedIds.areaUserHistories);
    }

    /**
     * Typed as Object because the parsed field can hold several shapes: a map is turned into a
     * list of its values, a string is parsed as JSON, a list is checked element by element, and
     * anything else fails. The list built from a map or string is stored without the element
     * checks that the list branch applies.
     */
    private void validateDeletedAreaIds(Validation validation, Object deletedIds) {
        if (deletedIds == null) {
            validation.addFailure("deletedIds areas is missing");
        } else {
            String tag = AreaSyncResponseValidator.class.getSimpleName();
            if (deletedIds instanceof Map) {
                Log.e(tag, "data.deletedIds.areas = " + deletedIds.toString());
                //noinspection unchecked
                Map<String, String> ids = (Map<String, String>) deletedIds;
                if (ids.isEmpty()) {
                    // The empty case gets Collections.emptyList(), which is immutable, so code
                    // that later tries to add to this field would throw.
                    response.data.deletedIds.areas = Collections.emptyList();
                    Log.e(tag, "Correcting empty {} as empty []");
                } else {
                    response.data.deletedIds.areas = new ArrayList<>(ids.values());
                    Log.e(tag, "Correcting {} as [] of map values from: " + ids);
                }
                // The wrong shape is reported by passing a new exception to Log.exception rather
                // than by throwing it, so validation goes on and no failure is recorded.
                Log.exception(new IllegalStateException("data.deletedIds.areas is an {} instead of an []"));
            } else if (deletedIds instanceof String) {
                String dataString = deletedIds.toString();
                try {
                    // A JSON object string is tried first. For example,
                    // "{\"a\":\"x\",\"b\":\"y\"}" becomes the list of values x and y, in the order
                    // keys() yields them.
                    JSONObject json = new JSONObject(dataString);
                    List<String> ids = new ArrayList<>();
                    for (Iterator i = json.keys(); i.hasNext(); ) {
                        String idKey = (String) i.next();
                        ids.add(json.getString(idKey));
                    }
                    response.data.deletedIds.areas = ids;
                    Log.e(tag, "Correcting \"{}\" as [] of map values from: " + dataString);
                    Log.exception(new IllegalStateException("data.deletedIds.areas is a string of an \"{}\" instead of an []"));
                } catch (JSONException e1) {
                    try {
                        // Reached when the string is not a JSON object, or when reading one of its
                        // values threw. For example, "[\"x\",\"y\"]" fails as an object and then
                        // parses as the array x, y.
                        JSONArray array = new JSONArray(dataString);
                        List<String> ids = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            String id = array.getString(i);
                            ids.add(id);
                        }
                        response.data.deletedIds.areas = ids;
                        Log.e(tag, "Correcting \"[]\" as [] of values from: " + dataString);
                        Log.exception(new IllegalStateException("data.deletedIds.areas is a string of an \"[]\" instead of an []"));
                    } catch (JSONException e2) {
                        // Only when both parses throw is a failure recorded; the field is left as
                        // the original string.
                        validation.addFailure("deletedIds areas is an unparsable string type: " + deletedIds);
                    }
                }
            } else if (deletedIds instanceof List) {
                @SuppressWarnings("unchecked") List<String> deletedList = (List<String>) deletedIds;
                for (String areaId : deletedList) {
                    if (areaId == null) {
                        validation.addFailure("deleted area ID key is null");
                    } else if ("".equals(areaId)) {
                        validation.addFailure("deleted area ID key is empty");
                    }
                }
            } else {
                // Covers shapes such as a number or boolean; the failure names the runtime class
                // and the value.
                String typeName = deletedIds.getClass().getSimpleName();
                validation.addFailure("deletedIds areas is an unexpected type " + typeName + ": " + deletedIds);
            }
        }
    }

    private void validateDeletedHistoryIds(Validation validation, ArrayList<String> deletedIds) {
        if (deletedIds == null) {
            validation.addFailure("deletedIds areaUserHistories is missing");
        } else {
            // Duplicate IDs are not detected; each element is checked only for null or empty.
            for (String historyId : deletedIds) {
                if (historyId == null) {
                    validation.addFailure("deleted history ID key is null");
                } else if ("".equals(historyId)) {
                    validation.addFailure("deleted history ID key is empty");
                }
            }
        }
    }

}
