package net.obsavex.fusion.data.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache of one query, keyed by region (such as "dts-concept" or "axis-value") and key.
 */
public class DataSession {

    private final Map<String, Map<String, Object>> regions = new HashMap<>();

    /**
     * Concept QName to index id, loaded once per session.
     */
    private Map<String, String> conceptIndexId;

    /**
     * Set when every data config has been loaded into the session beforehand, so that a miss
     * needs no further lookup.
     */
    private boolean dataConfigLoaded;

    /**
     * Returns null when nothing is stored under the key.
     */
    public Object get(String region, String key) {
        Map<String, Object> values = regions.get(region);
        return values != null ? values.get(key) : null;
    }

    public void put(String region, String key, Object value) {
        regions.computeIfAbsent(region, r -> new HashMap<>()).put(key, value);
    }

    public Map<String, String> getConceptIndexId() {
        return conceptIndexId;
    }

    public void setConceptIndexId(Map<String, String> conceptIndexId) {
        this.conceptIndexId = conceptIndexId;
    }

    public boolean isDataConfigLoaded() {
        return dataConfigLoaded;
    }

    public void setDataConfigLoaded(boolean dataConfigLoaded) {
        this.dataConfigLoaded = dataConfigLoaded;
    }
}
