package com.ralsario.android.util;

import android.database.Cursor;

import com.ralsario.android.sales.universal.model.DaoSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.database.Database;

public final class SqlUtils {
    /**
     * The maximum number of parameters allowed in a single query.
     */
    private static final int QUERY_PARAM_COUNT_MAX = 999;

    /**
     * Parameters held back from the maximum so that additional parameters can be used in the
     * same query.
     */
    private static final int QUERY_PARAM_COUNT_BUFFER = 50;

    /**
     * The array size to use when splitting up a collection of elements so that a subcollection of
     * this size can be used in a query without exceeding to maximum number of query parameters.
     */
    static final int QUERY_PARAM_PAGE_SIZE = QUERY_PARAM_COUNT_MAX - QUERY_PARAM_COUNT_BUFFER;

    private SqlUtils() {}

    /**
     * Creates an iterable which iterates each collection item and ensures that the subcollection
     * size is always {@link #QUERY_PARAM_PAGE_SIZE} or less
     */
    public static <T> Iterable<List<T>> toQueryPages(Collection<T> largeCollection) {
        // A null collection yields no pages. A List is paged as views of the caller's list, and
        // other collections are copied in iteration order.
        List<T> list = convertCollectionToList(largeCollection);
        return CollectionUtils.listPageIterator(list, QUERY_PARAM_PAGE_SIZE);
    }

    private static <T> List<T> convertCollectionToList(Collection<T> collection) {
        // Null passes through because paging already treats null as empty.
        if (collection == null) return null;
        else if (collection instanceof List) return (List)collection;
        else return new ArrayList<>(collection);
    }


    /**
     * Selects a defined column from all the rows of a given table and puts them into a set.
     * @param daoSession session providing the database to query
     * @param tableName table to query against
     * @param columnName the column containing only string values, not null
     * @return set of unique strings representing a column result
     * @throws IllegalStateException if the query result is missing a column
     */
    public static Set<String> getAllOfSingleStringColumn(DaoSession daoSession,
            String tableName, String columnName)
            throws IllegalStateException {

        Set<String> values = new HashSet<>();

        // Distinct select of the single column, built from the table and column names
        String query = org.greenrobot.greendao.internal.SqlUtils.createSqlSelect(tableName, "T",
                new String[]{columnName}, true);

        final Database db = daoSession.getDatabase();
        final Cursor cursor = db.rawQuery(query, null);
        try {
            while (cursor.moveToNext()) {
                // Reads the single selected column; the set drops any duplicates.
                values.add(cursor.getString(0));
            }
        } finally {
            // Closed even when reading fails, so the cursor is never left open.
            cursor.close();
        }

        return values;
    }
}
