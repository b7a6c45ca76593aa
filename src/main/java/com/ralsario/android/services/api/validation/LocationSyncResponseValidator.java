/*
 * Checks a parsed location sync response by walking meta, then data, and adding each problem as a
 * message on the shared Validation. Under data it checks the location and customer maps, the
 * deleted location IDs and the settings. The settings step mutates the response: a missing or
 * empty customerLocator is set to "off" and reported through Log.exception rather than as a
 * validation failure. A missing container adds one failure and skips only its own children.
 */
package com.ralsario.android.services.api.validation;

import com.ralsario.android.services.api.LocationSyncResponse;
import com.ralsario.android.util.Log;

import java.util.List;
import java.util.Map;

public class LocationSyncResponseValidator implements Validatable {

    private final LocationSyncResponse response;

    public LocationSyncResponseValidator(LocationSyncResponse response) {
        this.response = response;
    }

    @Override
    public void validate(Validation validation) {
        validateResponse(validation, response);
    }

    /* package */ void validateResponse(Validation validation, LocationSyncResponse response) {
        validateMeta(validation, response.meta);
        validateData(validation, response.data);
    }

    /* package */ void validateMeta(Validation validation, LocationSyncResponse.Meta meta) {
        if (meta == null) {
            validation.addFailure("meta is missing");
            return;
        }

        if (meta.completed == null) {
            validation.addFailure("completed is missing");
        }

        if (meta.syncMarker == null) {
            validation.addFailure("syncMarker is missing");
        } else if ("".equals(meta.syncMarker)) {
            validation.addFailure("syncMarker is empty");
        }
    }

    /* package */ void validateData(Validation validation, LocationSyncResponse.Data data) {
        if (data == null) {
            validation.addFailure("data is missing");
            return;
        }
        validateObjects(validation, data.objects);
        validateDeletedIds(validation, data.deletedIds);
        validateSettings(validation, data.settings);
    }

    /* package */ void validateObjects(Validation validation, LocationSyncResponse.Objects objects) {
        if (objects == null) {
            validation.addFailure("objects is missing");
        } else {
            validateLocationMap(validation, objects.locations);
            validateCustomerMap(validation, objects.customers);
        }
    }

    /* package */ void validateDeletedIds(Validation validation, LocationSyncResponse.DeletedIds deletedIds) {
        if (deletedIds == null) {
            validation.addFailure("deleted Ids is missing");
        } else {
            validateDeleteLocationIds(validation, deletedIds.locations);
        }

    }

    /* package */ void validateSettings(Validation validation, LocationSyncResponse.Settings settings) {
        if (settings == null) {
            validation.addFailure("settings is missing");
            return;
        }
        // Null and empty both become "off", so after validation customerLocator is never null or
        // empty; neither case makes the response fail.
        if (settings.customerLocator == null) {
            settings.customerLocator = "off";
            Log.exception(new IllegalStateException("Location sync is missing customerLocator setting, defaulting to off"));
        } else if ("".equals(settings.customerLocator)) {
            settings.customerLocator = "off";
            Log.exception(new IllegalStateException("Location sync customerLocator setting is empty, defaulting to off"));
        }
    }

    /* package */ void validateDeleteLocationIds(Validation validation, List<String> ids) {
        if (ids == null) {
            validation.addFailure("deletedLocation is missing.");
        } else {
            // Each null or empty entry adds its own failure, so a list with two empty IDs reports
            // twice.
            for (String str : ids) {
                if (str == null) {
                    validation.addFailure("deletedLocation Id is null");
                } else if ("".equals(str)) {
                    validation.addFailure("deletedLocation id is empty");
                }
            }
        }
    }

    /* package */ void validateLocationMap(Validation validation, Map<String, LocationSyncResponse.Location> locations) {
        if (locations == null) {
            validation.addFailure("locations is missing");
        } else {
            for (Map.Entry<String, LocationSyncResponse.Location> er : locations.entrySet()) {
                validateLocation(validation, er.getKey(), er.getValue());
            }
        }
    }

    /* package */ void validateCustomerMap(Validation validation, Map<String, LocationSyncResponse.Customer> customers) {
        if (customers == null) {
            validation.addFailure("customers is missing");
        } else {
            for (Map.Entry<String, LocationSyncResponse.Customer> er : customers.entrySet()) {
                validateCustomer(validation, er.getKey(), er.getValue());
            }
        }
    }

    /* package */ void validateLocation(Validation validation, String id, LocationSyncResponse.Location locationObj) {
        // A bad key is recorded but does not return, so the location's own fields are still
        // checked in the same call.
        if (id == null) {
            validation.addFailure("id is missing");
        } else if ("".equals(id)) {
            validation.addFailure("id is empty");
        }

        if (locationObj == null) {
            validation.addFailure("location object is missing");
            return;
        }

        if (locationObj.userId == null) {
            validation.addFailure("userId is missing");
        } else if ("".equals(locationObj.userId)) {
            validation.addFailure("userId is empty");
        }

        if (locationObj.latitude == null) {
            validation.addFailure("Location latitude is missing");
        } else if (locationObj.latitude >= 90.0 || locationObj.latitude <= -90.0) {
            validation.addFailure("Location latitude is not in range of possible longitudes");
        }

        if (locationObj.longitude == null) {
            validation.addFailure("Location longitude is missing");
        } else if (locationObj.longitude >= 180.0 || locationObj.longitude <= -180.0) {
            validation.addFailure("Location longitude is not in range of possible longitudes");
        }

        // Zero is the only value rejected; there is no separate missing check as in the other
        // fields.
        if (locationObj.visibleCreated == 0) {
            validation.addFailure("visibleCreated is zero");
        }
    }

    /* package */ void validateCustomer(Validation validation, String id, LocationSyncResponse.Customer customerObj) {
        // The object is checked before the key, so a null customer reports only "customer object
        // is missing", even when its key is also bad.
        if (customerObj == null) {
            validation.addFailure("customer object is missing");
            return;
        }

        if (id == null) {
            validation.addFailure("id is missing");
        } else if ("".equals(id)) {
            validation.addFailure("id is empty");
        }
        // The name and address fields are checked only for null, so empty strings pass.
        if (customerObj.firstName == null) {
            validation.addFailure("firstName is missing");
        }
        if (customerObj.lastName == null) {
            validation.addFailure("lastName is missing");
        }
        if (customerObj.address == null) {
            validation.addFailure("address is missing");
        }
        if (customerObj.address2 == null) {
            validation.addFailure("address2 is missing");
        }
        if (customerObj.city == null) {
            validation.addFailure("city is missing");
        }
        if (customerObj.state == null) {
            validation.addFailure("state is missing");
        }
        if (customerObj.zip == null) {
            validation.addFailure("zip is missing");
        }

        // Customer coordinates are optional, and their bounds are inclusive, unlike those of
        // locations: 90.0 and -180.0 pass, while 90.1 fails.
        if (customerObj.latitude != null) {
            if (customerObj.latitude > 90.0 || customerObj.latitude < -90.0) {
                validation.addFailure("Customer latitude is not in range of possible longitudes");
            }
        }

        if (customerObj.longitude != null) {
            if (customerObj.longitude > 180.0 || customerObj.longitude < -180.0) {
                validation.addFailure("Customer longitude is not in range of possible longitudes");
            }
        }

        if (customerObj.status == null) {
            validation.addFailure("status is missing");
        }
        if (customerObj.visibleCreated == 0) {
            validation.addFailure("visibleCreated is missing");
        }
    }

}
