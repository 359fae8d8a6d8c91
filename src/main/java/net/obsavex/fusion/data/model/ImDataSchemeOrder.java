/*
 * Maps one im_data_scheme_order row whose FETCH_ORDER column holds a JSON array, and turns that
 * array on demand into lightweight ImDataScheme objects. getSchemes parses the text once and
 * caches the result in a transient field. Later changes to fetchOrder therefore do not rebuild the
 * cached array unless setSchemes replaces or clears it. inProdList filters by a comma-separated
 * product list, and an empty list matches every code.
 */
package net.obsavex.fusion.data.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Transient;

import net.obsavex.fusion.data.api.SchemeFetchOrders;

import org.apache.commons.lang.StringUtils;
import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

import system.xmlmind.util.ArrayUtil;

@Entity
@Table(name = "im_data_scheme_order", schema = "")
@DynamicInsert(value = true)
@DynamicUpdate(value = true)
public class ImDataSchemeOrder {
	private String schemeId;
	private String reportType;
	private String orderId;
	private String fetchOrder;
	private String prodGroupId;
	private String prodList;
	private String orderName;
	private String schemeOrder;
	private String schemeLevel;
	/**
	 * Cache for getSchemes. Null means it has not been built yet.
	 */
	private ImDataScheme[] schemes = null;
	
	private String[] pendingKeys;

	@Column(name = "ORDER_NAME", length = 32)
	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	@Column(name = "SCHEME_ORDER", length = 32)
	public String getSchemeOrder() {
		return schemeOrder;
	}

	public void setSchemeOrder(String schemeOrder) {
		this.schemeOrder = schemeOrder;
	}

	@Column(name = "PROD_GROUP_ID", length = 32)
	public String getProdGroupId() {
		return prodGroupId;
	}

	public void setProdGroupId(String prodGroupId) {
		this.prodGroupId = prodGroupId;
	}

	@Column(name = "PROD_LIST", length = 100)
	public String getProdList() {
		return prodList;
	}

	public void setProdList(String prodList) {
		this.prodList = prodList;
	}

	/**
	 * Lob text fetched lazily. Hibernate defers lazy basic properties only with bytecode
	 * enhancement; otherwise the value loads with the row.
	 */
	@Lob
	@Basic(fetch = FetchType.LAZY)
	@Column(name = "FETCH_ORDER", nullable = true)
	public String getFetchOrder() {
		return fetchOrder;
	}

	public void setFetchOrder(String fetchOrder) {
		this.fetchOrder = fetchOrder;
	}

	@Id
	@Column(name = "ORDER_ID", unique = true, nullable = false, length = 32)
	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * Splits prodList on commas and returns true if either code equals an element exactly. For
	 * example, "A1,B2" with ("X", "B2") is true, and with ("X", null) is false, since a null
	 * stockCode is never looked up. Elements are not trimmed, so in "A1, B2" the element " B2"
	 * does not match "B2". An empty or null list returns true.
	 */
	public boolean inProdList(String prodCode, String stockCode) {
		if (!StringUtils.isEmpty(this.getProdList())) {
			String[] ss = StringUtils.split(prodList, ",");
			return ((ArrayUtil.indexOf(ss, prodCode) != -1)
					|| (stockCode != null && ArrayUtil.indexOf(ss, stockCode) != -1));
		}
		return true;
	}

	@Column(name = "SCHEME_ID", length = 50)
	public String getSchemeId() {
		return schemeId;
	}

	public void setSchemeId(String schemeId) {
		this.schemeId = schemeId;
	}

	@Column(name = "REPORT_TYPE", length = 20)
	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	@Transient
	public SchemeFetchOrders getSubSchemes() {
		if (StringUtils.isEmpty(this.getFetchOrder())) {
			return new SchemeFetchOrders();
		}
		return null;
	}

	/**
	 * Parses only when nothing is cached and fetchOrder is non-empty. Each array element becomes a
	 * new ImDataScheme carrying just its id, its code and four flags, so every other property
	 * stays null. A missing flag key yields a null Boolean. Because schemeName stays null,
	 * getSchemeCode on these objects is null when the JSON lacks schemeCode. With an empty
	 * fetchOrder and no cache, the method returns null.
	 */
	@Transient
	public ImDataScheme[] getSchemes() {
		if (schemes == null && !StringUtils.isEmpty(fetchOrder)) {
			JSONArray array = JSONArray.parseArray(fetchOrder);
			if (array != null) {
				schemes = new ImDataScheme[array.size()];
				for (int i = 0; i < array.size(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					
					schemes[i] = new ImDataScheme();
					schemes[i].setSchemeId(jsonObject.getString("schemeId"));
					schemes[i].setSchemeCode(jsonObject.getString("schemeCode"));
					
					schemes[i].setOverrideEmpty(jsonObject.getBoolean("overrideEmpty"));
					schemes[i].setOverrideNull(jsonObject.getBoolean("overrideNull"));
					schemes[i].setOverrideValue(jsonObject.getBoolean("overrideValue"));
					schemes[i].setRemoveExtraTuples(jsonObject.getBoolean("removeExtraTuples"));
				}
			}
		}
		return schemes;
	}

	public void setSchemes(ImDataScheme[] schemes) {
		this.schemes = schemes;
	}

	@Column(name = "SCHEME_LEVEL", length = 10)
	public String getSchemeLevel() {
		return schemeLevel;
	}

	public void setSchemeLevel(String schemeLevel) {
		this.schemeLevel = schemeLevel;
	}

}
