// Stand-in for the maker's XQuery library (system.qizx), which can't be had: a compiled XQuery expression ready to run on Saxon-HE.
package system.qizx.api;

import java.util.List;

import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XQueryEvaluator;
import net.sf.saxon.s9api.XdmEmptySequence;
import net.sf.saxon.s9api.XdmValue;

import system.qizx.xquery.ResultSequence;

public class Expression {

    private final XQueryEvaluator evaluator;
    private final List<QName> variables;

    Expression(XQueryEvaluator evaluator, List<QName> variables) {
        this.evaluator = evaluator;
        this.variables = variables;
        for (QName name : variables)
            evaluator.setExternalVariable(toSaxon(name), XdmEmptySequence.getInstance());
    }

    private static net.sf.saxon.s9api.QName toSaxon(QName name) {
        return new net.sf.saxon.s9api.QName(name.getNamespaceURI(), name.getLocalPart());
    }

    /**
     * The external variables declared when the expression was compiled.
     */
    public QName[] getVariableNames() {
        return variables.toArray(new QName[0]);
    }

    /**
     * Sets the value of an external variable for the next evaluate(); null binds (). Until then
     * every declared variable is ().
     */
    public void bindVariable(QName name, Item value) throws CompilationException {
        if (!variables.contains(name))
            throw new CompilationException("undeclared variable $" + name);
        XdmValue v = value == null ? XdmEmptySequence.getInstance() : value.toXdmValue();
        evaluator.setExternalVariable(toSaxon(name), v);
    }

    /**
     * Sets the context item; null leaves none. The item must be a single item.
     */
    public void setCurrentItem(Item item) throws CompilationException {
        if (item == null)
            return;
        XdmValue v = item.toXdmValue();
        if (v.size() != 1)
            throw new CompilationException("the context item must be a single item");
        try {
            evaluator.setContextItem(v.itemAt(0));
        } catch (SaxonApiException e) {
            throw new CompilationException(e.getMessage(), e);
        }
    }

    /**
     * Runs the expression; the result is a sequence with its cursor before the first item.
     */
    public Item evaluate() throws EvaluationException {
        try {
            return new ResultSequence(evaluator.evaluate());
        } catch (SaxonApiException e) {
            throw new EvaluationException(e.getMessage(), e);
        }
    }
}
