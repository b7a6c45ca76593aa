/*
 * Stand-in server (stubs/server): the Couchbase Sync Gateway's sessions. The backend hands a signed-in account a
 * gateway session (POST /couchbase/sync_gateway/{db}/_session, answered with the SyncGatewaySession cookie), and the
 * gateway takes a replicator that presents a session it gave out (GET /{db}/ with that cookie) and refuses others
 * with 401. The code reaches it at its fixed hosts through HostsTunnel.
 */
package server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class CouchbaseEndpoints implements Endpoints {
    private static final String COOKIE = "SyncGatewaySession";
    private static final String SESSION_PATH = "/couchbase/sync_gateway/";

    /** Session id to the database it opens. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    @Override
    public boolean other(StandInServer server, Request request) throws Exception {
        if (request.method.equals("POST") && request.path.startsWith(SESSION_PATH) && request.path.endsWith("/_session")) {
            String database = request.path.substring(SESSION_PATH.length(), request.path.length() - "/_session".length());
            if (server.accountForBearer(request.headers) == null) {
                StandInServer.send(request.exchange, 401, "{\"error\":\"Unauthorized\",\"reason\":\"Login required\"}");
                return true;
            }
            // Sessions here never expire and name no user, unlike Sync Gateway's, which belong to
            // a user and expire.
            String session = server.randomToken(20);
            sessions.put(session, database);
            request.exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/" + database + "; HttpOnly");
            StandInServer.send(request.exchange, 200, "{\"cookie_name\":" + StandInServer.quote(COOKIE)
                    + ",\"session_id\":" + StandInServer.quote(session) + "}");
            return true;
        }
        if (!request.method.equals("GET") || !request.path.matches("/[^/]+/")) return false;
        String database = request.path.substring(1, request.path.length() - 1);
        String cookie = request.headers.getOrDefault("cookie", "").replaceFirst(".*" + COOKIE + "=([^;]*).*", "$1");
        if (database.equals(sessions.get(cookie))) {
            // Sync Gateway's database info carries more fields, such as state and update_seq; this
            // stub sends only db_name.
            StandInServer.send(request.exchange, 200, "{\"db_name\":" + StandInServer.quote(database) + "}");
        } else {
            StandInServer.send(request.exchange, 401, "{\"error\":\"Unauthorized\",\"reason\":\"Session expired\"}");
        }
        return true;
    }
}
