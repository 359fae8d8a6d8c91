/*
 * Six ways to copy XBRL elements by tag, from skipping them to copying every same-named element to
 * the target.
 */
package net.obsavex.fusion.data.api;

public enum XbrlCopyMode {
	/**
	 * 不采集直接忽略.
	 */
	XC_NO,  

	/**
	 * 按照Tag标签原数量进行采集，超过部分忽略.
	 */
	XC_SP_NUM,
	/**
	 * Tag标签对应的所有元素采集到同一个标签里（不同的治理科目）.
	 */
	XC_SP_ALL,
	/**
	 * Tag标签对应的只取第一个值采集到同一个标签里（不同的治理科目）.
	 */
	XC_SP_FIRST,
	/**
	 * 后续不做对应上下文错位等操作，所有名称相同的元素直接拷贝到目标（不同的治理科目）.
	 */
	XC_COPY,
	/**
	 * 暂时不参与治理，后续根据所有元素中元组错位的上下文整体处理成多个，名称默认按序号以该label名称为前缀，然后再次进行时间上的错位区分~
	 */
	XC_COPY_DISLOCATION;
	
}
