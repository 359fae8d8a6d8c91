/*
 * Read-only view of a subscheme's settings, implemented by SchemeFetchOrder over its map entries.
 */
package net.obsavex.fusion.data.api;

public interface SubschemeAttributes {
	public String getSchemeCode();

	/**
	 * 不保留原始报告中已有的数值. 如原始报告中无此记录，则直接接受
	 */
	public boolean isOverride();

	/**
	 * 允许将原始报告中已有的数值强制清空
	 */
	public boolean isOverrideClearContent();

	public boolean isRemoveExtraTuples();

	public Object getAttribute(String key);
}
