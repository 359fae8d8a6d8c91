// Stand-in for the maker's XQuery library (system.qizx), which can't be had: a sequence of items with a cursor, built by hand or from a query result.
package system.qizx.xquery;

import java.util.ArrayList;
import java.util.List;

import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmValue;

import system.qizx.api.EvaluationException;
import system.qizx.api.Item;
import system.qizx.api.ItemSequence;

public class ResultSequence implements ItemSequence {

    private final List<XdmItem> items = new ArrayList<>();
    private int position = -1;

    /**
     * An empty sequence.
     */
    public ResultSequence() {
    }

    public ResultSequence(XdmValue value) {
        for (XdmItem item : value)
            items.add(item);
    }

    /**
     * Appends the item (all of its items, for a sequence).
     */
    public void addItem(Item item) {
        for (XdmItem i : item.toXdmValue())
            items.add(i);
    }

    @Override
    public boolean moveToNextItem() {
        if (position + 1 >= items.size()) {
            position = items.size();
            return false;
        }
        position++;
        return true;
    }

    private XdmItem current() throws EvaluationException {
        if (position < 0 || position >= items.size())
            throw new EvaluationException("no current item");
        return items.get(position);
    }

    @Override
    public String getString() throws EvaluationException {
        return current().getStringValue();
    }

    @Override
    public boolean getBoolean() throws EvaluationException {
        XdmItem item = current();
        if (!(item instanceof XdmAtomicValue))
            throw new EvaluationException("not an atomic value");
        try {
            return ((XdmAtomicValue) item).getBooleanValue();
        } catch (SaxonApiException e) {
            throw new EvaluationException(e.getMessage(), e);
        }
    }

    @Override
    public XdmValue toXdmValue() {
        return new XdmValue(items);
    }
}
