/*
 * Builds a letter with two arrivals, five fee bills, a surety bill and a guarantee use, then
 * checks that getLetterInfo gathers them into one object. The result holds fee detail, surety and
 * guarantee rows, plus the credit currency and amount. The private fee helper stores one fee bill
 * with a single entry pointing at a source bill, so each call adds exactly one candidate fee row.
 * The test sets productType before it makes any fee call.
 */
package kd.tmc.lc.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.tmc.lc.common.helper.LetterCreditHelper;

class LetterInfoTest extends StoreTestBase {

    /**
     * Saved at the start of the test and shared by every fee entry.
     */
    private DynamicObject productType;

    /**
     * srcbillid decides which bill the fee belongs to: the letter's id, an arrival's id, or an
     * unrelated id.
     */
    private void fee(String billno, String source, String status, Object srcBillId, String amount) {
        DynamicObject fee = create("cfm_feebill", "billno", billno, "feesource", source, "billstatus", status, "currency", currency);
        DynamicObject entry = fee.getDynamicObjectCollection("entry").addNew();
        entry.set("srcbillid", srcBillId);
        entry.set("producttype", productType);
        entry.set("feedetailamt", dec(amount));
        store(fee);
    }

    @Test
    void letterComesWithItsFeesSuretyGuaranteesAndCredit() {
        productType = save("bd_producttype", "id", 1001L);
        DynamicObject letter = letter("LC-1", "1000");
        saveLetter(letter);
        // The two arrivals differ only in billstatus, C against A, so the fees placed on them show
        // whether the arrival's audit state counts.
        DynamicObject confirmed = save("lc_arrival", "lettercredit", letter, "billstatus", "C", "arrivalstatus", "arrival_confirm");
        DynamicObject unaudited = save("lc_arrival", "lettercredit", letter, "billstatus", "A", "arrivalstatus", "arrival_confirm");
        fee("FEE-1", "linkgen", "A", letter.getPkValue(), "10");
        fee("FEE-2", "hand", "A", letter.getPkValue(), "20");
        fee("FEE-3", "hand", "C", confirmed.getPkValue(), "30");
        fee("FEE-4", "hand", "C", unaudited.getPkValue(), "40");
        fee("FEE-5", "linkgen", "A", 1L, "50");
        DynamicObject surety = create("fbd_suretybill", "currency", currency, "amount", dec("100"), "surplusamount", dec("60"));
        surety.getDynamicObjectCollection("entry").addNew().set("debtbillid", letter.getPkValue());
        store(surety);
        save("gm_guaranteeuse", "bizbillid", letter.getPkValue(), "useamount", dec("1000"));

        DynamicObject info = LetterCreditHelper.getLetterInfo(letter.getLong("id"), true);
        List<String> fees = info.getDynamicObjectCollection("feedetail").stream()
                .map(row -> row.getString("feebillnum") + ":" + row.getString("feeproducttype") + ":" + row.getBigDecimal("feeamt"))
                .collect(Collectors.toList());
        // Only two of the five fees are expected. FEE-1 is linkgen on the letter and FEE-3 is on
        // the audited arrival. FEE-2 is hand-entered and unaudited on the letter, FEE-4 sits on
        // the unaudited arrival, and FEE-5 points at id 1 rather than the letter.
        assertEquals(2, fees.size());
        // Rows are compared as billno:producttype:amount strings, so their order does not matter,
        // and the product type is expected to read lc_apply.
        assertTrue(fees.contains("FEE-1:lc_apply:10"));
        assertTrue(fees.contains("FEE-3:lc_apply:30"));
        DynamicObjectCollection suretyRows = info.getDynamicObjectCollection("entry_surety");
        assertEquals(surety.getPkValue(), suretyRows.get(0).getDynamicObject("suretybill").getPkValue());
        // The row carries the surety's surplus of 60, not its amount of 100.
        assertAmount("60", suretyRows.get(0).getBigDecimal("suretysurplusamount"));
        assertEquals(1, info.getDynamicObjectCollection("entry_guaranteeuse").size());
        assertEquals(currency.getPkValue(), info.getDynamicObject("creditcurrency").getPkValue());
        // creditamt equals the creditamount of 1000 that was passed to letter().
        assertAmount("1000", info.getBigDecimal("creditamt"));
    }
}
