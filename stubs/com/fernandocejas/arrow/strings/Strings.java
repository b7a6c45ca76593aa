// Stand-in for the fernandocejas Arrow library (com.fernandocejas.arrow): string checks.
package com.fernandocejas.arrow.strings;

public final class Strings {
    private Strings() {}

    public static boolean isBlank(CharSequence s) {
        if (s == null) return true;
        for (int i = 0; i < s.length(); i++) if (!Character.isWhitespace(s.charAt(i))) return false;
        return true;
    }

    public static boolean isNotBlank(CharSequence s) { return !isBlank(s); }
}
