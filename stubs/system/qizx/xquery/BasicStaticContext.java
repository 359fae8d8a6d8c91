// Stand-in for the maker's XQuery library (system.qizx), which can't be had: a session's static context (declared variables and function library).
package system.qizx.xquery;

import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.saxon.om.NameChecker;
import net.sf.saxon.s9api.Processor;

import system.qizx.api.QName;
import system.qizx.api.XQueryContext;

public class BasicStaticContext implements XQueryContext {

    private final Map<QName, XQItemType> variables = new LinkedHashMap<>();
    private final PredefinedModule predefinedModule;

    public BasicStaticContext(Processor processor) {
        this.predefinedModule = new PredefinedModule(processor);
    }

    public PredefinedModule getPredefinedModule() {
        return predefinedModule;
    }

    @Override
    public QName[] getVariableNames() {
        return variables.keySet().toArray(new QName[0]);
    }

    @Override
    public void removeVariable(QName name) {
        variables.remove(name);
    }

    @Override
    public void declareVariable(QName name, XQItemType type) {
        if (name == null || !NameChecker.isValidNCName(name.getLocalPart()))
            return;
        String uri = name.getNamespaceURI();
        if (uri != null && (uri.indexOf('{') >= 0 || uri.indexOf('}') >= 0))
            return;
        variables.put(name, type == null ? XQItemType.ANY : type);
    }

    /**
     * The declared type of a variable, or null when it is not declared.
     */
    public XQItemType getVariableType(QName name) {
        return variables.get(name);
    }
}
