// Stand-in for Google's libaddressinput: checks one field of an address against its region's data
// (required fields, postal-code regex, known admin-area codes).
package com.google.i18n.addressinput.common;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

public final class FieldVerifier {
    private final ClientData clientData;

    public FieldVerifier(ClientData clientData) { this.clientData = clientData; }

    void verify(AddressData address, AddressField field, AddressProblems problems) {
        if (address.getFieldValue(AddressField.COUNTRY).isEmpty()) {
            if (field == AddressField.COUNTRY) problems.add(field, AddressProblemType.MISSING_REQUIRED_FIELD);
            return;
        }
        AddressVerificationNodeData node = clientData.get(new LookupKey.Builder(LookupKey.KeyType.DATA)
                .setAddressData(address).build().toString());
        if (node.isEmpty()) { // no data for the region: only the country itself is reported
            if (field == AddressField.COUNTRY) problems.add(field, AddressProblemType.UNKNOWN_VALUE);
            return;
        }
        String value = address.getFieldValue(field);
        if (value.isEmpty()) {
            String require = node.get(AddressDataKey.REQUIRE);
            if (require != null && Arrays.asList(require.split(" ")).contains(field.token))
                problems.add(field, AddressProblemType.MISSING_REQUIRED_FIELD);
        } else if (field == AddressField.POSTAL_CODE) {
            String zip = node.get(AddressDataKey.ZIP);
            if (zip != null && !Pattern.compile(zip, Pattern.CASE_INSENSITIVE).matcher(value).matches())
                problems.add(field, AddressProblemType.UNRECOGNIZED_FORMAT);
        } else if (field == AddressField.ADMIN_AREA) {
            String subKeys = node.get(AddressDataKey.SUB_KEYS);
            // Only the codes in SUB_KEYS are accepted, so a full name such as "Texas" is reported
            // as UNKNOWN_VALUE; the library also accepts the region's names.
            if (subKeys != null && !Arrays.asList(subKeys.split(" ")).contains(value.toUpperCase(Locale.ROOT)))
                problems.add(field, AddressProblemType.UNKNOWN_VALUE);
        }
    }
}
