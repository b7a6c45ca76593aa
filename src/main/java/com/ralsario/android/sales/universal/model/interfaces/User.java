/*
 * Read-only contract for a user's id, name parts, full name and colour.
 */
package com.ralsario.android.sales.universal.model.interfaces;

public interface User {
    String getUserId();
    String getFirstName();
    String getLastName();
    String getFullName();

    Integer getColorAsInteger();
}
