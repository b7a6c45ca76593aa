/*
 * Stand-in server (stubs/server): lead files. POST /app/lead/{leadId}/file/save takes the multipart upload the app
 * sends (clientUniqueId, title, visibleCreated, overwrite and the file part), keeps the file's bytes and answers with
 * the file's new id; GET {dataLayerUrl}lead/{leadId}/file/{leadFileId} (the data layer's "dl/" prefix, as the app's
 * downloader asks for it) serves the kept bytes to the account that uploaded them, until a lead sync deletes the file.
 */
package server;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        byte[] file = filePart(request.headers.getOrDefault("content-type", ""), request.body);
        if (file == null) {
            StandInServer.send(request.exchange, 400, "{\"data\":{\"permanentId\":null,\"error\":\"no file part\"}}");
            return true;
        }
        String fileId;
        synchronized (account) {
            fileId = String.valueOf(++account.lastRecordId);
        }
        contents.put(account.email + "/" + leadId + "/" + fileId, file);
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

    /** The content of the multipart part that carries a filename, or null. */
    private static byte[] filePart(String contentType, byte[] body) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!boundary.find()) return null;
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || next < 0) return null;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8).toLowerCase();
            if (headers.contains("filename=")) return Arrays.copyOfRange(body, headersEnd + 4, next);
            start = next + 2;
        }
        return null;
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
