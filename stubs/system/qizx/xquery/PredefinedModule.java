// Stand-in for the maker's XQuery library (system.qizx), which can't be had: the built-in function library, as Saxon-HE extension functions.
package system.qizx.xquery;

import net.sf.saxon.s9api.ExtensionFunction;
import net.sf.saxon.s9api.Processor;

public class PredefinedModule {

    private final Processor processor;

    public PredefinedModule(Processor processor) {
        this.processor = processor;
    }

    /**
     * Makes the plugger's functions callable in later compiles.
     */
    public void registerFunctionPlugger(ExtensionFunction[] plugger) {
        for (ExtensionFunction function : plugger)
            processor.registerExtensionFunction(function);
    }
}
