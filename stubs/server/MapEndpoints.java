/*
 * Stand-in server (stubs/server): the data-grid tile service that RemoteConfig's faraday_tiles_url names. It keeps the
 * individuals that a run's or test's own call stores with addIndividual, and answers GET /faraday/{zoom}/{x}/{y} with
 * those that fall inside that Web-Mercator tile.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MapEndpoints implements Endpoints {
    private final List<Map<String, Object>> individuals = new CopyOnWriteArrayList<>();
    private final List<String> tilesAsked = new CopyOnWriteArrayList<>();

    /** One resident; residents of one building share the first 23 characters of their person id. */
    public void addIndividual(String personId, double lat, double lng, String firstName, String lastName, String street) {
        Map<String, Object> individual = new LinkedHashMap<>();
        individual.put("faraday_person_id", personId);
        individual.put("lat", lat);
        individual.put("lng", lng);
        individual.put("person_first_name", firstName);
        individual.put("person_last_name", lastName);
        individual.put("house_number_and_street", street);
        individuals.add(individual);
    }

    /** The tiles asked for so far, as "zoom/x/y". */
    public List<String> tilesAsked() {
        return new ArrayList<>(tilesAsked);
    }

    @Override
    public boolean other(StandInServer server, Request request) throws Exception {
        if (!request.method.equals("GET") || !request.path.startsWith("/faraday/")) return false;
        String[] tile = request.path.substring("/faraday/".length()).split("/");
        if (tile.length != 3) return false;
        int zoom = Integer.parseInt(tile[0]), x = Integer.parseInt(tile[1]), y = Integer.parseInt(tile[2]);
        tilesAsked.add(zoom + "/" + x + "/" + y);
        List<Map<String, Object>> inside = new ArrayList<>();
        for (Map<String, Object> individual : individuals) {
            double lat = (Double) individual.get("lat"), lng = (Double) individual.get("lng");
            if (tileX(lng, zoom) == x && tileY(lat, zoom) == y) inside.add(individual);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("individual_count", inside.size());
        answer.put("individuals", inside);
        StandInServer.send(request.exchange, 200, StandInServer.toJson(answer));
        return true;
    }

    private static int tileX(double lng, int zoom) {
        return (int) Math.floor((lng + 180) / 360 * (1 << zoom));
    }

    private static int tileY(double lat, int zoom) {
        double sin = Math.sin(Math.toRadians(lat));
        return (int) Math.floor((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * (1 << zoom));
    }
}
