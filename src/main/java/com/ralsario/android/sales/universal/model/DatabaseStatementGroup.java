/*
 * Keeps compiled statements under caller-chosen int numbers, so one SQL string is compiled once
 * and then rebound for many rows. compile() must run before getOrThrow() for the same number.
 * close() ends use of the group: it closes every statement and empties the map, so later lookups
 * throw until compile() is called again.
 */
package com.ralsario.android.sales.universal.model;

import android.util.SparseArray;

import java.io.Closeable;

import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * Statements compiled once against the session's database and kept under a caller's number, so
 * they can be rebound and run many times. close() releases them all.
 */
public class DatabaseStatementGroup implements Closeable {
    private final DaoSession mDaoSession;
    private final SparseArray<DatabaseStatement> mStatements = new SparseArray<>();

    public DatabaseStatementGroup(DaoSession daoSession) {
        mDaoSession = daoSession;
    }

    /** Compiles the query and keeps it under queryName, replacing (and closing) any earlier one. */
    public void compile(int queryName, String query) {
        // Closing the replaced statement first means recompiling under a number already in use
        // does not leave the old statement open.
        DatabaseStatement previous = mStatements.get(queryName);
        if (previous != null) {
            previous.close();
        }
        mStatements.put(queryName, mDaoSession.getDatabase().compileStatement(query));
    }

    /** The statement compiled under queryName; throws when there is none. */
    public DatabaseStatement getOrThrow(int queryName) {
        DatabaseStatement statement = mStatements.get(queryName);
        if (statement == null) {
            throw new IllegalStateException("No statement compiled for query " + queryName);
        }
        return statement;
    }

    @Override
    public void close() {
        for (int i = 0; i < mStatements.size(); i++) {
            mStatements.valueAt(i).close();
        }
        // Clearing after closing keeps getOrThrow from handing out a statement that is already
        // closed.
        mStatements.clear();
    }
}
