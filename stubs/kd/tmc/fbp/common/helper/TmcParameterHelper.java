/*
 * Stand-in for the treasury base module: application parameters, kept as tmc_appparam records
 * (app, org, key, value); a parameter never set is false.
 */
package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class TmcParameterHelper {

    public static boolean getAppBoolParameter(String appId, long orgId, String key) {
        DynamicObject parameter = QueryServiceHelper.queryOne("tmc_appparam", "value", new QFilter("app", "=", appId)
                .and("org", "=", orgId).and("key", "=", key).toArray());
        return parameter != null && parameter.getBoolean("value");
    }
}
