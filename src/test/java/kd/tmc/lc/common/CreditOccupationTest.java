/*
 * Tests how letters and apply bills occupy a credit limit through LetterCreditHelper. A letter's
 * first save occupies the limit or takes over its apply bill's occupation, and later saves
 * re-occupy or cancel. The write-back path of an accepted change moves the apply bill's occupation
 * to the letter, and a change apply occupies only the increase. Unaudit hands the unused part back
 * to the apply bill, arrivals return credit at the occupation's ratio, and checkCreditlimit
 * reports the first fault it finds.
 */
package kd.tmc.lc.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.model.CreditLimitUseBean;
import kd.tmc.lc.common.helper.LetterCreditHelper;
import kd.tmc.lc.common.property.LetterCreditProp;

class CreditOccupationTest extends StoreTestBase {

    /**
     * Builds, stores and occupies an apply bill at the given ratio, then confirms the use, so it
     * holds creditAmount × ratio: 1000 at 80 gives 800.
     */
    private DynamicObject occupiedApply(String billno, String creditAmount, String ratio) {
        DynamicObject apply = bill("lc_bizapply", billno, creditAmount);
        apply.set("creditgratio", dec(ratio));
        store(apply);
        LetterCreditHelper.autoUseCreditLimit(apply, true, true, dec(ratio));
        CreditLimitServiceHelper.confirmCreditLimit(apply, null, true, BIZDATE);
        return apply;
    }

    /** A letter raised from apply bill AP-1, saved. */
    private DynamicObject savedFromApply(String billno, String creditAmount) {
        DynamicObject letter = letter(billno, creditAmount);
        letter.set("creditapplyno", "AP-1");
        saveLetter(letter);
        return letter;
    }

    @Test
    void firstSaveOccupiesTheLetterAndMarksItsEntries() {
        DynamicObject letter = letter("LC-1", "1000");
        // The save writes this entry's own id back to it as sourceentryid, checked by the last
        // assertion.
        DynamicObject entry = letter.getDynamicObjectCollection("entrys").addNew();
        saveLetter(letter);
        List<DynamicObject> uses = uses(letter);
        assertEquals(1, uses.size());
        // With no apply bill the whole credit amount is occupied at 100 percent, and the use is
        // confirmed at status C.
        assertAmount("1000", uses.get(0).getBigDecimal("realamt"));
        assertEquals("C", uses.get(0).getString("billstatus"));
        assertEquals("LC-1", uses.get(0).getString("sourcebillno"));
        assertAmount("100", LetterCreditHelper.getCreditRatio(letter));
        assertEquals(uses.get(0).getPkValue(), LetterCreditHelper.getCreditUse(letter.getLong("id"), "lc_lettercredit").getPkValue());
        assertEquals(entry.getLong("id"), reload(letter).getDynamicObjectCollection("entrys").get(0).getLong("sourceentryid"));
    }

    @Test
    void firstSaveTakesOverFromTheApplyBill() {
        DynamicObject apply = occupiedApply("AP-1", "1000", "80");
        // equal credit amounts: the apply bill's use is cloned onto the letter
        DynamicObject letter = savedFromApply("LC-1", "1000");
        DynamicObject letterUse = uses(letter).get(0);
        // The clone keeps the apply bill's 80 percent, so 1000 occupies 800, and its source entry
        // is the letter.
        assertAmount("800", letterUse.getBigDecimal("realamt"));
        assertAmount("80", letterUse.getBigDecimal("creditratio"));
        assertEquals("C", letterUse.getString("billstatus"));
        assertEquals(letter.getLong("id"), letterUse.getLong("sourcebillentryid"));
        DynamicObject applyUse = uses(apply).get(0);
        // The apply bill's use gets its 800 returned and is marked released.
        assertAmount("800", applyUse.getBigDecimal("returnamt"));
        assertTrue(applyUse.getBoolean("isrelease"));
        // a smaller letter occupies afresh, at the apply bill's ratio
        DynamicObject smaller = savedFromApply("LC-2", "500");
        // 500 at the apply bill's 80 percent is 400.
        assertAmount("400", uses(smaller).get(0).getBigDecimal("realamt"));
    }

    @Test
    void reSaveReoccupiesAndRemovingTheLimitCancels() {
        DynamicObject letter = letter("LC-1", "1000");
        // The first save occupies 1000.
        saveLetter(letter);
        DynamicObject edited = reload(letter);
        edited.set("creditamount", dec("1200"));
        saveLetter(edited);
        // Re-saving replaces the use instead of adding one, now at 1200.
        assertEquals(1, uses(letter).size());
        assertAmount("1200", uses(letter).get(0).getBigDecimal("realamt"));
        DynamicObject withoutLimit = reload(letter);
        withoutLimit.set("creditlimit", null);
        saveLetter(withoutLimit);
        // Saving with no limit leaves no use.
        assertTrue(uses(letter).isEmpty());
    }

    @Test
    void writeBackFollowsTheApplyBillsLimit() {
        DynamicObject letter = letter("LC-1", "1000");
        letter.set("creditlimit", null);
        saveLetter(letter);
        // The apply bill holds 900, which is 1000 at 90 percent.
        DynamicObject apply = occupiedApply("AP-2", "1000", "90");
        Map<String, String> writeBack = new HashMap<>();
        // These two variables select the write-back path and name the apply bill whose occupation
        // moves.
        writeBack.put(LetterCreditProp.OP_HISTORY_KEY, "true");
        writeBack.put("applyId", String.valueOf(apply.getPkValue()));
        // the stored letter had no limit: the apply bill's occupation moves to the letter at its ratio
        DynamicObject changed = reload(letter);
        changed.set("creditlimit", creditLimit);
        LetterCreditHelper.letterCreditSaveProcess(changed, writeBack);
        store(changed);
        // The apply bill's uses are gone and the letter holds the 900.
        assertTrue(uses(apply).isEmpty());
        Object letterUse = uses(letter).get(0).getPkValue();
        assertAmount("900", uses(letter).get(0).getBigDecimal("realamt"));
        // nothing changed: the occupation stays as it is
        LetterCreditHelper.letterCreditSaveProcess(reload(letter), writeBack);
        // The same use id shows that no cancel and re-occupy took place.
        assertEquals(letterUse, uses(letter).get(0).getPkValue());
        // a decrease from an apply bill that occupied nothing, so holds no ratio, re-occupies the letter in full
        apply.set("creditgratio", null);
        store(apply);
        DynamicObject lowered = reload(letter);
        lowered.set("creditamount", dec("800"));
        LetterCreditHelper.letterCreditSaveProcess(lowered, writeBack);
        // With no ratio on the apply bill the lowered 800 is occupied in full.
        assertAmount("800", uses(letter).get(0).getBigDecimal("realamt"));
        // the apply bill dropped the limit: the letter's occupation is cancelled
        apply.set("creditlimit", null);
        store(apply);
        LetterCreditHelper.letterCreditSaveProcess(reload(letter), writeBack);
        assertTrue(uses(letter).isEmpty());
    }

    @Test
    void autoUseKeepsAnUnreturnedUseUnlessForced() {
        DynamicObject letter = letter("LC-1", "1000");
        saveLetter(letter);
        // An unreturned use exists, so without forcing none is added and its ratio of 100 comes
        // back.
        assertAmount("100", LetterCreditHelper.autoUseCreditLimit(letter, false, true, null));
        assertEquals(1, uses(letter).size());
        // Forcing adds a second use at the given 50 percent and returns that ratio.
        assertAmount("50", LetterCreditHelper.autoUseCreditLimit(letter, true, true, dec("50")));
        assertEquals(2, uses(letter).size());
        // only the use still in saved status is deleted
        LetterCreditHelper.deleteCreditUse("lc_lettercredit", letter.getLong("id"));
        assertEquals(1, uses(letter).size());
        CreditLimitUseBean bean = LetterCreditHelper.getCreditLimitUseInfo(letter, null, dec("200"));
        assertAmount("900", bean.getMaxAmt());
        assertAmount("800", bean.getBizAmt());
        assertEquals(creditLimit.getPkValue(), bean.getCreditLimitId());
        assertNull(bean.getCreditTypeId());
    }

    @Test
    void changeApplyOccupiesOnlyTheIncrease() {
        DynamicObject letter = letter("LC-1", "1000");
        saveLetter(letter);
        DynamicObject apply = bill("lc_bizapply", "AP-2", "1200");
        apply.set("lettercredit", letter);
        // The stored letter has 1000, so a change to 1200 occupies only the 200 increase at 100
        // percent and marks the letter change_ing.
        LetterCreditHelper.applyEditSaveOrSubmit(apply);
        assertEquals("change_ing", reload(letter).getString("creditstatus"));
        assertEquals(1, uses(apply).size());
        assertAmount("200", uses(apply).get(0).getBigDecimal("realamt"));
        assertAmount("100", apply.getBigDecimal("creditgratio"));
        // saving again cancels the earlier occupation first
        store(apply);
        LetterCreditHelper.applyEditSaveOrSubmit(apply);
        assertEquals(1, uses(apply).size());
        // a decrease occupies nothing
        apply.set("creditamount", dec("900"));
        store(apply);
        LetterCreditHelper.applyEditSaveOrSubmit(apply);
        assertTrue(uses(apply).isEmpty());
        // clearing the limit cancels the occupation that the stored apply bill made
        apply.set("creditamount", dec("1200"));
        store(apply);
        LetterCreditHelper.applyEditSaveOrSubmit(apply);
        apply.set("creditlimit", null);
        LetterCreditHelper.applyEditSaveOrSubmit(apply);
        assertTrue(uses(apply).isEmpty());
    }

    @Test
    void switchingTheApplyToAnotherLetterResetsTheFirst() {
        DynamicObject first = save("lc_lettercredit", "billno", "LC-1", "creditstatus", "change_ing");
        DynamicObject second = save("lc_lettercredit", "billno", "LC-2", "creditstatus", "done_register");
        // The apply bill is stored against the first letter, then moved to the second only in
        // memory before the call.
        DynamicObject apply = save("lc_bizapply", "billno", "AP-2", "lettercredit", first);
        apply.set("lettercredit", second);
        LetterCreditHelper.applyEditSaveOrSubmit_Letter(apply, "change_ing");
        assertEquals("change_ing", reload(second).getString("creditstatus"));
        // The letter left behind goes from change_ing back to done_register.
        assertEquals("done_register", reload(first).getString("creditstatus"));
    }

    @Test
    void unauditGivesTheApplyBillBackTheUnusedPart() {
        // The apply bill occupies its full 1000 at 100 percent.
        DynamicObject apply = occupiedApply("AP-1", "1000", "100");
        DynamicObject letter = letter("LC-1", "800");
        // The letter has no apply number, so its save occupies its own 800.
        saveLetter(letter);
        LetterCreditHelper.changeUnAuditCreditLimit(letter, apply);
        assertEquals(1, uses(letter).size());
        assertAmount("800", uses(letter).get(0).getBigDecimal("realamt"));
        // Unaudit adds a use of the unused 1000 − 800 = 200 to the apply bill.
        assertEquals(2, uses(apply).size());
        assertTrue(uses(apply).stream().anyMatch(use -> use.getBigDecimal("realamt").compareTo(dec("200")) == 0));
        // once paid against, only the letter's used amount changes
        save("lc_arrival", "lettercredit", letter);
        letter.set("creditamount", dec("700"));
        LetterCreditHelper.changeUnAuditCreditLimit(letter, apply);
        assertAmount("700", uses(letter).get(0).getBigDecimal("realamt"));
        assertEquals(2, uses(apply).size());
    }

    @Test
    void returnsAndUpdatesCountAtTheOccupationsRatio() {
        DynamicObject apply = occupiedApply("AP-1", "1000", "80");
        DynamicObject letter = savedFromApply("LC-1", "1000");
        // The letter's use is the cloned 800 at 80 percent.
        DynamicObject arrival = save("lc_arrival", "lettercredit", letter, "arrivalamount", dec("300"));
        LetterCreditHelper.updateLetterCreditLimit("lc_lettercredit", letter.getLong("id"), arrival, true);
        // The return is 300 at 80 percent, which is 240.
        assertAmount("240", uses(letter).get(0).getBigDecimal("returnamt"));
        // 5000 less the letter's 800 net of 240 leaves 4440
        assertEquals("", check(letter("LC-2", "4440")));
        // One more than the 4440 left fails.
        assertFalse(check(letter("LC-3", "4441")).isEmpty());
        letter.set("creditamount", dec("900"));
        LetterCreditHelper.changeUnAuditCreditLimit(letter, apply);
        // Re-occupying 900 at the kept 80 percent gives 720.
        assertAmount("720", uses(letter).get(0).getBigDecimal("realamt"));
    }

    @Test
    void creditCheckReportsTheFirstFault() {
        DynamicObject letter = letter("LC-1", "1000");
        letter.set("amount", null);
        letter.set("currency", null);
        // A missing amount and currency come back in one message before any limit is looked at.
        assertEquals("请填写“金额、币种”。", check(letter));

        // Each limit below breaks one rule: not audited, closed, or held with a bank whose
        // category differs from the letter's.
        DynamicObject unaudited = save("cfm_creditlimit", "number", "CL-02", "status", "A", "bank", bank);
        assertEquals("授信额度单[CL-02]非已审核状态。", check(withLimit(unaudited)));
        DynamicObject closed = save("cfm_creditlimit", "number", "CL-03", "status", "C", "isclose", true, "bank", bank);
        assertEquals("授信额度单[CL-03]已关闭。", check(withLimit(closed)));
        DynamicObject otherBank = save("bd_finorginfo", "number", "BANK-02", "bank_cate", save("bd_bankcgsetting", "number", "ICBC"));
        DynamicObject foreign = save("cfm_creditlimit", "number", "CL-04", "status", "C", "bank", otherBank);
        assertEquals("开证行和占用授信的授信机构对应的银行类别不匹配。", check(withLimit(foreign)));

        // 5000 uses the whole limit and passes; 6000 is over it.
        assertEquals("", check(letter("LC-3", "5000")));
        DynamicObject tooLarge = letter("LC-2", "6000");
        assertFalse(check(tooLarge).isEmpty());
        // a letter on the same limit as its apply bill is not checked again
        occupiedApply("AP-1", "6000", "100");
        tooLarge.set("creditapplyno", "AP-1");
        assertEquals("", check(tooLarge));
    }

    private DynamicObject withLimit(DynamicObject limit) {
        // A 1000 letter pointing at the given limit.
        DynamicObject letter = letter("LC-9", "1000");
        letter.set("creditlimit", limit);
        return letter;
    }

    private static String check(DynamicObject bill) {
        // Runs the check on the bill wrapped as an operation entity; an empty string means it
        // passes.
        return LetterCreditHelper.checkCreditlimit(new ExtendedDataEntity(bill));
    }
}
