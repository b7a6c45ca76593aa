/*
 * Compiles statements into the inherited statement group after running each query text through the
 * QueryFormatter given at construction; compileFormatted returns this, so calls can be chained.
 */
package com.ralsario.android.sales.universal.model;

public class FormattedDatabaseStatementGroup
    extends DatabaseStatementGroup
{
    private final QueryFormatter mQueryFormatter;

    public FormattedDatabaseStatementGroup(DaoSession daoSession, QueryFormatter queryFormatter)
    {
        super(daoSession);
        mQueryFormatter = queryFormatter;
    }

    public FormattedDatabaseStatementGroup compileFormatted(int queryName, String query)
    {
        compile(queryName, mQueryFormatter.format(query));
        return this;
    }
}
