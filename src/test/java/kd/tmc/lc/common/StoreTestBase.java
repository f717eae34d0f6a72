/*
 * Base for the store-backed tests: before each test MemoryStore is cleared and the master data
 * saved again. Static helpers then build, save, reload and compare entities through the platform
 * service helpers. The master data is chained, with bank pointing at bankCate and creditLimit at
 * bank, so letters built by bill() reach the bank category through their bank. uses() reads back
 * the credit-use records that saves and replies leave behind.
 */
package kd.tmc.lc.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.lc.common.helper.LetterCreditHelper;

/** Seeds the master data a letter of credit refers to; each test starts from an empty store. */
abstract class StoreTestBase {

    /**
     * Tests add hour offsets to this date to order events within one day.
     */
    static final Date BIZDATE = DateUtils.stringToDate("20261201", "yyyyMMdd");

    DynamicObject currency;
    DynamicObject bankCate;
    DynamicObject bank;
    DynamicObject org;
    DynamicObject creditLimit;
    DynamicObject creditType;

    @BeforeEach
    void seedMasterData() {
        // Clearing first means each test sees only the records saved here and in its own body.
        MemoryStore.clear();
        currency = save("bd_currency", "number", "CNY", "amtprecision", 2);
        bankCate = save("bd_bankcgsetting", "number", "BOC");
        bank = save("bd_finorginfo", "number", "BANK-01", "bank_cate", bankCate);
        org = save("bos_org", "number", "ORG-01");
        // An audited credit limit of 5000 tied to the seeded bank, which bill() uses by default.
        creditLimit = save("cfm_creditlimit", "number", "CL-01", "status", "C", "totalamt", dec("5000"), "bank", bank);
        creditType = save("lc_credittype", "number", "SIGHT");
    }

    /**
     * values holds alternating field names and values. An odd count fails on values[i + 1] and a
     * name that is not a String fails the cast. The object is not saved.
     */
    static DynamicObject create(String entity, Object... values) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < values.length; i += 2) {
            object.set((String) values[i], values[i + 1]);
        }
        return object;
    }

    /**
     * Works like create, then saves; the caller gets the same instance back.
     */
    static DynamicObject save(String entity, Object... values) {
        DynamicObject object = create(entity, values);
        store(object);
        return object;
    }

    static void store(DynamicObject... objects) {
        SaveServiceHelper.save(objects);
    }

    /**
     * Loads a fresh copy by primary key and entity name, so assertions see what was stored rather
     * than the in-memory object.
     */
    static DynamicObject reload(DynamicObject object) {
        return BusinessDataServiceHelper.loadSingle(object.getPkValue(), object.getDataEntityType().getName());
    }

    static BigDecimal dec(String value) {
        return new BigDecimal(value);
    }

    static void assertAmount(String expected, BigDecimal actual) {
        // compareTo ignores scale, so 60 equals 60.00, and the failure message shows both values.
        assertEquals(0, dec(expected).compareTo(actual), "expected " + expected + " but was " + actual);
    }

    /** The credit-use records of a bill. */
    static List<DynamicObject> uses(DynamicObject bill) {
        // Records are matched on both source id and source entity name, so a letter's records and
        // an application's records stay apart.
        return Arrays.asList(BusinessDataServiceHelper.load("cfm_credituse", "", new QFilter[]{
                new QFilter("sourcebillid", "=", bill.getPkValue()).and("sourcetype", "=", bill.getDataEntityType().getName())}, null));
    }

    /** The letter's save operation: the helper runs, then the platform saves the letter. */
    static void saveLetter(DynamicObject letter) {
        // The helper runs with an empty map before the store, so whatever it sets on the letter is
        // saved with it.
        LetterCreditHelper.letterCreditSaveProcess(letter, new HashMap<>());
        store(letter);
    }

    /** A letter of 1000 with nothing arrived yet, saved with its credit occupied. */
    DynamicObject savedLetter() {
        DynamicObject letter = letter("LC-1", "1000");
        // 1100 is 1000 plus the 10% upper tolerance set in bill().
        letter.set("notarramount", dec("1100.00"));
        saveLetter(letter);
        return letter;
    }

    /** An unsaved letter of 1000 with a 10% upper tolerance on the seeded credit limit. */
    DynamicObject letter(String billno, String creditAmount) {
        // creditAmount sets only creditamount; amount stays 1000 whatever is passed.
        return bill("lc_lettercredit", billno, creditAmount);
    }

    DynamicObject bill(String entity, String billno, String creditAmount) {
        // Shared by letters and applications: each bill is unaudited (status A), uses the seeded
        // org, bank, currency, credit type and limit, and is dated BIZDATE.
        return create(entity, "billno", billno, "billstatus", "A", "org", org, "bank", bank, "currency", currency,
                "credittype", creditType, "creditlimit", creditLimit, "amount", dec("1000"), "amountscaleupper", dec("10"),
                "creditamount", dec(creditAmount), "bizdate", BIZDATE);
    }
}
