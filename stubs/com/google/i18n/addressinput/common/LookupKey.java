// Stand-in for Google's libaddressinput: the key of a region's data, e.g. "data/US".
package com.google.i18n.addressinput.common;

public final class LookupKey {
    public enum KeyType { DATA }

    public enum ScriptType { LATIN, LOCAL }

    private final String key;

    private LookupKey(String key) { this.key = key; }

    @Override
    public String toString() { return key; }

    public static final class Builder {
        private final KeyType type;
        private String country;

        public Builder(KeyType type) { this.type = type; }

        /**
         * Uses only the country; the library's keys also hold admin area and locality.
         */
        public Builder setAddressData(AddressData data) { country = data.getPostalCountry(); return this; }

        public LookupKey build() {
            String prefix = type.name().toLowerCase(java.util.Locale.ROOT);
            return new LookupKey(country == null || country.isEmpty() ? prefix : prefix + "/" + country);
        }
    }
}
