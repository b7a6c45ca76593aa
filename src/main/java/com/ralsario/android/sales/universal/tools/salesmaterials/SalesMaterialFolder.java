/*
 * Models one node of a sales material folder tree: the folder's own ids, title, timestamps and
 * deleted flag, plus the materials and subfolders placed in it. Children are linked downward
 * through the two lists, but the only link upward is the parent folder id, so walking up means
 * looking folders up by id somewhere else. The class does no checks of its own, and any value,
 * null included, is stored as given.
 */
package com.ralsario.android.sales.universal.tools.salesmaterials;

import java.util.ArrayList;

public class SalesMaterialFolder {

    protected String salesMaterialFolderId;
    protected String systemAccountId;
    protected String title;
    protected String parentFolderId;
    /**
     * Both child lists start empty rather than null, and no method here replaces them, so the
     * getters and add methods below hand back a usable list.
     */
    protected ArrayList<SalesMaterial> salesMaterials = new ArrayList<>();
    protected ArrayList<SalesMaterialFolder> salesMaterialFolders = new ArrayList<>();
    protected String dateCreated;
    protected String dateUpdated;
    protected boolean deleted;

    /**
     * Only the title, own id and parent id are set here; the account id and both dates stay null
     * and deleted stays false until their setters run.
     */
    public SalesMaterialFolder(String title, String folderId, String parentId) {
        this.title = title;
        this.salesMaterialFolderId = folderId;
        this.parentFolderId = parentId;
    }

    public String getSalesMaterialFolderId() {
        return salesMaterialFolderId;
    }

    public void setSalesMaterialFolderId(String salesMaterialFolderId) {
        this.salesMaterialFolderId = salesMaterialFolderId;
    }

    public String getSystemAccountId() {
        return systemAccountId;
    }

    public void setSystemAccountId(String systemAccountId) {
        this.systemAccountId = systemAccountId;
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

    public String getCreatedDate() {
        return dateCreated;
    }

    public void setCreatedDate(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getUpdatedDate() {
        return dateUpdated;
    }

    public void setUpdatedDate(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Appends without checking for duplicates and returns the live list itself, not a copy, so
     * changing the result changes this folder.
     */
    public ArrayList<SalesMaterial> addSalesMaterial(SalesMaterial material) {
        this.salesMaterials.add(material);
        return this.salesMaterials;
    }

    public ArrayList<SalesMaterialFolder> addSalesMaterialFolder(SalesMaterialFolder folder) {
        this.salesMaterialFolders.add(folder);
        return this.salesMaterialFolders;
    }

    public ArrayList<SalesMaterial> getSalesMaterials() {
        return this.salesMaterials;
    }

    public ArrayList<SalesMaterialFolder> getSalesMaterialFolders() {
        return this.salesMaterialFolders;
    }

}
