// Stand-in for Google's libaddressinput: the keys of a region's data (see RegionData).
package com.google.i18n.addressinput.common;

public enum AddressDataKey {
    /** Envelope format in the local script; LFMT the Latin-script one. */
    FMT, LFMT,
    /** Space-separated field tokens that must be filled in. */
    REQUIRE,
    /** Postal-code regex. */
    ZIP,
    ZIP_NAME_TYPE, STATE_NAME_TYPE, LOCALITY_NAME_TYPE,
    /** Space-separated admin-area codes; when present, the admin area must be one of them. */
    SUB_KEYS,
    /** Language of the local script. */
    LANG
}
