/*
 * Stand-in server (stubs/server): the appointment scheduler under the data layer URL
 * ({dataLayerUrl}scheduling/...), for a signed-in account:
 *  - appointment/availability/self and /others: the hourly slots from 9:00 to 17:00 of the requested day
 *    (at the device's UTC offset) that no appointment the account holds takes;
 *  - create/appointment, reschedule and appointment/cancel: add, move or delete the account's
 *    "leadAppointments" records, which the lead sync then hands to the devices;
 *  - POST /pestroute/, the scheduler URL a form names for the stand-in: the same free slots of the day
 *    beginDateTime in the time zone timeZone, as {"times": [...]}.
 * The stand-in has no teammates: an appointment booked for others leaves the lead with its rep.
 */
package server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class SchedulingEndpoints implements Endpoints {
    private static final String PREFIX = "/scheduling/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");

    @Override
    public boolean other(StandInServer server, Request request) throws Exception {
        boolean pestroute = request.path.equals("/pestroute/");
        int at = request.path.indexOf(PREFIX);
        if ((at < 0 && !pestroute) || !request.method.equals("POST")) return false;
        String action = pestroute ? "pestroute" : request.path.substring(at + PREFIX.length());
        StandInServer.Account account = server.accountForBearer(request.headers);
        if (account == null) {
            StandInServer.send(request.exchange, 401, "{\"code\":401,\"message\":\"Invalid token\"}");
            return true;
        }
        Map<String, Object> body = StandInServer.Json.object(request.text());
        String answer;
        synchronized (account) {
            switch (action) {
                case "appointment/availability/self":
                case "appointment/availability/others":
                    ZoneOffset offset = ZoneOffset.ofTotalSeconds(((Number) body.getOrDefault("timeOffset", 0L)).intValue() * 60);
                    answer = "{\"code\":200,\"data\":" + StandInServer.toJson(free(account, String.valueOf(body.get("dateAsText")), offset))
                            + ",\"message\":null}";
                    break;
                case "pestroute":
                    ZoneId zone = ZoneId.of(String.valueOf(body.get("timeZone")));
                    answer = "{\"code\":200,\"times\":" + StandInServer.toJson(free(account, String.valueOf(body.get("beginDateTime")), zone)) + "}";
                    break;
                case "create/appointment":
                    answer = book(account, null, String.valueOf(body.get("leadId")), String.valueOf(body.get("dateTime")));
                    break;
                case "reschedule":
                    answer = book(account, String.valueOf(body.get("leadAppointmentID")), String.valueOf(body.get("leadPublicID")),
                            String.valueOf(body.get("leadAppointmentDtTm")));
                    break;
                case "appointment/cancel":
                    answer = cancel(account, String.valueOf(body.get("leadAppointmentId")));
                    break;
                default:
                    return false;
            }
        }
        int status = ((Number) StandInServer.Json.object(answer).get("code")).intValue();
        StandInServer.send(request.exchange, status, answer);
        return true;
    }

    /** The free hourly slots of the day (yyyy-MM-dd) in the zone. */
    private static List<String> free(StandInServer.Account account, String day, ZoneId zone) {
        List<String> free = new ArrayList<>();
        for (int hour = 9; hour < 17; hour++) {
            OffsetDateTime slot = LocalDate.parse(day).atTime(hour, 0).atZone(zone).toOffsetDateTime();
            if (takenBy(account, slot.toInstant()) == null) free.add(TIME.format(slot));
        }
        return free;
    }

    /** The id of the held appointment at that instant, or null. */
    private static String takenBy(StandInServer.Account account, Instant time) {
        for (Map.Entry<String, Map<String, Object>> appointment : account.leadRecords("leadAppointments").entrySet()) {
            Object at = appointment.getValue().get("appointmentTime");
            if (at != null && OffsetDateTime.parse(at.toString()).toInstant().equals(time)) return appointment.getKey();
        }
        return null;
    }

    /** A new appointment of the lead (appointmentId null) or the appointment moved, at dateTime. */
    private static String book(StandInServer.Account account, String appointmentId, String leadId, String dateTime) {
        Map<String, Map<String, Object>> appointments = account.leadRecords("leadAppointments");
        Instant time = OffsetDateTime.parse(dateTime).toInstant();
        String holder = takenBy(account, time);
        if (!account.leadRecords("leads").containsKey(leadId)) return "{\"code\":404,\"message\":\"Lead not found\"}";
        if (appointmentId != null && !appointments.containsKey(appointmentId)) return "{\"code\":404,\"message\":\"Appointment not found\"}";
        if (holder != null && !holder.equals(appointmentId)) return "{\"code\":409,\"message\":\"Time not available\"}";
        String id = appointmentId != null ? appointmentId : String.valueOf(++account.lastRecordId);
        Map<String, Object> record = new LinkedHashMap<>(appointments.getOrDefault(id, new HashMap<>()));
        record.put("leadId", leadId);
        record.put("appointmentTime", dateTime);
        record.putIfAbsent("calEventId", null);
        record.put("rev", ++account.leadRevision);
        appointments.put(id, record);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("leadAppointmentID", id);
        data.put("leadOwnerID", account.userId);
        return "{\"code\":200,\"data\":" + StandInServer.toJson(data) + ",\"message\":\"OK\"}";
    }

    private static String cancel(StandInServer.Account account, String appointmentId) {
        if (account.leadRecords("leadAppointments").remove(appointmentId) == null) {
            return "{\"code\":404,\"message\":\"Appointment not found\"}";
        }
        account.leadDeletions.computeIfAbsent("leadAppointments", k -> new ConcurrentHashMap<>()).put(appointmentId, ++account.leadRevision);
        return "{\"code\":200,\"message\":\"Cancelled\"}";
    }
}
