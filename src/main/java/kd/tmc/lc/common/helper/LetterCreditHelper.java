/*
 * Static helpers that keep letters of credit (lc_lettercredit), their apply bills (lc_bizapply),
 * arrival bills (lc_arrival) and the related credit-limit, surety, fee and guarantee records in
 * step. The main flow is credit-limit occupation. getAmount computes the amount including the
 * upper tolerance, getCreditLimitUseInfo turns a bill into a CreditLimitUseBean, and
 * autoUseCreditLimit followed by confirmCreditLimit occupies a limit. The save, change-apply and
 * unaudit paths first cancel or return an earlier occupation and then occupy again, so the order
 * of those calls matters. Other methods read arrivals to derive dates, paid sums and remaining
 * amounts, write those back in batches, validate credit and surety input, and keep mother/child
 * back-credit links in both directions. No state is held between calls; every method reads and
 * writes through the platform service helpers.
 */
package kd.tmc.lc.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleDynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.DecimalProp;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.util.DynamicObjectSerializeUtil;
import kd.sdk.annotation.SdkDeprecated;
import kd.tmc.fbp.common.constant.Constants;
import kd.tmc.fbp.common.enums.BeBillStatusEnum;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.FeeSourceEnum;
import kd.tmc.fbp.common.enums.GuaranteeWayEnum;
import kd.tmc.fbp.common.enums.ProductTypeEnum;
import kd.tmc.fbp.common.enums.SuretyBizStatusEnum;
import kd.tmc.fbp.common.enums.TmcAppEnum;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.helper.GuaranteeUseHelper;
import kd.tmc.fbp.common.helper.SuretyHelper;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.helper.TmcBusinessBaseHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcOrgDataHelper;
import kd.tmc.fbp.common.helper.TmcParameterHelper;
import kd.tmc.fbp.common.helper.TmcViewInputHelper;
import kd.tmc.fbp.common.model.CreditLimitF7ResBean;
import kd.tmc.fbp.common.model.CreditLimitInfo;
import kd.tmc.fbp.common.model.CreditLimitUseBean;
import kd.tmc.fbp.common.model.guaranteeuse.GuaranteeUseReturnBean;
import kd.tmc.fbp.common.model.surety.SuretyDebtEntryStatusInfo;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.lc.common.enums.ArrivalStatusEnum;
import kd.tmc.lc.common.enums.BackCreditTypeEnum;
import kd.tmc.lc.common.enums.LetterBizTypeEnum;
import kd.tmc.lc.common.enums.LetterCreditStatusEnum;
import kd.tmc.lc.common.enums.TradeChannelEnum;
import kd.tmc.lc.common.property.LetterCreditHistoryProp;
import kd.tmc.lc.common.property.LetterCreditProp;

/**
 * 信用证单据帮助
 */
public class LetterCreditHelper {

    /**
     * Used only by letterConfirmCredit, to trace the credit ratio taken over from the apply bill.
     */
    private static final Log logger = LogFactory.getLog(LetterCreditHelper.class);

    /**
     * 不需要保存的属性名称&兑付单不需要更新的属性
     */
    public static final String[] NO_SAVE_PROPERTYS = {"feedetail","entrys", "id", "billno", "billstatus", "billhead_lk", "creator",
            "createtime", "modifier", "modifytime", "auditor", "auditdate", "multilanguagetext","applydate"
            ,"bebankstatus","submittime","returnmsg","tradechannel","totalsuretymoney"};

    /**
     * 获取信用证最晚的赎单/付款日期，或当前时间
     * @param letterCredit 信用证
     * @return Date
     */
    public static Date getCloseCardDate(DynamicObject letterCredit) {
        // Starts from today's date, so the result is never earlier than today; arrival and real
        // pay dates can only push it later.
        Date currentDate = DateUtils.getCurrentDate();
        DynamicObjectCollection arrivalBills = getArrival(letterCredit);
        if(EmptyUtil.isNoEmpty(arrivalBills)){
            // Arrival dates and per-entry real pay dates are flattened into one stream together
            // with today, and nulls are dropped before taking the maximum. Example: today is the
            // 10th and one arrival is dated the 5th with a pay date of the 12th, while another has
            // no pay date; the result is the 12th. Because the query joins the entrys sub-entity,
            // an arrival with several entries yields several rows, which does not change a
            // maximum.
            currentDate = Stream.concat(
                    Stream.of(currentDate),
                    arrivalBills.stream().flatMap(o ->
                            Stream.of(o.getDate("arrivaldate"),o.getDate("realpaydate")))
            ).filter(Objects::nonNull).max(Date::compareTo).orElse(currentDate);
        }
        return currentDate;
    }

    /**
     * 获取信用证下游兑付到单
     * @param letterCredit 信用证
     * @return 兑付到单集合
     */
    public static DynamicObjectCollection getArrival(DynamicObject letterCredit) {
        // Returns plain query rows rather than loaded bills, one row per arrival entry because
        // realpaydate comes from the entrys sub-entity. All arrivals of the letter are included
        // whatever their status.
        long id = letterCredit.getLong("id");
        return QueryServiceHelper.query("lc_arrival", "id,arrivaldate,entrys.realpaydate as realpaydate",  new QFilter[]{new QFilter("lettercredit", "=", id)});
    }

    /**
     *  开证自动占用授信额度
     * @param bill isForceCreate
     */
    public static BigDecimal autoUseCreditLimit(DynamicObject bill, boolean isForceCreate, boolean isPreOcupty, BigDecimal creditRatio) {
        // Looks for an existing credit-use record sourced from this bill that has returned nothing
        // yet (returnamt equal to zero). When the bill has a limit, the search is narrowed to that
        // limit. If such a record exists and isForceCreate is false, nothing new is occupied and
        // the stored ratio from getCreditRatio is returned, so a repeated normal save does not
        // occupy twice. With isForceCreate the check is bypassed and a new occupation is always
        // requested.
        QFilter filter = new QFilter("sourcebillid", "=", bill.get("id"));
        DynamicObject creditLimit = bill.getDynamicObject("creditlimit");
        if(EmptyUtil.isNoEmpty(creditLimit)){
            filter.and(new QFilter("creditlimit", "=", creditLimit.getPkValue()));
        }
        filter.and(new QFilter("returnamt", "=", Constants.ZERO));
        if(TmcDataServiceHelper.exists("cfm_credituse", filter.toArray()) && !isForceCreate){
            return getCreditRatio(bill);
        }
        // doneAmount of zero means the whole tolerance-inclusive amount and the whole credit
        // amount are requested.
        CreditLimitUseBean useBean = getCreditLimitUseInfo(bill, creditRatio, Constants.ZERO);
        useBean.setCreditLimitNo(creditLimit.getString("number"));
        // isPreOcupty marks the request as a pre-occupation. The change-apply paths pass true, the
        // write-back and unaudit paths for the letter pass false, and the normal save passes true.
        useBean.setPreOccupy(isPreOcupty);
        CreditLimitServiceHelper.autoUseCreditLimit(useBean);
        // The returned ratio is whatever the bean holds after
        // CreditLimitServiceHelper.autoUseCreditLimit has run; callers such as
        // applyEditSaveOrSubmit store it in creditgratio.
        return useBean.getCreditRatio();
    }

    /**
     *  开证下推时，获取授信额度检查信息
     * @param bill 信用证开证申请或信用证
     */
    public static CreditLimitUseBean getCreditLimitUseInfo(DynamicObject bill, BigDecimal creditRatio, BigDecimal doneAmount) {
        // Builds the occupation request from the bill's org, its issuing bank as the financing
        // org, its currency, the limit type taken from its credit type, and two amounts that are
        // each reduced by doneAmount. Example: amount 1000, upper tolerance 10, creditamount 900
        // and doneAmount 200 give maxAmt = 1100.00 - 200 = 900.00 and bizAmt = 900 - 200 = 700.
        // The org, bank, currency and creditlimit fields must all be set, because their primary
        // keys are read directly.
        CreditLimitUseBean useBean = new CreditLimitUseBean();
        useBean.setPkId(bill.getLong("id"));
        useBean.setEntityName(bill.getDataEntityType().getName());
        useBean.setOrgId((Long)bill.getDynamicObject("org").getPkValue());
        useBean.setFinOrgId((Long)bill.getDynamicObject("bank").getPkValue());
        useBean.setCurrencyId((Long)bill.getDynamicObject("currency").getPkValue());
        // May be null when the credit type has no linked credit-limit type; see getCreditTypeId.
        useBean.setCreditTypeId(getCreditTypeId(bill));
        useBean.setMaxAmt(getAmount(bill).subtract(doneAmount));
        useBean.setBizAmt(bill.getBigDecimal("creditamount").subtract(doneAmount));
        DynamicObject creditLimit = bill.getDynamicObject("creditlimit");
        useBean.setCreditLimitId((Long)creditLimit.getPkValue());
        // The caller's ratio, e.g. the apply bill's creditgratio, travels on the request; null
        // leaves the ratio to the credit-limit service.
        useBean.setCreditRatio(creditRatio);
        return useBean;
    }

    /**
     * 查询信用证额度占用比例
     * @param bill 信用证
     * @return
     */
    public static BigDecimal getCreditRatio(DynamicObject bill) {
        // Finds the credit-use bill by this bill's primary key and entity name and reads
        // creditratio from it. Returns null when there is none, so callers that store the result
        // on a bill can end up storing null.
        String entityName = bill.getDataEntityType().getName();
        DynamicObject creditUseBill = CreditLimitServiceHelper.getCreditUseBill((Long)bill.getPkValue(), entityName);
        if(creditUseBill != null){
            return creditUseBill.getBigDecimal("creditratio");
        }
        return null;
    }

    /**
     * 获取信用证业务申请或者信用证信用证类型业务类型
     * @param letterCredit 信用证
     * @return 信用证类型Id
     */
    private static Long getCreditTypeId(DynamicObject letterCredit) {
        // The credit type must be present. Only its linked credit-limit type may be absent, and in
        // that case null is returned and the request carries no type.
        DynamicObject creditType = letterCredit.getDynamicObject("credittype");
        DynamicObject creditLimitType = creditType.getDynamicObject("creditlimittype");
        if(EmptyUtil.isEmpty(creditLimitType)){
            return null;
        }
        return (Long)creditLimitType.getPkValue();
    }

    /**
     * 根据信用证返回信用证金额
     * @param letterCredit 信用证
     * @return 信用证金额
     */
    public static BigDecimal getAmount(DynamicObject letterCredit) {
        // Amount plus the upper tolerance percentage, rounded to the currency's amount precision.
        // The percentage is first turned into a fraction at four decimals, so 12.345 becomes
        // 0.1235. Example: amount 1000 and amountscaleupper 10 give 10/100 = 0.1000, then 1000 ×
        // 1.1000 = 1100.0000, and setScale gives 1100.00 for a two-decimal currency. Both fields
        // must be non-null.
        BigDecimal amount = letterCredit.getBigDecimal("amount");
        BigDecimal amountUpper = letterCredit.getBigDecimal("amountscaleupper");
        BigDecimal amt = amount.multiply(BigDecimal.ONE.add(amountUpper.divide(Constants.ONE_HUNDRED, 4, RoundingMode.HALF_UP)));
        // The currency property is looked up on the type first, so bills whose entity has no
        // currency field still work and fall back to two decimals through getAmtprecision. Bills
        // loaded with a field list must include currency to get its real precision, as the
        // updateLetterArr loads do.
        DynamicObject currency = letterCredit.getDynamicObjectType().getProperty("currency") != null  ? letterCredit.getDynamicObject("currency") : null;
        amt = amt.setScale(getAmtprecision(currency), RoundingMode.HALF_UP);
        return amt;
    }

    /**
     * Loads the letter's arrivals as objects that carry only id and arrivalamount and can be
     * changed and saved, unlike the plain rows returned by getArrival.
     */
    public static DynamicObject[] queryArrivalInfo(DynamicObject letterCredit) {
        QFilter qFilter = new QFilter("lettercredit", "=", letterCredit.getPkValue());
        return TmcDataServiceHelper.load("lc_arrival", "id,arrivalamount", qFilter.toArray());
    }

    /**
     * 是否存在兑付业务
     * @param letterCredit 信用证
     * @return 存在为true，否则false
     */
    public static boolean isHaveArrival(DynamicObject letterCredit) {
        // Any arrival counts, whatever its status. A null or empty letter gives false without a
        // query.
        boolean haveArrival = false;
        if (EmptyUtil.isNoEmpty(letterCredit)) {
            QFilter qFilter = new QFilter("lettercredit", "=", letterCredit.getPkValue());
            boolean exists = TmcDataServiceHelper.exists("lc_arrival", qFilter.toArray());
            if (exists) {
                haveArrival = true;
            }
        }
        return haveArrival;
    }

    /**
     * 是否存在信用证关联的已审核保证金追加单
     * @param letterCredit
     * @return
     */
    public static boolean isHaveSuretyAppend(DynamicObject letterCredit) {
        // Matches audited append bills whose appendflag is false and that have an entry pointing
        // at this letter with a releasecreditamt above zero.
        QFilter qFilter = new QFilter("entry.debtbillid", "=", letterCredit.getLong("id"));
        qFilter.and("billstatus", "=", BillStatusEnum.AUDIT.getValue()).and("appendflag","=", false);
        qFilter.and("entry.releasecreditamt", ">", BigDecimal.ZERO);
        return QueryServiceHelper.exists("fbd_surety_append", new QFilter[]{qFilter});
    }

    /**
     * 判断两个对象是否相等
     * @param oldVal val
     * @param newVal val
     * @return boolean
     */
    public static boolean isEquals(Object oldVal, Object newVal) {
        // Any two values that EmptyUtil treats as empty are equal, and an empty value never equals
        // a non-empty one. These three checks run before any cast, so the type-specific branches
        // below only ever see two non-empty values.
        if(EmptyUtil.isEmpty(oldVal) && EmptyUtil.isEmpty(newVal)) {
            return true;
        }
        if(EmptyUtil.isEmpty(oldVal) && EmptyUtil.isNoEmpty(newVal)) {
            return false;
        }
        if(EmptyUtil.isNoEmpty(oldVal) && EmptyUtil.isEmpty(newVal)) {
            return false;
        }
        if(oldVal instanceof OrmLocaleValue) {
            // Localized values are compared by their text in the current locale only, recursing so
            // that two blank texts still count as equal. newVal is cast without a type check, so
            // both sides must be of the same kind.
            return isEquals(((OrmLocaleValue)oldVal).getLocaleValue(), ((OrmLocaleValue)newVal).getLocaleValue());
        }
        if(oldVal instanceof LocaleDynamicObjectCollection) {
            // Collections are compared element by element over the size of oldVal, stopping at the
            // first difference; newVal must have at least as many elements as oldVal.
            boolean isEqual = true;
            for(int index = 0; index < ((LocaleDynamicObjectCollection)oldVal).size(); index++) {
                isEqual = isEquals(((LocaleDynamicObjectCollection)oldVal).get(index), ((LocaleDynamicObjectCollection)newVal).get(index));
                if(!isEqual) {
                    break;
                }
            }
            return isEqual;
        }
        // Everything else falls back to equals, so BigDecimal values that differ only in scale,
        // such as 1.0 and 1.00, are unequal here.
        return oldVal.equals(newVal);
    }

    /**
     * 信用证变更类型单据保存提交时须将信用证状态更新为“变更中”
     * @param applyBill 变更业务
     */
    public static void applyEditSaveOrSubmit(DynamicObject applyBill){
        // Without a letter reference on the apply bill nothing changes at all, including credit
        // occupation.
        DynamicObject letterCreditF7 = applyBill.getDynamicObject("lettercredit");
        if (EmptyUtil.isEmpty(letterCreditF7)){
            return;
        }
        Long letterCreditId = letterCreditF7.getLong("id");
        // The letter is reloaded in full from storage rather than saved through the reference, so
        // the save writes a complete object with the new status.
        DynamicObject letterCredit = TmcDataServiceHelper.loadSingle(letterCreditId, "lc_lettercredit");
        letterCredit.set("creditstatus", LetterCreditStatusEnum.CHANGE_ING.getValue());
        SaveServiceHelper.save(new DynamicObject[]{letterCredit});
        // Reads the apply bill as it is stored before this save, to learn which letter it pointed
        // to. If that stored link names a different letter, that letter is set back to
        // DONE_REGISTER, so switching letters does not leave the earlier one in the changing
        // state.
        DynamicObject oldApplyBill = QueryServiceHelper.queryOne("lc_bizapply", "lettercredit", new QFilter[]{new QFilter("id", "=", applyBill.getPkValue())});
        //若变更了信用证还原单据状态
        if (EmptyUtil.isNoEmpty(oldApplyBill) && EmptyUtil.isNoEmpty(oldApplyBill.getLong("lettercredit")) && !letterCreditId.equals(oldApplyBill.getLong("lettercredit"))){
            DynamicObject oldLetterCredit = TmcDataServiceHelper.loadSingle(oldApplyBill.getLong("lettercredit"), "lc_lettercredit");
            oldLetterCredit.set("creditstatus", LetterCreditStatusEnum.DONE_REGISTER.getValue());
            SaveServiceHelper.save(new DynamicObject[]{oldLetterCredit});
        }
        // The credit work compares the letter's current limit and credit amount with the apply
        // bill's new values. dataBase is the stored apply bill, used only to tell whether an
        // earlier save already made an occupation.
        DynamicObject letterCreditLimit = letterCredit.getDynamicObject("creditlimit");
        DynamicObject applyCreditLimit = applyBill.getDynamicObject("creditlimit");
        QFilter filter = new QFilter("id", "=", applyBill.getLong("id"));
        // 清除额度
        DynamicObject dataBase = TmcDataServiceHelper.loadSingle("lc_bizapply", "billno,creditlimit,amount,amountscaleupper,creditamount", filter.toArray());
        if (EmptyUtil.isNoEmpty(letterCreditLimit)
                && EmptyUtil.isNoEmpty(applyCreditLimit)) {
            Long applyLimitId = applyCreditLimit.getLong("id");
            Long letterLimitId = letterCreditLimit.getLong("id");
            BigDecimal applyCreditAmt = applyBill.getBigDecimal("creditamount");
            BigDecimal letterCreditAmt = letterCredit.getBigDecimal("creditamount");
            // isChangeUp is true only when both bills use the same limit and the apply bill asks
            // for more credit than the letter holds. Example: same limit, letter 1000 and apply
            // 1200 give true, and only 200 is occupied below; apply 900 gives false and nothing
            // new is occupied.
            boolean isChangeUp = applyLimitId.equals(letterLimitId) && applyCreditAmt.compareTo(letterCreditAmt) > 0;

            // Any occupation made for this apply bill by an earlier save is cancelled first, so
            // re-saving does not stack occupations. getCreditUse only finds audited, unreleased
            // uses keyed by the bill id.
            if (EmptyUtil.isNoEmpty(dataBase) && EmptyUtil.isNoEmpty(dataBase.getDynamicObject("creditlimit"))) {
                // 信用证变更类型业务只需要更新原信用证额度，且只有已申请才需要逆审
                DynamicObject creditUse = getCreditUse(dataBase.getLong("id"), dataBase.getDataEntityType().getName());
                if (EmptyUtil.isNoEmpty(creditUse)) {
                    CreditLimitServiceHelper.cancelCreditLimit(applyBill, null, true);
                }
            }
            // 额度不同时占用整单额度，同一额度调增时只占用差额
            if (!applyLimitId.equals(letterLimitId) || isChangeUp) {
                // For an increase on the same limit, a trimmed copy that carries only the
                // differences is occupied; for a different limit, the whole apply bill is
                // occupied. The ratio is stored back on the apply bill in creditgratio, and the
                // occupation is then confirmed as a pre-occupation dated by bizdate.
                DynamicObject newApplyBill = isChangeUp ? getDiffBill(applyBill, letterCredit, applyCreditAmt, letterCreditAmt) : applyBill;
                BigDecimal creditRatio = autoUseCreditLimit(newApplyBill, true, true, null);
                applyBill.set("creditgratio", creditRatio);
                CreditLimitServiceHelper.confirmCreditLimit(newApplyBill, null, true,newApplyBill.getDate("bizdate"));
            }
        } else if (EmptyUtil.isEmpty(letterCreditLimit)
                && EmptyUtil.isNoEmpty(applyCreditLimit)) {
            // 清除申请方额度 - 只需要释放增大额度
            if (EmptyUtil.isNoEmpty(dataBase) && EmptyUtil.isNoEmpty(dataBase.getDynamicObject("creditlimit"))) {
                CreditLimitServiceHelper.cancelCreditLimit(applyBill, null, true);
            }
            // The letter has no limit but the apply bill has one, so the whole apply amount is
            // occupied after any earlier occupation by this apply bill is cancelled. When the
            // apply bill has no limit, only an occupation its stored copy made is cancelled.
            BigDecimal creditRatio = autoUseCreditLimit(applyBill, true, true, null);
            applyBill.set("creditgratio", creditRatio);
            CreditLimitServiceHelper.confirmCreditLimit(applyBill, null, true,applyBill.getDate("bizdate"));
        } else if (EmptyUtil.isNoEmpty(dataBase) && EmptyUtil.isNoEmpty(dataBase.getDynamicObject("creditlimit"))) {
            // 变更申请移除了额度：释放之前保存时的占用
            CreditLimitServiceHelper.cancelCreditLimit(applyBill, null, true);
        }
    }

    /**
     * Builds an unsaved lc_bizapply object that shares the apply bill's id, bill number, org,
     * bank, currency, credit type, limit and date, so the occupation is attributed to the same
     * apply bill, but it carries only the differences. amountscaleupper is zero because both
     * amounts already include their tolerance through getAmount, so a later getAmount returns the
     * difference apart from rounding. Example: apply 1200 at 10 (1320.00) and letter 1000 at 10
     * (1100.00) give amount 220.00, and credit amounts 1200 and 1000 give 200.
     */
    private static DynamicObject getDiffBill(DynamicObject applyBill, DynamicObject letterCredit, BigDecimal applyCreditAmt, BigDecimal letterCreditAmt) {
        DynamicObject diffBill = BusinessDataServiceHelper.newDynamicObject("lc_bizapply");
        diffBill.set("id",applyBill.get("id"));
        diffBill.set("creditlimit",applyBill.get("creditlimit"));
        diffBill.set("org",applyBill.get("org"));
        diffBill.set("bank",applyBill.get("bank"));
        diffBill.set("currency",applyBill.get("currency"));
        diffBill.set("credittype",applyBill.get("credittype"));

        diffBill.set("amount",getAmount(applyBill).subtract(getAmount(letterCredit)));
        diffBill.set("amountscaleupper",BigDecimal.ZERO);

        diffBill.set("creditamount",applyCreditAmt.subtract(letterCreditAmt));
        diffBill.set("bizdate",applyBill.get("bizdate"));
        diffBill.set("billno",applyBill.get("billno"));
        return diffBill;
    }

    /**
     * 信用证变更类型单据保存提交时须将信用证状态更新为“变更中”
     * @param applyBill 变更业务
     * @param creditStatus /创建中/变更中
     */
    public static void applyEditSaveOrSubmit_Letter(DynamicObject applyBill,String creditStatus){
        // Does only the status part of applyEditSaveOrSubmit. The caller chooses the letter's new
        // status, and a letter that the stored apply bill used to point at is reset to
        // DONE_REGISTER. Credit occupation is not touched.
        DynamicObject letterCreditF7 = applyBill.getDynamicObject("lettercredit");
        if (EmptyUtil.isEmpty(letterCreditF7)){
            return;
        }
        Long letterCreditId = letterCreditF7.getLong("id");
        DynamicObject letterCredit = TmcDataServiceHelper.loadSingle(letterCreditId, "lc_lettercredit");
        letterCredit.set("creditstatus", creditStatus);
        SaveServiceHelper.save(new DynamicObject[]{letterCredit});
        DynamicObject oldApplyBill = QueryServiceHelper.queryOne("lc_bizapply", "lettercredit", new QFilter[]{new QFilter("id", "=", applyBill.getPkValue())});
        //若变更了信用证还原单据状态
        if (EmptyUtil.isNoEmpty(oldApplyBill) && EmptyUtil.isNoEmpty(oldApplyBill.getLong("lettercredit")) && !letterCreditId.equals(oldApplyBill.getLong("lettercredit"))){
            DynamicObject oldLetterCredit = TmcDataServiceHelper.loadSingle(oldApplyBill.getLong("lettercredit"), "lc_lettercredit");
            oldLetterCredit.set("creditstatus", LetterCreditStatusEnum.DONE_REGISTER.getValue());
            SaveServiceHelper.save(new DynamicObject[]{oldLetterCredit});
        }
    }

    /**
     * 判断信用证是否关闭状态，已关闭时返回单据编号
     * @param letterCredit 信用证
     * @return isCloseCreditStatus
     */
    public static String getIsCloseCreditStatus(DynamicObject letterCredit) {
        // Reloads the bill by the passed object's primary key and entity, so the status checked is
        // the saved one and not an unsaved edit. Returns the bill number only for DONE_CLOSE, and
        // an empty string for a null letter or any other status, so callers test for emptiness
        // rather than null.
        if(EmptyUtil.isNoEmpty(letterCredit)){
            DynamicObject credit = TmcDataServiceHelper.loadSingle(letterCredit.getPkValue(), letterCredit.getDynamicObjectType().getName());
            String creditStatus = credit.getString("creditstatus");
            if(LetterCreditStatusEnum.DONE_CLOSE.getValue().equals(creditStatus)){
                return credit.getString("billno");
            }
        }
        return "";
    }

    /**
     * 信用证的一些保存逻辑
     * @param letterCredit 信用证
     * @param operationVariable 操作变量
     */
    public static void letterCreditSaveProcess(DynamicObject letterCredit, Map<String, String> operationVariable) {
        // The history flag chooses between two paths. The value "true" means the letter is being
        // written back from an apply bill, whose id must then be in the applyId variable;
        // otherwise the normal save path runs. If applyId is absent on the write-back path,
        // Long.parseLong throws NumberFormatException.
        String history = operationVariable.get(LetterCreditProp.OP_HISTORY_KEY);//是否回填
        QFilter filter = new QFilter("id", "=", letterCredit.getLong("id"));
        // Stored copy of the letter before this save; null means the letter has never been saved.
        DynamicObject dataBase = TmcDataServiceHelper.loadSingle("lc_lettercredit",
                "id,billno,creditlimit,amount,amountscaleupper,currency,creditamount", filter.toArray());
        // oldCreditLimit starts as dataBase, so on a first save it is null as well; otherwise it
        // becomes the stored limit reference.
        DynamicObject oldCreditLimit = dataBase;
        boolean firstSave = false;
        if (EmptyUtil.isNoEmpty(dataBase)) {
            oldCreditLimit = dataBase.getDynamicObject("creditlimit");
        } else {
            firstSave = true;
        }
        DynamicObject newCreditLimit = letterCredit.getDynamicObject("creditlimit");
        if("true".equals(history)){
            // 回填时按开证申请调整额度
            Long applyId = Long.parseLong(operationVariable.get("applyId"));
            DynamicObject sourceBill = TmcDataServiceHelper.loadSingle(applyId, "lc_bizapply");
            // The write-back path adjusts occupation from the apply bill's values and ratio. It
            // reads the stored letter, so it expects a letter that has been saved before.
            changeCreditByApply(sourceBill, letterCredit, dataBase);
        }else {
            DynamicObject applyBill = null;
            // The apply bill is found by the letter's creditapplyno bill number, not by a link,
            // and only when that number is set; it is used only by the first-save branch in
            // letterConfirmCredit.
            String letterApplyNo = letterCredit.getString("creditapplyno");
            if(EmptyUtil.isNoEmpty(letterApplyNo)){
                QFilter qfilter = new QFilter("billno", "=", letterApplyNo);
                applyBill = TmcDataServiceHelper.loadSingle("lc_bizapply", "id,billno,currency,creditlimit,amount,amountscaleupper,creditgratio,creditamount", qfilter.toArray());
            }
            if (EmptyUtil.isNoEmpty(oldCreditLimit) && EmptyUtil.isNoEmpty(newCreditLimit)) {
                // 1、以前有额度，清除之前的额度，重新占用
                CreditLimitServiceHelper.cancelCreditLimit(dataBase, null, true);
                // After the stored occupation has been cancelled, the letter's current limit and
                // amounts are occupied. isForceCreate is false, so an unreturned use for the same
                // source and limit that still exists is kept instead of a new one. The
                // confirmation counts as a pre-occupation only while billstatus is still the saved
                // status.
                autoUseCreditLimit(letterCredit, false, true, null);
                CreditLimitServiceHelper.confirmCreditLimit(letterCredit, null, BillStatusEnum.isSave(letterCredit.getString("billstatus")),letterCredit.getDate("bizdate"));
            } else if (EmptyUtil.isEmpty(oldCreditLimit) && EmptyUtil.isNoEmpty(newCreditLimit)) {
                // 2、更新时新增
                letterConfirmCredit(applyBill, letterCredit, firstSave);
            } else if (EmptyUtil.isNoEmpty(oldCreditLimit)) {
                // 3、更新后，移除额度
                CreditLimitServiceHelper.cancelCreditLimit(dataBase, null, true);
                // When the limit has been removed, the cancelled occupation is followed by
                // deleting this letter's credit-use records that are still in saved status;
                // records in other statuses are left in place.
                deleteCreditUse(dataBase.getDataEntityType().getName(), dataBase.getLong("id"));
            }
        }
        // Entries without a source entry id take their own id, so each entry records where it came
        // from; entries that already have a source entry id keep it.
        for (DynamicObject entry : letterCredit.getDynamicObjectCollection("entrys")) {
            if (EmptyUtil.isEmpty(entry.getLong(LetterCreditHistoryProp.SOURCEENTRYID))) {
                entry.set(LetterCreditHistoryProp.SOURCEENTRYID, entry.getLong("id"));
            }
        }
    }

    /**
     * Occupies credit for a letter that has a limit now but had none stored. Only on the first
     * save, with an apply bill that holds a limit, does the letter take over from the apply bill:
     * the apply bill's occupation is returned by its full credit amount and its ratio is reused.
     * If the two credit amounts are equal, the apply bill's audited credit-use record is fetched
     * and later cloned for the letter instead of occupying again. Example: apply 1000 and letter
     * 1000 clone the record; apply 1000 and letter 800 return 1000 and occupy 800 afresh.
     */
    private static void letterConfirmCredit(DynamicObject applyBill, DynamicObject letterCredit, boolean firstSave) {
        BigDecimal creditRatio = null;
        logger.info("creditRatio=============begin");
        DynamicObject creditUseApplyBill = null;
        if (firstSave && EmptyUtil.isNoEmpty(applyBill) && EmptyUtil.isNoEmpty(applyBill.getDynamicObject("creditlimit"))) {
            //信用证额度释放 - 处理下游联查
            BigDecimal amt = applyBill.getBigDecimal("creditamount");
            BigDecimal letterAmt = letterCredit.getBigDecimal("creditamount");
            if (amt.compareTo(letterAmt) == 0) {
                // Fetched before returnCreditLimit runs on the apply bill's occupation, which is
                // the next step.
                creditUseApplyBill = getCreditUse(applyBill.getLong("id"), applyBill.getDataEntityType().getName());
            }
            CreditLimitServiceHelper.returnCreditLimit(letterCredit, applyBill, true,
                    amt, null, true,letterCredit.getDate("bizdate"));
            // The apply bill's stored ratio travels to the letter's new occupation; on every other
            // path creditRatio stays null.
            creditRatio = applyBill.getBigDecimal("creditgratio");
        }
        logger.info("creditRatio=============end"+creditRatio);

        boolean isSave = BillStatusEnum.isSave(letterCredit.getString("billstatus"));
        // The clone is repointed to the letter. Both the source bill id and the source entry id
        // become the letter id, which is what getCreditUse matches on later, and the source type
        // and display name become the letter's. The clone is saved in SAVE status before
        // confirmCreditLimit runs for the letter.
        if (EmptyUtil.isNoEmpty(creditUseApplyBill)) {
            DynamicObject letterCreditUse = TmcDataServiceHelper.clone(creditUseApplyBill);
            letterCreditUse.set("sourcebillid", letterCredit.getLong("id"));
            letterCreditUse.set("sourcebillentryid", letterCredit.getLong("id"));
            letterCreditUse.set("sourcetype", letterCredit.getDynamicObjectType().getName());
            letterCreditUse.set("sourcename", letterCredit.getDynamicObjectType().getDisplayName() == null ? null : letterCredit.getDynamicObjectType().getDisplayName().getLocaleValue());
            // 额度使用单下推时应该是暂存状态
            letterCreditUse.set("billstatus", BillStatusEnum.SAVE.getValue());
            SaveServiceHelper.save(new DynamicObject[]{letterCreditUse});
        } else {
            // Without a clone, a new occupation is forced. It is a pre-occupation only while the
            // letter is in saved status, and it uses the apply bill's ratio when one was taken,
            // otherwise null.
            autoUseCreditLimit(letterCredit, true, isSave, creditRatio);
        }
        CreditLimitServiceHelper.confirmCreditLimit(letterCredit, null, isSave,letterCredit.getDate("bizdate"));
    }

    /**
     * Write-back path. It compares the stored letter (limit, credit amount and currency) with the
     * apply bill's limit and the letter's new values, and dataBase must be non-null. There are
     * three cases: both limits present, only the apply bill's limit, or only the stored letter's
     * limit. When neither is present, nothing happens.
     */
    private static void changeCreditByApply(DynamicObject sourceBill, DynamicObject letterCredit, DynamicObject dataBase) {
        DynamicObject oldCreditLimit = dataBase.getDynamicObject("creditlimit");
        DynamicObject newCreditLimit = sourceBill.getDynamicObject("creditlimit");
        if (EmptyUtil.isNoEmpty(oldCreditLimit) && EmptyUtil.isNoEmpty(newCreditLimit)) {
            Long oldId = oldCreditLimit.getLong("id");
            Long newId = newCreditLimit.getLong("id");
            BigDecimal oldCreditAmt = dataBase.getBigDecimal("creditamount");
            BigDecimal newCreditAmt = letterCredit.getBigDecimal("creditamount");
            String oldCurNum = dataBase.getDynamicObject("currency").getString("number");
            String nowCurNum = letterCredit.getDynamicObject("currency").getString("number");

            // A difference in limit id, credit amount or currency number triggers re-occupation.
            // compareTo is used, so 1000.00 and 1000 count as the same amount. Example: same
            // limit, same currency, 1000 stored and 1000 new: the method returns with no change.
            boolean isChange = !oldId.equals(newId)
                    || oldCreditAmt.compareTo(newCreditAmt) != 0
                    || !oldCurNum.equals(nowCurNum);
            if (!isChange) {
                // 未做任何性变更
                return;
            }

            // isChangeUp means the same limit and a larger new credit amount on the letter. Only
            // then, or when the limit has changed, is the apply bill's occupation cancelled; a
            // decrease on the same limit leaves the apply bill's occupation alone.
            boolean isChangeUp = oldId.equals(newId) && newCreditAmt.compareTo(oldCreditAmt) > 0;
            // 修改前后的额度不一致 - 先释放前一次占用
            if (!oldId.equals(newId) || isChangeUp) {
                //信用证额度释放 - 处理下游联查
                CreditLimitServiceHelper.cancelCreditLimit(sourceBill, null, true);
            }

            // 撤销再操作，解决：确认授信、开证申请与信用证同一额度，变更提高额度
            CreditLimitInfo confirm = new CreditLimitInfo();
            // The letter's own occupation is cancelled through a hand-built CreditLimitInfo with
            // returnCancel set. The letter then occupies again with the apply bill's ratio, and
            // the confirmation is a real occupation, not a pre-occupation.
            confirm.setId(letterCredit.getLong("id"));
            confirm.setEntityName(letterCredit.getDataEntityType().getName());
            confirm.setBillno(letterCredit.getString("billno"));
            confirm.setPreOccupy(false);
            confirm.setReturnCancel(true);
            CreditLimitServiceHelper.cancelCreditLimit(confirm);
            autoUseCreditLimit(letterCredit, true, false,
                    sourceBill.getBigDecimal("creditgratio"));
            CreditLimitServiceHelper.confirmCreditLimit(letterCredit, null, false,letterCredit.getDate("bizdate"));
        }  else if(EmptyUtil.isEmpty(oldCreditLimit) && EmptyUtil.isNoEmpty(newCreditLimit)) {
            // The stored letter had no limit but the apply bill has one, so the apply bill's
            // occupation is cancelled and the letter occupies its full amount with the apply
            // bill's ratio.
            CreditLimitServiceHelper.cancelCreditLimit(sourceBill, null, true);
            autoUseCreditLimit(letterCredit, true, false,
                    sourceBill.getBigDecimal("creditgratio"));
            CreditLimitServiceHelper.confirmCreditLimit(letterCredit, null, false,letterCredit.getDate("bizdate"));
        } else if(EmptyUtil.isNoEmpty(oldCreditLimit)) {
            // Only the stored letter had a limit: its occupation is cancelled and nothing new is
            // occupied.
            CreditLimitServiceHelper.cancelCreditLimit(letterCredit, null, false);
        }
    }

    /**
     * 撤销未审核时额度更新
     * @param letterCredit 信用证
     * @param applyBill 开证申请
     */
    public static void changeUnAuditCreditLimit(DynamicObject letterCredit, DynamicObject applyBill) {
        // Here the apply bill stands for the old state and the letter for the new one. haveArrival
        // is computed up front because it decides whether the letter can be occupied again or only
        // its used amount can be updated.
        DynamicObject newCreditLimit = letterCredit.getDynamicObject("creditlimit");
        DynamicObject applyCreditLimit = applyBill.getDynamicObject("creditlimit");
        boolean haveArrival = isHaveArrival(letterCredit);
        if (EmptyUtil.isNoEmpty(newCreditLimit) && EmptyUtil.isNoEmpty(applyCreditLimit) ) {
            // 申请单、信用证都有额度
            Long oldId = applyCreditLimit.getLong("id");
            Long newId = newCreditLimit.getLong("id");
            BigDecimal oldCreditAmt = applyBill.getBigDecimal("creditamount");
            BigDecimal newCreditAmt = letterCredit.getBigDecimal("creditamount");
            String oldCurNum = applyBill.getDynamicObject("currency").getString("number");
            String nowCurNum = letterCredit.getDynamicObject("currency").getString("number");
            // Same change rule as the write-back path: a different limit id, credit amount or
            // currency number. With no difference, nothing is done.
            boolean isChange = !oldId.equals(newId)
                    || oldCreditAmt.compareTo(newCreditAmt) != 0
                    || !oldCurNum.equals(nowCurNum);
            if (!isChange) {
                return;
            }
            if(!haveArrival){
                // 无兑付时重新占用信用证额度，并恢复开证申请的额度占用
                CreditLimitServiceHelper.cancelCreditLimit(letterCredit, null, false);
                // With no arrivals, the letter's occupation is cancelled and made again from its
                // current amounts, and it is confirmed as a real occupation.
                autoUseCreditLimit(letterCredit, true, false, null);
                CreditLimitServiceHelper.confirmCreditLimit(letterCredit, null, false, letterCredit.getDate("bizdate"));
                // isChangeUp here means the apply bill's credit amount is larger than the
                // letter's, the reverse of the save path, so the apply bill takes back the part
                // the letter does not use. Example: same limit, apply 1000 and letter 800:
                // getDiffBill gets 1000 and 800, and the apply bill re-occupies 200 as a
                // pre-occupation with its stored ratio. A letter of 1200 causes no re-occupation
                // on the apply bill.
                boolean isChangeUp = oldId.equals(newId) && oldCreditAmt.compareTo(newCreditAmt) > 0;
                if (!oldId.equals(newId) || isChangeUp) {
                    DynamicObject newApplyBill = isChangeUp ? getDiffBill(applyBill, letterCredit, oldCreditAmt, newCreditAmt) : applyBill;
                    autoUseCreditLimit(newApplyBill, true, true, applyBill.getBigDecimal("creditgratio"));
                    CreditLimitServiceHelper.confirmCreditLimit(newApplyBill, null, true,newApplyBill.getDate("bizdate"));
                }
            } else {
                // 已有兑付时只更新已用额度
                CreditLimitServiceHelper.updateCreditLimitUse("lc_lettercredit", letterCredit.getLong("id"), newCreditAmt, false);
            }
        }  else if(EmptyUtil.isEmpty(applyCreditLimit) && EmptyUtil.isNoEmpty(newCreditLimit)){
            // 审核时占额度
            autoUseCreditLimit(letterCredit, true, false, null);
            CreditLimitServiceHelper.confirmCreditLimit(letterCredit, null, false,letterCredit.getDate("bizdate"));
        } else if(EmptyUtil.isNoEmpty(applyCreditLimit)){
            // Only the apply bill has a limit: the letter's occupation is cancelled, and the apply
            // bill re-occupies its full amount as a pre-occupation with its stored ratio.
            CreditLimitServiceHelper.cancelCreditLimit(letterCredit, null, false);
            autoUseCreditLimit(applyBill, true, true, applyBill.getBigDecimal("creditgratio"));
            CreditLimitServiceHelper.confirmCreditLimit(applyBill, null, true,applyBill.getDate("bizdate"));
        }
    }

    /**
     * Loads the lc_billtype with the fixed id below from cache, and only if it is enabled, then
     * sets it as credittype. setDataChanged(false) afterwards keeps this default from marking the
     * form as edited.
     */
    @SdkDeprecated
    public static void setDefaultBillType(IDataModel model) {
        QFilter qFilter = new QFilter("id", "=", Long.parseLong("1173859806029548544"));
        qFilter.and("enable", "=", "1");
        DynamicObject billType = TmcDataServiceHelper.loadSingleFromCache("lc_billtype", qFilter.toArray());
        model.setValue("credittype", billType);
        model.setDataChanged(false);
    }

    /**
     * true：即期
     * false：远期
     * @param bill 信用证
     * @return boolean
     */
    public static boolean checkIsforward(DynamicObject bill){
        // Returns true only when isforward is set and forwarddays is exactly zero. Example:
        // isforward true with 30 days gives false, true with 0 days gives true, and false with any
        // number of days gives false.
        boolean isForward = bill.getBoolean("isforward");
        boolean result = false;
        if (isForward){
            //即期
            int forwardDays = bill.getInt("forwarddays");
            if (forwardDays == 0){
                result = true;
            }
        }
        return result;
    }

    /**
     * 查询信用证，并补充担保合同、费用、保证金及授信占用信息
     * @param pkId           信用证ID
     * @param loadSuretyInfo 是否加载费用信息和保证金信息
     * @return 信用证
     */
    public static DynamicObject getLetterInfo(Long pkId, boolean loadSuretyInfo) {
        // Loads the full letter and attaches its guarantee contract usage. With loadSuretyInfo it
        // also appends the fee rows and the surety info.
        DynamicObject letterInfo = BusinessDataServiceHelper.loadSingle(pkId, "lc_lettercredit");
        GuaranteeUseHelper.genContractUseInfo(letterInfo);
        //加载费用和保证金信息
        if (loadSuretyInfo) {
            setFeeInfo(letterInfo);
            SuretyHelper.setSuretyInfo(letterInfo);
        }
        // 查询授信使用单，计算合同授信占用
        if (EmptyUtil.isNoEmpty(letterInfo)
                && EmptyUtil.isNoEmpty(letterInfo.getDynamicObject("creditlimit"))) {
            // Only unreleased uses on limits that are not closed count. When several match, the
            // first one returned supplies creditcurrency and creditamt; with none, those fields
            // keep whatever the loaded letter had.
            QFilter qFilter = new QFilter("sourcebillid", "=", letterInfo.getPkValue())
                    .and(new QFilter("isrelease", "=", "0"))
                    // 授信额度是否关闭
                    .and(new QFilter("creditlimit.isclose", "=", "0"));
            DynamicObject[] creditUses = TmcDataServiceHelper.load("cfm_credituse", "sourcebillentryid,currency,realamt", new QFilter[]{qFilter});
            if (EmptyUtil.isNoEmpty(creditUses)) {
                DynamicObject creditUse = creditUses[0];
                letterInfo.set("creditcurrency", creditUse.getDynamicObject("currency"));
                letterInfo.set("creditamt", creditUse.getBigDecimal("realamt"));
            }
        }
        return letterInfo;
    }

    /**
     * 设置信用证费用信息
     * @param letterInfo
     */
    public static void setFeeInfo(DynamicObject letterInfo) {
        // 1.信用证本身的费用
        QFilter feeIdFilter = new QFilter("entry.srcbillid", "=", letterInfo.getPkValue());
        // 联动生成的费用单，或已审核的手工、补录、批量录入费用单
        QFilter feeSourceFilter = new QFilter("feesource", "=", FeeSourceEnum.LINKGEN.getValue())
                .or(new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getValue())
                        .and(new QFilter("feesource", "in", Arrays.asList(FeeSourceEnum.HAND.getValue(),
                                FeeSourceEnum.BIZPATCH.getValue(), FeeSourceEnum.BATCHINPUT.getValue()))));
        // 2.已审核兑付到单的费用
        QFilter arrivalQFilter = new QFilter("lettercredit", "=", letterInfo.getPkValue())
                .and("billstatus", "=", BillStatusEnum.AUDIT.getValue()).and("arrivalstatus", "in",
                        Arrays.asList(ArrivalStatusEnum.ARRIVAL_CONFIRM.getValue(),
                                ArrivalStatusEnum.ARRIVAL_PAY.getValue()));
        // Arrival ids come only from audited arrivals whose status is confirmed or paid. They are
        // ORed into the source-id filter, so fee entries sourced from either the letter or one of
        // those arrivals match.
        DynamicObjectCollection arrivalBills = QueryServiceHelper.query("lc_arrival", "id", arrivalQFilter.toArray());
        if (EmptyUtil.isNoEmpty(arrivalBills)) {
            List<Long> arrivalBillIds =
                    arrivalBills.stream().map(o -> o.getLong("id")).collect(Collectors.toList());
            feeIdFilter.or("entry.srcbillid", "in", arrivalBillIds);
        }
        // The two filters in the array are ANDed. A fee bill must match a source id and must also
        // be either link-generated, in any status, or audited and from a hand, business-patch or
        // batch-input source. Results are ordered by modify time, so rows are appended oldest
        // first.
        DynamicObject[] feeBills = BusinessDataServiceHelper.load("cfm_feebill",
            "id,billno,org,feescheme,feetype,paydate,currency,amountrate,payamt,feeacctbank,settlementtype,oppunittype,oppunit,oppunittext,oppacctbank,oppbebank,sharetype,issettle,feesource,description,entry.id,entry.producttype,entry.srcbillno,entry.srcbillid,entry.feedetailamt,entry.remark,entry.srcstatus,entry.excrate",
                new QFilter[]{feeIdFilter, feeSourceFilter}, "modifytime asc");
        if (EmptyUtil.isEmpty(feeBills)) {
            return;
        }
        // Rows are appended to the letter's feedetail without clearing it first, so this should
        // run once per freshly loaded letter, as getLetterInfo does.
        DynamicObjectCollection feeDetail = letterInfo.getDynamicObjectCollection("feedetail");
        for (DynamicObject feeBill : feeBills) {
            DynamicObjectCollection feeEntrys = feeBill.getDynamicObjectCollection("entry");
            for (DynamicObject feeEntry : feeEntrys) {
                // One row per fee entry. Bill-level fields such as scheme, type, pay date,
                // currency and counterparty repeat on every row from the same bill, while amount,
                // remark, entry id and exchange rate come from the entry. The bill number fills
                // both feebillnum and feenumber.
                DynamicObject addNew = feeDetail.addNew();
                // The entry's product type id is mapped to a ProductTypeEnum and its value is
                // stored; producttype must be set on every fee entry.
                String productTypeId = String.valueOf(feeEntry.getDynamicObject("producttype").get("id"));
                ProductTypeEnum typeEnum = ProductTypeEnum.getEnumById(productTypeId);
                addNew.set("feeproducttype", typeEnum.getValue());
                addNew.set("feescheme", feeBill.getDynamicObject("feescheme"));
                addNew.set("feetype", feeBill.getDynamicObject("feetype"));
                addNew.set("feepaydate", feeBill.getDate("paydate"));
                addNew.set("feecurrency", feeBill.getDynamicObject("currency"));
                addNew.set("feeamt", feeEntry.getBigDecimal("feedetailamt"));
                addNew.set("feerate", feeBill.getBigDecimal("amountrate"));
                addNew.set("feesettletype", feeBill.getDynamicObject("settlementtype"));
                addNew.set("feeacctbank", feeBill.getDynamicObject("feeacctbank"));
                addNew.set("feeoppunittype", feeBill.getString("oppunittype"));
                addNew.set("feeoppunit", feeBill.getDynamicObject("oppunit"));
                addNew.set("feeoppunittext", feeBill.getString("oppunittext"));
                addNew.set("feeoppacctbank", feeBill.getString("oppacctbank"));
                addNew.set("feeoppbebank", feeBill.getDynamicObject("oppbebank"));
                addNew.set("feeissettle", feeBill.getBoolean("issettle"));
                addNew.set("feesource", feeBill.getString("feesource"));
                addNew.set("feeremark", feeEntry.getString("remark"));
                addNew.set("feebillnum", feeBill.getString("billno"));
                addNew.set("feebillid", feeBill.getLong("id"));
                addNew.set("feebillentryid", feeEntry.getLong("id"));
                addNew.set("feenumber", feeBill.getString("billno"));
                addNew.set("excrate", feeEntry.getBigDecimal("excrate"));
            }
        }
    }

    /**
     * 更新保证金债务的状态
     *
     * @param creditBill 信用证业务单
     * @param creditStatus 信用证状态
     */
    public static void updateSuretyDebtStatus(DynamicObject creditBill, String creditStatus) {
        // Bills without surety (issurety false) are skipped; run setIsSurety first if entry_surety
        // has just been edited.
        if (!creditBill.getBoolean("issurety")) {
            return;
        }
        updateSuretyStatus(creditBill, creditStatus);
    }

    /**
     * 更新债务状态
     * @param creditBill 信用证
     * @param creditStatus 信用证业务状态
     */
    public static void updateSuretyStatus(DynamicObject creditBill, String creditStatus) {
        // Sends the bill id, entity name and new business status to the fbd suretyService's
        // updateDebtStatus through DispatchServiceHelper, so the surety module updates its debt
        // entries for this bill.
        SuretyDebtEntryStatusInfo param = new SuretyDebtEntryStatusInfo();
        param.setId(creditBill.getLong("id"));
        param.setEntityName(creditBill.getDataEntityType().getName());
        param.setBizStatus(creditStatus);
        DispatchServiceHelper.invokeBizService("tmc", "fbd", "suretyService", "updateDebtStatus", new Object[]{param});
    }

    /**
     * 删除授信使用单
     * @param billType 单据业务类型
     * @param billId 单据Id
     */
    public static void deleteCreditUse(String billType, long billId) {
        // Deletes only credit-use records in saved status for this source bill and type. Records
        // in other statuses stay, so callers cancel them through CreditLimitServiceHelper first,
        // as letterCreditSaveProcess does.
        DeleteServiceHelper.delete("cfm_credituse", new QFilter[] {
            new QFilter("sourcebillid", "=", billId),
            new QFilter("sourcetype", "=", billType),
            new QFilter("billstatus", "=", BillStatusEnum.SAVE.getValue())
        });
    }

    /**
     * 校验授信信息
     * @param dataEntity dataEntity
     * @return String
     */
    public static String checkCreditlimit(ExtendedDataEntity dataEntity){
        // Returns an empty string when there is nothing to report, otherwise the first failing
        // message. Bills without a limit pass, and so do bills that already have a credit-use
        // record.
        DynamicObject bill = dataEntity.getDataEntity();
        DynamicObject creditLimit = bill.getDynamicObject("creditlimit");
        if (EmptyUtil.isNoEmpty(creditLimit)) {
            DynamicObject creditUseBill = CreditLimitServiceHelper.getCreditUseBill(bill.getLong("id"), bill.getDataEntityType().getName());
            if (EmptyUtil.isNoEmpty(creditUseBill)) {
                return "";
            }
            DataEntityPropertyCollection properties = bill.getDataEntityType().getProperties();
            StringBuilder msgStr = new StringBuilder();
            // Missing fields are gathered first, each followed by the separator 、. getLocalName
            // prefers the field's display name from metadata and falls back to the given resource
            // text.
            if (EmptyUtil.isEmpty(bill.getBigDecimal("amount"))) {
                msgStr.append(getLocalName(properties, "amount", ResManager.loadKDString("金额、", "LetterCreditHelper_0", "tmc-lc-common", new Object[0])));
            }
            if (EmptyUtil.isEmpty(bill.getBigDecimal("creditamount"))) {
                msgStr.append(getLocalName(properties, "creditamount", ResManager.loadKDString("实际占用授信金额、", "LetterCreditHelper_10", "tmc-lc-common", new Object[0])));
            }
            DynamicObject credType = bill.getDynamicObject("credittype");
            if (EmptyUtil.isEmpty(credType)) {
                msgStr.append(getLocalName(properties, "credittype", ResManager.loadKDString("信用证类型、", "LetterCreditHelper_1", "tmc-lc-common", new Object[0])));
            }
            // 开证行，企业
            DynamicObject bank = bill.getDynamicObject("bank");
            if (EmptyUtil.isEmpty(bank)) {
                msgStr.append(getLocalName(properties, "bank", ResManager.loadKDString("开证行、", "LetterCreditHelper_3", "tmc-lc-common", new Object[0])));
            }
            DynamicObject currency = bill.getDynamicObject("currency");
            if (EmptyUtil.isEmpty(currency)) {
                msgStr.append(getLocalName(properties, "currency", ResManager.loadKDString("币种、", "LetterCreditHelper_4", "tmc-lc-common", new Object[0])));
            }
            DynamicObject org = bill.getDynamicObject("org");
            if (EmptyUtil.isEmpty(org)) {
                msgStr.append(getLocalName(properties, "org", ResManager.loadKDString("开证人、", "LetterCreditHelper_5", "tmc-lc-common", new Object[0])));
            }

            // The trailing separator is cut off before formatting. Example: with amount and
            // currency missing, 金额、币种、 becomes the message 请填写“金额、币种”。
            if (EmptyUtil.isNoEmpty(msgStr.toString())) {
                return ResManager.loadKDString("请填写“%s”。", "LetterCreditHelper_6", "tmc-lc-common", new Object[]{msgStr.substring(0, msgStr.length() - 1)});
            }
            // After the fields, the limit must be audited and not closed.
            String billStatus = creditLimit.getString("status");
            String number = creditLimit.getString("number");
            if (!BillStatusEnum.AUDIT.getValue().equals(billStatus)) {
                return ResManager.loadKDString("授信额度单[%s]非已审核状态。", "LetterCreditHelper_7", "tmc-lc-common", new Object[]{number});
            }
            boolean isClose = creditLimit.getBoolean("isclose");
            if (isClose) {
                return ResManager.loadKDString("授信额度单[%s]已关闭。", "LetterCreditHelper_8", "tmc-lc-common", new Object[]{number});
            }
            // 开证行与授信机构的银行类别需一致
            long useBankCateId = getBankCateIdByFinOrgId(bank.getLong("id"));
            // Both sides resolve to 0 when no bank category is set, so two institutions that both
            // lack a category are treated as matching.
            long creditLimitBankCateId = getBankCateIdByFinOrgId((Long) creditLimit.getDynamicObject("bank").getPkValue());
            if (useBankCateId != creditLimitBankCateId) {
                return ResManager.loadKDString("开证行和占用授信的授信机构对应的银行类别不匹配。", "LetterCreditHelper_9", "tmc-lc-common", new Object[0]);
            }
            // 校验当前金额和占用额度的大小
            CreditLimitUseBean bean = new CreditLimitUseBean();
            // The validation request mirrors getCreditLimitUseInfo but carries only creditamount
            // and a ratio of 100. A missing credit-limit type becomes 0 here rather than null.
            bean.setPkId(bill.getLong( "id"));
            DynamicObject creditLimitType = credType.getDynamicObject("creditlimittype");
            bean.setCreditTypeId(creditLimitType != null ? creditLimitType.getLong("id") : 0L);
            bean.setOrgId(org.getLong("id"));
            bean.setCurrencyId(currency.getLong("id"));
            bean.setCreditLimitId(creditLimit.getLong("id"));
            bean.setBizAmt(bill.getBigDecimal("creditamount"));

            // 校验已占用额度是否来源于开证申请
            Long pkId = bean.getPkId();
            // For a letter whose apply bill, found by creditapplyno, used the same limit, the
            // check is skipped and an empty string is returned. If the apply bill used a different
            // limit, validation runs with the apply bill as the source instead of the letter. If
            // the apply bill has no limit, the letter stays the source.
            String type = bill.getDataEntityType().getName();
            if("lc_lettercredit".equals(bill.getDynamicObjectType().getName())){
                String creditApplyNo = bill.getString("creditapplyno");
                DynamicObjectCollection applyBill = QueryServiceHelper.query("lc_bizapply", "id,creditlimit", new QFilter[]{new QFilter("billno", "=", creditApplyNo)});
                if (EmptyUtil.isNoEmpty(applyBill)) {
                    long applyLimit = applyBill.get(0).getLong("creditlimit");
                    if(EmptyUtil.isNoEmpty(applyLimit)){
                        // 同一额度不校验
                        if (creditLimit.getLong("id") == applyLimit) {
                            return "";
                        }
                        pkId = applyBill.get(0).getLong("id");
                        type = "lc_bizapply";
                    }
                }
            }
            bean.setSourceBillId(pkId);
            bean.setSourceType(type);
            bean.setCreditRatio(Constants.ONE_HUNDRED);
            // When validation fails, the service's message is returned as it is.
            CreditLimitF7ResBean result = CreditLimitServiceHelper.validataCreditLimitAmt(bean);
            if (!result.getSuccess()) {
                return result.getMsg();
            }
        }
        return "";
    }

    private static String getLocalName(DataEntityPropertyCollection properties, String field, String defaultStr){
        // Appends 、 to the display name so the result has the same shape as the resource defaults,
        // which already end with it.
        IDataEntityProperty property = properties.get(field);
        if(property!=null&&property.getDisplayName()!=null){
            return property.getDisplayName().getLocaleValue() + "、";
        }
        return defaultStr;
    }

    /**
     * 校验是否录入保证金，录入保证金校验相等
     * @param letterCredit 信用证
     * @return 可以存入保证金的错误信息
     */
    public static String checkContainsSurety(DynamicObject letterCredit) {
        // Chooses which surety deposit bill to test. With surety entries, only the bill on the
        // first entry is used, and if that entry has no bill selected no check is made. Without
        // entries, any enabled deposit for this letter in done, partial or ended status is used.
        DynamicObjectCollection suretyEntry = letterCredit.getDynamicObjectCollection("entry_surety");
        QFilter suretyFilter = null;
        if (EmptyUtil.isNoEmpty(suretyEntry)) {
            DynamicObject suretyBillF7 = suretyEntry.get(0).getDynamicObject("suretybill");
            if (EmptyUtil.isNoEmpty(suretyBillF7)) {
                suretyFilter = new QFilter("id", "=", suretyBillF7.getPkValue());
            }
        } else {
            // 无保证金存入也需要校验某信用证是否已存入保证金
            suretyFilter = new QFilter("entry.debttype", "=", "lc_lettercredit");
            suretyFilter.and("entry.debtbillid", "=", letterCredit.getPkValue());
            suretyFilter.and("enable", "=", true );
            suretyFilter.and("bizstatus", "in", Arrays.asList(SuretyBizStatusEnum.SURETY_DONE.getValue(),
                            SuretyBizStatusEnum.SURETY_PART.getValue(), SuretyBizStatusEnum.SURETY_END.getValue() ));
        }
        if (suretyFilter == null) {
            return "";
        }
        // Without a matching deposit bill there is nothing to validate, and an empty string is
        // returned.
        DynamicObject suretyBill = QueryServiceHelper.queryOne("fbd_suretybill", String.join(",", "currency", "surplusamount"), new QFilter[]{suretyFilter});
        if (EmptyUtil.isEmpty(suretyBill)) {
            return "";
        }

        String guaWay = letterCredit.getString("guarantee");
        // guarantee is a comma-separated list; blank items from leading, trailing or doubled
        // commas are dropped before the membership test.
        List<String> guaWayList = Arrays.stream(guaWay.split(",")).filter(r -> EmptyUtil.isNoEmpty(r)).collect(Collectors.toList());

        // A deposit is allowed only when the list contains the deposit guarantee way and
        // promisrate is set and non-zero.
        BigDecimal proMisRate = letterCredit.getBigDecimal("promisrate");
        if (!guaWayList.contains(GuaranteeWayEnum.ENSUAMT.getNumberValue()) || EmptyUtil.isEmpty(proMisRate)
                || proMisRate.compareTo(Constants.ZERO) == 0) {
            return ResManager.loadKDString("只有担保方式包含保证金，且保证金比例大于0，才允许存入保证金。", "LetterCreditHelper_12", "tmc-lc-common", new Object[0]);
        }
        // The deposit bill's currency id must equal the letter's suretycur; a missing suretycur
        // also fails.
        Long currencyId = suretyBill.getLong("currency");
        DynamicObject suretyCurDo = letterCredit.getDynamicObject("suretycur");
        if (EmptyUtil.isEmpty(suretyCurDo) || !currencyId.equals(suretyCurDo.getLong("id"))) {
            return ResManager.loadKDString("保证金币种与所选择的保证金分录中的币种不一致，请检查。", "LetterCreditHelper_13", "tmc-lc-common", new Object[0]);
        }
        // suretymoney may not exceed the deposit's remaining amount. Example: remaining 500 with
        // suretymoney 600 fails, and 500 passes.
        BigDecimal surplusAmount = suretyBill.getBigDecimal("surplusamount");
        if (surplusAmount.compareTo(letterCredit.getBigDecimal("suretymoney")) < 0) {
            return ResManager.loadKDString("保证金初始金额应小于或等于保证金存入单的剩余金额，请检查。", "LetterCreditHelper_14", "tmc-lc-common", new Object[0]);
        }
        return  "";
    }

    /**
     * 根据金融机构返回银行类别
     * @param finOrgId 金融机构Id
     * @return 银行类别
     */
    private static long getBankCateIdByFinOrgId(Long finOrgId) {
        //查找银行类别
        DynamicObject finOrg = TmcDataServiceHelper.loadSingle(finOrgId, "bd_finorginfo", "id,bank_cate");
        // The financial org must exist. A missing bank category maps to 0, which checkCreditlimit
        // compares directly.
        DynamicObject bankCate = finOrg.getDynamicObject("bank_cate");
        return bankCate != null ? bankCate.getLong("id") : 0L;
    }

    /**
     * Applies a signed arrival amount to each letter in the map: totalarramount increases by it
     * and notarramount decreases by it, each clamped at zero. Example: total 300, not-arrived 800
     * and amount 200 give 500 and 600. With amount -500 on a total of 500, the total becomes 0, so
     * notarramount is reset to the full getAmount value.
     */
    public static void updateLetterArr(String entityName, Map<Long, BigDecimal> letterArrMap) {
        if(letterArrMap.size() == 0){
            return;
        }
        // Letters are loaded only by the map's keys, so every loaded letter has an amount in the
        // map. amountscaleupper and currency are loaded so that getAmount can rebuild the full
        // amount at the right precision.
        Set<Long> letterIds = letterArrMap.keySet().stream().collect(Collectors.toSet());

        DynamicObject[] letterBills = TmcDataServiceHelper.load(entityName, "amount,amountscaleupper,totalarramount,notarramount,currency", new QFilter[]{new QFilter("id", "in", letterIds)});
        for (DynamicObject letterBill : letterBills) {
            BigDecimal arrAmount = letterArrMap.get(letterBill.getLong("id"));
            BigDecimal totalArrAmount = letterBill.getBigDecimal("totalarramount").add(arrAmount);
            letterBill.set("totalarramount", totalArrAmount.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : totalArrAmount);
            BigDecimal notArrAmount = letterBill.getBigDecimal("notarramount").subtract(arrAmount);
            //如果累计兑付金额等于零(兑付取消时才会有)，则将未兑额度金额恢复
            if(EmptyUtil.isEmpty(totalArrAmount)){
                notArrAmount = getAmount(letterBill);
            }
            // The zero clamp is applied after the possible reset. Example: not-arrived 100 and
            // amount 150 give -50, which is stored as 0.
            letterBill.set("notarramount", notArrAmount.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : notArrAmount);
        }
        SaveServiceHelper.update(letterBills);
    }

    /**
     * Same as the two-argument version, and it also sets negotiatingdate from the second map. When
     * that map has no date for a letter, the stored date is kept.
     */
    public static void updateLetterArr(String entityName, Map<Long, BigDecimal> letterArrMap, Map<Long, Date> letterDateArrMap) {
        if (letterArrMap.size() == 0) {
            return;
        }
        Set<Long> letterIds = letterArrMap.keySet().stream().collect(Collectors.toSet());
        DynamicObject[] letterBills = TmcDataServiceHelper.load(entityName, "amount,amountscaleupper,totalarramount,notarramount,negotiatingdate,currency", new QFilter[]{new QFilter("id", "in", letterIds)});
        for (DynamicObject letterBill : letterBills) {
            BigDecimal arrAmount = letterArrMap.get(letterBill.getLong("id"));
            BigDecimal totalArrAmount = letterBill.getBigDecimal("totalarramount").add(arrAmount);
            letterBill.set("totalarramount", totalArrAmount.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : totalArrAmount);
            BigDecimal notArrAmount = letterBill.getBigDecimal("notarramount").subtract(arrAmount);
            //如果累计兑付金额等于零(兑付取消时才会有)，则将未兑额度金额恢复
            if (EmptyUtil.isEmpty(totalArrAmount)) {
                notArrAmount = getAmount(letterBill);
            }
            letterBill.set("notarramount", notArrAmount.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : notArrAmount);
            //议付日期
            Date negotiatingDate = letterDateArrMap.get(letterBill.getLong("id"));
            if (EmptyUtil.isNoEmpty(negotiatingDate)) {
                letterBill.set("negotiatingdate", negotiatingDate);
            }
        }
        SaveServiceHelper.update(letterBills);
    }

    /**
     * 支付时更新额度占用
     * @param entityName 信用证实体
     * @param letterId 信用证ID
     * @param arrivalBill 兑付到单
     * @param isRelease isRelease
     */
    public static void updateLetterCreditLimit(String entityName, Long letterId, DynamicObject arrivalBill, boolean isRelease) {
        // Returns or restores credit for one arrival on one letter. When isRelease is true,
        // arrivalamount is returned to the letter's limit, with the arrival id as reference and
        // the current time as date; otherwise that return is cancelled. Letters without a limit
        // and arrivals with a zero amount are skipped, and arrivalBill must have arrivalamount
        // loaded.
        if (EmptyUtil.isEmpty(letterId) || EmptyUtil.isEmpty(arrivalBill)) {
            return;
        }
        DynamicObject[] letterBills = TmcDataServiceHelper.load(entityName, "billno,creditlimit", new QFilter[]{new QFilter("id", "=", letterId)});
        for (DynamicObject letterBill : letterBills) {
            DynamicObject creditLimitDo = letterBill.getDynamicObject("creditlimit");
            if (EmptyUtil.isEmpty(creditLimitDo)) {
                // 无信用额度跳过
                continue;
            }
            BigDecimal arrAmount = arrivalBill.getBigDecimal("arrivalamount");
            if (BigDecimal.ZERO.compareTo(arrAmount) == 0) {
                // 无兑付金额，无需释放或占用，跳过
                continue;
            }
            if (isRelease) {
                CreditLimitServiceHelper.returnCreditLimit(letterBill, letterBill, false, arrAmount, (Long) arrivalBill.getPkValue(), false, new Date());
            } else {
                CreditLimitServiceHelper.cancelReturnCreditLimit(letterBill, letterBill, false, arrAmount, (Long) arrivalBill.getPkValue());
            }
        }
    }

    /**
     * Sets negotiatingdate on every letter whose id is a key of the map, writing the mapped value
     * even when it is null, unlike the three-argument updateLetterArr.
     */
    public static void updateLetterDateArr(String entityName, Map<Long, Date> letterDateArrMap) {
        if(letterDateArrMap.size() == 0){
            return;
        }
        DynamicObject[] letterBills = TmcDataServiceHelper.load(entityName, "negotiatingdate", new QFilter[]{new QFilter("id", "in", letterDateArrMap.keySet())});
        for (DynamicObject letterBill : letterBills) {
            letterBill.set("negotiatingdate", letterDateArrMap.get(letterBill.getLong("id")));
        }
        SaveServiceHelper.update(letterBills);
    }

    /**
     * 不能超过信用证金额+已付金额
     * @param letterCredit 信用证
     * @param payAmount 应付金额
     * @return boolean
     */
    public static boolean checkPayamount(DynamicObject letterCredit, BigDecimal payAmount){
        // Computes the tolerance-inclusive amount, minus the sum of positive doneamount over all
        // arrivals, minus payAmount, and returns true when the result is zero or below. Example:
        // amount 1100.00, paid 600 and payAmount 500 give 0, so true; payAmount 400 gives 100, so
        // false.
        BigDecimal amount = getAmount(letterCredit);
        DynamicObjectCollection arrPayBills = QueryServiceHelper.query("lc_arrival", "doneamount", new QFilter[] { new QFilter("lettercredit", "=", letterCredit.getLong("id")),new QFilter("doneamount", ">", BigDecimal.ZERO)});
        BigDecimal payedAmount = arrPayBills.parallelStream().map(o -> o.getBigDecimal("doneamount")).reduce(BigDecimal::add).orElse(BigDecimal.ZERO);
        BigDecimal notPayAmount = amount.subtract(payedAmount).subtract(payAmount);
        return notPayAmount.compareTo(BigDecimal.ZERO) <= 0;
    }

    /**
     * 当前单据关联的信用证已更换时，删除当前单据与来源单的botp关系
     * @param currEntity currEntity
     * @param currBillId currBillId
     * @param sourceEntity sourceEntity
     * @param letterId letterId
     */
    public static void deleteBotpRation(String currEntity, Long currBillId, String sourceEntity, Long letterId) {
        // The source link is removed only when the current bill now points at a letter other than
        // letterId; a bill still on the same letter, or one that is not found, keeps its links.
        boolean isLetterChanged = QueryServiceHelper.exists(currEntity, new QFilter[]{
            new QFilter("id", "=", currBillId),
            new QFilter("lettercredit", "!=", letterId)
        });
        if (isLetterChanged) {
            DynamicObject sourBill = TmcBotpHelper.getSourceBill(currEntity, currBillId, sourceEntity);
            if (EmptyUtil.isNoEmpty(sourBill)) {
                TmcBotpHelper.deleteRation(currEntity, sourBill.getLong("id"), currBillId);
            }
        }
    }

    /**
     * 删除信用证上游的收款通知书到信用证的botp关系
     *
     * @param letterId 信用证单据id
     */
    public static void deleteBotpRation(Object letterId) {
        // letterId must be a Long, or the cast throws ClassCastException. Removes the link from
        // the letter's lc_receipt source bill when one exists.
        Long letterCreditId = (Long) letterId;
        DynamicObject sourBill = TmcBotpHelper.getSourceBill("lc_lettercredit", letterCreditId, "lc_receipt");
        if (EmptyUtil.isNoEmpty(sourBill)) {
            TmcBotpHelper.deleteRation("lc_lettercredit", sourBill.getLong("id"), letterCreditId);
        }
    }

    /**
     * 判断list界面录入单据编码是否存在
     * @param entityName 实体编号
     * @param billNo 单据编号
     * @param creditNo 信用证编号
     * @return boolean
     */
    public static boolean checkIsExist(String entityName, String billNo, String creditNo) {
        // When both numbers are given, the credit-number filter replaces the bill-number filter,
        // so only creditno is checked. With neither, false is returned without a query.
        QFilter qFilter = null;
        if (EmptyUtil.isNoEmpty(billNo)) {
            qFilter = new QFilter("billno", "=", billNo);
        }
        if (EmptyUtil.isNoEmpty(creditNo)) {
            qFilter = new QFilter("creditno", "=", creditNo);
        }
        if (qFilter == null) {
            return false;
        }
        return QueryServiceHelper.exists(entityName, new QFilter[]{qFilter});
    }

    /**
     * 信用证回收回单信息初始化
     * @param formView 视图
     * @param model    模型
     * @param motherCredit 母信用证
     * @param childCredit 子信用证
     * @param payAmountMap 付款金额
     * @param rowIndex 行索引
     */
    public static void initCreditInfo(IFormView formView, IDataModel model, DynamicObject motherCredit, DynamicObject childCredit, Map<Object, BigDecimal> payAmountMap, int rowIndex) {
        // Visibility is reset to the defaults first, and each branch then overrides it for the
        // chosen credit's beneficiary type. The data-changed flag is read before any setValue and
        // restored at the end, so filling these display fields does not mark an unchanged form as
        // edited.
        TmcViewInputHelper.registerVisibleStatus(formView, new String[]{"b_org", "b_benefiter"}, Boolean.TRUE);
        TmcViewInputHelper.registerVisibleStatus(formView, new String[]{"b_orgother", "b_benefiterother"}, Boolean.FALSE);
        String backCreditType = (String)model.getValue("backcredittype");
        boolean isChanged = model.getDataChanged();
        // Child type with a mother credit: the mother's fields are filled and the child's are
        // cleared. The mother's benefiter goes into b_org and its org into b_benefiter.
        if (BackCreditTypeEnum.CHILD_CREDIT.getValue().equals(backCreditType) && EmptyUtil.isNoEmpty(motherCredit)) {
            /* 回收信用证类型是子信用证 */
            // 母信用证已付金额 / 未付金额
            BigDecimal amount = motherCredit.getBigDecimal("amount");
            // The paid sum comes from the caller's map keyed by primary key and defaults to zero.
            // The unpaid amount adds the tolerance as getAmount does but is not rounded to the
            // currency precision. Example: amount 1000, upper 5 and paid 300 give 1000 × 1.0500 =
            // 1050.0000, so unpaid is 750.0000.
            BigDecimal payAmountSum = EmptyUtil.isEmpty(payAmountMap.get(motherCredit.getPkValue())) ? Constants.ZERO : payAmountMap.get(motherCredit.getPkValue());
            BigDecimal amountUpper = motherCredit.getBigDecimal("amountscaleupper");
            BigDecimal actualAmount = amount.multiply(BigDecimal.ONE.add(amountUpper.divide(Constants.ONE_HUNDRED, 4, RoundingMode.HALF_UP)));
            // 母信用证相关信息
            model.setValue("b_creditstatus", motherCredit.getString("creditstatus"), rowIndex);
            model.setValue("b_creditno", motherCredit.getString("number"), rowIndex);
            model.setValue("b_credittype", motherCredit.getDynamicObject("credittype"), rowIndex);
            model.setValue("b_org", motherCredit.getDynamicObject("benefiter"), rowIndex);
            model.setValue("b_orgother", motherCredit.getString("benefiterother"), rowIndex);
            model.setValue("b_benefiter", motherCredit.getDynamicObject("org"), rowIndex);
            TmcViewInputHelper.registerVisibleStatus(formView, new String[]{"b_org"}, "bos_org".equals(motherCredit.getString("benefitertype")));
            TmcViewInputHelper.registerVisibleStatus(formView, new String[]{"b_orgother"}, !"bos_org".equals(motherCredit.getString("benefitertype")));
            model.setValue("b_currency", motherCredit.getDynamicObject("currency"), rowIndex);
            model.setValue("b_ramount", amount, rowIndex);
            model.setValue("b_totalpreamount", motherCredit.getBigDecimal("totalarramount"), rowIndex);
            model.setValue("b_rpayamount", payAmountSum, rowIndex);
            model.setValue("b_rnopayamount", actualAmount.subtract(payAmountSum), rowIndex);
            // 子信用证
            model.setValue("b_childcredit", null, rowIndex);
            model.setValue("b_camount", null, rowIndex);
            model.setValue("b_totalarramount", null, rowIndex);
            model.setValue("b_cpayamount", null, rowIndex);
            model.setValue("b_cnopayamount", null, rowIndex);
        } else if (BackCreditTypeEnum.MOTHER_CREDIT.getValue().equals(backCreditType) && EmptyUtil.isNoEmpty(childCredit)) {
            /* 回收信用证类型是母信用证 */
            // 子信用证已付金额 / 未付金额
            BigDecimal amount = childCredit.getBigDecimal("amount");
            // Mother type with a child credit: the child's own org and benefiter go directly into
            // b_org and b_benefiter, the mother fields are cleared, and unpaid is computed the
            // same unrounded way.
            BigDecimal payAmountSum = EmptyUtil.isEmpty(payAmountMap.get(childCredit.getPkValue())) ? Constants.ZERO : payAmountMap.get(childCredit.getPkValue());
            BigDecimal amountUpper = childCredit.getBigDecimal("amountscaleupper");
            BigDecimal actualAmount = amount.multiply(BigDecimal.ONE.add(amountUpper.divide(Constants.ONE_HUNDRED, 4, RoundingMode.HALF_UP)));
            // 子信用证相关信息
            model.setValue("b_creditstatus", childCredit.getString("creditstatus"), rowIndex);
            model.setValue("b_creditno", childCredit.getString("number"), rowIndex);
            model.setValue("b_credittype", childCredit.getDynamicObject("credittype"), rowIndex);
            model.setValue("b_org", childCredit.getDynamicObject("org"), rowIndex);
            model.setValue("b_benefiter", childCredit.getDynamicObject("benefiter"), rowIndex);
            model.setValue("b_benefiterother", childCredit.getString("benefiterother"), rowIndex);
            TmcViewInputHelper.registerVisibleStatus(formView, new String[]{"b_benefiter"}, "bos_org".equals(childCredit.getString("benefitertype")));
            TmcViewInputHelper.registerVisibleStatus(formView, new String[]{"b_benefiterother"}, !"bos_org".equals(childCredit.getString("benefitertype")));
            model.setValue("b_currency", childCredit.getDynamicObject("currency"), rowIndex);
            model.setValue("b_camount", amount, rowIndex);
            model.setValue("b_totalarramount", childCredit.getBigDecimal("totalarramount"), rowIndex);
            model.setValue("b_cpayamount", payAmountSum, rowIndex);
            model.setValue("b_cnopayamount", actualAmount.subtract(payAmountSum), rowIndex);
            // 母信用证
            model.setValue("b_mothercredit", null, rowIndex);
            model.setValue("b_ramount", null, rowIndex);
            model.setValue("b_totalpreamount", null, rowIndex);
            model.setValue("b_rpayamount", null, rowIndex);
            model.setValue("b_rnopayamount", null, rowIndex);
        } else if (EmptyUtil.isEmpty(motherCredit) && EmptyUtil.isEmpty(childCredit)) {
            /* 为空 */
            // 母信用证相关信息
            model.setValue("b_creditstatus", null, rowIndex);
            // All fields are cleared only when neither credit is given. A selection that does not
            // match the back-credit type leaves the row unchanged.
            model.setValue("b_creditno", null, rowIndex);
            model.setValue("b_credittype", null, rowIndex);
            model.setValue("b_org", null, rowIndex);
            model.setValue("b_benefiter", null, rowIndex);
            model.setValue("b_benefiterother", null, rowIndex);
            model.setValue("b_currency", null, rowIndex);
            model.setValue("b_ramount", null, rowIndex);
            model.setValue("b_totalpreamount", null, rowIndex);
            model.setValue("b_rpayamount", null, rowIndex);
            model.setValue("b_rnopayamount", null, rowIndex);
            // 子信用证
            model.setValue("b_camount", null, rowIndex);
            model.setValue("b_totalarramount", null, rowIndex);
            model.setValue("b_cpayamount", null, rowIndex);
            model.setValue("b_cnopayamount", null, rowIndex);
        }
        if(!isChanged){
            model.setDataChanged(false);
        }
    }

    /**
     * 如果是母信用证或子信用证超链接，判断是否有该权限
     *
     * @param appId application Id
     * @param fieldName 字段名
     * @param creditDo 信用证
     * @return boolean
     */
    public static boolean hyperLink(String appId, String fieldName, DynamicObject creditDo) {
        // Only the two credit link fields are handled. A mother link opens an lc_receipt and a
        // child link an lc_lettercredit, and permission is checked for the current user in the
        // credit's org against the fixed permission item below.
        if (!"b_mothercredit".equals(fieldName) && !"b_childcredit".equals(fieldName)) {
            return false;
        }
        boolean isMother = "b_mothercredit".equals(fieldName);
        long userId = RequestContext.get().getCurrUserId();

        String formId = isMother ? "lc_receipt" : "lc_lettercredit";
        long orgId = creditDo.getDynamicObject("org").getLong("id");
        return TmcOrgDataHelper.hasPermission(appId, userId, orgId, formId, "47150e89000000ac");
    }

    /**
     * On a receipt of mother type, appends to each linked child letter a back-credit entry that
     * points at this receipt, and saves them all in one call. The type is read from the receipt
     * for every entry, so either all entries are handled or none. Each run adds a new entry per
     * child; cancelWriteBackChildCredit removes all entries pointing at the receipt.
     */
    public static void writeBackChildCredit(DynamicObject receiptBill) {
        if (!receiptBill.getBoolean("isbackcredit")) {
            return;
        }
        DynamicObjectCollection backCreditCollection = receiptBill.getDynamicObjectCollection("entry_backcredit");
        if (EmptyUtil.isEmpty(backCreditCollection)) {
            return;
        }
        List<DynamicObject> bizDoList = new ArrayList<>(backCreditCollection.size());
        for (DynamicObject backCredit : backCreditCollection) {
            if (BackCreditTypeEnum.MOTHER_CREDIT.getValue().equals(receiptBill.getString("backcredittype"))) {
                // 回签，在子信用证上新增关联当前母信用证的分录
                DynamicObject letterCreditDo = backCredit.getDynamicObject("b_childcredit");
                if (EmptyUtil.isNoEmpty(letterCreditDo)) {
                    letterCreditDo = TmcDataServiceHelper.loadSingle(letterCreditDo.getPkValue(), "lc_lettercredit");
                    DynamicObjectCollection backCreditArr = letterCreditDo.getDynamicObjectCollection("entry_backcredit");
                    DynamicObject newChildCredit = backCreditArr.addNew();
                    newChildCredit.set("b_mothercredit", receiptBill);
                    bizDoList.add(letterCreditDo);
                }
            }
        }
        SaveServiceHelper.save(bizDoList.toArray(new DynamicObject[0]));
    }

    /**
     * Mirror of writeBackChildCredit for a letter of child type: each linked mother receipt gets a
     * back-credit entry pointing at this letter, and all of them are saved together.
     */
    public static void writeBackMotherChildCredit(DynamicObject letterCredit) {
        if (!letterCredit.getBoolean("isbackcredit")) {
            return;
        }
        DynamicObjectCollection backCreditCollection = letterCredit.getDynamicObjectCollection("entry_backcredit");
        if (EmptyUtil.isEmpty(backCreditCollection)) {
            return;
        }
        List<DynamicObject> bizDoList = new ArrayList<>(backCreditCollection.size());
        for (DynamicObject backCredit : backCreditCollection) {
            if (BackCreditTypeEnum.CHILD_CREDIT.getValue().equals(letterCredit.getString("backcredittype"))) {
                // 子信用证
                DynamicObject receiptBillDo = backCredit.getDynamicObject("b_mothercredit");
                if (EmptyUtil.isNoEmpty(receiptBillDo)) {
                    receiptBillDo = TmcDataServiceHelper.loadSingle(receiptBillDo.getPkValue(), "lc_receipt");
                    DynamicObjectCollection backCreditArr = receiptBillDo.getDynamicObjectCollection("entry_backcredit");
                    DynamicObject newChildCredit = backCreditArr.addNew();
                    newChildCredit.set("b_childcredit", letterCredit);
                    bizDoList.add(receiptBillDo);
                }
            }
        }
        SaveServiceHelper.save(bizDoList.toArray(new DynamicObject[0]));
    }

    /**
     * Reverses writeBackChildCredit. On each linked child letter it removes back-credit entries
     * that point at this receipt, and also entries that have no mother at all. Walking from the
     * end keeps the remaining indices valid while entries are removed.
     */
    public static void cancelWriteBackChildCredit(DynamicObject receiptBill) {
        if (!receiptBill.getBoolean("isbackcredit")) {
            return;
        }
        DynamicObjectCollection backCreditCollection = receiptBill.getDynamicObjectCollection("entry_backcredit");
        if (EmptyUtil.isEmpty(backCreditCollection)) {
            return;
        }
        List<DynamicObject> bizDoList = new ArrayList<>(backCreditCollection.size());
        for (DynamicObject backCredit : backCreditCollection) {
            if (BackCreditTypeEnum.MOTHER_CREDIT.getValue().equals(receiptBill.getString("backcredittype"))) {
                // 取消回签，将关联在子信用证上的成为母信用证的分录去除掉
                DynamicObject letterCreditDo = backCredit.getDynamicObject("b_childcredit");
                if (EmptyUtil.isNoEmpty(letterCreditDo)) {
                    letterCreditDo = TmcDataServiceHelper.loadSingle(letterCreditDo.getPkValue(), "lc_lettercredit");
                    DynamicObjectCollection backCreditArr = letterCreditDo.getDynamicObjectCollection("entry_backcredit");
                    for (int i = backCreditArr.size() - 1; i >= 0; i--) {
                        DynamicObject backCreditDo = backCreditArr.get(i);
                        if (EmptyUtil.isEmpty(backCreditDo.getDynamicObject("b_mothercredit"))
                                || receiptBill.get("id").equals(backCreditDo.getDynamicObject("b_mothercredit").get("id"))) {
                            backCreditArr.remove(i);
                        }
                    }
                    bizDoList.add(letterCreditDo);
                }
            }
        }
        SaveServiceHelper.save(bizDoList.toArray(new DynamicObject[0]));
    }

    /**
     * Reverses links for a letter in either role. As a mother, it clears entries on its children
     * that point back to it or are empty; as a child, it clears entries on its mother receipts
     * that point at it or are empty. Unlike writeBackMotherChildCredit, it also handles the mother
     * case.
     */
    public static void cancelWriteBackMotherChildCredit(DynamicObject letterCredit) {
        if (!letterCredit.getBoolean("isbackcredit")) {
            return;
        }
        DynamicObjectCollection backCreditCollection = letterCredit.getDynamicObjectCollection("entry_backcredit");
        if (EmptyUtil.isEmpty(backCreditCollection)) {
            return;
        }
        List<DynamicObject> bizDoList = new ArrayList<>(backCreditCollection.size());
        for (DynamicObject backCredit : backCreditCollection) {
            if (BackCreditTypeEnum.MOTHER_CREDIT.getValue().equals(letterCredit.getString("backcredittype"))) {
                // 取消回签，将关联在子信用证上的成为母信用证的分录去除掉
                DynamicObject letterCreditDo = backCredit.getDynamicObject("b_childcredit");
                if (EmptyUtil.isNoEmpty(letterCreditDo)) {
                    letterCreditDo = TmcDataServiceHelper.loadSingle(letterCreditDo.getPkValue(), "lc_lettercredit");
                    DynamicObjectCollection backCreditArr = letterCreditDo.getDynamicObjectCollection("entry_backcredit");
                    for (int i = backCreditArr.size() - 1; i >= 0; i--) {
                        DynamicObject backCreditDo = backCreditArr.get(i);
                        if (EmptyUtil.isEmpty(backCreditDo.getDynamicObject("b_mothercredit"))
                                || letterCredit.get("id").equals(backCreditDo.getDynamicObject("b_mothercredit").get("id"))) {
                            backCreditArr.remove(i);
                        }
                    }
                    bizDoList.add(letterCreditDo);
                }
            } else if (BackCreditTypeEnum.CHILD_CREDIT.getValue().equals(letterCredit.getString("backcredittype"))) {
                // 取消回签，将已关联到母信用证上的关系去除
                DynamicObject receiptBillDo = backCredit.getDynamicObject("b_mothercredit");
                if (EmptyUtil.isNoEmpty(receiptBillDo)) {
                    receiptBillDo = TmcDataServiceHelper.loadSingle(receiptBillDo.getPkValue(), "lc_receipt");
                    DynamicObjectCollection backCreditArr = receiptBillDo.getDynamicObjectCollection("entry_backcredit");
                    for (int i = backCreditArr.size() - 1; i >= 0; i--) {
                        DynamicObject backCreditDo = backCreditArr.get(i);
                        if (EmptyUtil.isEmpty(backCreditDo.getDynamicObject("b_childcredit"))
                                || letterCredit.get("id").equals(backCreditDo.getDynamicObject("b_childcredit").get("id"))) {
                            backCreditArr.remove(i);
                        }
                    }
                    bizDoList.add(receiptBillDo);
                }
            }
        }
        SaveServiceHelper.save(bizDoList.toArray(new DynamicObject[0]));
    }

    /**
     * Matches on sourcebillentryid, which letterConfirmCredit sets to the letter id, rather than
     * on sourcebillid, and only returns audited records whose credit has not been released.
     */
    public static DynamicObject getCreditUse(Long billId, String billType) {
        return TmcDataServiceHelper.loadSingle("cfm_credituse", new QFilter[] {
            new QFilter("sourcebillentryid", "=", billId),
            new QFilter("sourcetype", "=", billType),
            new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getValue()),
            new QFilter("isrelease", "=", "0")// 额度未释放
        });
    }

    /**
     * 如果有保证金信息，则修改 issurety 字段值真
     * @param bizBill 业务单据
     */
    public static void setIsSurety(DynamicObject bizBill) {
        // Derives issurety from whether entry_surety has rows; updateSuretyDebtStatus relies on
        // this flag.
        if (EmptyUtil.isNoEmpty(bizBill.getDynamicObjectCollection("entry_surety"))) {
            bizBill.set("issurety", true);
        } else {
            bizBill.set("issurety", false);
        }
    }

    /**
     * 清空超逾原因、超逾审批人、超逾时间字段的值
     * @param arrivalBill 兑付业务
     */
    public static void dealExceed(DynamicObject arrivalBill) {
        // The reason is cleared to an empty string, and the user and time to null.
        arrivalBill.set("exceedreson", "");
        arrivalBill.set("exceeduser", null);
        arrivalBill.set("exceedtime", null);
    }

    /**
     * 判断兑付业务是否已经生成未删除的付款单，且清算号是否一致
     * @param arrId 兑付业务id
     * @param settleNum 清算号
     * @return  是否存在此类付款单
     */
    public static boolean checkPushPaybill(long arrId, String settleNum) {
        // Follows BOTP links from the arrival to its cas_paybill targets and checks whether any of
        // them has a status outside G and F and carries the given settlement number. With no
        // linked pay bills, the result is false.
        Long[] casBillIds = TmcBotpHelper.getTargetBillIds("lc_arrival", arrId, "cas_paybill");
        if (EmptyUtil.isNoEmpty(casBillIds)) {
            QFilter filter = new QFilter("id", "in", casBillIds).and("billstatus", "not in", Arrays.asList("G","F"))
                    .and("settletnumber", "=", settleNum);
            return QueryServiceHelper.exists("cas_paybill", new QFilter[]{filter});
        }
        return false;
    }

    /**
     * @param bizBill 信用证开证申请单或信用证
     * @param orgId 开证人orgId
     * @return 信用证参数 reccomppresent 为真，且当前单据无交易渠道属性或交易渠道不为线上时为 true
     */
    public static boolean checkRecCompPresent(DynamicObject bizBill, long orgId){
        // The trade channel is read only when the entity has that field; without it, only the
        // org's reccomppresent parameter decides.
        DataEntityPropertyCollection properties = bizBill.getDynamicObjectType().getProperties();
        if(properties.containsKey("tradechannel")){
            return TmcParameterHelper.getAppBoolParameter(TmcAppEnum.LC.getId(), orgId, "reccomppresent")
                    && ! TradeChannelEnum.ONLINE.getValue().equals(bizBill.getString("tradechannel"));
        }
        return TmcParameterHelper.getAppBoolParameter(TmcAppEnum.LC.getId(), orgId, "reccomppresent");
    }

    /**
     * @param bizBill 信用证开证申请单或信用证
     * @param orgId 开证人orgId
     * @return 信用证参数 reccompcredit 为真，且当前单据无交易渠道属性或交易渠道不为线上时为 true
     */
    public static boolean checkRecCompCredit(DynamicObject bizBill, long orgId){
        // Same rule as checkRecCompPresent, using the reccompcredit parameter.
        DataEntityPropertyCollection properties = bizBill.getDynamicObjectType().getProperties();
        if(properties.containsKey("tradechannel")){
            return TmcParameterHelper.getAppBoolParameter(TmcAppEnum.LC.getId(), orgId, "reccompcredit")
                    &&  ! TradeChannelEnum.ONLINE.getValue().equals(bizBill.getString("tradechannel"));
        }
        return TmcParameterHelper.getAppBoolParameter(TmcAppEnum.LC.getId(), orgId, "reccompcredit");
    }

    /**
     * 检查信用证参数 reccompcredit 为真且交易渠道不为线上
     *
     * @param model IDataModel
     * @param orgId orgId
     * @return true or false
     */
    public static boolean checkRecCompCredit(IDataModel model, long orgId){
        // Reads tradechannel from the form model without checking that the field exists. A null
        // value never equals the online value, so in that case only the parameter decides.
        return TmcParameterHelper.getAppBoolParameter(TmcAppEnum.LC.getId(), orgId, "reccompcredit")
                &&  ! TradeChannelEnum.ONLINE.getValue().equals(model.getValue("tradechannel"));
    }

    /**
     * 是否存在同一开证申请单下推的其他信用证
     * @param letterCredit 信用证
     * @return  存在时为 true
     */
    public static boolean isExistsLcApply(DynamicObject letterCredit) {
        // Looks for other letters with the same apply number, leaving out this letter and letters
        // whose bank status is TF.
        QFilter lcFilter = new QFilter("creditapplyno", "=", letterCredit.getString("creditapplyno"));
        lcFilter.and(new QFilter("id", "!=", letterCredit.getPkValue()));
        lcFilter.and(new QFilter("bebankstatus", "!=", BeBillStatusEnum.TF.getValue()));
        return QueryServiceHelper.exists("lc_lettercredit", new QFilter[]{lcFilter});
    }

    /**
     * 是否存在信用证编号
     * @param letterCredit 信用证
     * @return  true 假如存在信用证编号时，
     */
    public static boolean isExistsCreditNo(DynamicObject letterCredit) {
        // An empty credit number returns false without a query. Otherwise, other letters with the
        // same number count unless their bank status is TF.
        String creditNo = letterCredit.getString("creditno");
        if (EmptyUtil.isEmpty(creditNo)) {
            return false;
        }
        QFilter qFilter = new QFilter("creditno", "=", creditNo);
        qFilter.and(new QFilter("bebankstatus", "!=", BeBillStatusEnum.TF.getValue()));
        qFilter.and(new QFilter("id", "!=", letterCredit.getPkValue()));
        return QueryServiceHelper.exists("lc_lettercredit", new QFilter[]{qFilter});
    }

    /**
     * Two decimals when no currency is known; otherwise the currency's amtprecision.
     */
    public static int getAmtprecision(DynamicObject currency) {
        return currency == null ? 2 : currency.getInt("amtprecision");
    }

    /**
     * Updates the debt entry for this bill on the surety bill that holds one. Start and end dates
     * come from the apply bill's bizdate and validdate, and the debt amount is getAmount(apply).
     * When the apply bill has a limit, the credit id is set as well, along with the currency and
     * real amount of an audited credit-use record carrying this bill's number when one exists.
     */
    public static void changeSuretyBill(DynamicObject bill, DynamicObject apply) {
        Long debtBillId = bill.getLong("id");
        QFilter idFilter = new QFilter("entry.debtbillid", "=", debtBillId);
        DynamicObject suretyBill = TmcDataServiceHelper.loadSingle("fbd_suretybill", String.join(",", "id",
            "entry.debtbillid", "entry.debtamt", "entry.debtstartdate", "entry.debtenddate", "entry.credit",
            "entry.creditcurrency", "entry.creditamount"), new QFilter[] {idFilter});
        if (EmptyUtil.isEmpty(suretyBill)) {
            return;
        }
        DynamicObjectCollection entry = suretyBill.getDynamicObjectCollection("entry");
        if (EmptyUtil.isEmpty(entry)) {
            return;
        }
        // The query matched on an entry, but the loaded bill has all of its entries, so the
        // matching entry is picked again in memory and only the first match is changed.
        List<DynamicObject> debtEntries = entry.stream().filter(d -> (d.getLong("debtbillid") == debtBillId.longValue()))
                .collect(Collectors.toList());
        if (debtEntries.isEmpty()) {
            return;
        }
        DynamicObject debtEntry = debtEntries.get(0);
        debtEntry.set("debtstartdate", apply.getDate("bizdate"));
        debtEntry.set("debtenddate", apply.getDate("validdate"));
        debtEntry.set("debtamt", getAmount(apply));
        DynamicObject creditLimitDo = apply.getDynamicObject("creditlimit");
        if (EmptyUtil.isNoEmpty(creditLimitDo)) {
            Long creditLimitId = creditLimitDo.getLong("id");
            debtEntry.set("credit", creditLimitId);
            QFilter qFilter = new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getValue());
            qFilter.and(new QFilter("creditlimit", "=", creditLimitId))
                    .and(new QFilter("sourcebillno", "=", bill.getString("billno")));
            DynamicObject creditUse = QueryServiceHelper.queryOne("cfm_credituse", "currency,realamt", qFilter.toArray());
            if (EmptyUtil.isNoEmpty(creditUse)) {
                debtEntry.set("creditcurrency", creditUse.getLong("currency"));
                debtEntry.set("creditamount", creditUse.getBigDecimal("realamt"));
            }
        }
        SaveServiceHelper.update(suretyBill);
    }

    /**
     * 处理申请费用分录
     * @param bizType 业务类型
     * @param applyBill 开证申请单
     * @param create cre
     */
    public static void dealApplyFeeEntry(String bizType, DynamicObject applyBill, OperateOption create) {
        // 开证，编辑
        DynamicObjectCollection feeDetail = applyBill.getDynamicObjectCollection("feedetail");
        // Nothing is set when the apply bill has no fee rows. For an opening, only the form id
        // marker is passed. For a change, the rows are serialized with the first row's type and
        // passed together with the change form id in the create option.
        if (EmptyUtil.isNoEmpty(feeDetail)) {
            // 申请下推开证
            if (LetterBizTypeEnum.OPEN_CARD.getValue().equals(bizType)) {
                create.setVariableValue("FeeDetailEditPageSaveOp", ProductTypeEnum.LC_APPLY.getFormId());

                // 变更下推开证
            } else if (LetterBizTypeEnum.EDIT_CARD.getValue().equals(bizType)) {
                String editApplyFeeEntrySeriStr =
                        DynamicObjectSerializeUtil.serialize(feeDetail.toArray(), feeDetail.get(0).getDynamicObjectType());
                create.setVariableValue("EditApplyFeeEntrySeriStr", editApplyFeeEntrySeriStr);
                create.setVariableValue("EditApplyFeeOpTypeFormId", ProductTypeEnum.LC_CHANGE.getFormId());
            }
        }
    }

    /**
     * True only for an online change apply whose bank status is empty or TF.
     */
    public static boolean isOnlineChgAllowUnaudit(DynamicObject applyBill){
        return TradeChannelEnum.isOnline(applyBill.getString("tradechannel"))
                && LetterBizTypeEnum.EDIT_CARD.getValue().equals(applyBill.getString("biztype"))
                && (EmptyUtil.isEmpty(applyBill.getString("bebankstatus"))
                    || BeBillStatusEnum.isTF(applyBill.getString("bebankstatus")));
    }

    /**
     * @param letterCredit  业务单
     * @return 保证金币种对业务单币种的汇率
     */
    public static BigDecimal getRate(DynamicObject letterCredit){
        // Returns 1 when org, currency or surety currency is missing, or when the two currencies
        // are the same. Otherwise it returns the rate from the surety currency to the bill
        // currency on applydate, or on today when applydate is empty.
        DynamicObject org = letterCredit.getDynamicObject("org");
        DynamicObject currency = letterCredit.getDynamicObject("currency");
        DynamicObject suretyCurrency = letterCredit.getDynamicObject("suretycur");
        if(EmptyUtil.isEmpty(org) || EmptyUtil.isEmpty(currency) || EmptyUtil.isEmpty(suretyCurrency)){
            return BigDecimal.ONE;
        }
        Date applyDate = letterCredit.getDate("applydate");
        applyDate = EmptyUtil.isEmpty(applyDate) ? DateUtils.getCurrentDate() : applyDate;
        Long suretyCurrencyId = suretyCurrency.getLong("id");
        if(!suretyCurrencyId.equals(currency.getLong("id"))){
            return TmcBusinessBaseHelper.getExchangeRateNew(suretyCurrencyId, currency.getLong("id"), org.getLong("id"), applyDate);
        }
        return BigDecimal.ONE;
    }

    /**
     * 计算保证金比例，保证金比例 = 保证金存入金额 × 保证金币种对业务单币种的汇率 × 100 / 业务单金额
     * @param letterCredit 开证申请单或信用证
     */
    public static void setPromisrate(DynamicObject letterCredit){
        // The scale comes from the promisrate property when it is a decimal property, otherwise 6.
        // Example: totalsuretymoney 110, rate 1 and amount 1100.00 give 110 × 1 × 100 / 1100.00 =
        // 10.000000. totalsuretymoney must be set, and the amount must be non-zero, because
        // BigDecimal.divide throws ArithmeticException on zero.
        BigDecimal amount = getAmount(letterCredit);
        BigDecimal suretyMoney = letterCredit.getBigDecimal("totalsuretymoney");
        // 使用属性上默认精度
        IDataEntityProperty property = letterCredit.getDataEntityType().getProperties().get("promisrate");
        int scale = property instanceof DecimalProp ? ((DecimalProp) property).getScale() :6;

        BigDecimal rate = getRate(letterCredit);
        letterCredit.set("promisrate", suretyMoney.multiply(rate).multiply(Constants.ONE_HUNDRED).divide(amount, scale, RoundingMode.HALF_UP));
    }

    /**
     * When isReturn is true, returns to the guarantee contracts the letter's amount minus the sum
     * of positive doneamount over its arrivals, using the raw amount without the upper tolerance;
     * otherwise that return is cancelled. Example: amount 1000 and done 400 return 600.
     */
    public static void updateGuaranteeUse(DynamicObject lettCreditBill, boolean isReturn) {
        // 更新担保使用关系
        GuaranteeUseReturnBean returnContractBean = new GuaranteeUseReturnBean();
        returnContractBean.setReturnBillType(lettCreditBill.getDataEntityType().getName());
        returnContractBean.setReturnBillId(lettCreditBill.getLong("id"));
        if (isReturn) {
            returnContractBean.setBizBillId(lettCreditBill.getLong("id"));
            DynamicObjectCollection arrPayBills = QueryServiceHelper.query("lc_arrival", "doneamount", new QFilter[] { new QFilter("lettercredit", "=", lettCreditBill.getLong("id")),new QFilter("doneamount", ">", BigDecimal.ZERO)});
            BigDecimal payedAmount = arrPayBills.parallelStream().map(o -> o.getBigDecimal("doneamount")).reduce(BigDecimal::add).orElse(BigDecimal.ZERO);
            returnContractBean.setReturnAmount(lettCreditBill.getBigDecimal("amount").subtract(payedAmount));
            GuaranteeUseHelper.returnGuaranteeUse(Collections.singletonList(returnContractBean));
        } else {
            GuaranteeUseHelper.cancelReturnGuaranteeUse(Collections.singletonList(returnContractBean));
        }
    }
}
