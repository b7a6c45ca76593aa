// Stand-in for Google's libaddressinput: an immutable postal address and its builder.
package com.google.i18n.addressinput.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AddressData {
    private final String postalCountry;
    private final List<String> addressLines;
    private final String adminArea;
    private final String locality;
    private final String postalCode;

    private AddressData(Builder b) {
        postalCountry = b.country;
        addressLines = Collections.unmodifiableList(new ArrayList<>(b.lines));
        adminArea = b.adminArea;
        locality = b.locality;
        postalCode = b.postalCode;
    }

    public static Builder builder() { return new Builder(); }

    public static Builder builder(AddressData data) { return new Builder(data); }

    public String getPostalCountry() { return postalCountry; }

    /** The street lines; null and blank lines are left out. */
    public List<String> getAddressLines() { return addressLines; }

    public String getAdministrativeArea() { return adminArea; }

    public String getLocality() { return locality; }

    public String getPostalCode() { return postalCode; }

    /** The value of a single-valued field, "" when unset. Street lines are read through getAddressLines. */
    String getFieldValue(AddressField field) {
        String v;
        switch (field) {
            case COUNTRY: v = postalCountry; break;
            case ADMIN_AREA: v = adminArea; break;
            case LOCALITY: v = locality; break;
            case POSTAL_CODE: v = postalCode; break;
            default: v = String.join(" ", addressLines);
        }
        return v == null ? "" : v.trim();
    }

    public static final class Builder {
        private String country;
        private final List<String> lines = new ArrayList<>();
        private String adminArea;
        private String locality;
        private String postalCode;

        public Builder() {}

        Builder(AddressData d) {
            country = d.postalCountry;
            lines.addAll(d.addressLines);
            adminArea = d.adminArea;
            locality = d.locality;
            postalCode = d.postalCode;
        }

        public Builder setCountry(String value) { country = value; return this; }

        public Builder setAdminArea(String value) { adminArea = value; return this; }

        public Builder setLocality(String value) { locality = value; return this; }

        public Builder setPostalCode(String value) { postalCode = value; return this; }

        public Builder setAddressLines(List<String> values) {
            lines.clear();
            for (String line : values) addAddressLine(line);
            return this;
        }

        public Builder addAddressLine(String value) {
            if (value != null && !value.trim().isEmpty()) lines.add(value.trim());
            return this;
        }

        public AddressData build() { return new AddressData(this); }
    }
}
