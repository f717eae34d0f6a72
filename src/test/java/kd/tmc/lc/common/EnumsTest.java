/*
 * Checks the static lookups of three enums: bank-type and honour-way codes map to a bank value or
 * a label, and letter-status codes are tested against the status predicates.
 */
package kd.tmc.lc.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.tmc.lc.common.enums.AvWtBankTypeEnum;
import kd.tmc.lc.common.enums.CashWayEnum;
import kd.tmc.lc.common.enums.LetterCreditStatusEnum;

class EnumsTest {

    @Test
    void bankTypeAndHonourWayCodes() {
        assertEquals("3", AvWtBankTypeEnum.getBeBankValue("Issuing_Bank"));
        // Unknown codes are handled differently by the two lookups: getBeBankValue returns an
        // empty string, and does so for null input too, while getName returns null.
        assertEquals("", AvWtBankTypeEnum.getBeBankValue("nope"));
        assertEquals("通知行", AvWtBankTypeEnum.getName("Advising_Bank"));
        assertNull(AvWtBankTypeEnum.getName("nope"));
        assertEquals("3", CashWayEnum.getBeBankValue("NEGOTIATION"));
        assertEquals("", CashWayEnum.getBeBankValue(null));
        assertEquals("即期付款", CashWayEnum.getName("PAYMENT"));
        assertNull(CashWayEnum.getName("nope"));
    }

    @Test
    void letterStatusLabelsAndChecks() {
        assertEquals("闭卷中", LetterCreditStatusEnum.getName("close_ing"));
        assertNull(LetterCreditStatusEnum.getName("nope"));
        assertTrue(LetterCreditStatusEnum.isRegister("done_register"));
        // Each predicate accepts only its own code, and null is rejected.
        assertFalse(LetterCreditStatusEnum.isRegister(null));
        assertTrue(LetterCreditStatusEnum.isClose("done_close"));
        assertTrue(LetterCreditStatusEnum.isChangeing("change_ing"));
        assertTrue(LetterCreditStatusEnum.isDoneRepeal("done_repeal"));
        assertTrue(LetterCreditStatusEnum.isRepealing("repeal_ing"));
        // isRepealing is false for done_repeal, so the in-progress and finished repeal codes stay
        // apart.
        assertFalse(LetterCreditStatusEnum.isRepealing("done_repeal"));
    }
}
