/*
 * Merges the format maps of other QueryFormatters into one map, putting the given prefix before
 * each key. Entries are copied when addFormatter runs, and a later duplicate key replaces the
 * earlier entry.
 */
package com.ralsario.android.sales.universal.model;

import java.util.HashMap;
import java.util.Map;

public class JoinedQueryFormatter
    extends QueryFormatter
{
    private final Map<String, String> mMap = new HashMap<>();

    public JoinedQueryFormatter addFormatter(String prefix, QueryFormatter queryFormatter)
    {
        for(Map.Entry<String, String> entry : queryFormatter.getFormatMap().entrySet())
        {
            final String key = prefix + entry.getKey();
            mMap.put(key, entry.getValue());
        }

        return this;
    }

    protected Map<String, String> getFormatMap()
    {
        return mMap;
    }

}
