// Stand-in for Google's libaddressinput: verifies the chosen fields of an address.
package com.google.i18n.addressinput.common;

import java.util.EnumSet;

public final class StandardAddressVerifier {
    private final FieldVerifier fieldVerifier;

    public StandardAddressVerifier(FieldVerifier fieldVerifier) { this.fieldVerifier = fieldVerifier; }

    public void verifyFields(AddressData address, AddressProblems problems, EnumSet<AddressField> fields) {
        for (AddressField field : fields) fieldVerifier.verify(address, field, problems);
    }
}
