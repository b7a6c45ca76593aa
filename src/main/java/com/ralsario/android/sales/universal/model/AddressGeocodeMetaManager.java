/*
 * Counts forward-geocode attempts for each exact address tuple (street1, street2, city, state,
 * postal code) in the AddressGeocodeMeta table, keeping the time of the first attempt and a
 * running attempt count. fetchAttempt looks a tuple up. recordAttempt either inserts a first row
 * or raises the count, inside one transaction. deleteAttempt removes the row. The overloads
 * without a DaoSession use Application.getDaoSession(), while the others use the session the
 * caller passes in.
 */
package com.ralsario.android.sales.universal.model;

import com.ralsario.android.sales.universal.Application;

import java.util.Date;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Keeps the failed forward-geocode attempts of an address (street1, street2, city, state, postal
 * code), like LatLongGeocodeMetaManager does for coordinates.
 */
public class AddressGeocodeMetaManager
{
    public static AddressGeocodeMeta fetchAttempt(String street1, String street2, String city, String state, String postalCode)
    {
        return fetchAttempt(Application.getDaoSession(), street1, street2, city, state, postalCode);
    }

    public static AddressGeocodeMeta fetchAttempt(DaoSession daoSession, String street1, String street2, String city,
                                                  String state, String postalCode)
    {
        QueryBuilder<AddressGeocodeMeta> queryBuilder = daoSession.getAddressGeocodeMetaDao().queryBuilder();
        // Each field goes through matches so that a null argument matches a NULL column, since an
        // SQL equality test against NULL matches no row; all five conditions are ANDed together.
        queryBuilder.where(matches(AddressGeocodeMetaDao.Properties.Street1, street1),
                matches(AddressGeocodeMetaDao.Properties.Street2, street2),
                matches(AddressGeocodeMetaDao.Properties.City, city),
                matches(AddressGeocodeMetaDao.Properties.State, state),
                matches(AddressGeocodeMetaDao.Properties.PostalCode, postalCode));
        // limit(1) keeps unique() from failing if several rows share the same tuple, and the
        // result is null when nothing matches.
        return queryBuilder.limit(1).unique();
    }

    private static WhereCondition matches(Property property, String value)
    {
        return value == null ? property.isNull() : property.eq(value);
    }

    public static void recordAttempt(String street1, String street2, String city, String state, String postalCode, Date attemptDate)
    {
        recordAttempt(Application.getDaoSession(), street1, street2, city, state, postalCode, attemptDate);
    }

    public static void recordAttempt(DaoSession daoSession, String street1, String street2, String city, String state,
                                     String postalCode, Date attemptDate)
    {
        final Database database = daoSession.getDatabase();

        // The lookup and the insert or update commit together; if anything throws before
        // setTransactionSuccessful, endTransaction in the finally block rolls both back.
        database.beginTransaction();

        try
        {
            AddressGeocodeMeta geocodeMeta = fetchAttempt(daoSession, street1, street2, city, state, postalCode);

            if (geocodeMeta == null)
            {
                geocodeMeta = new AddressGeocodeMeta();
                geocodeMeta.setStreet1(street1);
                geocodeMeta.setStreet2(street2);
                geocodeMeta.setCity(city);
                geocodeMeta.setState(state);
                geocodeMeta.setPostalCode(postalCode);
                // Only a new row takes attemptDate, stored as epoch milliseconds, so the stored
                // date stays that of the first attempt; attemptDate must be non-null on this path
                // because getTime is called on it.
                geocodeMeta.setOriginalAttemptDate(attemptDate.getTime());
                geocodeMeta.setNumAttempts(1L);

                daoSession.getAddressGeocodeMetaDao().insert(geocodeMeta);
            }
            else
            {
                // Later calls only raise the count, for example from 2 to 3, and leave the first
                // attempt date unchanged.
                geocodeMeta.setNumAttempts(geocodeMeta.getNumAttempts() + 1);
                daoSession.getAddressGeocodeMetaDao().update(geocodeMeta);
            }

            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
        }
    }

    public static void deleteAttempt(String street1, String street2, String city, String state, String postalCode)
    {
        // Always uses the application session, and nothing is deleted when no row matches the
        // tuple.
        AddressGeocodeMeta geocodeMeta = fetchAttempt(Application.getDaoSession(), street1, street2, city, state, postalCode);

        if (geocodeMeta != null)
        {
            Application.getDaoSession().getAddressGeocodeMetaDao().delete(geocodeMeta);
        }
    }
}
