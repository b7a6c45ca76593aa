/*
 * Checks an organization sync response by walking it from the top down: meta first, then data,
 * whose objects and deletedIds branches are each visited in turn. Each check appends a message to
 * the shared Validation instead of throwing, so one pass reports every problem. A null branch only
 * stops the walk into that branch. The caller decides what to do afterwards, for example through
 * throwIfValidationFailed. Besides checking, it also replaces null user names in place, so it
 * changes the response it was given.
 */
package com.ralsario.android.services.api.validation;

import com.ralsario.android.services.api.OrganizationSyncResponse;
import com.ralsario.android.util.Log;

import java.util.Map;

public class OrganizationSyncResponseValidator
	extends BaseResponseValidator
{
	/**
	 * The response is fixed at construction. Each call to validate checks it again and adds to
	 * whatever Validation that call receives.
	 */
	private final OrganizationSyncResponse response;

	public OrganizationSyncResponseValidator(OrganizationSyncResponse response) {
		this.response = response;
	}

	@Override
	public void validate(Validation validation)
	{
		validateResponse(validation, response);
	}

	/**
	 * Each step is protected, so a subclass can override one branch and keep the rest of the walk.
	 */
	protected void validateResponse(Validation validation, OrganizationSyncResponse response)
	{
		validateMeta(validation, response.meta);
		validateData(validation, response.data);
	}

	protected void validateMeta(Validation validation, OrganizationSyncResponse.Meta meta)
	{
		// A null meta records one failure and skips its field checks, which would otherwise
		// dereference it.
		if(meta == null) {
			validation.addFailure("meta is null");
		} else {
			validateNonNull(validation, "completed", meta.completed);
			validateNonNullNonEmpty(validation, "syncMarker", meta.syncMarker);
		}
	}

	protected void validateData(Validation validation, OrganizationSyncResponse.Data data)
	{
		if(data == null) {
			validation.addFailure("data is null");
		} else {
			validateObjects(validation, data.objects);
			validateDeletedIds(validation, data.deletedIds);
		}
	}

	protected void validateObjects(Validation validation, OrganizationSyncResponse.Objects objects)
	{
		if(objects == null) {
			validation.addFailure("objects is null");
		} else {
			validateOrgUserObjects(validation, objects.orgUsers);
			validateOrgUnitObjects(validation, objects.orgUnits);
			validateOrgLevelObjects(validation, objects.orgLevels);
		}
	}

	protected void validateOrgUserObjects(
		Validation validation,
		Map<String, OrganizationSyncResponse.OrgUserObject> mapOverlays
	)
	{
		if(mapOverlays == null) {
			validation.addFailure("users is null");
		} else {
			// java spec - if mapOverlays itself in null, .entrySet() throws, just an FYI as reminder
			for(Map.Entry<String, OrganizationSyncResponse.OrgUserObject> entry
				: mapOverlays.entrySet()
			)
			{
				// The entry key is the user id and is checked apart from its value, so a null or
				// empty key is reported even when its object is fine.
				validateOrgUserObject(validation, entry.getKey(), entry.getValue());
			}
		}
	}

	protected void validateOrgUserObject(
		Validation validation,
		String id,
		OrganizationSyncResponse.OrgUserObject object
	)
	{
		validateNonNullNonEmpty(validation, "user id", id);
		if(object == null) {
			validation.addFailure("user object is null");
		} else {
			// Missing names are not failures. They become empty strings and are only logged, so
			// later copies see non-null names while the response still passes.
			if(object.firstName == null) {
				object.firstName = "";
				Log.exception(new IllegalStateException("User org sync 'firstName' is null, correcting as \"\""));
			}
			if(object.lastName == null) {
				object.lastName = "";
				Log.exception(new IllegalStateException("User org sync 'lastName' is null, correcting as \"\""));
			}
			validateNonNullNonEmpty(validation, "orgUnitId", object.orgUnitId);
			validateNonNullNonEmpty(validation, "roleId", object.roleId);
			// The colour must read as a base-16 integer, the same radix OrganizationSyncValidated
			// later parses it with.
			validateStringIsInt(validation, "color", object.color, 16);
			validateNonNull(validation, "loggedInUser", object.loggedInUser);
		}
	}

	protected void validateOrgUnitObjects(
		Validation validation,
		Map<String, OrganizationSyncResponse.OrgUnitObject> mapOverlays
	)
	{
		if(mapOverlays == null) {
			validation.addFailure("orgUnits is null");
		} else {
			// java spec - if mapOverlays itself in null, .entrySet() throws, just an FYI as reminder
			for(Map.Entry<String, OrganizationSyncResponse.OrgUnitObject> entry
				: mapOverlays.entrySet()
				)
			{
				validateOrgUnitObject(validation, entry.getKey(), entry.getValue());
			}
		}
	}

	protected void validateOrgUnitObject(
		Validation validation,
		String id,
		OrganizationSyncResponse.OrgUnitObject object
	)
	{
		validateNonNullNonEmpty(validation, "orgUnit id", id);
		if(object == null) {
			validation.addFailure("orgUnit object is null");
		} else {
			validateNonNullNonEmpty(validation, "name", object.name);
			// A parentId may be absent, but a value that is present must not be empty.
			validateIsNullOrNotEmpty(validation, "parentId", object.parentId);
			// A level below zero is reported, and zero is accepted.
			validateNonNullIntegerAtLeast(validation, "level", object.level, 0);
		}
	}

	protected void validateOrgLevelObjects(
		Validation validation,
		Map<String, OrganizationSyncResponse.OrgLevelObject> mapOverlays
	)
	{
		if(mapOverlays == null) {
			validation.addFailure("orgLevels is null");
		} else {
			// java spec - if mapOverlays itself in null, .entrySet() throws, just an FYI as reminder
			for(Map.Entry<String, OrganizationSyncResponse.OrgLevelObject> entry
				: mapOverlays.entrySet()
				)
			{
				validateOrgLevelObject(validation, entry.getKey(), entry.getValue());
			}
		}
	}

	protected void validateOrgLevelObject(
		Validation validation,
		String id,
		OrganizationSyncResponse.OrgLevelObject object
	)
	{
		validateNonNullNonEmpty(validation, "orgLevel id", id);
		if(object == null) {
			validation.addFailure("orgLevel object is null");
		} else {
			validateNonNullNonEmpty(validation, "name", object.name);
			// Same bounds as org units: a non-empty name and a level of at least 0.
			validateNonNullIntegerAtLeast(validation, "level", object.level, 0);
		}
	}

	protected void validateDeletedIds(
		Validation validation,
		OrganizationSyncResponse.DeletedIds deletedIds
	)
	{
		if(deletedIds == null) {
			validation.addFailure("deletedIds is null");
		} else {
			// Each deleted-id list is checked under its own label, so a failure points at users,
			// units or levels.
			validateDeletedIdList(validation, "deletedOrgUserId", deletedIds.orgUsers);
			validateDeletedIdList(validation, "deletedOrgUnitId", deletedIds.orgUnits);
			validateDeletedIdList(validation, "deletedOrgLevelId", deletedIds.orgLevels);
		}
	}
}
