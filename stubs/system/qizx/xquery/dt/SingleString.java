// Stand-in for the maker's XQuery library (system.qizx), which can't be had: a single xs:string item.
package system.qizx.xquery.dt;

import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmEmptySequence;
import net.sf.saxon.s9api.XdmValue;

import system.qizx.api.EvaluationException;
import system.qizx.api.Item;

public class SingleString implements Item {

    private final String value;

    /**
     * value may be null: the item then stands for the empty sequence.
     */
    public SingleString(String value) {
        this.value = value;
    }

    @Override
    public String getString() {
        return value;
    }

    /**
     * The string cast to xs:boolean ("true", "false", "1", "0").
     */
    @Override
    public boolean getBoolean() throws EvaluationException {
        if (value == null)
            throw new EvaluationException("empty sequence");
        try {
            return new XdmAtomicValue(value).getBooleanValue();
        } catch (SaxonApiException e) {
            throw new EvaluationException(e.getMessage(), e);
        }
    }

    @Override
    public XdmValue toXdmValue() {
        return value == null ? XdmEmptySequence.getInstance() : new XdmAtomicValue(value);
    }
}
