/*
 * Keeps one fetch order's settings as map entries under fixed keys, so Jackson reads and writes it
 * as a plain JSON object. The typed getters are marked @JsonIgnore and only wrap map access, with
 * flags read back through XmlBoolean.valueOf. The scheme field lives outside the map and is set
 * only from within this package.
 */
package net.obsavex.fusion.data.api;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;

import net.obsavex.fusion.data.model.ImDataScheme;

import system.xml.XmlBoolean;

public class SchemeFetchOrder extends HashMap<String, Object> implements
		SubschemeAttributes {
	private static final long serialVersionUID = 1L;
	private ImDataScheme scheme;

	public SchemeFetchOrder() {
	}

	@Override
	@JsonIgnore
	public String getSchemeCode() {
		// The stored value must be a String, or the cast throws ClassCastException.
		return (String) get("schemeCode");
	}

	public void setSchemeCode(String schemeCode) {
		super.put("schemeCode", schemeCode);
	}

	/**
	 * 不保留原始报告中已有的数值.
	 */
	@Override
	@JsonIgnore
	public boolean isOverride() {
		return XmlBoolean.valueOf(get("overrideValue"));
	}

	public void setOverride(boolean value) {
		// Stored under "overrideValue", not "override", so JSON input must use that key; the other
		// setters likewise use keys unlike their names.
		super.put("overrideValue", value);
	}

	/**
	 * 允许将该项目中的内容（数值）强制清空.
	 */
	@Override
	@JsonIgnore
	public boolean isOverrideClearContent() {
		return XmlBoolean.valueOf(get("overrideEmpty"));
	}

	public void setOverrideClearContent(boolean value) {
		super.put("overrideEmpty", value);
	}

	@Override
	public Object getAttribute(String key) {
		return super.get(key);
	}

	@Override
	public boolean isRemoveExtraTuples() {
		return XmlBoolean.valueOf(get("rmExTuples"));
	}

	public void setRemoveExtraTuples(boolean v) {
		super.put("rmExTuples", v);
	}

	ImDataScheme getScheme() {
		return scheme;
	}

	void setScheme(ImDataScheme scheme) {
		this.scheme = scheme;
	}

	@JsonIgnore
	public boolean isOverrideNullValue() {
		return XmlBoolean.valueOf(get("isOverrideNullValue"));
	}

	public void setIsOverrideNullValue(boolean value) {
		super.put("isOverrideNullValue", value);
	}
}
