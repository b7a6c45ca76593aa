/*
 * Stand-in server (stubs/server): lead forms. The form definitions that the lead sync hands out are the ones a run or
 * test stored in Account.leadFormDefinitions (see StandInServer.recordSync); the form data and status records the
 * app sends travel with the lead sync. POST /app/remoteDigitalContract/{formDataId} asks for a remote signature of a
 * synced form: it adds a SIGNATURE_REQUESTED status record to the form data (sent with the next lead sync too) and
 * answers with that record, keyed by its id; form data the server does not hold gets a 404.
 */
package server;

import java.util.LinkedHashMap;
import java.util.Map;

final class LeadFormsEndpoints implements Endpoints {
    private static final String PREFIX = "/app/remoteDigitalContract/";

    @Override
    public boolean app(StandInServer server, Request request, StandInServer.Account account) throws Exception {
        if (!request.path.startsWith(PREFIX) || !request.method.equals("POST")) return false;
        String formDataId = request.path.substring(PREFIX.length());
        Map<String, Object> record = new LinkedHashMap<>();
        String recordId;
        synchronized (account) {
            if (!account.leadRecords("leadFormData").containsKey(formDataId)) {
                StandInServer.send(request.exchange, 404, "{\"error\":{\"code\":\"NOTFND\"}}");
                return true;
            }
            recordId = String.valueOf(++account.lastRecordId);
            record.put("leadFormDataId", formDataId);
            record.put("identifier", "SIGNATURE_REQUESTED");
            record.put("visibleCreated", java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
            record.put("customColor", null);
            record.put("customEvent", null);
            record.put("customState", null);
            record.put("customDescription", null);
            Map<String, Object> stored = new LinkedHashMap<>(record);
            stored.put("rev", ++account.leadRevision);
            account.leadRecords("leadFormStatusRecords").put(recordId, stored);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(recordId, record);
        StandInServer.send(request.exchange, 200, StandInServer.toJson(Map.of("data", data)));
        return true;
    }
}
