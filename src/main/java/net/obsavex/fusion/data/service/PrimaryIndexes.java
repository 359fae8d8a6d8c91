/*
 * Declares an empty class with no fields or methods.
 */
package net.obsavex.fusion.data.service;

public class PrimaryIndexes {

}
