// Stand-in for Google's libaddressinput: the address fields; each has the token that names it in RegionData formats.
package com.google.i18n.addressinput.common;

public enum AddressField {
    COUNTRY("country"), STREET_ADDRESS("street"), LOCALITY("city"), ADMIN_AREA("state"), POSTAL_CODE("postal");

    final String token;

    AddressField(String token) { this.token = token; }

    static AddressField ofToken(String token) {
        for (AddressField f : values()) if (f.token.equals(token)) return f;
        return null;
    }
}
