/*
 * Tests LetterCreditHelper's checks against other stored bills: whether bill and credit numbers
 * are taken (bank-refused letters not counted), and whether an online change may be unaudited.
 * Others cover the receiving-company parameters per org and trade channel, which document links
 * are deleted, and the default bill type and fee entries handed to a save through operation
 * variables.
 */
package kd.tmc.lc.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.FormDataModel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.lc.common.helper.LetterCreditHelper;

class ChecksTest extends StoreTestBase {

    @Test
    void numbersAndStatusesOfOtherLetters() {
        // Both letters share credit number NO-1 and apply number AP-1; the first is marked TF by
        // the bank, the second is closed.
        DynamicObject failed = save("lc_lettercredit", "billno", "LC-1", "creditno", "NO-1", "creditapplyno", "AP-1", "bebankstatus", "TF");
        DynamicObject letter = save("lc_lettercredit", "billno", "LC-2", "creditno", "NO-1", "creditapplyno", "AP-1", "creditstatus", "done_close");
        // With no credit number the bill number decides, and LC-2 is stored.
        assertTrue(LetterCreditHelper.checkIsExist("lc_lettercredit", "LC-2", null));
        // with both numbers only the credit number is looked up
        assertFalse(LetterCreditHelper.checkIsExist("lc_lettercredit", "LC-2", "NO-9"));
        // With both numbers empty nothing is found.
        assertFalse(LetterCreditHelper.checkIsExist("lc_lettercredit", null, ""));
        // letters the bank refused do not count
        assertFalse(LetterCreditHelper.isExistsLcApply(letter));
        assertFalse(LetterCreditHelper.isExistsCreditNo(letter));
        // Once the other letter's bank status is TS it counts, so both numbers are reported as
        // taken.
        failed.set("bebankstatus", "TS");
        store(failed);
        assertTrue(LetterCreditHelper.isExistsLcApply(letter));
        assertTrue(LetterCreditHelper.isExistsCreditNo(letter));
        // A letter with no numbers matches nothing.
        assertFalse(LetterCreditHelper.isExistsCreditNo(create("lc_lettercredit")));
        // A closed letter gives its bill number; any other status gives an empty string.
        assertEquals("LC-2", LetterCreditHelper.getIsCloseCreditStatus(letter));
        assertEquals("", LetterCreditHelper.getIsCloseCreditStatus(failed));
    }

    @Test
    void onlineChangeAndReceivingCompanyParameters() {
        DynamicObject apply = create("lc_bizapply", "tradechannel", "online", "biztype", "edit_card");
        // An online change may be unaudited unless the bank status is TS; an opening apply never
        // may.
        assertTrue(LetterCreditHelper.isOnlineChgAllowUnaudit(apply));
        apply.set("bebankstatus", "TS");
        assertFalse(LetterCreditHelper.isOnlineChgAllowUnaudit(apply));
        apply.set("bebankstatus", "TF");
        assertTrue(LetterCreditHelper.isOnlineChgAllowUnaudit(apply));
        apply.set("biztype", "open_card");
        assertFalse(LetterCreditHelper.isOnlineChgAllowUnaudit(apply));

        long orgId = org.getLong("id");
        save("tmc_appparam", "app", "lc", "org", org, "key", "reccomppresent", "value", "1");
        save("tmc_appparam", "app", "lc", "org", org, "key", "reccompcredit", "value", true);
        // With both parameters on for the org, an online bill still fails both checks, and the
        // same bill offline passes.
        assertFalse(LetterCreditHelper.checkRecCompPresent(apply, orgId));
        assertFalse(LetterCreditHelper.checkRecCompCredit(apply, orgId));
        apply.set("tradechannel", "offline");
        assertTrue(LetterCreditHelper.checkRecCompPresent(apply, orgId));
        assertTrue(LetterCreditHelper.checkRecCompCredit(apply, orgId));
        // an entity without a trade channel is decided by the parameter alone
        assertTrue(LetterCreditHelper.checkRecCompCredit(create("lc_receipt"), orgId));
        // Org 0 has no parameter stored, so the check fails.
        assertFalse(LetterCreditHelper.checkRecCompCredit(create("lc_receipt"), 0L));
        FormDataModel model = new FormDataModel();
        // A form model is judged by its tradechannel value the same way: empty passes, online
        // fails.
        assertTrue(LetterCreditHelper.checkRecCompCredit(model, orgId));
        model.setValue("tradechannel", "online");
        assertFalse(LetterCreditHelper.checkRecCompCredit(model, orgId));
    }

    @Test
    void billLinksGoOnlyWhenTheLetterChanged() {
        DynamicObject receipt = save("lc_receipt", "billno", "RC-1");
        DynamicObject letter = save("lc_lettercredit", "billno", "LC-1");
        DynamicObject arrival = save("lc_arrival", "lettercredit", letter);
        save("botp_link", "sourceentity", "lc_receipt", "sourceid", receipt.getPkValue(), "targetentity", "lc_lettercredit", "targetid", letter.getPkValue());
        save("botp_link", "sourceentity", "lc_lettercredit", "sourceid", letter.getPkValue(), "targetentity", "lc_arrival", "targetid", arrival.getPkValue());
        // The arrival still belongs to this letter, so both links stay.
        LetterCreditHelper.deleteBotpRation("lc_arrival", arrival.getLong("id"), "lc_lettercredit", letter.getLong("id"));
        assertEquals(2, links());
        // A letter id other than the arrival's current one drops the letter-to-arrival link.
        LetterCreditHelper.deleteBotpRation("lc_arrival", arrival.getLong("id"), "lc_lettercredit", 1L);
        assertEquals(1, links());
        // The one-argument form removes the remaining link, the one that targets the letter.
        LetterCreditHelper.deleteBotpRation(letter.getPkValue());
        assertEquals(0, links());
    }

    private static int links() {
        return QueryServiceHelper.query("botp_link", "id", new QFilter[0]).size();
    }

    @Test
    void defaultBillTypeAndFeeHandOver() {
        FormDataModel model = new FormDataModel();
        DynamicObject billType = create("lc_billtype", "enable", "1");
        billType.set("id", 1173859806029548544L);
        store(billType);
        // The enabled bill type stored under this id becomes the model's credittype, and the model
        // is not marked changed.
        LetterCreditHelper.setDefaultBillType(model);
        assertEquals(billType.getPkValue(), ((DynamicObject) model.getValue("credittype")).getPkValue());
        assertFalse(model.getDataChanged());

        DynamicObject apply = create("lc_bizapply");
        OperateOption option = OperateOption.create();
        // With no fee rows no operation variable is set.
        LetterCreditHelper.dealApplyFeeEntry("open_card", apply, option);
        assertNull(option.getVariableValue("FeeDetailEditPageSaveOp"));
        DynamicObject fee = apply.getDynamicObjectCollection("feedetail").addNew();
        fee.set("feeamt", dec("12.5"));
        fee.set("feecurrency", currency);
        // An opening apply with a fee row names lc_bizapply for the fee save.
        LetterCreditHelper.dealApplyFeeEntry("open_card", apply, option);
        assertEquals("lc_bizapply", option.getVariableValue("FeeDetailEditPageSaveOp"));
        // A change names lc_bizchange and hands over the fee rows as a JSON array, the currency as
        // its id and the amount as written.
        LetterCreditHelper.dealApplyFeeEntry("edit_card", apply, option);
        assertEquals("lc_bizchange", option.getVariableValue("EditApplyFeeOpTypeFormId"));
        List<Map> rows = JSON.parseArray(option.getVariableValue("EditApplyFeeEntrySeriStr"), Map.class);
        assertEquals(currency.getLong("id"), ((Number) rows.get(0).get("feecurrency")).longValue());
        assertEquals("12.5", rows.get(0).get("feeamt").toString());
    }
}
