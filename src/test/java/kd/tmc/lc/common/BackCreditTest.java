/*
 * Tests the back-to-back links between letters of credit and receipts. A mother bill's child links
 * are written onto each child, and a child's mother links onto each mother, then cancelled. Other
 * tests fill a form row from a mother letter with its paid and unpaid amounts, and check whether a
 * link field may open its linked bill under the current user's permissions.
 */
package kd.tmc.lc.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.FormDataModel;
import kd.bos.form.FormView;
import kd.tmc.lc.common.helper.LetterCreditHelper;

class BackCreditTest extends StoreTestBase {

    /**
     * Creates a bill flagged back-to-back with the given type and one link row whose given field
     * points at the linked bill, then stores it.
     */
    private static DynamicObject backCredit(String entity, String type, String linkField, DynamicObject linked) {
        DynamicObject bill = create(entity, "isbackcredit", true, "backcredittype", type);
        bill.getDynamicObjectCollection("entry_backcredit").addNew().set(linkField, linked);
        store(bill);
        return bill;
    }

    /**
     * Counts the link rows of the bill as stored, not as held in memory.
     */
    private static int links(DynamicObject bill) {
        return reload(bill).getDynamicObjectCollection("entry_backcredit").size();
    }

    @Test
    void motherReceiptLinksItsChildLettersBothWays() {
        DynamicObject child = save("lc_lettercredit", "billno", "LC-1");
        DynamicObject receipt = backCredit("lc_receipt", "mother_credit", "b_childcredit", child);
        // The child gets a link row whose b_mothercredit points back at the receipt.
        LetterCreditHelper.writeBackChildCredit(receipt);
        DynamicObject link = reload(child).getDynamicObjectCollection("entry_backcredit").get(0);
        assertEquals(receipt.getPkValue(), link.getDynamicObject("b_mothercredit").getPkValue());
        // Cancelling removes that row from the child again.
        LetterCreditHelper.cancelWriteBackChildCredit(receipt);
        assertEquals(0, links(child));
        // a mother letter clears its children's links through cancelWriteBackMotherChildCredit
        DynamicObject motherLetter = backCredit("lc_lettercredit", "mother_credit", "b_childcredit", child);
        LetterCreditHelper.writeBackChildCredit(motherLetter);
        assertEquals(1, links(child));
        LetterCreditHelper.cancelWriteBackMotherChildCredit(motherLetter);
        assertEquals(0, links(child));
    }

    @Test
    void childLetterLinksItsMotherReceiptsBothWays() {
        DynamicObject receipt = save("lc_receipt", "billno", "RC-1");
        DynamicObject child = backCredit("lc_lettercredit", "child_credit", "b_mothercredit", receipt);
        // The receipt gets a link row whose b_childcredit points at the child letter.
        LetterCreditHelper.writeBackMotherChildCredit(child);
        assertEquals(child.getPkValue(), reload(receipt).getDynamicObjectCollection("entry_backcredit").get(0)
                .getDynamicObject("b_childcredit").getPkValue());
        LetterCreditHelper.cancelWriteBackMotherChildCredit(child);
        assertEquals(0, links(receipt));
        // a bill that is not back-to-back links nothing
        child.set("isbackcredit", false);
        LetterCreditHelper.writeBackMotherChildCredit(child);
        assertEquals(0, links(receipt));
    }

    @Test
    void initCreditInfoFillsTheMotherRowWithoutMarkingTheForm() {
        DynamicObject mother = letter("LC-M", "1000");
        mother.set("amountscaleupper", dec("5"));
        mother.set("benefitertype", "bos_org");
        mother.set("benefiter", org);
        FormDataModel model = new FormDataModel();
        model.setValue("backcredittype", "child_credit");
        // The flag is cleared before the call, so the later assertion shows initCreditInfo itself
        // marks nothing as changed.
        model.setDataChanged(false);
        FormView view = new FormView();
        // The map holds 300 paid against the mother letter, and row 0 is the one filled.
        LetterCreditHelper.initCreditInfo(view, model, mother, null, Collections.singletonMap(mother.getPkValue(), dec("300")), 0);
        assertEquals(org, model.getValue("b_org", 0));
        assertAmount("300", (BigDecimal) model.getValue("b_rpayamount", 0));
        // Unpaid is the amount with tolerance less the paid part: 1000 + 5% = 1050, less 300 gives
        // 750.
        assertAmount("750", (BigDecimal) model.getValue("b_rnopayamount", 0));
        assertNull(model.getValue("b_camount", 0));
        // A benefiter of type bos_org shows b_org and hides b_orgother.
        assertTrue(view.isVisible("b_org"));
        assertFalse(view.isVisible("b_orgother"));
        assertFalse(model.getDataChanged());
        // neither credit clears the row
        LetterCreditHelper.initCreditInfo(view, model, null, null, Collections.emptyMap(), 0);
        assertNull(model.getValue("b_rnopayamount", 0));
    }

    @Test
    void hyperLinkNeedsThePermissionOfTheLinkedForm() {
        // The permission row below is matched against this user id.
        RequestContext.get().setCurrUserId(7L);
        DynamicObject credit = create("lc_lettercredit", "org", org);
        save("perm_userpermission", "user", 7L, "org", org, "app", "lc", "form", "lc_receipt", "permitem", "47150e89000000ac");
        // Only b_mothercredit is allowed, matching the permission row stored for the lc_receipt
        // form under this user, org and app; b_childcredit and creditno are refused.
        assertTrue(LetterCreditHelper.hyperLink("lc", "b_mothercredit", credit));
        assertFalse(LetterCreditHelper.hyperLink("lc", "b_childcredit", credit));
        assertFalse(LetterCreditHelper.hyperLink("lc", "creditno", credit));
    }
}
