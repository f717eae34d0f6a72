/*
 * The host's part for one letter of credit: seeds a currency, an org, a bank, a credit limit and a
 * letter into the stand-in store, lets the library occupy the credit on the letter's first save,
 * writes an arrival back, and prints what came back.
 */
import java.math.BigDecimal;
import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.lc.common.helper.LetterCreditHelper;

public class LetterCreditExample {

    public static void main(String[] args) {
        DynamicObject currency = record("bd_currency", "number", "CNY", "amtprecision", 2);
        DynamicObject org = record("bos_org", "number", "ORG-01");
        DynamicObject bank = record("bd_finorginfo", "number", "BANK-01");
        DynamicObject creditLimit = record("cfm_creditlimit", "number", "CL-01", "status", "C", "totalamt", new BigDecimal("5000"), "bank", bank);
        DynamicObject creditType = record("lc_credittype", "number", "SIGHT");

        DynamicObject letter = BusinessDataServiceHelper.newDynamicObject("lc_lettercredit");
        letter.set("billno", "LC-0001");
        letter.set("billstatus", "A");
        letter.set("org", org);
        letter.set("bank", bank);
        letter.set("currency", currency);
        letter.set("credittype", creditType);
        letter.set("creditlimit", creditLimit);
        letter.set("amount", new BigDecimal("1000"));
        letter.set("amountscaleupper", new BigDecimal("10"));
        letter.set("creditamount", new BigDecimal("1000"));
        letter.set("notarramount", LetterCreditHelper.getAmount(letter));

        // the save operation's plug-in: occupy the credit, then the platform saves the letter
        LetterCreditHelper.letterCreditSaveProcess(letter, Collections.emptyMap());
        SaveServiceHelper.save(new DynamicObject[]{letter});

        // an arrival of 300 written back to the letter
        LetterCreditHelper.updateLetterArr("lc_lettercredit", Collections.singletonMap((Long) letter.getPkValue(), new BigDecimal("300")));

        DynamicObject stored = BusinessDataServiceHelper.loadSingle(letter.getPkValue(), "lc_lettercredit");
        DynamicObject creditUse = QueryServiceHelper.queryOne("cfm_credituse", "realamt,creditratio,billstatus",
                new QFilter("sourcebillid", "=", letter.getPkValue()).toArray());
        System.out.println("letter " + stored.getString("billno") + ": amount with tolerance " + LetterCreditHelper.getAmount(stored));
        System.out.println("arrived " + stored.getBigDecimal("totalarramount") + ", not arrived " + stored.getBigDecimal("notarramount"));
        System.out.println("credit use: " + creditUse.getBigDecimal("realamt") + " at " + creditUse.getBigDecimal("creditratio")
                + "%, status " + creditUse.getString("billstatus"));
    }

    private static DynamicObject record(String entity, Object... values) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < values.length; i += 2) {
            object.set((String) values[i], values[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{object});
        return object;
    }
}
