/*
 * Pairs an ImDataConfig with an int weight; compareTo orders by weight ascending, which
 * DataConfigFilter.filterProduct uses to sort product matches so the narrowest comes first.
 */
package net.obsavex.fusion.data.model.util;

import net.obsavex.fusion.data.model.ImDataConfig;

/**
 * 排序辅助类.
 */
class ConfigWeight implements Comparable {
    int weight;
    ImDataConfig config;

    public ConfigWeight(int weight, ImDataConfig config) {
        super();
        this.weight = weight;
        this.config = config;
    }

    /** 结果小于0 表示小于. */
    public int compareWeight(ConfigWeight obj) {
        return this.weight - obj.weight;
    }

    @Override
    public int compareTo(Object o) {
        return this.compareWeight((ConfigWeight) o);
    }
}
