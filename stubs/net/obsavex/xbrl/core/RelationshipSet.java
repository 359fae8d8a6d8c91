// Stand-in for the maker's XBRL library (net.obsavex.xbrl.core), which can't be had: the relationships of one extended link role (ELR).
package net.obsavex.xbrl.core;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RelationshipSet {

    private final String roleURI;

    private final TaxonomySet ownerDTS;

    /** Relationships by source, in order of first appearance of the source. */
    private final Map<Object, List<Relationship>> children = new LinkedHashMap<Object, List<Relationship>>();

    private final Set<Object> targets = new HashSet<Object>();

    private final List<Object> rootNodes = new ArrayList<Object>();

    RelationshipSet(String roleURI, TaxonomySet ownerDTS) {
        this.roleURI = roleURI;
        this.ownerDTS = ownerDTS;
    }

    /** Adds a relationship unless it would close a directed cycle; false if dropped. */
    boolean add(Relationship r) {
        if (reaches(r.to, r.from)) {
            return false;
        }
        List<Relationship> list = children.get(r.from);
        if (list == null) {
            list = new ArrayList<Relationship>();
            children.put(r.from, list);
        }
        list.add(r);
        targets.add(r.to);
        return true;
    }

    private boolean reaches(Object start, Object goal) {
        Set<Object> visited = new HashSet<Object>();
        Deque<Object> todo = new ArrayDeque<Object>();
        todo.push(start);
        while (!todo.isEmpty()) {
            Object node = todo.pop();
            if (node.equals(goal)) {
                return true;
            }
            if (visited.add(node) && children.containsKey(node)) {
                for (Relationship r : children.get(node)) {
                    todo.push(r.to);
                }
            }
        }
        return false;
    }

    /** Sorts children by order (stable, so ties stay in document order) and finds the roots. */
    void finish() {
        for (List<Relationship> list : children.values()) {
            Collections.sort(list, Comparator.comparing((Relationship r) -> r.arc().getOrder()));
        }
        for (Object source : children.keySet()) {
            if (!targets.contains(source)) {
                rootNodes.add(source);
            }
        }
    }

    public String getRoleURI() {
        return roleURI;
    }

    /** Sources that are never targets, in order of first appearance. */
    public List<Object> getRootNodes() {
        return rootNodes;
    }

    /** Relationships from node, by order; empty when none. */
    public List<Relationship> getChildren(Object node) {
        List<Relationship> list = children.get(node);
        return list == null ? Collections.<Relationship>emptyList() : list;
    }

    public TaxonomySet getOwnerDTS() {
        return ownerDTS;
    }
}
