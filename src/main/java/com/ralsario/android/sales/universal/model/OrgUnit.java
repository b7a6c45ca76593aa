/*
 * Plain bean for one unit of the organization tree: a row id, a string unit id, the parent's id, a
 * name, a depth level and nested-set bounds. Unlike OrgLevel it has no server-id mapping and no
 * DAO link; it only carries data.
 */
package com.ralsario.android.sales.universal.model;

import com.ralsario.android.sales.universal.model.interfaces.DatabaseEntity;

/**
 * A unit of the organization tree, stored as a nested set (nestLeft, nestRight).
 */
public class OrgUnit implements DatabaseEntity {

    private Long id;
    /** Not-null value. */
    private String orgUnitId;
    /** Null for the root. */
    private String parentOrgUnitId;
    /** Not-null value. */
    private String name;
    private int level;
    /** Nested-set left bound. */
    private int nestLeft;
    /** Nested-set right bound. */
    private int nestRight;

    public OrgUnit() {
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getOrgUnitId() {
        return orgUnitId;
    }

    public void setOrgUnitId(String orgUnitId) {
        this.orgUnitId = orgUnitId;
    }

    public String getParentOrgUnitId() {
        return parentOrgUnitId;
    }

    public void setParentOrgUnitId(String parentOrgUnitId) {
        this.parentOrgUnitId = parentOrgUnitId;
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

    /**
     * In a nested set, unit B lies below unit A when A.nestLeft < B.nestLeft and B.nestRight <
     * A.nestRight. For example, a root 1..6 holds children 2..3 and 4..5.
     */
    public int getNestLeft() {
        return nestLeft;
    }

    public void setNestLeft(int nestLeft) {
        this.nestLeft = nestLeft;
    }

    public int getNestRight() {
        return nestRight;
    }

    public void setNestRight(int nestRight) {
        this.nestRight = nestRight;
    }

}
