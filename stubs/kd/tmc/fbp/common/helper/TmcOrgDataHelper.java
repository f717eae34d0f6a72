/*
 * Stand-in for the treasury base module: permissions, kept as perm_userpermission records (user,
 * org, app, form, permitem).
 */
package kd.tmc.fbp.common.helper;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class TmcOrgDataHelper {

    public static boolean hasPermission(String appId, long userId, long orgId, String formId, String permItem) {
        return QueryServiceHelper.exists("perm_userpermission", new QFilter("user", "=", userId).and("org", "=", orgId)
                .and("app", "=", appId).and("form", "=", formId).and("permitem", "=", permItem).toArray());
    }
}
