/*
 * Turns a flat list of validated org units into a graph that links each unit's id to its parentId.
 * OrganizationUpdater sorts this graph before inserting the units.
 */
package com.ralsario.android.sales.universal.sync.organization;

import com.ralsario.android.services.datalayer.OrganizationSyncValidated;
import com.ralsario.android.util.graphs.Graph;
import com.ralsario.android.util.graphs.Graphs;

import java.util.List;

class ValidatedOrgUnitGraphs {
    /**
     * Units are keyed by id, and parents are found by parentId, so units that share a parentId sit
     * under the same parent node.
     */
    public static Graph<OrganizationSyncValidated.OrgUnitObject> buildGraphFromValidatedOrgUnitObjects(List<OrganizationSyncValidated.OrgUnitObject> orgUnits) {
        return Graphs.createFromAssociationTree(
                orgUnits,
                new Graphs.KeyGetter<String, OrganizationSyncValidated.OrgUnitObject>() {
                    @Override
                    public String getKey(OrganizationSyncValidated.OrgUnitObject orgUnit) {
                        return orgUnit.id;
                    }

                    @Override
                    public String getParentKey(OrganizationSyncValidated.OrgUnitObject orgUnit) {
                        return orgUnit.parentId;
                    }
                }
        );
    }
}
