/*
 * Tests how arrivals reach a stored letter of credit. updateLetterArr adds arrived amounts to the
 * total and recomputes the not-arrived amount from the amount with tolerance, clamped at zero,
 * with an optional negotiating date per letter. Payments give credit and guarantees back, the
 * letter's arrivals give its close date and lookups, and a pay bill counts only when linked, in
 * status C and carrying the settlement number.
 */
package kd.tmc.lc.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.lc.common.helper.LetterCreditHelper;

class ArrivalTest extends StoreTestBase {

    /**
     * Milliseconds in one day, used to move a date forward.
     */
    private static final long DAY = 86_400_000L;

    /**
     * Maps the letter's id to an amount, the shape updateLetterArr takes; a negative amount takes
     * arrivals off the total.
     */
    private static Map<Long, BigDecimal> arrived(DynamicObject letter, String amount) {
        return Collections.singletonMap(letter.getLong("id"), dec(amount));
    }

    @Test
    void arrivalsMoveAmountsAndCancellingAllRestoresTheWhole() {
        DynamicObject letter = savedLetter();
        LetterCreditHelper.updateLetterArr("lc_lettercredit", arrived(letter, "300"));
        assertAmount("300", reload(letter).getBigDecimal("totalarramount"));
        // Not arrived is the amount with tolerance less the total: 1100 − 300 = 800.
        assertAmount("800", reload(letter).getBigDecimal("notarramount"));
        // more than is left clamps at zero
        LetterCreditHelper.updateLetterArr("lc_lettercredit", arrived(letter, "900"));
        // The total is now 1200, and 1100 − 1200 = −100 is clamped to 0.
        assertAmount("0", reload(letter).getBigDecimal("notarramount"));
        // cancelling every arrival brings the not-arrived amount back to the whole letter
        LetterCreditHelper.updateLetterArr("lc_lettercredit", arrived(letter, "-1200"));
        assertAmount("0", reload(letter).getBigDecimal("totalarramount"));
        // Taking 1200 off brings the total to 0 and the not-arrived amount back to the full
        // 1100.00.
        assertEquals(dec("1100.00"), reload(letter).getBigDecimal("notarramount"));

        Date negotiated = DateUtils.stringToDate("20261210", "yyyyMMdd");
        // The three-argument form also writes the mapped negotiating date; 1100 − 100 leaves 1000.
        LetterCreditHelper.updateLetterArr("lc_lettercredit", arrived(letter, "100"), Collections.singletonMap(letter.getLong("id"), negotiated));
        assertAmount("1000", reload(letter).getBigDecimal("notarramount"));
        assertEquals(negotiated, reload(letter).getDate("negotiatingdate"));
        // a letter missing from the date map keeps its date
        LetterCreditHelper.updateLetterArr("lc_lettercredit", arrived(letter, "100"), Collections.emptyMap());
        assertEquals(negotiated, reload(letter).getDate("negotiatingdate"));
        // updateLetterDateArr writes the mapped value even when it is null
        LetterCreditHelper.updateLetterDateArr("lc_lettercredit", Collections.singletonMap(letter.getLong("id"), null));
        assertNull(reload(letter).getDate("negotiatingdate"));
    }

    @Test
    void paymentReturnsCreditAndGuarantees() {
        DynamicObject letter = savedLetter();
        // The arrival has 400 both arrived and done.
        DynamicObject arrival = save("lc_arrival", "lettercredit", letter, "arrivalamount", dec("400"), "doneamount", dec("400"));
        LetterCreditHelper.updateLetterCreditLimit("lc_lettercredit", letter.getLong("id"), arrival, true);
        // Passing true returns 400 on the letter's credit use; passing false below takes the
        // return back to 0.
        assertAmount("400", uses(letter).get(0).getBigDecimal("returnamt"));
        LetterCreditHelper.updateLetterCreditLimit("lc_lettercredit", letter.getLong("id"), arrival, false);
        assertAmount("0", uses(letter).get(0).getBigDecimal("returnamt"));

        // true writes a guarantee return whose return bill is the letter, expected at 600; false
        // removes it so no return rows remain.
        LetterCreditHelper.updateGuaranteeUse(letter, true);
        DynamicObject returned = QueryServiceHelper.queryOne("gm_guaranteereturn", "returnamount,bizbillid",
                new QFilter("returnbillid", "=", letter.getPkValue()).toArray());
        assertAmount("600", returned.getBigDecimal("returnamount"));
        LetterCreditHelper.updateGuaranteeUse(letter, false);
        assertFalse(QueryServiceHelper.exists("gm_guaranteereturn", new QFilter[0]));
    }

    @Test
    void arrivalsGiveTheCloseDateAndTheirOwnLookups() {
        DynamicObject letter = savedLetter();
        assertFalse(LetterCreditHelper.isHaveArrival(letter));
        assertFalse(LetterCreditHelper.isHaveArrival(null));
        // With no arrival the close date is the current date.
        assertEquals(DateUtils.getCurrentDate(), LetterCreditHelper.getCloseCardDate(letter));
        Date later = new Date(DateUtils.getCurrentDate().getTime() + 5 * DAY);
        DynamicObject arrival = create("lc_arrival", "lettercredit", letter, "arrivaldate", BIZDATE, "arrivalamount", dec("250"));
        // One entry has a pay date five days on and the other has none; the close date expected
        // below is the one that was set.
        arrival.getDynamicObjectCollection("entrys").addNew().set("realpaydate", later);
        arrival.getDynamicObjectCollection("entrys").addNew();
        store(arrival);
        assertTrue(LetterCreditHelper.isHaveArrival(letter));
        // One row per arrival entry, so the single arrival with two entries gives two.
        assertEquals(2, LetterCreditHelper.getArrival(letter).size());
        assertEquals(later, LetterCreditHelper.getCloseCardDate(letter));
        DynamicObject[] infos = LetterCreditHelper.queryArrivalInfo(letter);
        assertAmount("250", infos[0].getBigDecimal("arrivalamount"));

        arrival.set("exceedreson", "late");
        arrival.set("exceeduser", org);
        // dealExceed clears the overrun reason to an empty string and the overrun user to null.
        LetterCreditHelper.dealExceed(arrival);
        assertEquals("", arrival.getString("exceedreson"));
        assertNull(arrival.get("exceeduser"));
    }

    @Test
    void onlyALivePayBillWithTheSettlementNumberCounts() {
        DynamicObject arrival = save("lc_arrival", "arrivalamount", dec("250"));
        // With no link from the arrival to a pay bill the check fails.
        assertFalse(LetterCreditHelper.checkPushPaybill(arrival.getLong("id"), "S-1"));
        DynamicObject payBill = save("cas_paybill", "billstatus", "G", "settletnumber", "S-1");
        save("botp_link", "sourceentity", "lc_arrival", "sourceid", arrival.getPkValue(), "targetentity", "cas_paybill", "targetid", payBill.getPkValue());
        // A linked pay bill in status G does not count; once in status C it does, but only for its
        // own settlement number.
        assertFalse(LetterCreditHelper.checkPushPaybill(arrival.getLong("id"), "S-1"));
        payBill.set("billstatus", "C");
        store(payBill);
        assertTrue(LetterCreditHelper.checkPushPaybill(arrival.getLong("id"), "S-1"));
        assertFalse(LetterCreditHelper.checkPushPaybill(arrival.getLong("id"), "S-2"));
    }
}
