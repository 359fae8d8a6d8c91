// Stand-in for the maker's XBRL library (net.obsavex.xbrl.core), which can't be had: the role types of a DTS, by role URI.
package net.obsavex.xbrl.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class RoleTypes {

    private final Map<String, RoleType> byUri = new LinkedHashMap<String, RoleType>();

    /** The first definition of a role URI wins. */
    void add(RoleType roleType) {
        byUri.putIfAbsent(roleType.getRoleURI(), roleType);
    }

    /** The role type defining roleURI, or null. */
    public RoleType getSingle(String roleURI) {
        return roleURI == null ? null : byUri.get(roleURI);
    }
}
