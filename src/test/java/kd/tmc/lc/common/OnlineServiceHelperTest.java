/*
 * Drives the online-banking helper through its reply handlers and query builders against the
 * in-memory store seeded by StoreTestBase. Each reply test builds a JSON reply whose detailSeqID
 * is the bill's id and passes it with the bill to a deal method. The test then reloads the letter,
 * application or arrival to check stored statuses, messages, amounts and credit-use records. Other
 * tests cover list-filter strings, date QFilters, direct-connection settings, matching letters to
 * online records, commit batch numbers and numeric input checks.
 */
package kd.tmc.lc.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormView;
import kd.bos.form.events.BeforeFieldPostBackEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.lc.common.helper.LetterCreditHelper;
import kd.tmc.lc.common.helper.OnlineServiceHelper;

class OnlineServiceHelperTest extends StoreTestBase {

    /**
     * One hour in milliseconds, added to BIZDATE to order times within the same day.
     */
    private static final long HOUR = 3_600_000L;

    /**
     * Produces a reply with exactly one detail, whose detailSeqID is the bill's primary key; the
     * arguments are inserted verbatim.
     */
    private static String reply(DynamicObject bill, String status, String msg, String creditNo, String bankRefDate) {
        return "{\"details\":[{\"detailSeqID\":\"" + bill.getPkValue() + "\",\"ebStatus\":\"" + status + "\",\"ebStatusMsg\":\""
                + msg + "\",\"creditNo\":\"" + creditNo + "\",\"bankRefDate\":\"" + bankRefDate + "\"}]}";
    }

    /**
     * Mirrors one condition of a list filter as parallel lists under FieldName, Value and Compare.
     */
    private static Map<String, List<Object>> condition(List<Object> fields, List<Object> values, List<Object> compare) {
        Map<String, List<Object>> condition = new HashMap<>();
        condition.put("FieldName", fields);
        condition.put("Value", values);
        condition.put("Compare", compare);
        return condition;
    }

    @Test
    void listFiltersKeepAllowedFieldsOnly() {
        Map<String, List<Map<String, List<Object>>>> filterMap = new HashMap<>();
        // In customfilter, org.id has a blank second value, billstatus has two values, secret is
        // outside the allowed list, and bizdate has a two-day range.
        filterMap.put("customfilter", Arrays.asList(
                condition(Arrays.asList("org.id"), Arrays.asList("11", ""), Collections.emptyList()),
                condition(Arrays.asList("billstatus"), Arrays.asList("A", "B"), Arrays.asList("")),
                condition(Arrays.asList("secret"), Arrays.asList("x"), Collections.emptyList()),
                condition(Arrays.asList("bizdate"), Arrays.asList("2026-12-01", "2026-12-31"), Collections.emptyList())));
        filterMap.put("fastfilter", Collections.singletonList(condition(Arrays.asList("billno", "creditno"), Arrays.asList("X"), null)));
        // Five conditions give four strings. The secret condition is dropped, while the
        // fast-filter fields billno and creditno, though not in the allowed list, still yield a
        // filter.
        List<String> filters = OnlineServiceHelper.getDynamicListFilters(filterMap, Arrays.asList("org", "billstatus", "bizdate"));
        assertEquals(4, filters.size());
        // The allowed name org admits org.id. The blank value is dropped and the number is left
        // unquoted, while the status codes on the next line are quoted.
        assertEquals("org.id in (11)", filters.get(0));
        assertEquals("billstatus in ('A', 'B')", filters.get(1));
        // startsWith allows more text after the range; the first day starts at 00:00:00 and the
        // last day ends at 23:59:59.
        assertTrue(filters.get(2).startsWith("(bizdate >= '2026-12-01 00:00:00') AND (bizdate <= '2026-12-31 23:59:59')"));
        // The single fast-filter value is tried against each field as like '%X%', and the results
        // are joined with OR.
        assertEquals("(billno like '%X%') OR (creditno like '%X%')", filters.get(3));
    }

    @Test
    void dateFilterBoundsAreInclusiveDays() {
        // The letter is dated 23 hours into BIZDATE's day, so only an end bound that reaches
        // 23:59:59 of that day includes it.
        save("lc_lettercredit", "bizdate", new Date(BIZDATE.getTime() + 23 * HOUR));
        // A range ending on BIZDATE's day matches the letter; a range starting the day after does
        // not.
        assertTrue(matches(OnlineServiceHelper.getDateQfilter("bizdate", Arrays.asList("2026-11-30", "2026-12-01"))));
        assertFalse(matches(OnlineServiceHelper.getDateQfilter("bizdate", Arrays.asList("2026-12-02", "2026-12-03"))));
        // A single blank value still yields a filter, and that filter matches the stored letter.
        assertTrue(matches(OnlineServiceHelper.getDateQfilter("bizdate", Collections.singletonList(""))));
        // The filter built from "13" misses the letter dated BIZDATE but finds the letter dated
        // now once it is saved. An empty value list returns null instead of a filter.
        assertFalse(matches(OnlineServiceHelper.getDateQfilter("bizdate", Collections.singletonList("13"))));
        save("lc_lettercredit", "bizdate", new Date());
        assertTrue(matches(OnlineServiceHelper.getDateQfilter("bizdate", Collections.singletonList("13"))));
        assertNull(OnlineServiceHelper.getDateQfilter("bizdate", Collections.emptyList()));
    }

    /**
     * True when any stored letter passes the filter.
     */
    private static boolean matches(QFilter filter) {
        return QueryServiceHelper.exists("lc_lettercredit", filter.toArray());
    }

    @Test
    void openingReplySetsTheCreditNumberOrReleasesTheCredit() {
        DynamicObject letter = savedLetter();
        // A reply with no details is rejected with KDBizException.
        assertThrows(KDBizException.class, () -> OnlineServiceHelper.dealOnlineOpenCredit("{\"details\":[]}", letter));
        // A TS reply stores the bank's credit number and the status on the letter.
        OnlineServiceHelper.dealOnlineOpenCredit(reply(letter, "TS", "", "BK-1", ""), letter);
        assertEquals("BK-1", reload(letter).getString("creditno"));
        assertEquals("TS", reload(letter).getString("bebankstatus"));
        // a reply still being handled keeps the credit
        OnlineServiceHelper.dealOnlineOpenCredit(reply(letter, "PENDING", "wait", "", ""), letter);
        assertEquals("wait", reload(letter).getString("returnmsg"));
        // The one credit-use record made when the letter was saved survives a pending reply.
        assertEquals(1, uses(letter).size());
        // A TF reply releases the occupation, and afterwards the letter has no credit-use record.
        OnlineServiceHelper.dealOnlineOpenCredit(reply(letter, "TF", "refused", "", ""), letter);
        assertEquals("TF", reload(letter).getString("bebankstatus"));
        assertTrue(uses(letter).isEmpty());
    }

    @Test
    void acceptedChangeIsCarriedOntoTheLetter() {
        DynamicObject letter = savedLetter();
        // 300 has already arrived, and the surety debt starts at 1100, which is the letter's 1000
        // plus its 10% tolerance.
        letter.set("totalarramount", dec("300"));
        store(letter);
        DynamicObject surety = create("fbd_suretybill");
        DynamicObject debt = surety.getDynamicObjectCollection("entry").addNew();
        debt.set("debtbillid", letter.getPkValue());
        debt.set("debtamt", dec("1100.00"));
        store(surety);
        DynamicObject apply = bill("lc_bizapply", "AP-2", "1200");
        apply.set("lettercredit", letter);
        apply.set("amount", dec("1200"));
        Date validDate = new Date(BIZDATE.getTime() + 90 * 24 * HOUR);
        apply.set("validdate", validDate);
        apply.set("biztype", "edit_card");
        apply.set("tradechannel", "online");
        // After the helper call and the store, the online edit_card application holds one
        // credit-use record of its own.
        LetterCreditHelper.applyEditSaveOrSubmit(apply);
        store(apply);
        assertEquals(1, uses(apply).size());

        // A refusal leaves the letter in change_ing at its old amount of 1000 and records the bank
        // message on the application. notarramount and the surety debt both stay at 1100.
        OnlineServiceHelper.dealOnlineModifyCredit(reply(apply, "TF", "refused", "", ""), apply);
        assertEquals("change_ing", reload(letter).getString("creditstatus"));
        assertAmount("1000", reload(letter).getBigDecimal("amount"));
        assertEquals("refused", reload(apply).getString("returnmsg"));
        assertAmount("1100", reload(letter).getBigDecimal("notarramount"));
        assertAmount("1100", reload(surety).getDynamicObjectCollection("entry").get(0).getBigDecimal("debtamt"));

        OnlineServiceHelper.dealOnlineModifyCredit(reply(apply, "TS", "", "", ""), apply);
        DynamicObject changed = reload(letter);
        // Acceptance registers the letter again at 1200 under the same billno. The credit use
        // moves from the application to the letter with realamt 1200.
        assertEquals("done_register", changed.getString("creditstatus"));
        assertAmount("1200", changed.getBigDecimal("amount"));
        assertEquals("LC-1", changed.getString("billno"));
        assertEquals("TS", reload(apply).getString("bebankstatus"));
        assertEquals(1, uses(letter).size());
        assertAmount("1200", uses(letter).get(0).getBigDecimal("realamt"));
        assertTrue(uses(apply).isEmpty());
        // the not-arrived amount and the deposit's debt follow the new amount of 1320
        assertEquals(dec("1020.00"), changed.getBigDecimal("notarramount"));
        DynamicObject changedDebt = reload(surety).getDynamicObjectCollection("entry").get(0);
        assertEquals(dec("1320.00"), changedDebt.getBigDecimal("debtamt"));
        // The deposit debt's end date takes the application's valid date.
        assertEquals(validDate, changedDebt.getDate("debtenddate"));
    }

    /**
     * Each call saves a new arrival of 400 on the letter, submitted ten hours into BIZDATE.
     */
    private DynamicObject arrival(DynamicObject letter) {
        return save("lc_arrival", "lettercredit", letter, "arrivalamount", dec("400"), "arrivalcurrency", currency,
                "submittime", new Date(BIZDATE.getTime() + 10 * HOUR));
    }

    @Test
    void arrivalRepliesConfirmPayOrRefuse() {
        DynamicObject letter = savedLetter();
        letter.set("isnegotiating", true);
        store(letter);
        DynamicObject accepted = arrival(letter);
        // aceptCredit with TS confirms the arrival. The reply's bankRefDate becomes the letter's
        // negotiatingdate, configtime copies submittime, and notarramount falls from 1100 to 700
        // by the 400 arrived.
        OnlineServiceHelper.dealOnlineArrival(reply(accepted, "TS", "", "", "20261220"), accepted, "aceptCredit");
        DynamicObject stored = reload(accepted);
        assertEquals("TS", stored.getString("acceptbebankstatus"));
        assertEquals("arrival_confirm", stored.getString("arrivalstatus"));
        assertEquals(accepted.getDate("submittime"), stored.getDate("configtime"));
        Date endPayDate = DateUtils.stringToDate("20261220", "yyyyMMdd");
        assertEquals(endPayDate, reload(letter).getDate("negotiatingdate"));
        assertAmount("700", reload(letter).getBigDecimal("notarramount"));

        DynamicObject paid = arrival(letter);
        // paymentCredit with TS pays the arrival in full: one entry of 400 dated BIZDATE and
        // nothing left to do. The letter's total arrived reaches 800 over the two arrivals. 400 is
        // returned on the credit use and in a guarantee return for this arrival, and the
        // occupation is not released.
        OnlineServiceHelper.dealOnlineArrival(reply(paid, "TS", "", "", ""), paid, "paymentCredit");
        stored = reload(paid);
        assertEquals("arrival_pay", stored.getString("arrivalstatus"));
        assertAmount("400", stored.getDynamicObjectCollection("entrys").get(0).getBigDecimal("arrpayamount"));
        assertEquals(BIZDATE, stored.getDynamicObjectCollection("entrys").get(0).getDate("realpaydate"));
        assertAmount("0", stored.getBigDecimal("todoamount"));
        assertAmount("800", reload(letter).getBigDecimal("totalarramount"));
        assertAmount("400", uses(letter).get(0).getBigDecimal("returnamt"));
        assertFalse(uses(letter).get(0).getBoolean("isrelease"));
        assertAmount("400", QueryServiceHelper.queryOne("gm_guaranteereturn", "returnamount",
                new QFilter("returnbillid", "=", paid.getPkValue()).toArray()).getBigDecimal("returnamount"));

        DynamicObject refused = arrival(letter);
        // refuseCredit with TS leaves the arrival confirmed and returns another 400, which brings
        // the credit use's returned amount to 800.
        OnlineServiceHelper.dealOnlineArrival(reply(refused, "TS", "", "", ""), refused, "refuseCredit");
        assertEquals("arrival_confirm", reload(refused).getString("arrivalstatus"));
        assertAmount("800", uses(letter).get(0).getBigDecimal("returnamt"));

        DynamicObject failed = arrival(letter);
        // A TF reply stores the bank message and clears arrivalstatus to an empty string.
        OnlineServiceHelper.dealOnlineArrival(reply(failed, "TF", "no funds", "", ""), failed, "aceptCredit");
        assertEquals("no funds", reload(failed).getString("acceptreturnmsg"));
        assertEquals("", reload(failed).getString("arrivalstatus"));

        // the payment that covers the rest of 1100 releases the occupation
        DynamicObject rest = arrival(letter);
        // The new amount is set only in memory, and the handler is given this object rather than a
        // reloaded one.
        rest.set("arrivalamount", dec("700"));
        OnlineServiceHelper.dealOnlineArrival(reply(rest, "TS", "", "", ""), rest, "paymentCredit");
        assertTrue(uses(letter).get(0).getBoolean("isrelease"));
    }

    @Test
    void directConnectionSettingsByOrgAndBankCategory() {
        DynamicObject account = save("bd_accountbanks", "number", "ACC-1");
        // An enabled setting for the seeded org and bank category; both the letter's bank and the
        // arrival's arrivalbank point at bank, whose bank_cate is that category.
        DynamicObject setting = save("lc_directconnset", "org", org, "banktype", bankCate, "enable", "1", "defaultaccount", account);
        DynamicObject letter = letter("LC-1", "1000");
        assertEquals(account.getPkValue(), OnlineServiceHelper.getDirectConnSet(letter).getDynamicObject("defaultaccount").getPkValue());
        DynamicObject arrival = create("lc_arrival", "org", org, "arrivalbank", bank);
        assertEquals(setting.getPkValue(), OnlineServiceHelper.getDirectConnSetForArrival(arrival).getPkValue());
        Map<String, String> map = new HashMap<>();
        // The map form takes org and bank as strings of primary keys, and bank holds the
        // category's id, not the bank's.
        map.put("org", String.valueOf(org.getPkValue()));
        map.put("bank", String.valueOf(bankCate.getPkValue()));
        assertEquals(setting.getPkValue(), OnlineServiceHelper.getDirectConnSet(map).getPkValue());
        // With enable set to 0, the lookup returns null.
        setting.set("enable", "0");
        store(setting);
        assertNull(OnlineServiceHelper.getDirectConnSet(letter));
    }

    @Test
    void lettersMatchingAnOnlineRecord() {
        DynamicObject letter = save("lc_lettercredit", "org", org, "creditno", "NO-1", "currency", currency, "bizdate", BIZDATE, "billstatus", "C");
        // A second letter with the same org and creditno but a USD currency, saved without
        // billstatus.
        save("lc_lettercredit", "org", org, "creditno", "NO-1", "currency", save("bd_currency", "number", "USD"), "bizdate", BIZDATE);
        DynamicObject online = create("lc_onlineopen", "org", org, "creditno", "NO-1", "opendate", "20261201");
        // Without currencyid, the online record matches both letters on org and creditno; setting
        // the currency narrows the match to the CNY letter.
        assertEquals(2, OnlineServiceHelper.getLetterCreditIds(online).size());
        online.set("currencyid", currency);
        assertEquals(Collections.singletonList(letter.getPkValue()), OnlineServiceHelper.getLetterCreditIds(online));
        assertEquals("C", OnlineServiceHelper.getLetterCreditBillStatus(online).getString("billstatus"));
        // Moving opendate off BIZDATE's day makes the status lookup return null.
        online.set("opendate", "20261202");
        assertNull(OnlineServiceHelper.getLetterCreditBillStatus(online));

        // Returns 0L while the letter has no application.
        assertEquals(0L, OnlineServiceHelper.getLcApplyBill(letter));
        save("lc_bizapply", "lettercredit", letter, "biztype", "edit_card", "billstatus", "C", "tradechannel", "online", "auditdate", BIZDATE);
        DynamicObject latest = save("lc_bizapply", "lettercredit", letter, "biztype", "edit_card", "billstatus", "C",
                "tradechannel", "online", "auditdate", new Date(BIZDATE.getTime() + HOUR));
        save("lc_bizapply", "lettercredit", letter, "biztype", "edit_card", "billstatus", "A", "tradechannel", "online",
                "auditdate", new Date(BIZDATE.getTime() + 2 * HOUR));
        // Of three online edit_card applications, the audited one with the latest auditdate is
        // returned; the even later one with billstatus A is passed over.
        assertEquals(latest.getPkValue(), OnlineServiceHelper.getLcApplyBill(letter));
    }

    @Test
    void latestCommitBatchNumber() {
        DynamicObject arrival = create("lc_arrival");
        // With no commit rows, the lookup throws.
        assertThrows(KDBizException.class, () -> OnlineServiceHelper.getCommitBatchSeqId(arrival));
        commit(arrival, "1001", "accept", BIZDATE);
        commit(arrival, "1002", "pay", new Date(BIZDATE.getTime() + HOUR));
        commit(arrival, "", "pay", new Date(BIZDATE.getTime() + 2 * HOUR));
        commit(arrival, "1003", "pay", null);
        // 1002 is returned ahead of the later row with a blank batch id and the row with no commit
        // time.
        assertEquals("1002", OnlineServiceHelper.getCommitBatchSeqId(arrival));
        assertEquals("1001", OnlineServiceHelper.getLcCommitBatchSeqId(arrival, "accept"));
        // With no row of optype refuse, the lookup throws KDBizException with this exact message.
        KDBizException none = assertThrows(KDBizException.class, () -> OnlineServiceHelper.getLcCommitBatchSeqId(arrival, "refuse"));
        assertEquals("提交银企批次号不存在，请检查。", none.getMessage());
    }

    /**
     * Adds a row to the bill's commitentry in memory only; nothing is saved.
     */
    private static void commit(DynamicObject bill, String batchSeqId, String opType, Date commitTime) {
        DynamicObject row = bill.getDynamicObjectCollection("commitentry").addNew();
        row.set("batchseqid", batchSeqId);
        row.set("optype", opType);
        row.set("committime", commitTime);
    }

    @Test
    void numericInputIsCheckedOnPostBack() {
        // Only digits pass isNumeric.
        assertTrue(OnlineServiceHelper.isNumeric("123456"));
        assertFalse(OnlineServiceHelper.isNumeric("12a"));
        FormView view = new FormView();
        BeforeFieldPostBackEvent letters = new BeforeFieldPostBackEvent("bankrefno", "12a");
        // A non-digit value cancels the post-back, adds one notification and marks bankrefno as
        // updated on the view.
        OnlineServiceHelper.validateIsNumeric(letters, view);
        assertTrue(letters.isCancel());
        assertEquals(Collections.singletonList("请输入6位数字。"), view.getNotifications());
        assertEquals(Collections.singletonList("bankrefno"), view.getUpdatedKeys());
        BeforeFieldPostBackEvent empty = new BeforeFieldPostBackEvent("bankrefno", "");
        // An empty value passes without cancelling the event.
        OnlineServiceHelper.validateIsNumeric(empty, view);
        assertFalse(empty.isCancel());
    }
}
