/*
 * Shared field checks for response validators. Each helper records a failure message on the given
 * Validation, prefixed with the field name it is passed, and also returns whether the value
 * passed. That lets subclasses either chain results or ignore them and rely only on the recorded
 * messages.
 */
package com.ralsario.android.services.api.validation;

import java.util.List;

public abstract class BaseResponseValidator implements Validatable {

    /**
     * The failure message appends "s" to type: with type "deletedMapOverlayId", a null list
     * reports "deletedMapOverlayIds is null". An empty list returns true.
     */
    protected boolean validateDeletedIdList(final Validation validation, final String type, final List<String> deletedIds) {
        boolean valid;

        if (deletedIds == null) {
            validation.addFailure(type + "s is null");
            valid = false;
        } else {
            valid = true;
            for (final String id : deletedIds) {
                // The non-short-circuit &= means every id is still checked, and reported, after
                // the first bad one; with && the remaining failures would go unreported.
                valid &= validateNonNullNonEmpty(validation, type, id);
            }
        }

        return valid;
    }

    /**
     * For example, "ff" with radix 16 passes, but with radix 10 it records "field is not a base10
     * number: ff". Values outside the int range, such as "4294967296", also fail.
     */
    protected boolean validateStringIsInt(final Validation validation, final String field, final String value, int radix) {
        boolean valid = validateNonNullNonEmpty(validation, field, value);
        if (valid) {
            try {
                //noinspection ResultOfMethodCallIgnored
                Integer.parseInt(value, radix);
            } catch (NumberFormatException e) {
                validation.addFailure(field + " is not a base" + radix + " number: " + value);
                valid = false;
            }
        }
        return valid;
    }

    protected boolean validateNonNullNonEmpty(Validation validation, final String field, final String value) {
        boolean valid = false;

        if (value == null) {
            validation.addFailure(field + " is null");
        } else {
            if ("".equals(value)) {
                validation.addFailure(field + " is empty");
            } else {
                valid = true;
            }
        }

        return valid;
    }

    /**
     * The inverse of validateNonNullNonEmpty for optional strings: null passes, and only "" fails.
     */
    protected boolean validateIsNullOrNotEmpty(final Validation validation, final String field, final String value) {
        boolean valid = true;
        if ("".equals(value)) {
            validation.addFailure(field + " is empty");
            valid = false;
        }
        return valid;
    }

    protected boolean validateNonNull(final Validation validation, final String field, final Object value) {
        boolean valid = true;

        if (value == null) {
            validation.addFailure(field + " is null");
            valid = false;
        }

        return valid;
    }

    /**
     * Null adds only the "is null" failure. For example, value 2 with atLeast 3 records "field 2
     * is not at least 3" and returns false.
     */
    protected boolean validateNonNullIntegerAtLeast(Validation validation, String field, Integer value, int atLeast) {
        boolean valid = validateNonNull(validation, field, value);

        if (valid) {
            if (value < atLeast) {
                validation.addFailure(field + " " + value + " is not at least " + atLeast);
                valid = false;
            }
        }

        return valid;
    }

}
