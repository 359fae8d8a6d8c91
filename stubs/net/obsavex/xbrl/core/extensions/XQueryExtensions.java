// Stand-in for the maker's XBRL library (net.obsavex.xbrl.core), which can't be had: helpers over compiled XQuery expressions and their results.
package net.obsavex.xbrl.core.extensions;

import java.util.ArrayList;
import java.util.Arrays;

import net.sf.saxon.expr.parser.ExpressionTool;
import net.sf.saxon.trans.XPathException;

import system.qizx.api.EvaluationException;
import system.qizx.api.Expression;
import system.qizx.api.ItemSequence;
import system.qizx.api.QName;

public final class XQueryExtensions {

    private XQueryExtensions() {
    }

    /**
     * The external variables of the expression: every variable declared in the context when it
     * was compiled. Never null.
     */
    public static ArrayList<QName> GetVariables(Expression expression) {
        return new ArrayList<>(Arrays.asList(expression.getVariableNames()));
    }

    /**
     * The XPath effective boolean value of the whole sequence, wherever its cursor is: () is
     * false, a first item that is a node is true, a single boolean, string or number follows
     * its value; anything else is an error (FORG0006).
     */
    public static boolean IsEffectiveBoolean(ItemSequence sequence) throws EvaluationException {
        try {
            return ExpressionTool.effectiveBooleanValue(
                    sequence.toXdmValue().getUnderlyingValue().iterate());
        } catch (XPathException e) {
            throw new EvaluationException(e.getMessage(), e);
        }
    }
}
