/*
 * Adds one lookup of an ImDsDb record by source id to the base operations.
 */
package net.obsavex.fusion.data.service;

import net.obsavex.fusion.data.model.ImDsDb;

public interface ImDsDbService extends ImBaseService<ImDsDb> {
    public ImDsDb getByDsDbSourceId(String sourceId);
}
