package net.obsavex.fusion.data.api;

import java.util.Stack;

/**
 * The tuple rowsets being walked, innermost on top; pop removes the last one pushed.
 */
public class DataContext extends Stack<TupleRowset> {

    private static final long serialVersionUID = 1L;
}
