// Stand-in for Google's libaddressinput: the problems found per field by a verification.
package com.google.i18n.addressinput.common;

import java.util.EnumMap;
import java.util.Map;

public final class AddressProblems {
    private final Map<AddressField, AddressProblemType> problems = new EnumMap<>(AddressField.class);

    void add(AddressField field, AddressProblemType problem) { problems.put(field, problem); }

    /** The problem found in the field, or null when it has none. */
    public AddressProblemType getProblem(AddressField field) { return problems.get(field); }
}
