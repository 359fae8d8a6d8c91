// Stand-in for the maker's XBRL library (net.obsavex.xbrl.core), which can't be had: options of a taxonomy load.
package net.obsavex.xbrl.core;

public class LoadOptions {

    private boolean validate;

    /** Kept for the callers; this loader never validates. */
    public void setValidate(boolean validate) {
        this.validate = validate;
    }
}
