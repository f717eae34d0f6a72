/*
 * Helpers for the online (bank-direct) letter-of-credit flow: they turn list filter selections
 * into serialized query filters, apply the bank's JSON reply for opening, changing and
 * document-arrival submissions to the bill, and look up direct-connection settings, matching
 * letters of credit and the latest commit batch numbers. The reply handlers share one pattern:
 * parse the JSON, take the first detail, act only when its sequence ID equals the bill's primary
 * key, then save. The arrival handler passes control on to the accept and pay scene methods, which
 * update the linked letter of credit, its credit limit and any guarantee use.
 */
package kd.tmc.lc.common.helper;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeFieldPostBackEvent;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.enums.BeBillStatusEnum;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.helper.GuaranteeUseHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.model.guaranteeuse.GuaranteeUseReturnBean;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.service.ebservice.utils.BeServiceHelper;
import kd.tmc.fbp.webapi.ebentity.biz.lettercredit.OpenCreditResponseBody;
import kd.tmc.fbp.webapi.ebentity.biz.lettercredit.OpenCreditResponseDetail;
import kd.tmc.lc.common.enums.ArrivalStatusEnum;
import kd.tmc.lc.common.enums.LetterBizTypeEnum;
import kd.tmc.lc.common.enums.TradeChannelEnum;
import kd.tmc.lc.common.service.LetterCreditChangeService;

public class OnlineServiceHelper {

  public static final Long CCB_BANKTYPE = 544782186595789006L;
  public static final Long CNCB_BANKTYPE = 544782186595789009L;

  /**
   * 动态过滤列表时间范围
   *
   * @param fieldName
   * @param values
   * @return:kd.bos.orm.query.QFilter
   **/
  public static QFilter getDateQfilter(String fieldName, List<Object> values) {
    // Returns null rather than an empty filter, so callers must skip a null result, as
    // addCustomFilter does.
    if (EmptyUtil.isEmpty(values)) {
      return null;
    }
    Date startDate = null;
    Date endDate = null;
    // Two values are an explicit from/to pair in yyyy-MM-dd. getDataFormat gets true for the lower
    // bound and false for the upper one, and both bounds are inclusive.
    if (values.size() == 2) {
      startDate = DateUtils.stringToDate(values.get(0).toString(), "yyyy-MM-dd");
      endDate = DateUtils.stringToDate(values.get(1).toString(), "yyyy-MM-dd");
      return new QFilter(fieldName, ">=", DateUtils.getDataFormat(startDate, true))
          .and(new QFilter(fieldName, "<=", DateUtils.getDataFormat(endDate, false)));
    }
    // A single value is a preset range code. An empty code returns the filter "1 = 1", which
    // places no limit on the date.
    String value = values.get(0).toString();
    if (EmptyUtil.isEmpty(value)) {
      return new QFilter("1", "=", 1);
    }
    switch (value) {
      case "13":
        // 今天
        startDate = DateUtils.getCurrentDate();
        endDate = DateUtils.getCurrentDate();
        break;
      case "10":
        // 本周
        Map<String, Date> weekDate = DateUtils.getWeekDate();
        startDate = weekDate.get("beginDate");
        endDate = weekDate.get("endDate");
        break;
      case "63":
        // 本月
        startDate = DateUtils.getMinMonthDate(DateUtils.getCurrentDate());
        endDate = DateUtils.getMaxMonthDate(DateUtils.getCurrentDate());
        break;
      case "24":
        // 近三月
        startDate = DateUtils.getLastMonth(DateUtils.getCurrentDate(), 3);
        endDate = DateUtils.getCurrentDate();
        break;
      default:
        break;
    }
    // Every code shares this same range filter, built from whichever start and end the switch
    // picked.
    return new QFilter(fieldName, ">=", DateUtils.getDataFormat(startDate, true))
        .and(new QFilter(fieldName, "<=", DateUtils.getDataFormat(endDate, false)));

  }

  /**
   * <h3>动态获取过滤条件</h3>
   *
   * @param filterMap
   * @param commonFilterColumns
   * @return: java.util.List<java.lang.String>
   **/
  public static List<String> getDynamicListFilters(Map<String, List<Map<String, List<Object>>>> filterMap,
      List<String> commonFilterColumns) {
    // Holds one serialized filter string per condition, with advanced filters first and then at
    // most one quick-search filter.
    List<String> qfilters = new ArrayList<>();
    // 1、高级过滤
    addCustomFilter(filterMap.get("customfilter"), qfilters, commonFilterColumns);
    // 2、快速过滤
    addFastFilter(filterMap.get("fastfilter"), qfilters);
    return qfilters;
  }

  /**
   * 高级过滤
   *
   * @param customfilter
   * @param qfilters
   * @param commonFilterColumns 允许参与过滤的字段
   * @return:void
   **/
  private static void addCustomFilter(List<Map<String, List<Object>>> customfilter, List<String> qfilters,
      List<String> commonFilterColumns) {
    if (EmptyUtil.isEmpty(customfilter)) {
      return;
    }
    for (Map<String, List<Object>> customfilterMap : customfilter) {
      // 移除多选框Value的空值
      List<Object> values = customfilterMap.get("Value").stream().filter(EmptyUtil::isNoEmpty)
          .collect(Collectors.toList());
      if (EmptyUtil.isEmpty(values)) {
        continue;
      }
      String fieldName = customfilterMap.get("FieldName").get(0).toString();
      if (EmptyUtil.isEmpty(fieldName)) {
        continue;
      }
      String mainField = fieldName;
      // 基础资料字段取主字段名
      if (fieldName.indexOf(".") > 0) {
        mainField = fieldName.substring(0, fieldName.indexOf("."));
      }
      // Only fields whose main part is in commonFilterColumns may filter, so any other field sent
      // by the client is ignored.
      if (!commonFilterColumns.contains(mainField)) {
        continue;
      }
      // ID paths become an "in" filter on Long values. A value that is not numeric makes
      // Long.valueOf throw NumberFormatException.
      if (StringUtils.endsWith(fieldName, ".id")) {
        qfilters.add(new QFilter(fieldName, "in",
            values.stream().map(v -> Long.valueOf(v.toString())).collect(Collectors.toList())).toSerializedString());
        continue;
      }
      // 无比较符且不是日期字段时按值过滤，否则按日期范围过滤
      List<Object> compareStrs = customfilterMap.get("Compare").stream().filter(EmptyUtil::isNoEmpty)
          .collect(Collectors.toList());
      // "bizdate" always takes the date-range path, even when no comparison operator is sent. For
      // example, a field "status" with no operator and values [A, B] becomes status in (A, B).
      if (EmptyUtil.isEmpty(compareStrs) && !fieldName.equals("bizdate")) {
        qfilters.add(new QFilter(fieldName, "in", values).toSerializedString());
        continue;
      }
      // The values are passed as strings, so a date pair or a preset code gets the same handling
      // here as in getDateQfilter.
      QFilter dateQfilter = getDateQfilter(fieldName,
          values.stream().map(Object::toString).collect(Collectors.toList()));
      if (null != dateQfilter) {
        qfilters.add(dateQfilter.toSerializedString());
      }
    }
  }

  /**
   * 快速过滤
   *
   * @param fastFilter
   * @param qfilters
   * @return:void
   **/
  private static void addFastFilter(List<Map<String, List<Object>>> fastFilter, List<String> qfilters) {
    if (EmptyUtil.isEmpty(fastFilter)) {
      return;
    }
    // Only the first quick-filter entry is read; any later entries are ignored.
    Map<String, List<Object>> fastFilterMap = fastFilter.get(0);
    List<Object> values = fastFilterMap.get("Value").stream().filter(EmptyUtil::isNoEmpty)
        .collect(Collectors.toList());
    if (EmptyUtil.isEmpty(values)) {
      return;
    }
    List<Object> fieldNames = fastFilterMap.get("FieldName");
    QFilter qfilter = null;
    // Every field is combined with every value by OR. For example, fields [billno, creditno] with
    // value X give billno like %X% OR creditno like %X%.
    for (Object fieldName : fieldNames) {
      for (Object value : values) {
        QFilter orFilter = new QFilter(fieldName.toString(), "like", "%" + value + "%");
        qfilter = null == qfilter ? orFilter : qfilter.or(orFilter);
      }
    }
    if (null != qfilter) {
      qfilters.add(qfilter.toSerializedString());
    }

  }

  /**
   * 处理信用证开证线上开证返回信息
   *
   * @param resultBody
   * @param letterCreditBill
   * @return:void
   **/
  public static void dealOnlineOpenCredit(String resultBody, DynamicObject letterCreditBill) {
    // Only the first detail of the reply is used, because one submission maps to one bill.
    OpenCreditResponseBody responseBody = JSON.parseObject(resultBody, OpenCreditResponseBody.class);
    List<OpenCreditResponseDetail> detailList = responseBody.getDetails();
    if (EmptyUtil.isEmpty(detailList)) {
      throw new KDBizException(ResManager.loadKDString("银企返回明细为空，详情请查看同步日志。", "OnlineServiceHelper_1", "tmc-lc-common", new Object[0]));
    }
    OpenCreditResponseDetail detail = detailList.get(0);
    // A reply whose sequence ID differs from this bill's key leaves every field unchanged, but the
    // bill is still saved below.
    if (detail.getDetailSeqID().equals(letterCreditBill.getPkValue().toString())) {
      BeBillStatusEnum status = BeServiceHelper.transferState(detail.getEbStatus());
      // On success (TS) the message is cleared and the bank's credit number is stored on the bill.
      if (BeBillStatusEnum.TS.getValue().equals(status.getValue())) {
        letterCreditBill.set("bebankstatus", status.getValue());
        letterCreditBill.set("returnmsg", "");
        letterCreditBill.set("creditno", detail.getCreditNo());
      } else {
        letterCreditBill.set("bebankstatus", status.getValue());
        letterCreditBill.set("returnmsg", detail.getEbStatusMsg());
        // The credit-limit reservation is cancelled only when the bill uses a limit and the mapped
        // status is one that isTF accepts.
        if (EmptyUtil.isNoEmpty(letterCreditBill.getDynamicObject("creditlimit"))
            && BeBillStatusEnum.isTF(status.getValue())) {
          // 处理释放额度
          CreditLimitServiceHelper.cancelCreditLimit(letterCreditBill, null, false);
        }
      }
    }
    // The save runs in its own new transaction, so it commits even if the caller's transaction
    // later rolls back.
    try (TXHandle tx = TX.requiresNew()) {
      SaveServiceHelper.save(new DynamicObject[] {letterCreditBill});
    }
  }

  /**
   * 处理信用证变更线上开证返回信息
   *
   * @param resultBody
   * @param lcApply
   * @return:void
   **/
  public static void dealOnlineModifyCredit(String resultBody, DynamicObject lcApply) {
    OpenCreditResponseBody responseBody = JSON.parseObject(resultBody, OpenCreditResponseBody.class);
    List<OpenCreditResponseDetail> detailList = responseBody.getDetails();
    if (EmptyUtil.isEmpty(detailList)) {
      throw new KDBizException(ResManager.loadKDString("银企返回明细为空，详情请查看同步日志。", "OnlineServiceHelper_1", "tmc-lc-common", new Object[0]));
    }
    OpenCreditResponseDetail detail = detailList.get(0);
    if (detail.getDetailSeqID().equals(lcApply.getPkValue().toString())) {
      BeBillStatusEnum status = BeServiceHelper.transferState(detail.getEbStatus());
      // On success the change service runs for this application's id, so the change is carried
      // onto the letter of credit before the status is saved.
      if (BeBillStatusEnum.TS.getValue().equals(status.getValue())) {
        lcApply.set("bebankstatus", status.getValue());
        lcApply.set("returnmsg", "");
        LetterCreditChangeService changeService = new LetterCreditChangeService(lcApply.getLong("id"));
        changeService.execute();
      } else {
        lcApply.set("bebankstatus", status.getValue());
        lcApply.set("returnmsg", detail.getEbStatusMsg());
      }
    }
    // Unlike the open-credit handler, this save is not wrapped in TX.requiresNew.
    SaveServiceHelper.save(new DynamicObject[] {lcApply});
  }

  /**
   * 处理信用证到单线上开证返回信息
   *
   * @param resultBody
   * @param arrival
   * @return:void
   **/
  public static void dealOnlineArrival (String resultBody, DynamicObject arrival, String subBizType) {
    OpenCreditResponseBody responseBody = JSON.parseObject(resultBody, OpenCreditResponseBody.class);
    List<OpenCreditResponseDetail> detailList = responseBody.getDetails();
    if (EmptyUtil.isEmpty(detailList)) {
      throw new KDBizException(ResManager.loadKDString("银企返回明细为空，详情请查看同步日志。", "OnlineServiceHelper_1", "tmc-lc-common", new Object[0]));
    }
    OpenCreditResponseDetail detail = detailList.get(0);
    if (detail.getDetailSeqID().equals(arrival.getPkValue().toString())) {
      BeBillStatusEnum status = BeServiceHelper.transferState(detail.getEbStatus());
      if (BeBillStatusEnum.TS.getValue().equals(status.getValue())) {
        // Acceptance replies write to the accept-prefixed status and message fields. Payment and
        // refusal replies write to the general ones, so each step keeps its own result.
        if ("aceptCredit".equals(subBizType)) {
          arrival.set("acceptbebankstatus", status.getValue());
          arrival.set("acceptreturnmsg", "");
        } else {
          arrival.set("bebankstatus", status.getValue());
          arrival.set("returnmsg", "");
        }
        // 处理到单、承兑、付款流程
        switch (subBizType) {
        case "aceptCredit": // 承兑信息提交成功
          // 设置到款时间
          setArrivalEndPayDate(arrival, detail);
          // 设置到单状态=到单确认
          dealAcceptSuccessScene(arrival, false);
          break;
        case "paymentCredit": // 到单付款信息提交成功
          // 设置到款时间
          setArrivalEndPayDate(arrival, detail);
          // acceptbebankstatus is empty only when no acceptance reply has been recorded. The
          // arrival is then confirmed here before payment, so confirmation is never skipped.
          if (EmptyUtil.isEmpty(arrival.getString("acceptbebankstatus"))) {
            // 设置到单状态=到单确认
            dealAcceptSuccessScene(arrival, false);
          }
          // 设置到单状态=到单付款
          dealPaySuccessScene(arrival);
          break;
        case "refuseCredit": // 到单拒付信息提交成功
          // 设置到单状态=到单确认
          dealAcceptSuccessScene(arrival, true);
          break;
        default:
          break;
        }

      } else {
        if ("aceptCredit".equals(subBizType)) {
          arrival.set("acceptbebankstatus", status.getValue());
          arrival.set("acceptreturnmsg", detail.getEbStatusMsg());
        } else {
          arrival.set("bebankstatus", status.getValue());
          arrival.set("returnmsg", detail.getEbStatusMsg());
        }
      }
    }
    SaveServiceHelper.save(new DynamicObject[] {arrival});
  }

  /**
   * 更新到款日
   *
   * @param arrival
   * @param detail
   * @return:void
   **/
  private static void setArrivalEndPayDate(DynamicObject arrival, OpenCreditResponseDetail detail) {
    String bankRefDate = detail.getBankRefDate();
    // An empty bank date leaves any endpaydate already on the bill in place. A non-empty one is
    // parsed as yyyyMMdd.
    if (EmptyUtil.isNoEmpty(bankRefDate)) {
      arrival.set("endpaydate", DateUtils.stringToDate(bankRefDate, "yyyyMMdd"));
    }
  }

  /**
   * 到单线上开证承兑成功场景 <br>
   * 更新到单单据状态为【到单确认】 <br>
   * 如果处理拒付信息，则进入对应的释放金额流程
   *
   * @param arrival
   * @param isRefusePay 是拒付流程
   * @return:void
   **/
  public static void dealAcceptSuccessScene(DynamicObject arrival, boolean isRefusePay) {
    // The confirmation time is copied from submittime, not from the current time.
    arrival.set("arrivalstatus", ArrivalStatusEnum.ARRIVAL_CONFIRM.getValue());
    arrival.set("configtime", arrival.getDate("submittime"));
    // 根据信用证变更信用证业务到单未到金额、信用证未到单业务占用额度的额度
    // 信用证未到单业务：减少关联信用证的未到单业务金额
    Map<Long, BigDecimal> letterArrMap = new HashMap<>(8);
    long lcId = arrival.getLong("lettercredit.id");
    // The single-entry maps are keyed by the linked letter of credit's id, and updateLetterArr
    // applies the full arrival amount to it.
    letterArrMap.put(lcId, arrival.getBigDecimal("arrivalamount"));
    // 议付信用证到单，更新信用证的到期日
    Map<Long, Date> letterDateArrMap = new HashMap<>(8);
    // Only negotiating credits get a new expiry date, taken from endpaydate. For any other credit
    // the date map stays empty.
    if (arrival.getBoolean("lettercredit.isnegotiating")) {
      letterDateArrMap.put(lcId, arrival.getDate("endpaydate"));
    }
    // A refusal first releases the credit's limit for this arrival and then updates the arrival
    // amounts, so both happen in one call.
    if (isRefusePay) {
      // 拒付的，直接释放金额
      LetterCreditHelper.updateLetterCreditLimit("lc_lettercredit", lcId, arrival, true);
    }
    LetterCreditHelper.updateLetterArr("lc_lettercredit", letterArrMap, letterDateArrMap);
  }

  /**
   * 到单线上开证付款成功场景 <br>
   * 更新到单单据状态为【到单付款】<br>
   * 新增付款分录，释放额度和担保
   *
   * @param arrival
   * @return:void
   **/
  public static void dealPaySuccessScene(DynamicObject arrival) {
    DynamicObjectCollection entry = arrival.getDynamicObjectCollection("entrys");
    // A payment line is added for the whole arrival amount, in the arrival currency, dated on the
    // day of submission. Partial payment is not modelled here.
    DynamicObject payEntry = entry.addNew();
    payEntry.set("arrpayamount", arrival.getBigDecimal("arrivalamount"));
    payEntry.set("realpaydate", DateUtils.truncateDate(arrival.getDate("submittime")));
    payEntry.set("isdiffcur", Boolean.FALSE);
    payEntry.set("arrpaycurrency", arrival.get("arrivalcurrency"));
    arrival.set("arrivalstatus", ArrivalStatusEnum.ARRIVAL_PAY.getValue());
    // The arrival is marked fully paid: done equals the arrival amount and the amount still to do
    // is zero.
    arrival.set("doneamount", arrival.getBigDecimal("arrivalamount"));
    arrival.set("todoamount", BigDecimal.ZERO);
    arrival.set("ispayconfig", "1");

    // 释放信用证额度额度
    DynamicObject credit = TmcDataServiceHelper.loadSingle(
        arrival.getDynamicObject("lettercredit").getPkValue(),
        "lc_lettercredit");
    if (EmptyUtil.isNoEmpty(credit.getDynamicObject("creditlimit"))) {
      // 判断是否部分付款：本次付款尚未保存，须计入本次付款金额
      boolean isPayAll = LetterCreditHelper.checkPayamount(credit, arrival.getBigDecimal("arrivalamount"));
      CreditLimitServiceHelper.returnCreditLimit(arrival, credit, false, arrival.getBigDecimal("arrivalamount"),
          (Long) payEntry.getPkValue(), isPayAll, DateUtils.truncateDate(arrival.getDate("submittime")));
    }
    // 付款后结清判断
    if (credit.getBoolean("isclosed")) {
      credit.set("isclosed", Boolean.FALSE);
      SaveServiceHelper.update(new DynamicObject[] {credit});
    }
    // 处理释放担保书
    GuaranteeUseReturnBean returnContractBean = new GuaranteeUseReturnBean();
    returnContractBean.setBizBillId(arrival.getDynamicObject("lettercredit").getLong("id"));
    returnContractBean.setReturnBillId(arrival.getLong("id"));
    returnContractBean.setReturnBillType(arrival.getDataEntityType().getName());
    // The guarantee return amount is doneamount, which is set above to the arrival amount, so this
    // must run after those lines.
    returnContractBean.setReturnAmount(arrival.getBigDecimal("doneamount"));
    GuaranteeUseHelper.returnGuaranteeUse(Collections.singletonList(returnContractBean));
  }



  /**
   * 根据信用证获取开证对应的直联设置<br>
   * select defaultaccount from lc_directconnset where enable = '1' and org= ? and banktype= ?
   * @param lcDyn
   * @return:kd.bos.dataentity.entity.DynamicObject
   **/
  public static DynamicObject getDirectConnSet(DynamicObject lcDyn) {
    // A missing org or bank becomes 0L, so the filter can still be built. The bank's bank_cate id
    // is what is compared with banktype.
    Long orgId = Optional.ofNullable(lcDyn.getDynamicObject("org"))
        .map(r -> r.getLong("id")).orElse(0L);
    Long bankCateId = Optional.ofNullable(lcDyn.getDynamicObject("bank"))
        .map(r -> r.getDynamicObject("bank_cate"))
        .map(r -> r.getLong("id"))
        .orElse(0L);
    QFilter qFilter = new QFilter("org", QCP.equals, orgId);
    qFilter.and(new QFilter("banktype", QCP.equals, bankCateId));
    qFilter.and(new QFilter("enable", QCP.equals, Boolean.TRUE));
    // Only defaultaccount is loaded, from the cache-backed lookup, and only enabled settings
    // count.
    return TmcDataServiceHelper.loadSingleFromCache("lc_directconnset", "defaultaccount", new QFilter[] {qFilter});
  }

  /**
   * 根据到单获取开证对应的直联设置<br>
   * select defaultaccount from lc_directconnset where enable = '1' and org= ? and banktype= ?
   * @param arrival
   * @return:kd.bos.dataentity.entity.DynamicObject
   **/
  public static DynamicObject getDirectConnSetForArrival(DynamicObject arrival) {
    Long orgId = Optional.ofNullable(arrival.getDynamicObject("org"))
        .map(r -> r.getLong("id")).orElse(0L);
    // Same lookup as getDirectConnSet, but the bank category is taken from the arrival's
    // arrivalbank field.
    Long bankCateId = Optional.ofNullable(arrival.getDynamicObject("arrivalbank"))
        .map(r -> r.getDynamicObject("bank_cate"))
        .map(r -> r.getLong("id"))
        .orElse(0L);
    QFilter qFilter = new QFilter("org", QCP.equals, orgId);
    qFilter.and(new QFilter("banktype", QCP.equals, bankCateId));
    qFilter.and(new QFilter("enable", QCP.equals, Boolean.TRUE));
    return TmcDataServiceHelper.loadSingleFromCache("lc_directconnset", "defaultaccount", new QFilter[] {qFilter});
  }

  /**
   * 根据Map获取开证对应的直联设置<br>
   * select defaultaccount from lc_directconnset where enable = '1' and org= ? and banktype= ?
   * @param map
   * @return:kd.bos.dataentity.entity.DynamicObject
   **/
  public static DynamicObject getDirectConnSet(Map map) {
    // The map holds ids as strings. Blank or absent values become 0L, and a non-numeric one makes
    // Long.valueOf throw NumberFormatException.
    Long orgId = Optional.ofNullable((String) map.get("org"))
            .filter(r -> EmptyUtil.isNoEmpty(r))
            .map(r -> Long.valueOf(r)).orElse(0L);
    // Unlike the bill-based lookups, the "bank" entry is used directly as the banktype id, with no
    // bank_cate step.
    Long bankCateId = Optional.ofNullable((String) map.get("bank"))
            .filter(r -> EmptyUtil.isNoEmpty(r))
            .map(r -> Long.valueOf(r)).orElse(0L);
    QFilter qFilter = new QFilter("org", QCP.equals, orgId);
    qFilter.and(new QFilter("banktype", QCP.equals, bankCateId));
    qFilter.and(new QFilter("enable", QCP.equals, Boolean.TRUE));
    return TmcDataServiceHelper.loadSingleFromCache("lc_directconnset", "defaultaccount", new QFilter[] {qFilter});
  }

  /**
   * 通过线上开证信息，获取所有相等的信用证信息
   *
   * @param onlineDyn 线上开证
   * @return:java.util.List<java.lang.Object>
   **/
  public static List<Object> getLetterCreditIds(DynamicObject onlineDyn) {
    // Matches letters of credit by org and credit number, and by currency only when the online
    // record has one, so several bills can match.
    QFilter qFilter = new QFilter("org", QCP.equals, onlineDyn.getLong("org_id"));
    qFilter.and(new QFilter("creditno", QCP.equals, onlineDyn.getString("creditno")));
    DynamicObject currency = onlineDyn.getDynamicObject("currencyid");
    if (EmptyUtil.isNoEmpty(currency)) {
      qFilter.and(new QFilter("currency", QCP.equals, onlineDyn.getDynamicObject("currencyid").get("id")));
    }
    return QueryServiceHelper.queryPrimaryKeys("lc_lettercredit",
        new QFilter[] {qFilter}, "", -1);
  }

  /**
   * 通过线上开证信息，获取对应信用证信息
   *
   * @param onlineDyn 线上开证
   * @return:kd.bos.dataentity.entity.DynamicObject
   **/
  public static DynamicObject getLetterCreditBillStatus(DynamicObject onlineDyn) {
    QFilter qFilter = new QFilter("org", QCP.equals, onlineDyn.getLong("org_id"));
    qFilter.and(new QFilter("creditno", QCP.equals, onlineDyn.getString("creditno")));
    DynamicObject currency = onlineDyn.getDynamicObject("currencyid");
    if (EmptyUtil.isNoEmpty(currency)) {
      qFilter.and(new QFilter("currency", QCP.equals, onlineDyn.getDynamicObject("currencyid").get("id")));
    }
    // Adds a match on bizdate, parsed from opendate as yyyyMMdd. queryOne then returns just id and
    // billstatus, or whatever queryOne yields when nothing matches.
    qFilter.and(new QFilter("bizdate", QCP.equals, DateUtils.stringToDate(onlineDyn.getString("opendate"), "yyyyMMdd")));
    return QueryServiceHelper.queryOne("lc_lettercredit",
            "id,billstatus", new QFilter[] {qFilter});
  }

  public static boolean isNumeric(String str) {
    // The pattern also matches the empty string, since zero digits satisfy "[0-9]*".
    Pattern pattern = Pattern.compile("[0-9]*");
    return pattern.matcher(str).matches();
  }

  public static void validateIsNumeric(BeforeFieldPostBackEvent e, IFormView view) {
    String value = (String) e.getValue();
    // An empty value is let through, so the field can be cleared.
    if (EmptyUtil.isEmpty(value)) {
      return;
    }
    if (!isNumeric(value)) {
      // Cancelling the postback rejects the value, and updateView on the field key refreshes that
      // field on the form.
      e.setCancel(true);
      view.showTipNotification(ResManager.loadKDString("请输入6位数字。", "OnlineServiceHelper_2", "tmc-lc-common", new Object[0]));
      view.updateView(e.getKey());
    }
  }

  /**
   * 获取（承兑或付款）最近一次提交的 批次流水号
   *
   * @param arrival
   * @return:java.lang.String
   **/
  public static String getCommitBatchSeqId (DynamicObject arrival) {
    DynamicObjectCollection entry = arrival.getDynamicObjectCollection("commitentry");
    // Rows missing a batch number or a commit time are skipped. The rest are sorted by commit
    // time, newest first, so the latest submission wins.
    Optional<DynamicObject> first = entry.stream().filter(r -> !EmptyUtil
        .isAnyoneEmpty(r.getLong("batchseqid"), r.getDate("committime")))
        .sorted(Comparator.comparing(r -> r.getDate("committime"),
            Comparator.reverseOrder()))
        .findFirst();
    if (!first.isPresent()) {
      // Having no usable commit row is treated as a business error, not an empty result.
      throw new KDBizException(
          ResManager.loadKDString("提交银企批次号不存在，请检查。", "ArrivalCommitDataSource_1",
              "tmc-lc-business", new Object[0]));
    }
    return first.get().getString("batchseqid");
  }

  /**
   * 按业务类型获取最近一次提交的 批次流水号
   *
   * @param lcBill
   * @param bizType
   * @return:java.lang.String
   **/
  public static String getLcCommitBatchSeqId (DynamicObject lcBill, String bizType) {
    DynamicObjectCollection entry = lcBill.getDynamicObjectCollection("commitentry");
    // Same as getCommitBatchSeqId, but only rows whose optype equals bizType are considered.
    Optional<DynamicObject> first = entry.stream().filter(
            r -> bizType.equals(r.getString("optype")))
            .filter(r -> !EmptyUtil.isAnyoneEmpty(r.getLong("batchseqid"), r.getDate("committime")))
            .sorted(Comparator.comparing(r -> r.getDate("committime"),
                    Comparator.reverseOrder()))
            .findFirst();
    if (!first.isPresent()) {
      throw new KDBizException(
              ResManager.loadKDString("提交银企批次号不存在，请检查。", "ArrivalCommitDataSource_1",
                      "tmc-lc-business", new Object[0]));
    }
    return first.get().getString("batchseqid");
  }

  /**
   * 线上开证-获取信用证变更数据
   * @param letterCredit 信用证
   * @return:java.lang.Long 变更开证信息Id
   */
  public static Long getLcApplyBill(DynamicObject letterCredit){
    // Looks for change applications of this letter of credit that are audited and submitted
    // through the online channel.
    QFilter qFilter =
        new QFilter("lettercredit", QCP.equals, letterCredit.getPkValue());
    qFilter.and(
        new QFilter("biztype", QCP.equals, LetterBizTypeEnum.EDIT_CARD.getValue()));
    qFilter.and(new QFilter("billstatus", QCP.equals, BillStatusEnum.AUDIT.getValue()));
    qFilter.and(new QFilter("tradechannel", QCP.equals, TradeChannelEnum.ONLINE.getValue()));
    // Sorting by auditdate descending with a limit of 1 returns only the most recently audited
    // change.
    DynamicObjectCollection applyCols =
        QueryServiceHelper.query("lc_bizapply", "id", qFilter.toArray(),
            "auditdate desc", 1);

    if(EmptyUtil.isNoEmpty(applyCols)){
      return applyCols.get(0).getLong("id");
    }else {
      // 0L stands for "no matching change application", so callers test for 0 instead of null.
      return 0L;
    }
  }


}
