// Stand-in for Google's libaddressinput: language-code helpers that pick the Latin or local address format.
package com.google.i18n.addressinput.common;

import java.util.Locale;

public final class Util {
    private Util() {}

    /** True for a language code written in Latin script explicitly, e.g. "en-Latn". */
    public static boolean isExplicitLatinScript(String languageCode) {
        return languageCode != null && languageCode.toLowerCase(Locale.ROOT).endsWith("-latn");
    }

    /**
     * The language code for showing an address form of the region: the locale's language, marked "-Latn" when the
     * region has a Latin-script format and a local language other than the locale's.
     */
    public static String getWidgetCompatibleLanguageCode(Locale locale, String regionCode) {
        String language = locale.getLanguage();
        AddressVerificationNodeData node = RegionData.lookup(regionCode);
        String local = node.get(AddressDataKey.LANG);
        if (local != null && node.get(AddressDataKey.LFMT) != null && !local.equals(language)) return language + "-Latn";
        return language;
    }
}
