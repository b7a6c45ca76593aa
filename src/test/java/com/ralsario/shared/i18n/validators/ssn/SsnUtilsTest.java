/*
 * Runs every row of a table through SsnUtils.INSTANCE.validateSsn, passing the number first and
 * the country second, and compares each result with the expected boolean.
 */
package com.ralsario.shared.i18n.validators.ssn;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** SsnUtils.validateSsn per country: well-formed numbers pass; wrong check characters, dates and reserved ranges fail. */
public class SsnUtilsTest {
    /**
     * Each row is {country, number, expected}. Worked checks: for ES, 12345678 mod 23 = 14, the
     * position of Z in the standard control-letter list, and for X1234567L, X becomes 0 and
     * 1234567 mod 23 = 19, which is L. For SE, Luhn over 811218987 sums to 44, giving check digit
     * 6, so a final 5 fails.
     */
    private static final Object[][] CASES = {
        // US: dashes or spaces optional; reserved area, group and serial numbers and 078-05-1120 are refused
        {"US", "123-45-6789", true}, {"US", "123 45 6789", true}, {"US", "078-05-1120", false},
        {"US", "666-45-6789", false}, {"US", "923-45-6789", false}, {"US", "000-45-6789", false},
        {"US", "123-00-6789", false}, {"US", "123-45-0000", false}, {"US", "12-345-6789", false},
        // ES: control letter of the number mod 23, in any case; foreigner numbers X/Y stand for 0/1
        {"ES", "12345678Z", true}, {"ES", "12345678z", true}, {"ES", "X1234567L", true},
        {"ES", "12345678A", false}, {"ES", "1234567Z", false},
        // SE: Luhn digit, short or long form, and the date must exist
        {"SE", "811218-9876", true}, {"SE", "198112189876", true}, {"SE", "811218-9875", false}, {"SE", "811318-9876", false},
        // FI, NO, IT: check character or control digits
        {"FI", "131052-308T", true}, {"FI", "131052-308U", false},
        {"NO", "01019010046", true}, {"NO", "01019010047", false},
        {"IT", "RSSMRA85T10A562S", true}, {"IT", "RSSMRA85T10A562T", false},
        // another country, or a code not in upper case, is not validated
        {"DE", "anything", true}, {"us", "078-05-1120", true},
    };

    @Test
    public void rulesPerCountry() {
        for (Object[] c : CASES) {
            // The message names the country and number, so a failing row can be found; the loop
            // stops at the first failure.
            assertEquals(c[0] + " " + c[1], c[2], SsnUtils.INSTANCE.validateSsn((String) c[1], (String) c[0]));
        }
    }
}
