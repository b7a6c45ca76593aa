// Stand-in for Google's libaddressinput: reads a region's format (RegionData) for the field order and the envelope lines.
package com.google.i18n.addressinput.common;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FormatInterpreter {
    private static final Pattern TOKEN = Pattern.compile("\\{(\\w+)\\}");

    /**
     * The options are ignored here; the library reads hidden fields and a custom field order from
     * them.
     */
    public FormatInterpreter(FormOptions.Snapshot options) {}

    /**
     * Formats come from the built-in table in {field} syntax; the library reads region data whose
     * formats use %-codes such as %C and %Z.
     */
    private static String format(LookupKey.ScriptType script, String regionCode) {
        AddressVerificationNodeData node = RegionData.lookup(regionCode);
        String fmt = script == LookupKey.ScriptType.LATIN ? node.get(AddressDataKey.LFMT) : null;
        if (fmt == null) fmt = node.get(AddressDataKey.FMT);
        return fmt != null ? fmt : RegionData.DEFAULT_FMT;
    }

    /** The fields of the region's format, in the order they appear. */
    public List<AddressField> getAddressFieldOrder(LookupKey.ScriptType script, String regionCode) {
        List<AddressField> order = new ArrayList<>();
        Matcher m = TOKEN.matcher(format(script, regionCode));
        while (m.find()) {
            AddressField f = AddressField.ofToken(m.group(1));
            if (f != null && !order.contains(f)) order.add(f);
        }
        return order;
    }

    /**
     * The address as envelope lines in the local format: one line per street line, empty lines left out. Text between
     * fields is kept only between filled fields (text before the first field only when that field is filled).
     */
    public List<String> getEnvelopeAddress(AddressData address) {
        List<String> lines = new ArrayList<>();
        for (String formatLine : format(LookupKey.ScriptType.LOCAL, address.getPostalCountry()).split("\n")) {
            if (formatLine.contains("{street}")) { // street lines stand on lines of their own
                lines.addAll(address.getAddressLines());
                continue;
            }
            StringBuilder line = new StringBuilder();
            Matcher m = TOKEN.matcher(formatLine);
            int end = 0;
            boolean first = true, lastFilled = false;
            while (m.find()) {
                String literal = formatLine.substring(end, m.start());
                end = m.end();
                AddressField f = AddressField.ofToken(m.group(1));
                String value = f == null ? "" : address.getFieldValue(f);
                if (!value.isEmpty()) line.append(line.length() > 0 || first ? literal : "").append(value);
                lastFilled = !value.isEmpty();
                first = false;
            }
            if (lastFilled) line.append(formatLine.substring(end));
            String text = line.toString().trim();
            if (!text.isEmpty()) lines.add(text);
        }
        return lines;
    }
}
