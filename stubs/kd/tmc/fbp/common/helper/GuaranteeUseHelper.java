/*
 * Stand-in for the treasury base module: the guarantee contracts a bill uses. Each use is a
 * gm_guaranteeuse record (bizbillid, contract, useamount) that the host seeds; each amount given
 * back is a gm_guaranteereturn record (bizbillid, returnbillid, returnbilltype, returnamount).
 */
package kd.tmc.fbp.common.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.model.guaranteeuse.GuaranteeUseReturnBean;

public class GuaranteeUseHelper {

    /** Fills the bill's entry_guaranteeuse rows (contract, useamount) from its use records. */
    public static void genContractUseInfo(DynamicObject bill) {
        if (bill == null) {
            return;
        }
        DynamicObjectCollection rows = bill.getDynamicObjectCollection("entry_guaranteeuse");
        rows.clear();
        for (DynamicObject use : BusinessDataServiceHelper.load("gm_guaranteeuse", "", new QFilter("bizbillid", "=", bill.getPkValue()).toArray(), null)) {
            DynamicObject row = rows.addNew();
            row.set("contract", use.get("contract"));
            row.set("useamount", use.get("useamount"));
        }
    }

    public static void returnGuaranteeUse(List<GuaranteeUseReturnBean> beans) {
        for (GuaranteeUseReturnBean bean : beans) {
            DynamicObject record = BusinessDataServiceHelper.newDynamicObject("gm_guaranteereturn");
            record.set("bizbillid", bean.getBizBillId());
            record.set("returnbillid", bean.getReturnBillId());
            record.set("returnbilltype", bean.getReturnBillType());
            record.set("returnamount", bean.getReturnAmount());
            SaveServiceHelper.save(new DynamicObject[]{record});
        }
    }

    public static void cancelReturnGuaranteeUse(List<GuaranteeUseReturnBean> beans) {
        for (GuaranteeUseReturnBean bean : beans) {
            DeleteServiceHelper.delete("gm_guaranteereturn", new QFilter("returnbillid", "=", bean.getReturnBillId())
                    .and("returnbilltype", "=", bean.getReturnBillType()).toArray());
        }
    }
}
