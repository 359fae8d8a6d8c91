// Stand-in for the maker's XQuery library (system.qizx), which can't be had: a sequence read through a cursor.
package system.qizx.api;

public interface ItemSequence extends Item {

    /**
     * Moves to the next item; the cursor starts before the first. False at the end.
     */
    boolean moveToNextItem() throws EvaluationException;
}
