/*
 * Holds the row id as a boxed Long, which can be null.
 */
package com.ralsario.android.sales.universal.model.interfaces;

/**
 * An entity stored in the local database, keyed by its row id.
 */
public interface DatabaseEntity {
    Long getId();
    void setId(Long id);
}
