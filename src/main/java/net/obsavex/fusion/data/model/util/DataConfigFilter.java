/*
 * Narrows a list of ImDataConfig candidates in place, one criterion per static method: report
 * type, report period, tuple anchor, and product with entity type and category. Each method
 * removes by index from the end, so a removal never shifts entries still to be visited, and
 * returns true when the list shrank, so a caller can run them in turn over one list. Most steps
 * first check that some entry matches and only then drop the rest. filterProduct also ranks
 * product matches with ConfigWeight to keep one narrowest config.
 */
package net.obsavex.fusion.data.model.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.obsavex.fusion.data.api.DataBuilder;
import net.obsavex.fusion.data.api.DataException;
import net.obsavex.fusion.data.api.ReportContext;
import net.obsavex.fusion.data.model.ImDataConfig;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 筛选 Im_Data_Config 记录.
 *
 */
public class DataConfigFilter implements Comparable<DataConfigFilter> {

    private ImDataConfig config;

    public DataConfigFilter(ImDataConfig config) {
        this.config = config;
    }

    public ImDataConfig getConfig() {
        return config;
    }

    /**
     * 过滤指定报告类型.
     * @return 如果过滤成功返回true.
     */
    public static boolean filterReportType(String reportType, List<ImDataConfig> data) {
        // The first pass only looks for a match; the second removes non-matching entries, so if no
        // entry has this report type the list stays whole. With types [A, B, A], asking for A
        // removes B and returns true; asking for C changes nothing and returns false.
        boolean matched = false;
        for (int i = data.size() - 1; i > -1; i--) {
            if (StringUtils.equals(reportType, data.get(i).getReportType())) {
                matched = true;
                break;
            }
        }
        if (matched) {
            int removed = 0;
            for (int i = data.size() - 1; i > -1; i--) {
                if (!StringUtils.equals(reportType, data.get(i).getReportType())) {
                    data.remove(i);
                    removed++;
                }
            }
            if (removed > 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 过滤期间属性.
     * @return 如果过滤成功返回true.
     */
    public static boolean filterReportPeriod(String reportPeriod, List<ImDataConfig> data) {
        // A config matches when its comma-separated reportPeriods holds the period exactly; split
        // does not trim, so "month, season" does not match "season".
        boolean matched = false;
        for (int i = data.size() - 1; i > -1; i--) {
            ImDataConfig config = data.get(i);
            if (StringUtils.isNotEmpty(config.getReportPeriods())) {
                for (String period : config.getReportPeriods().split(",")) {
                    if (StringUtils.equals(reportPeriod, period)) {
                        matched = true;
                        break;
                    }
                }
            }
            if (matched) {
                break;
            }
        }
        if (matched) {
            //如果前面匹配上了某个期间属性,则过滤掉其它的期间属性.
            int removed = 0;
            // With reportPeriods "month,season", "year" and empty, asking for season removes the
            // last two and returns true.
            for (int i = data.size() - 1; i > -1; i--) {
                ImDataConfig config = data.get(i);
                if (!StringUtils.isEmpty(config.getReportPeriods())) {
                    boolean removeIt = true;
                    for (String period : config.getReportPeriods().split(",")) {
                        if (StringUtils.equals(reportPeriod, period)) {
                            removeIt = false;
                            break;
                        }
                    }
                    if (removeIt) {
                        data.remove(i);
                        removed++;
                    }
                }
                else {
                    //如果期间属性未设定,则将它删除.
                    data.remove(i);
                    removed++;
                }
            }
            if (removed > 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    public static void main(String[] args) {

        for (int i = 0; i < 10; i++) {
            System.out.println(1);
            if (0 < 2) {
                System.out.println(2);
            }
        }
    }

    /**
     * 过滤概念锚点.
     * @return 如果过滤生效返回true.
     */
    public static boolean filterTupleConcept(String tuple, List<ImDataConfig> data) {
        // With no tuple, every config for which hasHint("@") is true is removed and the others
        // stay.
        if (StringUtils.isEmpty(tuple)) {
            int removed = 0;
            for (int i = data.size() - 1; i > -1; i--) {
                if (data.get(i).hasHint("@")) {
                    data.remove(i);
                    removed++;
                }
            }
            if (removed > 0) {
                return true;
            }
            return false;
        }

        String tupleHint = new StringBuilder().append("@").append(tuple).toString();
        boolean matched = false;
        boolean hasUnanchoredConfig = false;
        int removed = 0;
        // Anchored configs for other tuples are removed at once. Unanchored configs are kept for
        // now and flagged in hasUnanchoredConfig.
        for (int i = data.size() - 1; i > -1; i--) {
            ImDataConfig config = data.get(i);
            if (config.hasHint("@")) {
                if (config.hasHint(tupleHint)) {
                    matched = true;
                }
                else {
                    data.remove(i);
                    removed++;
                }
            }
            else {
                hasUnanchoredConfig = true;
            }
        }
        // Unanchored configs are dropped only when some anchored config matched; if none matched
        // they remain. For tuple X with hints @X, @Y and none, only the @X config is left.
        if (hasUnanchoredConfig && matched) {
            //前面已经匹配了某个锚点,那么把未设置锚点的配置都删除.
            for (int i = data.size() - 1; i > -1; i--) {
                if (!data.get(i).hasHint("@")) {
                    data.remove(i);
                    removed++;
                }
            }
        }
        if (removed > 0) {
            return true;
        }
        return false;
    }

    /*
     * 根据 ReportContext.getParam(PROD_CODE) 设置的产品代码能否匹配.
     * 最后选出唯一的ImDataConfig配置项.
     */
    public static boolean filterProduct(ReportContext report, List<ImDataConfig> data, DataBuilder builder) throws DataException {
        // Without a non-empty PROD_CODE parameter nothing is filtered and the result is false.
        Object param = report.getParam("PROD_CODE");
        final String prodCode = (param != null) ? param.toString() : null;
        if (StringUtils.isEmpty(prodCode)) {
            return false;
        }
        // The starting size is kept so the result can report whether any later step removed an
        // entry.
        final int rows = data.size();
        boolean fHasProdList = false;
        boolean fHasProdGroup = false;
        // Because of the else-if, a config with both prodList and prodGroupId only sets
        // fHasProdList; either flag opens the same matching block.
        for (int i = data.size() - 1; i > -1; i--) {
            ImDataConfig config = data.get(i);
            if (!StringUtils.isEmpty(config.getProdList())) {
                fHasProdList = true;
            }
            else if (!StringUtils.isEmpty(config.getProdGroupId())) {
                fHasProdGroup = true;
            }
        }

        // first holds the first match and list is created only at the second, so a single match
        // leaves list null and the ranking step at the end is skipped.
        List<ConfigWeight> list = null;
        if (fHasProdList || fHasProdGroup) {
            ConfigWeight first = null;
            boolean filtered = false;
            for (int i = data.size() - 1; i > -1; i--) {
                ImDataConfig config = data.get(i);
                String prodList = config.getProdList();
                String prodGroup = config.getProdGroupId();
                if (StringUtils.isEmpty(prodList) && StringUtils.isEmpty(prodGroup)) {
                    continue; //开放配置项.
                }
                boolean matched = false;

                // 优先匹配 prodList 设置.
                if (StringUtils.isNotEmpty(prodList)) {
                    // Exact element match on the comma-split list; the weight is the list length,
                    // so a list naming fewer products counts as narrower.
                    matched = ArrayUtils.contains(StringUtils.split(prodList, ','), prodCode);
                    if (matched) {
                        final int weight = StringUtils.split(prodList, ',').length;
                        if (list != null) {
                            list.add(new ConfigWeight(weight, config));
                        }
                        else if (first != null) {
                            list = new ArrayList<ConfigWeight>();
                            list.add(new ConfigWeight(first.weight, first.config));
                            list.add(new ConfigWeight(weight, config));
                        }
                        else {
                            first = new ConfigWeight(weight, config);
                        }
                    }
                }

                // The group is consulted only when prodList did not match; a null set from the
                // builder counts as no match, and the weight is the set size.
                if (!matched && StringUtils.isNotEmpty(prodGroup)) {
                    Set<String> prods = builder.getProdList(prodGroup);
                    matched = (prods != null) && prods.contains(prodCode);
                    if (matched) {
                        final int weight = prods.size();
                        if (list != null) {
                            list.add(new ConfigWeight(weight, config));
                        }
                        else if (first != null) {
                            list = new ArrayList<ConfigWeight>();
                            list.add(new ConfigWeight(first.weight, first.config));
                            list.add(new ConfigWeight(weight, config));
                        }
                        else {
                            first = new ConfigWeight(weight, config);
                        }
                    }
                }

                if (!matched) {
                    //没有匹配,则删除该项配置.
                    data.remove(i);
                }
                else {
                    filtered = true;
                }
            }

            // This runs only when some config matched, so when nothing matched the open configs
            // survive while every configured one has already been removed.
            if (filtered) {
                // 去掉不设置 prod_list和prod_group 的配置name.
                for (int i = data.size() - 1; i > -1; i--) {
                    ImDataConfig config = data.get(i);
                    String prodList = config.getProdList();
                    String prodGroup = config.getProdGroupId();
                    if (StringUtils.isEmpty(prodList) && StringUtils.isEmpty(prodGroup)) {
                        data.remove(i);
                    }
                }
            }
        }

        // Each of these two steps narrows only if some remaining config has the same value;
        // otherwise the list is left as it is.
        if (!StringUtils.isEmpty(report.getEntityType())) {
            // 匹配产品类型(机构属性).
            String entityType = report.getEntityType();
            boolean matched = false;
            for (int i = data.size() - 1; i > -1; i--) {
                ImDataConfig config = data.get(i);
                if (StringUtils.equals(config.getProdType(), entityType)) {
                    matched = true;
                    break;
                }
            }
            if (matched) {
                // 删除未配置项.
                for (int i = data.size() - 1; i > -1; i--) {
                    ImDataConfig config = data.get(i);
                    if (!StringUtils.equals(config.getProdType(), entityType)) {
                        data.remove(i);
                    }
                }
            }
        }

        if (!StringUtils.isEmpty(report.getEntityCategory())) {
            // 匹配小额(机构属性).
            String entityCategory = report.getEntityCategory();
            boolean matched = false;
            for (int i = data.size() - 1; i > -1; i--) {
                ImDataConfig config = data.get(i);
                if (StringUtils.equals(config.getBusinessCategory(), entityCategory)) {
                    matched = true;
                    break;
                }
            }
            if (matched) {
                // 删除未配置项.
                for (int i = data.size() - 1; i > -1; i--) {
                    ImDataConfig config = data.get(i);
                    if (!StringUtils.equals(config.getBusinessCategory(), entityCategory)) {
                        data.remove(i);
                    }
                }
            }
        }

        // Only with two or more recorded product matches: sort by ascending weight and keep only
        // the smallest-weight config that the type and category steps left. Collections.sort is
        // stable, so on a tie the earliest recorded (highest-index) config wins.
        if (data.size() > 0 && list != null && list.size() > 1) { //至少有一个产品与这个指标相匹配, 如果另外一个具有相同prodList或prodGroup的name,那么按说明关联程度排序.
            Collections.sort(list);

            ConfigWeight narrowest = list.get(0);  // 得到weight最小的(产品范围最小).
            // Whenever list exists, the earlier steps left data holding only matched configs, all
            // recorded in list, so this loop always finds one still present. For prodCode P1,
            // config A with prodList "P1,P2,P3" has weight 3 and config B whose group has 10
            // products has weight 10, so A is kept and B removed.
            for (ConfigWeight w : list) {
                if (data.contains(w.config)) {
                    narrowest = w;
                    break;
                }
            }
            // 只保留最小weight的那条应用.
            for (int i = data.size() - 1; i > -1; i--) {
                ImDataConfig config = data.get(i);
                // Identity comparison, so only that exact instance survives.
                if (config != narrowest.config) {
                    data.remove(i);
                }
            }
        }
        if (rows > data.size()) {
            return true;
        }
        return false;
    }

    /** 报告类型权重 > prodList指标权重 > prodGroup指标权重 > prodType */
    public static final int REPORT_TYPE_WEIGHT = 100;  // 报告类型权重.

    public static final int PROD_LIST_WEIGHT = 50;  // prodList指标权重.
    public static final int PROD_GROUP_WEIGHT = 25;  // prodGroup指标权重.
    public static final int PROD_TYPE = 10;  // 产品品种(基金,银行理财 等).

    /** 题头指标权重.*/
    int priority;

    /**
     * REPORT_TYPE_WEIGHT plus PROD_LIST_WEIGHT gives 150, which compareTo sorts after
     * PROD_GROUP_WEIGHT plus PROD_TYPE at 35; ascending order puts the highest priority last.
     */
    public void addPriority(int v) {
        this.priority += v;
    }

    @Override
    public int compareTo(DataConfigFilter o) {
        return this.priority - o.priority;
    }
}
