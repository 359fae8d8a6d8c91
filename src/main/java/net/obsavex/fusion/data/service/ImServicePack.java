package net.obsavex.fusion.data.service;

/**
 * ImServicePack接口
 * 
 */
public interface ImServicePack {

	/**
	 * 获取DTS注册服务
	 * 
	 * @return
	 */
	ImDtsRegistryService getDtsRegistryService();

	/**
	 * 获取ImDTSViewService服务
	 * 
	 * @return
	 */
	ImDtsViewService getDtsViewService();

	/**
	 * 获取实体入口服务
	 * 
	 * @return
	 */
	ImEntryService getEntryService();

	/**
	 * getDataSchemeService
	 * 
	 * @return
	 */
	ImDataSchemeService getDataSchemeService();

	/**
	 * getDataConfigService
	 * 
	 * @return
	 */
	ImDataConfigService getDataConfigService();

	/**
	 * getDtsConceptService
	 * 
	 * @return
	 */
	ImDtsConceptService getDtsConceptService();

	/**
	 * getProdGroupMxService
	 * 
	 * @return
	 */
	ImProdGroupMxService getProdGroupMxService();

	/**
	 * getProdGroupService
	 * 
	 * @return
	 */
	ImProdGroupService getProdGroupService();

	/**
	 * getImDataSourceService
	 * 
	 * @return
	 */
	ImDataSourceService getImDataSourceService();

	/**
	 * getAxisValueService
	 * 
	 * @return
	 */
	ImAxisValueService getAxisValueService();

	/**
	 * getIdGeneratorService
	 * 
	 * @return
	 */
	IdGeneratorService getIdGeneratorService();

	/**
	 * Returns a raw long id directly, beside the generator service exposed by
	 * getIdGeneratorService.
	 */
	long getNextId();

	/**
	 * getIndexService
	 * 
	 * @return
	 */
	ImIndexService getIndexService();

	/**
	 * getIndexRelationService
	 * 
	 * @return
	 */
	ImIndexRelationService getIndexRelationService();

	/**
	 * getImAxisCtxService
	 * 
	 * @return
	 */
	ImAxisCtxService getImAxisCtxService();

	/**
	 * ImSchemeOrderService
	 * 
	 * @return
	 */
	ImSchemeOrderService getImSchemeOrderService();

	/**
	 * ImAxisDictService
	 * 
	 * @return
	 */
	ImAxisDictService getImAxisDictService();

	/**
	 * getImDsDbService
	 * 
	 * @return
	 */
	ImDsDbService getImDsDbService();

	/**
	 * getDsTextService
	 * 
	 * @return
	 */
	ImDsTextService getImDsTextService();

	/**
	 * Gives access to the Excel data source service. Like the other getters, it lets callers reach
	 * each service through one pack object.
	 */
	ImDsExcelService getImDsExcelService();

	/**
	 * Gives access to the report data source service, exposed through the same pack.
	 */
	ImDsReportService getImDsReportService();
	/**
	 * getImInitParamService
	 * @return
	 */
	ImInitParamService getImInitParamService();
}
