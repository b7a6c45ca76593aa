// Stand-in for Google's libaddressinput: the kinds of problem the verifier reports.
package com.google.i18n.addressinput.common;

public enum AddressProblemType { MISSING_REQUIRED_FIELD, UNRECOGNIZED_FORMAT, UNKNOWN_VALUE }
