/*
 * Stand-in for the treasury base module: surety deposits, kept as fbd_suretybill records
 * (currency, amount, surplusamount, enable, bizstatus, and an entry of debts: debttype,
 * debtbillid, debtstatus). It is also the surety service that DispatchServiceHelper reaches as
 * "suretyService".
 */
package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.model.surety.SuretyDebtEntryStatusInfo;

public class SuretyHelper {

    /** Fills the bill's entry_surety rows from the deposits that carry a debt entry for it. */
    public static void setSuretyInfo(DynamicObject bill) {
        DynamicObjectCollection rows = bill.getDynamicObjectCollection("entry_surety");
        rows.clear();
        for (DynamicObject surety : debtors(bill.getPkValue())) {
            DynamicObject row = rows.addNew();
            row.set("suretybill", surety);
            row.set("suretycurrency", surety.get("currency"));
            row.set("suretyamount", surety.get("amount"));
            row.set("suretysurplusamount", surety.get("surplusamount"));
        }
    }

    /** The surety service: sets the status on the debt entries of the bill. */
    public static void updateDebtStatus(SuretyDebtEntryStatusInfo info) {
        DynamicObject[] sureties = debtors(info.getId());
        for (DynamicObject surety : sureties) {
            for (DynamicObject debt : surety.getDynamicObjectCollection("entry")) {
                if (debt.getLong("debtbillid") == info.getId()) {
                    debt.set("debtstatus", info.getBizStatus());
                }
            }
        }
        SaveServiceHelper.save(sureties);
    }

    private static DynamicObject[] debtors(Object billId) {
        return BusinessDataServiceHelper.load("fbd_suretybill", "", new QFilter("entry.debtbillid", "=", billId).toArray(), null);
    }
}
