/*
 * Empty class with no fields, methods or persistence mapping.
 */
package net.obsavex.fusion.data.model;

public class ImIndexRelationSet {
}
