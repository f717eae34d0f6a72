/*
 * Stand-in for the treasury base module: links from source bills to the bills made from them
 * (BOTP), kept as botp_link records: sourceentity, sourceid, targetentity, targetid.
 */
package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

public class TmcBotpHelper {

    private static final String LINK = "botp_link";

    public static DynamicObject getSourceBill(String entity, Long id, String sourceEntity) {
        DynamicObject link = QueryServiceHelper.queryOne(LINK, "sourceid", new QFilter("targetentity", "=", entity)
                .and("targetid", "=", id).and("sourceentity", "=", sourceEntity).toArray());
        return link == null ? null : BusinessDataServiceHelper.loadSingle(link.getLong("sourceid"), sourceEntity);
    }

    public static void deleteRation(String entity, Long sourceId, Long id) {
        DeleteServiceHelper.delete(LINK, new QFilter("targetentity", "=", entity).and("targetid", "=", id)
                .and("sourceid", "=", sourceId).toArray());
    }

    public static Long[] getTargetBillIds(String sourceEntity, Long sourceId, String targetEntity) {
        return QueryServiceHelper.query(LINK, "targetid", new QFilter("sourceentity", "=", sourceEntity)
                .and("sourceid", "=", sourceId).and("targetentity", "=", targetEntity).toArray())
                .stream().map(link -> link.getLong("targetid")).toArray(Long[]::new);
    }
}
