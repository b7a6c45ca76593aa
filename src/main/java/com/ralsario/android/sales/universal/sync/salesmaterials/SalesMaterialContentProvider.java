/*
 * Serves sales materials and folders from a local SQLite database through content URIs under one
 * authority. The static UriMatcher maps three URI shapes to codes, and delete, query, getType,
 * insert and update each switch on that code. Each method accepts its own subset of shapes and
 * throws for the rest, except getType, which returns null. Writes that change at least one row
 * notify observers of the URI, and query registers that same URI on its cursor. The nested helper
 * is a process-wide singleton that creates both tables and migrates version 1 to 2.
 */
package com.ralsario.android.sales.universal.sync.salesmaterials;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.ralsario.android.util.Log;

public class SalesMaterialContentProvider extends ContentProvider {

    private static final String DBNAME =  "SalesMaterialsDB";

    private static final String MATERIALS = "materials";
    private static final String FOLDERS = "folders";

    private static final int MATERIAL_ID = 1;   // contentURI segment of form materials/{ID}
    private static final int MATERIAL_LIST = 2; // contentURI segment of form materials/
    /**
     * Matches folders/{ID}; only delete, getType and insert accept it.
     */
    private static final int FOLDER_ID= 3;

    /**
     * Built once in the static block; anything unregistered matches UriMatcher.NO_MATCH, which
     * each method rejects.
     */
    private static final UriMatcher mUriMatcher;

    private SalesMaterialDatabaseHelper mDbHelper;

    // Register the URIs served for the materials table and the folders table
    static {
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // '#' matches only a segment of digits, so materials/abc matches nothing here.
        mUriMatcher.addURI("com.ralsario.android.sales.provider.salesmaterials", "materials/#",
                MATERIAL_ID);
        mUriMatcher.addURI("com.ralsario.android.sales.provider.salesmaterials", "materials/",
                MATERIAL_LIST);
        mUriMatcher.addURI("com.ralsario.android.sales.provider.salesmaterials", "folders/#",
                FOLDER_ID);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String id;
        int count;
        int match = mUriMatcher.match(uri);
        switch (match) {
            case MATERIAL_ID:
                // The "#" pattern means the segment is digits. The caller's selection is ANDed
                // after it: materials/5 with "TYPE = ?" becomes "_ID = 5 AND (TYPE = ?)".
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "_ID = " + id;
                }
                else {
                    selection = "_ID = " + id + " AND (" + selection + ")";
                }
                count = db.delete(MATERIALS, selection, selectionArgs);
                break;
            // With no selection this deletes every row of materials, since a null where clause
            // removes all rows.
            case MATERIAL_LIST:
                count = db.delete(MATERIALS, selection, selectionArgs);
                break;
            // Same id-plus-selection rule as MATERIAL_ID, applied to the folders table.
            case FOLDER_ID:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "_ID = " + id;
                }
                else {
                    selection = "_ID = " + id + " AND (" + selection + ")";
                }
                count = db.delete(FOLDERS, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        // No notification is sent when nothing was deleted, so observers are not woken for a
        // no-op.
        if (count > 0) {
            Context ctx = getContext();
            if (ctx != null) {
                ContentResolver resolver = ctx.getContentResolver();
                resolver.notifyChange(uri, null);
            }
        }
        return count;
    }

    @Override
    public boolean onCreate() {
        Context ctx = getContext();

        //If we are unable to build our helper, just return a failure
        if (ctx == null) {
            return false;
        }

        //Create the helper and return success
        mDbHelper = SalesMaterialDatabaseHelper.getInstance(ctx);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        String id;
        Cursor c;
        String defaultSort;

        int match = mUriMatcher.match(uri);
        switch (match) {
            case MATERIAL_ID:
                qb.setTables(MATERIALS);
                id = uri.getLastPathSegment();
                // The query builder ANDs appendWhere with the caller's selection. Because of the
                // composite key, materials/5 with TYPE = ? returns every row with _id 5 whose type
                // matches, one per DEPARTMENT_CODE.
                qb.appendWhere("_ID = " + id);
                break;
            case MATERIAL_LIST:
                qb.setTables(MATERIALS);
                // The default ordering applies only to list queries that give no sort order.
                defaultSort = "TITLE ASC";
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = defaultSort;
                }
                break;
            // folders/# is not handled here and throws like any unknown URI.
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        Context ctx = getContext();
        if (ctx != null) {
            ContentResolver resolver = ctx.getContentResolver();
            // Ties the cursor to this URI, so a notifyChange on it from delete or update reaches
            // the cursor's observers.
            c.setNotificationUri(resolver, uri);
        }

        return c;
    }

    /**
     * Item types for the single-row shapes and a dir type for the list shape; unmatched URIs give
     * null.
     */
    @Override
    public String getType(Uri uri) {
        int match = mUriMatcher.match(uri);
        switch(match){
            case MATERIAL_ID:    return "vnd.android.cursor.item"+"/vnd." + "com.ralsario.android.sales.provider.salesmaterials" + "_materials";
            case MATERIAL_LIST:  return "vnd.android.cursor.dir" + "/vnd." + "com.ralsario.android.sales.provider.salesmaterials" + "_materials";
            case FOLDER_ID:      return "vnd.android.cursor.item"+"/vnd." + "com.ralsario.android.sales.provider.salesmaterials" + "_folders";
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        // Only ID-shaped URIs are accepted, so materials/ is rejected even though query and update
        // take it.
        Log.d("URIMATCH", uri.toString());
        //Check to make sure we are matching against something we know
        if (!(mUriMatcher.match(uri) == MATERIAL_ID || mUriMatcher.match(uri) == FOLDER_ID)) {
            throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
        }

        //Open our database and perform the insertion
        final SQLiteDatabase db = mDbHelper.getWritableDatabase();


        Uri returnUri = null;
        if (mUriMatcher.match(uri) == MATERIAL_ID){
            // CONFLICT_IGNORE leaves an existing row with the same (_id, DEPARTMENT_CODE)
            // untouched and drops the new values without an error.
            db.insertWithOnConflict(MATERIALS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            Log.d("CONTENT VALUES", values.toString());
            // Returns the request URI rather than one built from the new row id, and no change
            // notification is sent.
            returnUri = uri;
            Log.d("MATERIAL RETURN URI", returnUri.toString());
        }

        else if (mUriMatcher.match(uri) == FOLDER_ID){
            db.insertWithOnConflict(FOLDERS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            Log.d("CONTENT VALUES", values.toString());
            returnUri = uri;
            Log.d("FOLDER RETURN URI", returnUri.toString());
        }
        return returnUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String id;
        int count;

        int match = mUriMatcher.match(uri);
        switch (match) {
            // Id handling matches delete: the path id is placed in front of any caller selection
            // with AND.
            case MATERIAL_ID:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "_ID = " + id;
                }
                else {
                    selection = "_ID = " + id + " AND (" + selection + ")";
                }
                // CONFLICT_IGNORE skips any row whose update would clash with another row's (_id,
                // DEPARTMENT_CODE); count includes only rows actually changed.
                count = db.updateWithOnConflict(MATERIALS, values, selection, selectionArgs, SQLiteDatabase.CONFLICT_IGNORE);
                break;
            case MATERIAL_LIST:
                count = db.updateWithOnConflict(MATERIALS, values, selection, selectionArgs, SQLiteDatabase.CONFLICT_IGNORE);
                break;
            // folders/# is not handled in update and throws.
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        if (count > 0) {
            Context ctx = getContext();
            if (ctx != null) {
                ContentResolver resolver = ctx.getContentResolver();
                resolver.notifyChange(uri, null);
            }
        }
        return count;
    }

    /**
     * Process-wide helper that owns the schema. Providers get it through getInstance, and close
     * resets the singleton so the next getInstance builds a fresh one.
     */
    public static final class SalesMaterialDatabaseHelper extends SQLiteOpenHelper {
        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade with the old and new numbers on the
         * next open.
         */
        private static final int DBVERSION =  2;

        /**
         * Composite key: the same _id may occur once per DEPARTMENT_CODE, which is why an id URI
         * can address more than one row.
         */
        private static final String SQL_CREATE_SALESMATERIALS_TABLE =
                "CREATE TABLE " + MATERIALS + " ( " +
                        "_id INTEGER not null, " +
                        " SALESMATERIALFOLDERID TEXT, " +
                        " TITLE TEXT, " +
                        " TYPE TEXT, " +
                        " IS_FAVORITE INTEGER, " +
                        " EXTENSION TEXT, " +
                        " DEPARTMENT_CODE TEXT, " +
                        " PRIMARY KEY (_id,DEPARTMENT_CODE)" +
                        ")";

        private static final String CREATE_FOLDER_TABLE =
                "CREATE TABLE " + FOLDERS + " ( " +
                        "_id INTEGER not null, " +
                        " TITLE TEXT, " +
                        " TYPE TEXT, " +
                        " PARENT_ID TEXT, " +
                        " DEPARTMENT_CODE TEXT, " +
                        " PRIMARY KEY (_id,DEPARTMENT_CODE)" +
                        ")";

        private static SalesMaterialDatabaseHelper sInstance;


        public static SalesMaterialDatabaseHelper getInstance(Context ctx) {
            // Checked again inside the lock so that two threads racing past the first check do not
            // both construct a helper.
            if (sInstance == null) {
                synchronized(SalesMaterialDatabaseHelper.class) {
                    if (sInstance == null) {
                        // The application context keeps the singleton from holding on to a
                        // shorter-lived context.
                        ctx = ctx.getApplicationContext();
                        sInstance = new SalesMaterialDatabaseHelper(ctx);
                    }
                }
            }
            return sInstance;
        }

        private SalesMaterialDatabaseHelper(Context ctx) {
            super(ctx, DBNAME, null, DBVERSION);
        }

        @Override
        public synchronized void close() {
            synchronized(SalesMaterialContentProvider.class) {
                super.close();
                // Clearing the field makes the next getInstance build a new helper instead of
                // returning the closed one.
                sInstance = null;
            }
        }

        /**
         * Runs only when the database file does not exist yet, and creates the version-2 schema
         * directly.
         */
        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL(SQL_CREATE_SALESMATERIALS_TABLE);
            database.execSQL(CREATE_FOLDER_TABLE);

        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // Only the 1-to-2 step is handled; any other version pair leaves the schema as it is.
            if(oldVersion == 1 && newVersion == 2) {
                // String.replace is case-sensitive, so only the lowercase table name changes and
                // the uppercase SALESMATERIALFOLDERID column is left alone.
                final String tempSalesMaterials = SQL_CREATE_SALESMATERIALS_TABLE.replace(MATERIALS, "materials2");

                database.execSQL(tempSalesMaterials);
                // DEPARTMENT_CODE is not in the copied column list, so every migrated row gets
                // NULL there.
                database.execSQL("INSERT INTO materials2 "+ "(" +
                        "_id, " +
                        "SALESMATERIALFOLDERID, " +
                        "TITLE, " +
                        "TYPE, " +
                        "IS_FAVORITE, " +
                        "EXTENSION " +
                        ")SELECT " +
                        "_id, " +
                        "SALESMATERIALFOLDERID, " +
                        "TITLE, " +
                        "TYPE, " +
                        "IS_FAVORITE, " +
                        "EXTENSION" +
                        " FROM materials");
                // Dropping the old table first frees its name for the rename of materials2.
                database.execSQL("DROP TABLE materials");
                database.execSQL("ALTER TABLE materials2 RENAME TO materials");

                final String tempFolders = CREATE_FOLDER_TABLE.replace(FOLDERS, "folders2");

                database.execSQL(tempFolders);
                // Same copy pattern for folders, and DEPARTMENT_CODE again ends up NULL.
                database.execSQL("INSERT INTO folders2 "+ "(" +
                        "_id, " +
                        "TITLE, " +
                        "TYPE, " +
                        "PARENT_ID " +
                        ")SELECT " +
                        "_id, " +
                        "TITLE, " +
                        "TYPE, " +
                        "PARENT_ID" +
                        " FROM folders");
                database.execSQL("DROP TABLE folders");
                database.execSQL("ALTER TABLE folders2 RENAME TO folders");

            }
        }

        /**
         * Drops both tables in one transaction, so either both go or neither does; the tables are
         * not recreated here.
         */
        void dropAllTables() {
            final SQLiteDatabase database = getWritableDatabase();
            database.beginTransaction();
            try {
                database.execSQL("DROP TABLE IF EXISTS " + MATERIALS);
                database.execSQL("DROP TABLE IF EXISTS " + FOLDERS);
                // Without this mark, endTransaction rolls both drops back.
                database.setTransactionSuccessful();

            } finally {
                database.endTransaction();
            }
        }
    }
}
