/*
 * Stand-in for the treasury base module: maps the bank's status code to a bill status. The codes
 * taken are "TS" (success) and "TF" (failure); any other code is a reply still being handled.
 */
package kd.tmc.fbp.service.ebservice.utils;

import kd.tmc.fbp.common.enums.BeBillStatusEnum;

public class BeServiceHelper {

    public static BeBillStatusEnum transferState(String ebStatus) {
        for (BeBillStatusEnum status : new BeBillStatusEnum[]{BeBillStatusEnum.TS, BeBillStatusEnum.TF}) {
            if (status.getValue().equals(ebStatus)) {
                return status;
            }
        }
        return BeBillStatusEnum.TD;
    }
}
