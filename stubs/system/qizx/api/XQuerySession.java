// Stand-in for the maker's XQuery library (system.qizx), which can't be had: compiles XQuery expressions on Saxon-HE against a shared static context.
package system.qizx.api;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XQueryCompiler;
import net.sf.saxon.s9api.XQueryExecutable;

import system.qizx.xdm.XdmNamespaceManager;
import system.qizx.xquery.BasicStaticContext;

public class XQuerySession {

    /** A "prefix:" directly followed by the start of a local name. */
    private static final Pattern prefixPattern = Pattern
            .compile("(?<![\\p{L}\\p{N}_.\\-])([\\p{L}_][\\p{L}\\p{N}_.\\-]*):(?=[\\p{L}_])");

    private final Processor processor;
    private final URI baseURI;
    private final BasicStaticContext context;

    XQuerySession(Processor processor, URL baseURI) {
        this.processor = processor;
        try {
            this.baseURI = baseURI == null ? null : baseURI.toURI();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
        this.context = new BasicStaticContext(processor);
    }

    public XQueryContext getContext() {
        return context;
    }

    /**
     * Compiles text as a main module. Every variable declared in the context becomes an external
     * variable, bound to () until bindVariable; every prefix used in the text is resolved through
     * ns. (The default is set by Expression rather than written as ":= ()": Saxon 12.5 then
     * types the variable wrongly and rejects "$v = '1'" with FOTY0013.)
     */
    public Expression compileExpression(String text, XdmNamespaceManager ns)
            throws CompilationException {
        XQueryCompiler compiler = processor.newXQueryCompiler();
        if (baseURI != null)
            compiler.setBaseURI(baseURI);
        for (String prefix : findPrefixes(text)) {
            String uri = ns == null ? null : ns.getNamespaceURI(prefix);
            if (uri != null && !uri.isEmpty())
                compiler.declareNamespace(prefix, uri);
        }
        List<QName> variables = new ArrayList<>();
        StringBuilder prolog = new StringBuilder();
        for (QName name : context.getVariableNames()) {
            String uri = name.getNamespaceURI();
            prolog.append("declare variable $")
                    .append(uri == null || uri.isEmpty() ? "" : "Q{" + uri + "}")
                    .append(name.getLocalPart()).append(" as ")
                    .append(context.getVariableType(name)).append(" external;\n");
            variables.add(name);
        }
        try {
            XQueryExecutable executable = compiler.compile(prolog + text);
            return new Expression(executable.load(), variables);
        } catch (SaxonApiException e) {
            throw new CompilationException(e.getMessage(), e);
        }
    }

    /**
     * The prefixes of the QNames in text, skipping string literals and comments.
     */
    private static Set<String> findPrefixes(String text) {
        StringBuilder code = new StringBuilder(text);
        int i = 0;
        while (i < code.length()) {
            char c = code.charAt(i);
            int end = -1;
            if (c == '"' || c == '\'') {
                end = text.indexOf(c, i + 1);
            } else if (text.startsWith("(:", i)) {
                int close = text.indexOf(":)", i + 2);
                end = close == -1 ? -1 : close + 1;
            }
            if (end == -1) {
                i++;
                continue;
            }
            for (int j = i; j <= end; j++)
                code.setCharAt(j, ' ');
            i = end + 1;
        }
        Set<String> prefixes = new LinkedHashSet<>();
        Matcher m = prefixPattern.matcher(code);
        while (m.find()) {
            String prefix = m.group(1);
            if (!"xml".equals(prefix) && !"xmlns".equals(prefix))
                prefixes.add(prefix);
        }
        return prefixes;
    }
}
