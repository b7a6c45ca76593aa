/*
 * Stand-in server (stubs/server): one area's endpoints, each area in its own file beside StandInServer.java.
 * StandInServer asks each registered area in turn; an area answers the requests it knows and returns true.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

interface Endpoints {

    /** One request as the server read it; body is the raw bytes (text() for the UTF-8 text). */
    final class Request {
        final HttpExchange exchange;
        final String method;
        final String path;
        final String query;
        final Map<String, String> headers;
        final byte[] body;

        Request(HttpExchange exchange, String method, String path, String query, Map<String, String> headers, byte[] body) {
            this.exchange = exchange;
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        String text() {
            return new String(body, java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** A request outside /app/ and /portal/, signed in or not. */
    default boolean other(StandInServer server, Request request) throws Exception {
        return false;
    }

    /** A data-layer request (/app/...) of a signed-in account. */
    default boolean app(StandInServer server, Request request, StandInServer.Account account) throws Exception {
        return false;
    }

    /** A service of the legacy portal envelope (POST /portal/) of a signed-in account. */
    default boolean portal(StandInServer server, Request request, StandInServer.Account account, String service,
                           Map<String, Object> params) throws Exception {
        return false;
    }
}
