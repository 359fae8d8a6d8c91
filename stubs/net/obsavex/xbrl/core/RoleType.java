// Stand-in for the maker's XBRL library (net.obsavex.xbrl.core), which can't be had: a link:roleType of a taxonomy schema.
package net.obsavex.xbrl.core;

public class RoleType {

    private final String roleURI;

    private final String id;

    private final String definitionText;

    RoleType(String roleURI, String id, String definitionText) {
        this.roleURI = roleURI;
        this.id = id;
        this.definitionText = definitionText;
    }

    String getRoleURI() {
        return roleURI;
    }

    public String getId() {
        return id;
    }

    public String getDefinitionText() {
        return definitionText;
    }
}
