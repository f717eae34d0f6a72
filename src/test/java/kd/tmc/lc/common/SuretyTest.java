/*
 * Checks the deposit (surety) rules of LetterCreditHelper against bills kept in the in-memory
 * store. Each test builds a letter and an fbd_suretybill whose entry row names the letter by
 * debtbillid, calls one helper, then asserts the returned message, a field set on the letter, or a
 * value read back through reload. The cases cover deposit validation, the debt status and apply
 * terms written onto the deposit's debt row, the promise rate across currencies, and which surety
 * append bills count.
 */
package kd.tmc.lc.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.property.DecimalProp;
import kd.tmc.lc.common.helper.LetterCreditHelper;

class SuretyTest extends StoreTestBase {

    /**
     * Builds a deposit of 800 in the test currency with the given surplus, whose single entry row
     * records the debtor as an lc_lettercredit debt; it is stored before returning so the helper's
     * queries can find it.
     */
    private DynamicObject deposit(DynamicObject debtor, String surplus) {
        DynamicObject surety = create("fbd_suretybill", "currency", currency, "amount", dec("800"), "surplusamount", dec(surplus),
                "enable", "1", "bizstatus", "done");
        DynamicObject debt = surety.getDynamicObjectCollection("entry").addNew();
        debt.set("debttype", "lc_lettercredit");
        debt.set("debtbillid", debtor.getPkValue());
        store(surety);
        return surety;
    }

    @Test
    void depositMustMatchGuaranteeWayCurrencyAndBalance() {
        DynamicObject letter = letter("LC-1", "1000");
        assertEquals("", LetterCreditHelper.checkContainsSurety(letter));
        deposit(letter, "500");
        // Once a deposit is linked, a guarantee list without 3 and with no promise rate is the
        // first thing rejected.
        letter.set("guarantee", "1,2");
        assertEquals("只有担保方式包含保证金，且保证金比例大于0，才允许存入保证金。", LetterCreditHelper.checkContainsSurety(letter));
        // ",3," with a rate of 10 clears the guarantee test, so the next failure is the deposit
        // currency, which is still unset.
        letter.set("guarantee", ",3,");
        letter.set("promisrate", dec("10"));
        assertEquals("保证金币种与所选择的保证金分录中的币种不一致，请检查。", LetterCreditHelper.checkContainsSurety(letter));
        letter.set("suretycur", currency);
        // 600 exceeds the deposit's surplus of 500; at 500 the amounts are equal, and that passes.
        letter.set("suretymoney", dec("600"));
        assertEquals("保证金初始金额应小于或等于保证金存入单的剩余金额，请检查。", LetterCreditHelper.checkContainsSurety(letter));
        letter.set("suretymoney", dec("500"));
        assertEquals("", LetterCreditHelper.checkContainsSurety(letter));
        // with entries, only the first entry's deposit bill is checked
        DynamicObject other = create("fbd_suretybill", "currency", currency, "surplusamount", dec("100"));
        store(other);
        letter.getDynamicObjectCollection("entry_surety").addNew().set("suretybill", other);
        // The entry row's bill has a surplus of 100, so the same 500 now fails even though the
        // debt-linked deposit still holds 500.
        assertEquals("保证金初始金额应小于或等于保证金存入单的剩余金额，请检查。", LetterCreditHelper.checkContainsSurety(letter));
    }

    @Test
    void debtStatusReachesTheDepositOnlyForBillsWithSurety() {
        DynamicObject letter = letter("LC-1", "1000");
        DynamicObject surety = deposit(letter, "500");
        // With no entry_surety rows the flag stays false and the status update leaves the debt
        // row's status empty; once a row naming the deposit is added, both take effect.
        LetterCreditHelper.setIsSurety(letter);
        assertFalse(letter.getBoolean("issurety"));
        LetterCreditHelper.updateSuretyDebtStatus(letter, "done_close");
        assertEquals("", debtStatus(surety));
        letter.getDynamicObjectCollection("entry_surety").addNew().set("suretybill", surety);
        LetterCreditHelper.setIsSurety(letter);
        assertTrue(letter.getBoolean("issurety"));
        LetterCreditHelper.updateSuretyDebtStatus(letter, "done_close");
        assertEquals("done_close", debtStatus(surety));
    }

    private static String debtStatus(DynamicObject surety) {
        return reload(surety).getDynamicObjectCollection("entry").get(0).getString("debtstatus");
    }

    @Test
    void changeSuretyBillCopiesTheApplyTermsOntoTheDebt() {
        DynamicObject letter = letter("LC-1", "1000");
        saveLetter(letter);
        DynamicObject surety = deposit(letter, "500");
        DynamicObject apply = bill("lc_bizapply", "AP-2", "1200");
        apply.set("amount", dec("1200"));
        Date validDate = new Date(BIZDATE.getTime() + 86_400_000L * 90);
        apply.set("validdate", validDate);
        LetterCreditHelper.changeSuretyBill(letter, apply);
        DynamicObject debt = reload(surety).getDynamicObjectCollection("entry").get(0);
        // The debt amount is 1320.00 rather than the apply's 1200, so changeSuretyBill derives it
        // instead of copying it; the start date is BIZDATE and the end date is the apply's valid
        // date.
        assertEquals(dec("1320.00"), debt.getBigDecimal("debtamt"));
        assertEquals(BIZDATE, debt.getDate("debtstartdate"));
        assertEquals(validDate, debt.getDate("debtenddate"));
        assertEquals(creditLimit.getLong("id"), debt.getLong("credit"));
        assertEquals(currency.getLong("id"), debt.getLong("creditcurrency"));
        assertAmount("1000", debt.getBigDecimal("creditamount"));
    }

    @Test
    void promisrateConvertsTheDepositIntoTheBillCurrency() {
        DynamicObject usd = save("bd_currency", "number", "USD", "amtprecision", 2);
        DynamicObject letter = letter("LC-1", "1000");
        letter.set("totalsuretymoney", dec("110"));
        letter.set("suretycur", currency);
        // The same currency on both sides gives a rate of 1, so 110 of deposit yields a promise
        // rate of 10 at the default six decimals.
        assertAmount("1", LetterCreditHelper.getRate(letter));
        LetterCreditHelper.setPromisrate(letter);
        assertEquals(dec("10.000000"), letter.getBigDecimal("promisrate"));

        save("bd_exrate", "orgcur", usd, "cur", currency, "excval", dec("7"), "effectdate", BIZDATE);
        letter.set("suretycur", usd);
        letter.set("applydate", BIZDATE);
        assertAmount("7", LetterCreditHelper.getRate(letter));
        // the scale of a decimal promisrate field wins over the default of six
        DynamicObject bizApply = bill("lc_suretyscalebill", "AP-1", "1000");
        // Types are shared per entity name, so the scale-2 property goes on a separate entity and
        // does not reach the letters of other tests.
        bizApply.getDataEntityType().getProperties().add(new DecimalProp("promisrate", null, 2));
        bizApply.set("totalsuretymoney", dec("110"));
        bizApply.set("suretycur", usd);
        bizApply.set("applydate", BIZDATE);
        LetterCreditHelper.setPromisrate(bizApply);
        // 110 USD at a rate of 7 is 770 in the bill currency, seven times the first case, so the
        // rate is 70 where that case gave 10, kept at the field's two decimals.
        assertEquals(dec("70.00"), bizApply.getBigDecimal("promisrate"));
    }

    @Test
    void onlyAnAuditedReleasingAppendCounts() {
        DynamicObject letter = letter("LC-1", "1000");
        // Status A is not audited, so the append is ignored until it is stored again with status
        // C.
        DynamicObject append = create("fbd_surety_append", "billstatus", "A", "appendflag", false);
        DynamicObject entry = append.getDynamicObjectCollection("entry").addNew();
        entry.set("debtbillid", letter.getPkValue());
        entry.set("releasecreditamt", dec("50"));
        store(append);
        assertFalse(LetterCreditHelper.isHaveSuretyAppend(letter));
        append.set("billstatus", "C");
        store(append);
        assertTrue(LetterCreditHelper.isHaveSuretyAppend(letter));
        // the releasing amount must stand on this letter's own row
        entry.set("releasecreditamt", dec("0"));
        DynamicObject other = append.getDynamicObjectCollection("entry").addNew();
        other.set("debtbillid", letter("LC-2", "1000").getPkValue());
        other.set("releasecreditamt", dec("20"));
        store(append);
        // With this letter's row releasing 0 and the 20 standing on LC-2's row, the letter no
        // longer counts.
        assertFalse(LetterCreditHelper.isHaveSuretyAppend(letter));
    }
}
