/*
 * Handles scheme order rows (ImDataSchemeOrder): it deletes them per scheme with SQL, reads one
 * page of them per scheme, or reads them by a list of order IDs through HQL.
 */
package net.obsavex.fusion.data.service.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImDataSchemeOrder;
import net.obsavex.fusion.data.service.ImSchemeOrderService;

import org.springframework.stereotype.Service;

@Service
public class ImSchemeOrderServiceImpl extends BaseServiceImpl<ImDataSchemeOrder>implements ImSchemeOrderService {

    @Override
    public void deleteBySchemeId(String schemeId){
       Map<String, Object> param = new HashMap<String,Object>();
       param.put("schemeId", schemeId);    
       // Uses table and column names rather than entity properties, so this statement must track
       // the database schema itself.
       super.executeSql(" DELETE FROM IM_DATA_SCHEME_ORDER WHERE SCHEME_ID =:schemeId ",param);
    }
    
    @Override
    public List<ImDataSchemeOrder> getSchemeOrderList(String schemeId, int page, int rows) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("schemeId", schemeId);
        String hql="from ImDataSchemeOrder where schemeId = :schemeId";
        // One page of a scheme's orders; no ORDER BY is given, so page contents depend on the
        // database's row order.
        return super.find(hql, param, page, rows);
    }
    
    @Override
    public List<ImDataSchemeOrder> getSchemeOrderListByIds(List<String> orderIds){
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("orderIds", orderIds);
        // Each ID in orderIds becomes one value of the IN list; without an ORDER BY the rows need
        // not come back in the order of orderIds.
        String hql=" from ImDataSchemeOrder where orderId in(:orderIds)";
        return super.find(hql, param);
    }
}
