/*
 * Holds one folder of the sales-material tree, filled from a JSON node of the tree service or by
 * SalesMaterialFolderDao from a row. The folder refers to others only through the id strings
 * salesMaterialFolderId and parentFolderId, and nothing here resolves them. Unlike
 * SalesMaterialFile it holds no DaoSession, so it has no active delete or update.
 */
package com.ralsario.android.sales.universal.model;

import org.json.JSONObject;

/**
 * A folder of the sales-material tree, as sent by the sales-material tree service.
 */
public class SalesMaterialFolder {

    private Long id;
    private String salesMaterialFolderId;
    private String title;
    private String parentFolderId;
    private String departmentCode;

    public SalesMaterialFolder() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSalesMaterialFolderId() {
        return salesMaterialFolderId;
    }

    public void setSalesMaterialFolderId(String salesMaterialFolderId) {
        this.salesMaterialFolderId = salesMaterialFolderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParentFolderId() {
        return parentFolderId;
    }

    public void setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    /** Reads one folder node of the sales-material tree. */
    public SalesMaterialFolder(JSONObject json, String department) {
        // optString returns an empty string, not null, for a missing key, so a node without
        // ParentFolderID gets an empty parentFolderId.
        this.salesMaterialFolderId = json.optString("SalesMaterialFolderID");
        this.title = json.optString("Title");
        this.parentFolderId = json.optString("ParentFolderID");
        this.departmentCode = department;
    }

}
