/*
 * Holds a query view's SQL, name, data source and description, and derives from the description a
 * list of names to run first.
 */
package net.obsavex.fusion.data.utils;

import org.apache.commons.lang.StringUtils;

public class QViewConfigure
{

    private String sql;
    private String qViewName;
    private String dataSource;
    private String description;
    private String[] prefetch;

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public String[] getPrefetch()
    {
        // Parsed once and then cached. The text between the first '{' and the next '}' after the
        // marker 先执行 is lowercased and split on commas, so "先执行{A,B}" gives [a, b]. A missing
        // marker or brace gives an empty array, and a later setDescription does not reset the
        // cached value.
        if(null==prefetch){
            if (StringUtils.isEmpty(description)) {
                prefetch= new String[] {};
            }else{
                int pos = description.indexOf("先执行");
                int beginPos,endPos;
                if (pos == -1 
                        || (beginPos = description.indexOf("{", pos)) == -1 
                        || (endPos = description.indexOf("}", beginPos)) == -1) {
                    prefetch= new String[] {};
                }else{
                    prefetch= StringUtils.split(description.substring(beginPos + 1, endPos).toLowerCase(), ',');
                }
            }
        }
        return prefetch;
    }
    
    public String getDataSource()
    {
        return dataSource;
    }

    public void setDataSource(String dataSource)
    {
        // The literal string "null" is stored as a real null.
        this.dataSource = "null".equals(dataSource)?null:dataSource; 
    }

    public String getSql()
    {
        return sql;
    }

    public void setSql(String sql)
    {
        this.sql = sql;
    }

    public String getQViewName()
    {
        return qViewName;
    }

    public void setQViewName(String qViewName)
    {
        this.qViewName = qViewName;
    }

}
