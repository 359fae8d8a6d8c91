/*
 * Gathers the data module's services into one Spring bean, so a caller can inject this bean and
 * reach each service through a getter instead of injecting them one by one. Spring fills every
 * field after construction, and the getters return those references. IdGeneratorService alone is
 * optional. getNextId falls back to the static IdGenerator when that bean is absent.
 */
package net.obsavex.fusion.data.service.impl;

import net.obsavex.fusion.data.service.IdGeneratorService;
import net.obsavex.fusion.data.service.ImAxisCtxService;
import net.obsavex.fusion.data.service.ImAxisDictService;
import net.obsavex.fusion.data.service.ImAxisValueService;
import net.obsavex.fusion.data.service.ImDataConfigService;
import net.obsavex.fusion.data.service.ImDataSchemeService;
import net.obsavex.fusion.data.service.ImDataSourceService;
import net.obsavex.fusion.data.service.ImDsDbService;
import net.obsavex.fusion.data.service.ImDsExcelService;
import net.obsavex.fusion.data.service.ImDsReportService;
import net.obsavex.fusion.data.service.ImDsTextService;
import net.obsavex.fusion.data.service.ImDtsConceptService;
import net.obsavex.fusion.data.service.ImDtsRegistryService;
import net.obsavex.fusion.data.service.ImDtsViewService;
import net.obsavex.fusion.data.service.ImEntryService;
import net.obsavex.fusion.data.service.ImIndexRelationService;
import net.obsavex.fusion.data.service.ImIndexService;
import net.obsavex.fusion.data.service.ImInitParamService;
import net.obsavex.fusion.data.service.ImProdGroupMxService;
import net.obsavex.fusion.data.service.ImProdGroupService;
import net.obsavex.fusion.data.service.ImSchemeOrderService;
import net.obsavex.fusion.data.service.ImServicePack;
import net.obsavex.fusion.data.utils.IdGenerator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ImServicePackImpl implements ImServicePack {
    /**
     * Runs before field injection, so every service field is still null at this point.
     */
    public ImServicePackImpl() {
        System.out.println("Startup ImServicePackImpl");
    }

    /**
     * Each field without required=false must have a matching bean, or the application context
     * fails to start.
     */
    @Autowired
    private ImDtsRegistryService dtsRegistryService;
    @Autowired
    private ImDtsViewService dtsViewService;
    @Autowired
    private ImEntryService entryService;
    @Autowired
    private ImDataSchemeService dataSchemeService;
    @Autowired
    private ImDataConfigService dataConfigService;
    @Autowired
    private ImDtsConceptService dtsConceptService;
    @Autowired
    private ImProdGroupMxService prodGroupMxService;
    @Autowired
    private ImProdGroupService prodGroupService;
    @Autowired
    private ImDataSourceService imDataSourceService;
    @Autowired
    private ImAxisValueService axisValueService;
    @Autowired
    private ImAxisCtxService imAxisCtxService;
    @Autowired
    private ImSchemeOrderService imSchemeOrderService;
    @Autowired
    private ImAxisDictService imAxisDictService;
    
    @Autowired
    private ImDsDbService imDsDbService;
    @Autowired
    private ImDsTextService imDsTextService;
    
    @Autowired
    private ImDsExcelService imDsExcelService;
    
    @Autowired
    private ImDsReportService imDsReportService;
    
    /**
     * Optional: this field stays null when no IdGeneratorService bean exists, instead of startup
     * failing.
     */
    @Autowired(required = false)
    private IdGeneratorService idGeneratorService;
    
    @Autowired
    private ImIndexService indexService;
    @Autowired
    private ImIndexRelationService indexRelationService;
    
    @Autowired
    private ImInitParamService initParamService;

    @Override
    public ImAxisValueService getAxisValueService() {
        return axisValueService;
    }

    @Override
    public ImProdGroupMxService getProdGroupMxService() {
        return prodGroupMxService;
    }

    @Override
    public ImDtsRegistryService getDtsRegistryService() {
        return dtsRegistryService;
    }

    @Override
    public ImDtsViewService getDtsViewService() {
        return dtsViewService;
    }

    @Override
    public ImEntryService getEntryService() {
        return entryService;
    }

    @Override
    public ImDataSchemeService getDataSchemeService() {
        return dataSchemeService;
    }

    @Override
    public ImDataConfigService getDataConfigService() {
        return dataConfigService;
    }

    @Override
    public ImDtsConceptService getDtsConceptService() {
        return dtsConceptService;
    }

    @Override
    public ImProdGroupService getProdGroupService() {
        return prodGroupService;
    }

    @Override
    public ImDataSourceService getImDataSourceService() {
        return imDataSourceService;
    }

    /**
     * Can return null because the injection above is optional; callers that only need an ID should
     * use getNextId.
     */
    @Override
    public IdGeneratorService getIdGeneratorService() {
        return idGeneratorService;
    }

    /**
     * Prefers the injected generator and falls back to the static one, so a caller always gets an
     * ID.
     */
    @Override
    public long getNextId() {
        if (idGeneratorService != null) {
            return idGeneratorService.getNextId();
        }
        // Used only when no IdGeneratorService bean was found.
        return IdGenerator.getNextId();
    }

    @Override
    public ImIndexService getIndexService() {
        return indexService;
    }

    @Override
    public ImIndexRelationService getIndexRelationService() {
        return indexRelationService;
    }

    @Override
    public ImAxisCtxService getImAxisCtxService() {
        return imAxisCtxService;
    }
    
    @Override
    public ImSchemeOrderService getImSchemeOrderService(){
        return imSchemeOrderService;
    }

    @Override
    public ImAxisDictService getImAxisDictService() {
        return imAxisDictService;
    }

    @Override
    public ImDsDbService getImDsDbService() {
        return imDsDbService;
    }

    @Override
    public ImDsTextService getImDsTextService() {
        return imDsTextService;
    }

	@Override
	public ImDsExcelService getImDsExcelService() {
		return imDsExcelService;
	}

	@Override
	public ImDsReportService getImDsReportService() {
		return imDsReportService;
	}

    /**
     * The getter names differ from the field name initParamService, so match by type when tracing
     * who uses which service.
     */
    @Override
    public ImInitParamService getImInitParamService() {
        return initParamService;
    }
    
}
