/*
 * Stand-in server (stubs/server): the qualification (credit check) service of the legacy portal envelope,
 * "qualifyCustomer". It answers a lead with the result stored for that lead's id in the account's
 * "qualifications" records (a run or test stores it there, in the form the service answers:
 * qualifyState, qualifyDescription, qualifyColor {red, green, blue}), and with its error when none is stored.
 */
package server;

import java.util.Map;

final class QualificationEndpoints implements Endpoints {

    @Override
    public boolean portal(StandInServer server, Request request, StandInServer.Account account, String service,
                          Map<String, Object> params) throws Exception {
        if (!service.equals("qualifyCustomer")) return false;
        Object lead = params.get("Lead");
        Object leadId = lead instanceof Map ? ((Map<?, ?>) lead).get("leadID") : null;
        Map<String, Object> result = leadId == null ? null : account.leadRecords("qualifications").get(leadId.toString());
        if (result == null) {
            StandInServer.send(request.exchange, 200, "{\"success\":0,\"errCode\":\"noQualification\",\"errMsg\":"
                    + StandInServer.quote("No qualification result for this customer from " + params.get("QualifySource")) + "}");
        } else {
            StandInServer.send(request.exchange, 200, "{\"success\":1,\"result\":" + StandInServer.toJson(result) + "}");
        }
        return true;
    }
}
