/*
 * Adds nothing to DataReader and inherits all its behavior.
 */
package net.obsavex.fusion.data.api;

public class TextDataReader extends DataReader {

}
