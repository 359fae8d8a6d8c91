// Stand-in for the maker's XBRL library (net.obsavex.xbrl.core), which can't be had: label look-up.
package net.obsavex.xbrl.core;

import java.util.List;

public class XbrlHelper {

    static final String STANDARD_LABEL = "http://www.xbrl.org/2003/role/label";

    /** The concept's standard label in lang, or null. */
    public static String getLabel(XbrlConcept concept, TaxonomySet dts, LabelView view, String lang) {
        return getLabel(concept, dts, view, lang, STANDARD_LABEL);
    }

    /**
     * The concept's label of exactly this role in lang, or null. Languages match ignoring case: the exact tag
     * first, then for "zh-CN" the primary tag "zh", then for "zh" any "zh-*"; document order breaks ties.
     */
    public static String getLabel(XbrlConcept concept, TaxonomySet dts, LabelView view, String lang, String role) {
        List<String[]> labels = concept == null || dts == null ? null : dts.labels.get(concept);
        if (labels == null) {
            return null;
        }
        String wanted = role == null ? STANDARD_LABEL : role;
        String tag = lang == null ? "" : lang.toLowerCase();
        int dash = tag.indexOf('-');
        String best = null;
        int bestRank = 4;
        for (String[] label : labels) {
            if (!label[0].equals(wanted)) {
                continue;
            }
            String have = label[1].toLowerCase();
            int rank = have.equals(tag) ? 1
                    : dash > 0 && have.equals(tag.substring(0, dash)) ? 2
                    : dash < 0 && have.startsWith(tag + "-") ? 3 : 4;
            if (rank < bestRank) {
                best = label[2];
                bestRank = rank;
            }
        }
        return best;
    }
}
