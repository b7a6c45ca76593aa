/*
 * Holds one file of the sales-material tree, filled either from a JSON entry of the tree service
 * or by SalesMaterialFileDao from a row of SALES_MATERIAL_FILE. The DAO hands the instance its
 * DaoSession when it loads or inserts it, and only after that do delete, update, refresh and
 * modifyFavorite reach the database. A file built from JSON stays detached until it is inserted.
 * The favorite flag is never read from JSON, so it starts false and changes only through
 * setFavorite or modifyFavorite.
 */
package com.ralsario.android.sales.universal.model;

import org.greenrobot.greendao.DaoException;
import org.json.JSONObject;

/**
 * A file of the sales-material tree, as sent by the sales-material tree service.
 */
public class SalesMaterialFile {

    /**
     * Row id; null until the DAO inserts the entity and writes the SQLite row id back.
     */
    private Long id;
    private String salesMaterialFileId;
    private String salesMaterialFolderId;
    private String title;
    private String extension;
    /**
     * Not in the JSON; the JSON constructor takes it from its caller.
     */
    private String departmentCode;
    /** Marked by the user; kept on the device only. */
    private boolean favorite;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SalesMaterialFileDao myDao;

    public SalesMaterialFile() {
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity: myDao becomes null, and the active operations below
        // then throw.
        myDao = daoSession != null ? daoSession.getSalesMaterialFileDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSalesMaterialFileId() {
        return salesMaterialFileId;
    }

    public void setSalesMaterialFileId(String salesMaterialFileId) {
        this.salesMaterialFileId = salesMaterialFileId;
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

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /** Reads one file entry of a folder node of the sales-material tree. */
    public SalesMaterialFile(JSONObject json, String department) {
        // optString gives an empty string, not null, for a missing key, so these fields are stored
        // as empty text rather than SQL NULL.
        this.salesMaterialFileId = json.optString("SalesMaterialID");
        this.salesMaterialFolderId = json.optString("SalesMaterialFolderID");
        this.title = json.optString("Title");
        this.extension = json.optString("Extension");
        this.departmentCode = department;
    }

    /** Changes the favorite flag and writes it when the file is stored. */
    public void modifyFavorite(boolean favorite) {
        this.favorite = favorite;
        // Without a DAO or a row id there is no row to update, so the flag changes only in memory;
        // a later insert then writes it.
        if (myDao != null && id != null) {
            myDao.update(this);
        }
    }

}
