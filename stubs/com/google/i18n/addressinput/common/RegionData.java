// Stand-in for Google's libaddressinput: the built-in table of address formats that replaces the library's
// network data service. Formats name fields as {street} {city} {state} {postal}; "\n" starts a new line.
package com.google.i18n.addressinput.common;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class RegionData {
    private static final Map<String, AddressVerificationNodeData> TABLE = new HashMap<>();
    private static final AddressVerificationNodeData NONE = new AddressVerificationNodeData(new EnumMap<>(AddressDataKey.class));
    /** Format used for a region missing from the table. */
    static final String DEFAULT_FMT = "{street}\n{postal} {city}\n{state}";

    static {
        region("US", "{street}\n{city}, {state} {postal}", "street city state postal", "\\d{5}(-\\d{4})?", "zip", "state", null,
                "AL AK AZ AR CA CO CT DE DC FL GA HI ID IL IN IA KS KY LA ME MD MA MI MN MS MO MT NE NV NH NJ NM NY NC ND OH OK "
                        + "OR PA RI SC SD TN TX UT VT VA WA WV WI WY AS GU MP PR VI UM AA AE AP");
        region("CA", "{street}\n{city} {state} {postal}", "street city state postal",
                "[ABCEGHJ-NPRSTVXY]\\d[ABCEGHJ-NPRSTV-Z] ?\\d[ABCEGHJ-NPRSTV-Z]\\d", null, "province", null,
                "AB BC MB NB NL NS NT NU ON PE QC SK YT");
        region("AU", "{street}\n{city} {state} {postal}", "street city state postal", "\\d{4}", null, "state", "suburb",
                "ACT NSW NT QLD SA TAS VIC WA JBT");
        region("GB", "{street}\n{city}\n{postal}", "street city postal",
                "GIR ?0AA|[A-Z]{1,2}\\d[A-Z\\d]? ?\\d[A-Z]{2}", null, null, "post_town", null);
        region("DE", "{street}\n{postal} {city}", "street city postal", "\\d{5}", null, null, null, null);
        region("FR", "{street}\n{postal} {city}", "street city postal", "\\d{2} ?\\d{3}", null, null, null, null);
        region("ES", "{street}\n{postal} {city} {state}", "street city postal", "\\d{5}", null, "province", null, null);
        region("MX", "{street}\n{postal} {city}, {state}", "street city postal", "\\d{5}", null, "state", null, null);
        region("NZ", "{street}\n{city} {postal}", "street city postal", "\\d{4}", null, null, null, null);
        Map<AddressDataKey, String> jp = fields("〒{postal}\n{state}{city}\n{street}", "street state postal",
                "\\d{3}-?\\d{4}", null, "prefecture", null, null);
        jp.put(AddressDataKey.LFMT, "{street}\n{city}, {state}\n{postal}");
        jp.put(AddressDataKey.LANG, "ja");
        TABLE.put("JP", new AddressVerificationNodeData(jp));
    }

    private RegionData() {}

    private static void region(String code, String fmt, String require, String zip, String zipType, String stateType,
                               String localityType, String subKeys) {
        TABLE.put(code, new AddressVerificationNodeData(fields(fmt, require, zip, zipType, stateType, localityType, subKeys)));
    }

    private static Map<AddressDataKey, String> fields(String fmt, String require, String zip, String zipType,
                                                      String stateType, String localityType, String subKeys) {
        Map<AddressDataKey, String> m = new EnumMap<>(AddressDataKey.class);
        m.put(AddressDataKey.FMT, fmt);
        m.put(AddressDataKey.REQUIRE, require);
        m.put(AddressDataKey.ZIP, zip);
        if (zipType != null) m.put(AddressDataKey.ZIP_NAME_TYPE, zipType);
        if (stateType != null) m.put(AddressDataKey.STATE_NAME_TYPE, stateType);
        if (localityType != null) m.put(AddressDataKey.LOCALITY_NAME_TYPE, localityType);
        if (subKeys != null) m.put(AddressDataKey.SUB_KEYS, subKeys);
        return m;
    }

    /** The data of a region code ("US") or lookup key ("data/US"); empty data when the table has none. */
    public static AddressVerificationNodeData lookup(String key) {
        String code = key == null ? "" : key.substring(key.lastIndexOf('/') + 1).toUpperCase(Locale.ROOT);
        AddressVerificationNodeData node = TABLE.get(code);
        return node != null ? node : NONE;
    }
}
