/*
 * Stand-in server (stubs/server): the data layer's other syncs, kept per account beside the lead records.
 * Locations (POST /app/location/sync), map overlays (/app/mapOverlay/sync), organization users, units and
 * levels (/app/user/sync) and news (/app/news/sync) go through StandInServer.syncAnswer, as the lead, area
 * and route syncs do; the overlay files (GET {dataLayerUrl}mapOverlay/file/{id}) and the user photos
 * (GET /app/users/{id}/photo/timestamp/{seconds}) are served from what the account holds.
 */
package server;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SyncEndpoints implements Endpoints {
    private static final Pattern OVERLAY_FILE = Pattern.compile("/[^/]+/mapOverlay/file/([^/]+)");
    private static final Pattern PHOTO = Pattern.compile("/app/users/([^/]+)/photo/timestamp/(\\d+)");

    /** A record entered on the web (fields as name, value pairs); returns its permanent id. */
    public static String add(StandInServer.Account account, String kind, Object... fields) {
        synchronized (account) {
            String id = String.valueOf(++account.lastRecordId);
            put(account, kind, id, fields);
            return id;
        }
    }

    /** Stores the record of this kind under this id, as changed now. */
    public static void put(StandInServer.Account account, String kind, String id, Object... fields) {
        synchronized (account) {
            Map<String, Object> record = new LinkedHashMap<>();
            for (int i = 0; i < fields.length; i += 2) record.put((String) fields[i], fields[i + 1]);
            record.put("rev", ++account.leadRevision);
            account.leadRecords(kind).put(id, record);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean app(StandInServer server, Request request, StandInServer.Account account) throws Exception {
        Matcher photo = PHOTO.matcher(request.path);
        if (photo.matches() && request.method.equals("GET")) {
            Map<String, Object> record = account.leadRecords("userPhotos").get(photo.group(1));
            if (record == null) StandInServer.send(request.exchange, 404, "{\"error\":{\"code\":\"NOTFND\"}}");
            else if (Long.parseLong(photo.group(2)) >= ((Number) record.get("timestamp")).longValue()) {
                request.exchange.sendResponseHeaders(304, -1);
            } else sendBytes(request, Base64.getDecoder().decode((String) record.get("data")), "image/jpeg");
            return true;
        }
        if (!request.method.equals("POST") || !request.path.endsWith("/sync")) return false;
        Map<String, Object> body = StandInServer.Json.object(request.text());
        Map<String, Object> answer;
        switch (request.path) {
            case "/app/location/sync": {
                Map<String, Object> objects = (Map<String, Object>) ((Map<String, Object>) body.getOrDefault("data",
                        Collections.emptyMap())).getOrDefault("objects", Collections.emptyMap());
                Object sent = objects.get("locations");
                if (sent instanceof Map) ((Map<String, Object>) sent).values().forEach(l -> ((Map<String, Object>) l).put("userId", account.userId));
                answer = server.syncAnswer(account, body, new String[]{"locations", "customers"});
                Map<String, Object> settings = new LinkedHashMap<>();
                settings.put("customerLocator", account.leadRecords("customers").isEmpty() ? "off" : "all");
                data(answer).put("settings", settings);
                break;
            }
            case "/app/mapOverlay/sync":
                answer = server.syncAnswer(account, body, new String[]{"mapOverlays"});
                objects(answer, "mapOverlays").values().forEach(o -> ((Map<String, Object>) o).remove("file"));
                break;
            case "/app/user/sync": {
                synchronized (account) {
                    if (!account.leadRecords("users").containsKey(account.userId)) {
                        put(account, "orgLevels", "1", "name", "Company", "level", 0L);
                        put(account, "orgUnits", "ou1", "name", "Sales", "parentId", null, "level", 0L);
                        put(account, "users", account.userId, "firstName", account.firstName, "lastName", account.lastName,
                                "color", "3366CC", "roleId", "3", "orgUnitId", "ou1");
                    }
                }
                answer = server.syncAnswer(account, body, new String[]{"users", "orgUnits", "orgLevels"});
                objects(answer, "users").forEach((id, user) -> ((Map<String, Object>) user).put("loggedInUser", id.equals(account.userId)));
                break;
            }
            case "/app/news/sync": {
                Map<String, Object> readIds = (Map<String, Object>) ((Map<String, Object>) body.getOrDefault("data",
                        Collections.emptyMap())).getOrDefault("readIds", Collections.emptyMap());
                for (Object id : (Iterable<Object>) readIds.getOrDefault("newsMessages", Collections.emptyList())) {
                    put(account, "newsReads", String.valueOf(id));
                }
                answer = server.syncAnswer(account, body, new String[]{"newsMessages"});
                Map<String, Object> read = new LinkedHashMap<>();
                read.put("newsMessages", new ArrayList<>(account.leadRecords("newsReads").keySet()));
                data(answer).put("readIds", read);
                break;
            }
            default:
                return false;
        }
        StandInServer.send(request.exchange, 200, StandInServer.toJson(answer));
        return true;
    }

    /** The overlay file the download manager fetches, for a signed-in account. */
    @Override
    public boolean other(StandInServer server, Request request) throws Exception {
        Matcher file = OVERLAY_FILE.matcher(request.path);
        if (!file.matches() || !request.method.equals("GET")) return false;
        StandInServer.Account account = server.accountForBearer(request.headers);
        Map<String, Object> overlay = account == null ? null : account.leadRecords("mapOverlays").get(file.group(1));
        if (overlay == null) StandInServer.send(request.exchange, account == null ? 401 : 404, "{\"error\":\"not_found\"}");
        else sendBytes(request, String.valueOf(overlay.get("file")).getBytes(StandardCharsets.UTF_8), String.valueOf(overlay.get("mimeType")));
        return true;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Map<String, Object> answer) {
        return (Map<String, Object>) answer.get("data");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> objects(Map<String, Object> answer, String kind) {
        return (Map<String, Object>) ((Map<String, Object>) data(answer).get("objects")).get(kind);
    }

    static void sendBytes(Request request, byte[] bytes, String type) throws java.io.IOException {
        request.exchange.getResponseHeaders().set("Content-Type", type);
        request.exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = request.exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
