/*
 * Stand-in for the treasury base module: the credit-limit module. Each occupation is a
 * cfm_credituse record in the host's store with sourcebillid, sourcebillentryid (both the bill's
 * id), sourcetype, sourcebillno, creditlimit (the cfm_creditlimit record), currency (the
 * bd_currency record), realamt, creditratio, returnamt, isrelease and billstatus. What a limit has
 * left is the totalamt of its cfm_creditlimit record less the realamt, net of returnamt, of its
 * unreleased occupations; amounts are taken as they are, in one currency. A business amount is
 * occupied, returned or updated at the occupation's creditratio (100 when none or zero).
 */
package kd.tmc.fbp.common.helper;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.constant.Constants;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.model.CreditLimitF7ResBean;
import kd.tmc.fbp.common.model.CreditLimitInfo;
import kd.tmc.fbp.common.model.CreditLimitUseBean;
import kd.tmc.fbp.common.util.EmptyUtil;

public class CreditLimitServiceHelper {

    private static final String CREDIT_USE = "cfm_credituse";

    /** Adds an occupation in saved status; a bean without a ratio (or with zero) gets 100, handed back on it. */
    public static void autoUseCreditLimit(CreditLimitUseBean bean) {
        if (EmptyUtil.isEmpty(bean.getCreditRatio())) {
            bean.setCreditRatio(Constants.ONE_HUNDRED);
        }
        DynamicObject use = BusinessDataServiceHelper.newDynamicObject(CREDIT_USE);
        use.set("sourcebillid", bean.getPkId());
        use.set("sourcebillentryid", bean.getPkId());
        use.set("sourcetype", bean.getEntityName());
        use.set("creditlimit", BusinessDataServiceHelper.loadSingle(bean.getCreditLimitId(), "cfm_creditlimit"));
        use.set("currency", BusinessDataServiceHelper.loadSingle(bean.getCurrencyId(), "bd_currency"));
        use.set("realamt", ratioAmount(bean));
        use.set("creditratio", bean.getCreditRatio());
        use.set("returnamt", BigDecimal.ZERO);
        use.set("isrelease", Boolean.FALSE);
        use.set("billstatus", BillStatusEnum.SAVE.getValue());
        SaveServiceHelper.save(new DynamicObject[]{use});
    }

    /** Audits the bill's saved occupations. */
    public static void confirmCreditLimit(DynamicObject bill, String entryKey, boolean isPreOccupy, Date date) {
        DynamicObject[] uses = BusinessDataServiceHelper.load(CREDIT_USE, "", new QFilter[]{
                sourceFilter(bill.getLong("id"), bill.getDataEntityType().getName()),
                new QFilter("billstatus", "=", BillStatusEnum.SAVE.getValue())}, null);
        for (DynamicObject use : uses) {
            use.set("billstatus", BillStatusEnum.AUDIT.getValue());
            use.set("sourcebillno", bill.getString("billno"));
        }
        SaveServiceHelper.save(uses);
    }

    /** Undoes the bill's occupation: its records are removed, whatever their status. */
    public static void cancelCreditLimit(DynamicObject bill, String entryKey, boolean isPreOccupy) {
        DeleteServiceHelper.delete(CREDIT_USE, sourceFilter(bill.getLong("id"), bill.getDataEntityType().getName()).toArray());
    }

    public static void cancelCreditLimit(CreditLimitInfo info) {
        DeleteServiceHelper.delete(CREDIT_USE, sourceFilter(info.getId(), info.getEntityName()).toArray());
    }

    /** Gives the amount back on the source bill's occupation, releasing it when asked. */
    public static void returnCreditLimit(DynamicObject bizBill, DynamicObject srcBill, boolean isPreOccupy, BigDecimal amount,
                                         Long refId, boolean release, Date date) {
        DynamicObject use = getCreditUseBill(srcBill.getLong("id"), srcBill.getDataEntityType().getName());
        if (use != null) {
            use.set("returnamt", use.getBigDecimal("returnamt").add(ratioAmount(use, amount)));
            use.set("isrelease", release || use.getBoolean("isrelease"));
            SaveServiceHelper.save(new DynamicObject[]{use});
        }
    }

    /** Takes a returned amount back onto the source bill's occupation, which is no longer released. */
    public static void cancelReturnCreditLimit(DynamicObject bizBill, DynamicObject srcBill, boolean isPreOccupy, BigDecimal amount, Long refId) {
        DynamicObject use = getCreditUseBill(srcBill.getLong("id"), srcBill.getDataEntityType().getName());
        if (use != null) {
            use.set("returnamt", use.getBigDecimal("returnamt").subtract(ratioAmount(use, amount)));
            use.set("isrelease", Boolean.FALSE);
            SaveServiceHelper.save(new DynamicObject[]{use});
        }
    }

    /** Sets the occupied amount of the bill's occupation. */
    public static void updateCreditLimitUse(String entity, Long id, BigDecimal amount, boolean isPreOccupy) {
        DynamicObject use = getCreditUseBill(id, entity);
        if (use != null) {
            use.set("realamt", ratioAmount(use, amount));
            SaveServiceHelper.save(new DynamicObject[]{use});
        }
    }

    public static DynamicObject getCreditUseBill(Long id, String entity) {
        return TmcDataServiceHelper.loadSingle(CREDIT_USE, sourceFilter(id, entity).toArray());
    }

    /** Fails when the amount is more than the limit has left beside the source bill's own occupation. */
    public static CreditLimitF7ResBean validataCreditLimitAmt(CreditLimitUseBean bean) {
        DynamicObject limit = BusinessDataServiceHelper.loadSingle(bean.getCreditLimitId(), "cfm_creditlimit");
        QFilter filter = new QFilter("creditlimit", "=", bean.getCreditLimitId()).and("isrelease", "=", Boolean.FALSE)
                .and(new QFilter("sourcebillid", "!=", bean.getSourceBillId()).or("sourcetype", "!=", bean.getSourceType()));
        BigDecimal left = limit.getBigDecimal("totalamt");
        for (DynamicObject use : QueryServiceHelper.query(CREDIT_USE, "realamt,returnamt", filter.toArray())) {
            left = left.subtract(use.getBigDecimal("realamt")).add(use.getBigDecimal("returnamt"));
        }
        BigDecimal amount = ratioAmount(bean);
        CreditLimitF7ResBean result = new CreditLimitF7ResBean();
        result.setSuccess(amount.compareTo(left) <= 0);
        if (!result.getSuccess()) {
            result.setMsg(String.format("授信额度[%s]可用余额%s，不足占用%s。", limit.getString("number"), left, amount));
        }
        return result;
    }

    private static BigDecimal ratioAmount(CreditLimitUseBean bean) {
        return ratioAmount(bean.getBizAmt(), bean.getCreditRatio());
    }

    private static BigDecimal ratioAmount(DynamicObject use, BigDecimal amount) {
        return ratioAmount(amount, use.getBigDecimal("creditratio"));
    }

    private static BigDecimal ratioAmount(BigDecimal amount, BigDecimal creditRatio) {
        BigDecimal ratio = EmptyUtil.isEmpty(creditRatio) ? Constants.ONE_HUNDRED : creditRatio;
        return amount.multiply(ratio).divide(Constants.ONE_HUNDRED);
    }

    private static QFilter sourceFilter(Long id, String entity) {
        return new QFilter("sourcebillid", "=", id).and("sourcetype", "=", entity);
    }
}
