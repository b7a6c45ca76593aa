package com.ralsario.android.util;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a utility class to replace input strings which match a pattern with a value in a map.
 *
 * <p>For example, given the pattern string of: `I like %(food) with %(condiments)` along with a map
 * which contains the key `food` mapped to `cake` and `condiments` mapped to `mustard and ketchup`,
 * this class would provide the output string `I like cake with mustard and ketchup`</p>
 */
public final class MapReplace {

    private static final String DELIM_START = "%(";
    private static final String DELIM_END = ")";

    private MapReplace() { } // should not be constructed

    /**
     * pairs alternates key and value; an odd trailing key has no value and is ignored.
     */
    public static String replaceWithArgs(String format, String... pairs) {
        Map<String, String> map = new HashMap(pairs.length / 2);
        for (int n=0; n < pairs.length-1; n+=2) {
            map.put(pairs[n], pairs[n+1]);
        }
        return replace(format, map);
    }

    public static String replace(String format, Map<String, String> map) {
        int copiedToIdx = 0;
        int keyEndPos = 0;
        int keyStartPos;

        // Sized with 10% headroom for values longer than their placeholders.
        StringBuilder builder = new StringBuilder((int) (format.length() * 1.10));

        while (true) {
            // The search resumes after the previous ")", so substituted values are never
            // rescanned.
            keyStartPos = format.indexOf(DELIM_START, keyEndPos);

            if (keyStartPos == -1) {
                builder.append(format, copiedToIdx, format.length());
                break;
            }

            // The key ends at the first ")", so keys cannot contain ")".
            keyEndPos = format.indexOf(DELIM_END, keyStartPos + 1);
            if (keyEndPos == -1) {
                // An unclosed "%(" is dropped but its text kept, e.g. "a %(b" gives "a b".
                builder.append(format, copiedToIdx, keyStartPos);
                builder.append(format, keyStartPos + 2, format.length());
                break;
            }

            if (keyStartPos > 0 && keyStartPos > copiedToIdx) {
                // If the start position is greater than zero, that means there is at least some
                // substring prior to the interpolated string. We also only want to append this
                // prefix string once per interpolated substring. Thus, we check that the substring
                // was not already appended.
                builder.append(format, copiedToIdx, keyStartPos);
            }

            final String key = format.substring(keyStartPos + 2, keyEndPos);
            final String mapping = map.get(key);
            // A key with no mapping is removed, e.g. "x%(none)y" gives "xy".
            if (mapping != null) {
                builder.append(mapping);
            }

            // Text after ")" is copied on the next pass or at the end.
            copiedToIdx = keyEndPos + 1;
        }

        return builder.toString();
    }
}
