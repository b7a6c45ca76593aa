/*
 * Stand-in server (stubs/server): the legacy portal services beside profileSync, kept per account. The company logo
 * (getLogoImage, raw bytes; its time is the profile's LogoTimestamp), the shared leads of the lead migration
 * (syncSharedLeads, stored by lead id), the sales material tree (getSalesMaterialTree, built from the stored folders
 * and materials; "0" is the top level) and one material's file (GET portal/?service=getSalesMaterial&salesMaterialID=...).
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PortalEndpoints implements Endpoints {

    /** The stored logo's time (seconds), 0 without a logo: what the profile reports as LogoTimestamp. */
    static long logoTimestamp(StandInServer.Account account) {
        Map<String, Object> logo = account.leadRecords("companyLogo").get("logo");
        return logo == null ? 0 : ((Number) logo.get("timestamp")).longValue();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean portal(StandInServer server, Request request, StandInServer.Account account, String service,
                         Map<String, Object> params) throws Exception {
        switch (service) {
            case "getLogoImage": {
                Map<String, Object> logo = account.leadRecords("companyLogo").get("logo");
                if (logo == null) StandInServer.send(request.exchange, 200, "{\"success\":0,\"errCode\":\"noLogo\",\"errMsg\":\"No logo\"}");
                else SyncEndpoints.sendBytes(request, java.util.Base64.getDecoder().decode((String) logo.get("data")), "image/png");
                return true;
            }
            case "syncSharedLeads": {
                Map<String, Object> ids = new LinkedHashMap<>();
                synchronized (account) {
                    for (Object id : (List<Object>) params.getOrDefault("LeadsToDelete", Collections.emptyList())) {
                        account.leadRecords("sharedLeads").remove(String.valueOf(id));
                    }
                    for (Object lead : (List<Object>) params.getOrDefault("Leads", Collections.emptyList())) {
                        Map<String, Object> fields = (Map<String, Object>) lead;
                        Object id = fields.get("LeadID");
                        String permanent = id == null ? String.valueOf(++account.lastRecordId) : String.valueOf(id);
                        account.leadRecords("sharedLeads").put(permanent, fields);
                        ids.put(permanent, fields.get("ClientUniqueID"));
                    }
                }
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("Leads", ids);
                result.put("Cursor", 0L);
                StandInServer.send(request.exchange, 200, "{\"success\":1,\"result\":" + StandInServer.toJson(result) + "}");
                return true;
            }
            case "getSalesMaterialTree":
                StandInServer.send(request.exchange, 200, "{\"success\":1,\"result\":" + StandInServer.toJson(folder(account, null)) + "}");
                return true;
            default:
                return false;
        }
    }

    /** One node of the tree: the folder (the root for null) with its materials and sub-folders. */
    private static Map<String, Object> folder(StandInServer.Account account, String id) {
        Map<String, Object> node = new LinkedHashMap<>();
        if (id != null) {
            Map<String, Object> folder = account.leadRecords("salesMaterialFolders").get(id);
            node.put("SalesMaterialFolderID", Long.parseLong(id));
            node.put("Title", folder.get("title"));
            node.put("ParentFolderID", folder.get("parentId") == null ? "0" : folder.get("parentId"));
        }
        List<Object> materials = new ArrayList<>();
        account.leadRecords("salesMaterials").forEach((materialId, material) -> {
            if (String.valueOf(id).equals(String.valueOf(material.get("folderId")))) {
                Map<String, Object> file = new LinkedHashMap<>();
                file.put("SalesMaterialID", materialId);
                file.put("SalesMaterialFolderID", material.get("folderId") == null ? "0" : material.get("folderId"));
                file.put("Title", material.get("title"));
                file.put("Extension", material.get("extension"));
                materials.add(file);
            }
        });
        List<Object> folders = new ArrayList<>();
        account.leadRecords("salesMaterialFolders").forEach((folderId, folder) -> {
            if (String.valueOf(id).equals(String.valueOf(folder.get("parentId")))) folders.add(folder(account, folderId));
        });
        node.put("SalesMaterials", materials);
        node.put("Folders", folders);
        return node;
    }

    /** The material's file, which the download manager fetches from the portal address. */
    @Override
    public boolean other(StandInServer server, Request request) throws Exception {
        Map<String, String> query = StandInServer.parseForm(request.query);
        if (!request.path.equals("/portal/") || !"getSalesMaterial".equals(query.get("service"))) return false;
        StandInServer.Account account = server.accountForBearer(request.headers);
        Map<String, Object> material = account == null ? null : account.leadRecords("salesMaterials").get(query.get("salesMaterialID"));
        if (material == null) StandInServer.send(request.exchange, 200, "{\"success\":0,\"errCode\":\"notFound\",\"errMsg\":\"No such material\"}");
        else SyncEndpoints.sendBytes(request, String.valueOf(material.get("content")).getBytes(StandardCharsets.UTF_8), "application/octet-stream");
        return true;
    }
}
