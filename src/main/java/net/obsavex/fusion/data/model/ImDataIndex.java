/*
 * Declares an empty class with no fields, methods or mappings.
 */
package net.obsavex.fusion.data.model;

public class ImDataIndex {}
