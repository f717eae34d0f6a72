/*
 * Tests the amount rules of LetterCreditHelper on letters built in the test store. They cover the
 * amount with its percentage tolerance rounded at the currency's precision, and the pay-amount
 * check against what arrivals have left. They also cover the sight test on the forward fields and
 * isEquals, which decides when two field values count as unchanged.
 */
package kd.tmc.lc.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleDynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.tmc.lc.common.helper.LetterCreditHelper;

class AmountTest extends StoreTestBase {

    @Test
    void amountAddsTheToleranceAtTheCurrencyPrecision() {
        DynamicObject letter = letter("LC-1", "1000");
        // 1000 plus its tolerance comes out at 1100.00, scaled to the currency's two decimals.
        assertEquals(dec("1100.00"), LetterCreditHelper.getAmount(letter));
        // the percentage is a fraction at four decimals first: 12.345% -> 0.1235
        letter.set("amountscaleupper", dec("12.345"));
        // 1000 × (1 + 0.1235) = 1123.50, still at the currency's two decimals.
        assertEquals(dec("1123.50"), LetterCreditHelper.getAmount(letter));
        // The letter holds this same currency object, so the new precision is seen by the next
        // call; 1123.5 at zero decimals becomes 1124.
        currency.set("amtprecision", 0);
        assertEquals(dec("1124"), LetterCreditHelper.getAmount(letter));
        // an entity without a currency field falls back to two decimals
        DynamicObject noCurrency = create("lc_nocurrencybill", "amount", dec("10"), "amountscaleupper", dec("5"));
        // 10 plus 5 percent is 10.50.
        assertEquals(dec("10.50"), LetterCreditHelper.getAmount(noCurrency));
        // A null currency gets the same default of two decimals.
        assertEquals(2, LetterCreditHelper.getAmtprecision(null));
    }

    @Test
    void payAmountMayNotExceedWhatIsLeft() {
        DynamicObject letter = letter("LC-1", "1000");
        store(letter);
        // Done amounts of 600 and 0 are stored against the letter.
        save("lc_arrival", "lettercredit", letter, "doneamount", dec("600"));
        save("lc_arrival", "lettercredit", letter, "doneamount", dec("0"));
        // true flags a pay amount beyond what is left: 500 is flagged, 400 is not.
        assertTrue(LetterCreditHelper.checkPayamount(letter, dec("500")));
        assertFalse(LetterCreditHelper.checkPayamount(letter, dec("400")));
    }

    @Test
    void sightMeansForwardWithZeroDays() {
        DynamicObject letter = letter("LC-1", "1000");
        letter.set("isforward", "1");
        // The string "1" is taken as the forward flag; before any days are set the letter counts
        // as sight.
        assertTrue(LetterCreditHelper.checkIsforward(letter));
        letter.set("forwarddays", 30);
        assertFalse(LetterCreditHelper.checkIsforward(letter));
        // A false flag with zero days is not sight either, so the flag and zero days are both
        // needed.
        letter.set("isforward", false);
        letter.set("forwarddays", 0);
        assertFalse(LetterCreditHelper.checkIsforward(letter));
    }

    @Test
    void isEqualsTreatsEmptiesAlikeAndComparesLocaleTexts() {
        assertTrue(LetterCreditHelper.isEquals(null, ""));
        assertTrue(LetterCreditHelper.isEquals(dec("0"), null));
        assertFalse(LetterCreditHelper.isEquals(null, "x"));
        // BigDecimal values compare with their scale, so 1.0 and 1.00 differ.
        assertFalse(LetterCreditHelper.isEquals(dec("1.0"), dec("1.00")));
        assertTrue(LetterCreditHelper.isEquals(new OrmLocaleValue("信用证"), new OrmLocaleValue("信用证")));
        assertFalse(LetterCreditHelper.isEquals(new OrmLocaleValue("信用证"), new OrmLocaleValue("保函")));
        // collections compare row by row over the old one's size
        LocaleDynamicObjectCollection oldRows = rows();
        oldRows.addNew();
        LocaleDynamicObjectCollection longer = rows();
        longer.addAll(oldRows);
        longer.addNew();
        // The extra trailing row of the newer collection is ignored.
        assertTrue(LetterCreditHelper.isEquals(oldRows, longer));
        LocaleDynamicObjectCollection other = rows();
        other.addNew();
        assertFalse(LetterCreditHelper.isEquals(oldRows, other));
    }

    /**
     * An empty collection typed for multilanguage text rows.
     */
    private static LocaleDynamicObjectCollection rows() {
        return new LocaleDynamicObjectCollection(DynamicObjectType.of("multilanguagetext"));
    }
}
