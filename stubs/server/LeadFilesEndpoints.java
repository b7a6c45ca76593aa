/*
 * Stand-in server (stubs/server): lead files. POST /app/lead/{leadId}/file/save takes the multipart upload the app
 * sends (clientUniqueId, title, visibleCreated, overwrite and the file part), keeps the file's bytes, stores the lead
 * file record from what the upload carries under the file's new id (so other devices' lead syncs bring it) and answers
 * with that id; GET {dataLayerUrl}lead/{leadId}/file/{leadFileId} (the data layer's "dl/" prefix, as the app's
 * downloader asks for it) serves the kept bytes to the account that uploaded them, until a lead sync deletes the file.
 */
package server;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the uploaded bytes in memory only, keyed by email, lead id and file id, so they last only
 * while the server runs. Its multipart reader handles only the plain multipart/form-data form: it
 * reads a part's name, filename and content type with regular expressions and skips a part that
 * has no name. Unlike a full multipart parser, it does not read folded header lines, quoted values
 * that hold a quote, or encoded filename* values.
 */
final class LeadFilesEndpoints implements Endpoints {
    private static final Pattern SAVE = Pattern.compile("/app/lead/([^/]+)/file/save");
    private static final Pattern FILE = Pattern.compile("/dl/lead/([^/]+)/file/([^/]+)");

    /** The kept bytes by "email/leadId/leadFileId". */
    private final Map<String, byte[]> contents = new ConcurrentHashMap<>();

    @Override
    public boolean app(StandInServer server, Request request, StandInServer.Account account) throws Exception {
        Matcher save = SAVE.matcher(request.path);
        if (!save.matches() || !request.method.equals("POST")) return false;
        String leadId = save.group(1);
        if (!account.leadRecords("leads").containsKey(leadId)) {
            StandInServer.send(request.exchange, 404, "{\"error\":{\"code\":\"NOTFND\"}}");
            return true;
        }
        Map<String, Part> parts = parts(request.headers.getOrDefault("content-type", ""), request.body);
        Part file = parts.values().stream().filter(p -> p.filename != null).findFirst().orElse(null);
        if (file == null) {
            StandInServer.send(request.exchange, 400, "{\"data\":{\"permanentId\":null,\"error\":\"no file part\"}}");
            return true;
        }
        String fileId;
        synchronized (account) {
            fileId = String.valueOf(++account.lastRecordId);
            contents.put(account.email + "/" + leadId + "/" + fileId, file.content);
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("leadId", leadId);
            record.put("clientUniqueId", text(parts, "clientUniqueId"));
            record.put("filename", file.filename);
            record.put("title", text(parts, "title"));
            record.put("mediaType", file.contentType);
            record.put("visibleCreated", text(parts, "visibleCreated"));
            record.put("userId", account.userId);
            record.put("overwrite", "1".equals(text(parts, "overwrite")));
            record.put("rev", ++account.leadRevision);
            account.leadRecords("leadFiles").put(fileId, record);
        }
        StandInServer.send(request.exchange, 200, "{\"data\":{\"permanentId\":" + StandInServer.quote(fileId) + "}}");
        return true;
    }

    @Override
    public boolean other(StandInServer server, Request request) throws Exception {
        Matcher file = FILE.matcher(request.path);
        if (!file.matches() || !request.method.equals("GET")) return false;
        StandInServer.Account account = server.accountForBearer(request.headers);
        if (account == null) {
            StandInServer.send(request.exchange, 401, "{\"error\":{\"code\":\"ATHFAL\"}}");
            return true;
        }
        Map<String, Long> deleted = account.leadDeletions.getOrDefault("leadFiles", Map.of());
        byte[] bytes = deleted.containsKey(file.group(2)) ? null : contents.get(account.email + "/" + file.group(1) + "/" + file.group(2));
        if (bytes == null) {
            StandInServer.send(request.exchange, 404, "{\"error\":{\"code\":\"NOTFND\"}}");
            return true;
        }
        request.exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        request.exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = request.exchange.getResponseBody()) {
            out.write(bytes);
        }
        return true;
    }

    /** One multipart part: its filename (null for a text part), content type and content. */
    private static final class Part {
        String filename;
        String contentType;
        byte[] content;
    }

    /** The text of the named part, or null. */
    private static String text(Map<String, Part> parts, String name) {
        Part part = parts.get(name);
        return part == null ? null : new String(part.content, StandardCharsets.UTF_8);
    }

    /** The multipart parts by name. */
    private static Map<String, Part> parts(String contentType, byte[] body) {
        Map<String, Part> parts = new LinkedHashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!boundary.find()) return parts;
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            // This expects CRLF right after each boundary line. The closing boundary ends the
            // loop: past its trailing "--", no blank line or further boundary is found.
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || next < 0) return parts;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("(?i)\\bname=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                Part part = new Part();
                Matcher filename = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
                part.filename = filename.find() ? filename.group(1) : null;
                Matcher type = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n]+)").matcher(headers);
                part.contentType = type.find() ? type.group(1).trim() : null;
                part.content = Arrays.copyOfRange(body, headersEnd + 4, next);
                parts.put(name.group(1), part);
            }
            start = next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
