// Stand-in for the maker's XBRL library (net.obsavex.xbrl.core), which can't be had: a loaded DTS.
package net.obsavex.xbrl.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import system.xml.schema.XmlSchema;

public class TaxonomySet {

    final List<XmlSchema> schemas = new ArrayList<XmlSchema>();

    /** One set per presentation ELR, in order of first appearance. */
    final Map<String, RelationshipSet> presentation = new LinkedHashMap<String, RelationshipSet>();

    final RoleTypes roleTypes = new RoleTypes();

    /** Labels of each concept as {role, lang, text}, in document order. */
    final Map<XbrlConcept, List<String[]>> labels = new HashMap<XbrlConcept, List<String[]>>();

    /** The schema documents, in discovery order. */
    public List<XmlSchema> getSchemas() {
        return schemas;
    }

    public Collection<RelationshipSet> getPresentationRelationships() {
        return presentation.values();
    }

    public RoleTypes getRoleTypes() {
        return roleTypes;
    }
}
