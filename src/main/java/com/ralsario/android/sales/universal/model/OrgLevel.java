/*
 * Plain bean for one organization level: a row id, the server id kept in orgLevelId, a display
 * name and the numeric level. getServerId and setServerId are aliases for orgLevelId.
 */
package com.ralsario.android.sales.universal.model;

import com.ralsario.android.sales.universal.model.interfaces.DatabaseEntity;
import com.ralsario.android.sales.universal.model.interfaces.ServerEntity;

/**
 * One level of the organization tree (level 0 is the root).
 */
public class OrgLevel implements DatabaseEntity, ServerEntity {

    private Long id;
    /** Server id */
    private String orgLevelId;
    /** Not-null value. */
    private String name;
    /**
     * A new instance has level 0 until it is set, the same value the root uses.
     */
    private int level;

    public OrgLevel() {
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getOrgLevelId() {
        return orgLevelId;
    }

    public void setOrgLevelId(String orgLevelId) {
        this.orgLevelId = orgLevelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String getServerId() {
        return orgLevelId;
    }

    @Override
    public void setServerId(String serverId) {
        orgLevelId = serverId;
    }

}
