/*
 * Keeps one record per exact latitude/longitude pair, holding the time of the first geocode
 * attempt and the number of attempts so far. Each operation has an overload that takes the
 * application's shared DaoSession and one that takes an explicit session. recordAttempt reads,
 * then inserts or increments, inside a single transaction, while deleteAttempt looks the row up
 * and deletes it if one is found.
 */
package com.ralsario.android.sales.universal.model;

import com.ralsario.android.sales.universal.Application;

import java.util.Date;

import org.greenrobot.greendao.database.Database;

public class LatLongGeocodeMetaManager
{
    public static LatLongGeocodeMeta fetchAttempt(double lat, double lon)
    {
        return fetchAttempt(Application.getDaoSession(), lat, lon);
    }

    public static LatLongGeocodeMeta fetchAttempt(DaoSession daoSession, double lat, double lon)
    {
        // Matches on exact double equality, so 1.0000001 does not find a row stored as 1.0.
        // unique() returns null when no row matches and throws when more than one does.
        return daoSession
            .getLatLongGeocodeMetaDao()
            .queryBuilder()
            .where(LatLongGeocodeMetaDao.Properties.Latitude.eq(lat),
                   LatLongGeocodeMetaDao.Properties.Longitude.eq(lon))
            .unique();
    }

    public static void recordAttempt(double lat, double lon, Date attemptDate)
    {
        recordAttempt(Application.getDaoSession(), lat, lon, attemptDate);
    }

    public static void recordAttempt(DaoSession daoSession,
                                     double lat,
                                     double lon,
                                     Date attemptDate)
    {
        final Database database = daoSession.getDatabase();

        // The fetch and the following insert or update share one transaction, so the read and the
        // write are committed together.
        database.beginTransaction();

        try
        {
            LatLongGeocodeMeta geocodeMeta = fetchAttempt(daoSession, lat, lon);

            if(geocodeMeta == null)
            {
                geocodeMeta = new LatLongGeocodeMeta();
                geocodeMeta.setLatitude(lat);
                geocodeMeta.setLongitude(lon);
                // The first attempt stores its time as epoch milliseconds, and the count starts at
                // 1; later calls leave the original date unchanged.
                geocodeMeta.setOriginalAttemptDate(attemptDate.getTime());
                geocodeMeta.setNumAttempts(1l);

                daoSession.getLatLongGeocodeMetaDao().insert(geocodeMeta);
            }
            else
            {
                // Each repeat attempt adds one, so the third call for a pair leaves numAttempts at
                // 3.
                geocodeMeta.setNumAttempts(geocodeMeta.getNumAttempts() + 1);
                daoSession.getLatLongGeocodeMetaDao().update(geocodeMeta);
            }

            database.setTransactionSuccessful();
        }
        finally
        {
            // Commits only if setTransactionSuccessful was reached; an exception in between rolls
            // back the insert or update.
            database.endTransaction();
        }
    }

    public static void deleteAttempt(double lat, double lon)
    {
        deleteAttempt(Application.getDaoSession(), lat, lon);
    }

    public static void deleteAttempt(DaoSession daoSession, double lat, double lon)
    {
        // A missing pair is a no-op; the delete goes through the entity's primary key.
        LatLongGeocodeMeta geocodeMeta = LatLongGeocodeMetaManager.fetchAttempt(daoSession, lat, lon);

        if(geocodeMeta != null)
        {
            daoSession.getLatLongGeocodeMetaDao().delete(geocodeMeta);
        }
    }

}
