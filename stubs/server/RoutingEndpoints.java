/*
 * Stand-in server (stubs/server): route optimising (GET {dataLayerUrl}routing?origin=&destination=&waypoints=optimize:
 * true|lat,lng|...). It orders the waypoints nearest neighbour first from the origin (in the given order when optimize
 * is false) and answers in the directions form the app reads: routes[0] with waypoint_order and one leg per hop, each
 * with its ends, one straight step as an encoded polyline, its distance (metres, great circle) and duration (seconds,
 * at 50 km/h). Places given as addresses, not positions, are not found.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike a directions service, which follows roads, each leg here is one straight great-circle
 * line, so its distance, duration and two-point polyline come from its ends alone. The waypoint
 * order is greedy nearest neighbour, which need not give the shortest tour, and a tie keeps the
 * lower index. Example: from origin 0,0 with stops 0,2 and 0,1, stop 1 is nearer, so
 * waypoint_order is [1, 0].
 */
public final class RoutingEndpoints implements Endpoints {

    @Override
    public boolean other(StandInServer server, Request request) throws Exception {
        if (!request.path.endsWith("/routing") || !request.method.equals("GET")) return false;
        if (server.accountForBearer(request.headers) == null) {
            StandInServer.send(request.exchange, 401, "{\"status\":\"REQUEST_DENIED\"}");
            return true;
        }
        Map<String, String> query = StandInServer.parseForm(request.query);
        double[] origin = position(query.get("origin"));
        double[] destination = position(query.get("destination"));
        String waypoints = query.getOrDefault("waypoints", "");
        boolean optimize = waypoints.startsWith("optimize:true");
        List<double[]> stops = new ArrayList<>();
        for (String part : waypoints.split("\\|")) if (!part.startsWith("optimize:")) stops.add(position(part));
        if (origin == null || destination == null || stops.contains(null)) {
            StandInServer.send(request.exchange, 200, "{\"status\":\"NOT_FOUND\",\"routes\":[]}");
            return true;
        }
        List<Integer> order = new ArrayList<>();
        double[] at = origin;
        while (order.size() < stops.size()) {
            int next = -1;
            for (int i = 0; i < stops.size(); i++) {
                if (order.contains(i)) continue;
                if (!optimize) { next = i; break; }
                if (next < 0 || metres(at, stops.get(i)) < metres(at, stops.get(next))) next = i;
            }
            order.add(next);
            at = stops.get(next);
        }
        List<Object> legs = new ArrayList<>();
        at = origin;
        List<double[]> path = new ArrayList<>();
        for (int i : order) path.add(stops.get(i));
        path.add(destination);
        for (double[] to : path) {
            long metres = Math.round(metres(at, to));
            Map<String, Object> leg = new LinkedHashMap<>();
            leg.put("start_location", latLng(at));
            leg.put("end_location", latLng(to));
            leg.put("steps", List.of(Map.of("polyline", Map.of("points", encode(at, to)))));
            leg.put("distance", Map.of("value", metres));
            leg.put("duration", Map.of("value", Math.round(metres / (50 / 3.6))));
            legs.add(leg);
            at = to;
        }
        Map<String, Object> route = new LinkedHashMap<>();
        route.put("waypoint_order", order);
        route.put("legs", legs);
        StandInServer.send(request.exchange, 200, "{\"status\":\"OK\",\"routes\":[" + StandInServer.toJson(route) + "]}");
        return true;
    }

    private static double[] position(String text) {
        if (text == null || !text.matches("\\s*-?[\\d.]+\\s*,\\s*-?[\\d.]+\\s*")) return null;
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    private static Map<String, Object> latLng(double[] p) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("lat", p[0]);
        out.put("lng", p[1]);
        return out;
    }

    private static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The two points as an encoded polyline (values in 1e-5 degrees, each as the difference from the last). */
    private static String encode(double[] from, double[] to) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : new double[][]{from, to}) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    out.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                out.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }
}
