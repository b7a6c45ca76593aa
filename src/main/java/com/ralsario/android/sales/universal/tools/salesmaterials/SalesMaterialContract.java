/*
 * Collects the constants that a content provider and its clients share for sales materials: the
 * authority and base content URI, MIME types for material lists, single materials and folders, the
 * column names of material and folder rows, and a default projection and sort order. The class
 * holds no state, and each value is fixed when the class loads.
 */
package com.ralsario.android.sales.universal.tools.salesmaterials;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Information about the data on Sales Materials
 */
public class SalesMaterialContract {

    public static final String AUTHORITY = "com.ralsario.android.sales.provider.salesmaterials";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final class Materials {

        /**
         * Builds on the platform cursor base types, giving vnd.android.cursor.dir/ followed by
         * vnd., the authority and _materials.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/vnd." + AUTHORITY + "_materials";
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/vnd." + AUTHORITY + "_materials";
        public static final String CONTENT_FOLDER_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/vnd." + AUTHORITY + "_folders";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SalesMaterialContract.CONTENT_URI, "materials");

        // Sales Material fields
        public static final String _ID = "_ID";
        public static final String SM_FOLDER_ID = "SALESMATERIALFOLDERID";
        public static final String TITLE = "TITLE";
        public static final String TYPE = "TYPE";
        public static final String DEPARTMENT = "DEPARTMENT_CODE";
        public static final String EXTENSION = "EXTENSION";
        public static final String IS_FAVORITE = "IS_FAVORITE";

        // Sales Material Folder fields
        public static final String _FOLDER_ID = "_ID";
        public static final String PARENT_ID = "PARENT_ID";

        /**
         * The default projection reads only the id, title and extension columns, and _FOLDER_ID
         * above names the same column as _ID.
         */
        public static final String[] PROJECTION_ALL = {_ID, TITLE, EXTENSION};

        public static final String SORT_ORDER_DEFAULT = TITLE + " ASC";
    }
}
