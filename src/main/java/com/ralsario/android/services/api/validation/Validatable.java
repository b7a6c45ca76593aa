/*
 * Contract for checks that record failures into a given Validation instead of throwing.
 */
package com.ralsario.android.services.api.validation;

public interface Validatable
{
	void validate(Validation validation);
}
