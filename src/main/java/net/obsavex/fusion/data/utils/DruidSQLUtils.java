/*
 * Derives the output column names of a parsed SELECT from its select list, one entry per item, in
 * the same order.
 */
package net.obsavex.fusion.data.utils;

import com.alibaba.druid.sql.ast.expr.SQLIdentifierExpr;
import com.alibaba.druid.sql.ast.statement.SQLSelectItem;
import com.alibaba.druid.sql.ast.statement.SQLSelectStatement;
import com.alibaba.druid.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DruidSQLUtils {

	public static List<String> getSelectColumns(SQLSelectStatement sqlSelectStatement) {
		List<String> columns = new ArrayList<String>();
		List<SQLSelectItem> items=sqlSelectStatement.getSelect().getQueryBlock().getSelectList();
		String alias=null;
		// An alias wins. Otherwise a bare column identifier gives its name, and any other
		// expression, such as a function call, adds an empty string so that positions still line
		// up with the select list.
		for(SQLSelectItem item:items) {
			alias=item.getAlias();
			if(!StringUtils.isEmpty(alias)) columns.add(alias);
			else {
				if(item.getExpr() instanceof SQLIdentifierExpr) {
					columns.add(((SQLIdentifierExpr)item.getExpr()).getName());
				}else {
					columns.add("");
				}
			}
		}
		return columns;
	}
}
