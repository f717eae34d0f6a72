/*
 * Carries an accepted change apply bill (lc_bizapply) onto the letter of credit it points at: the
 * changed head values are copied, the letter is registered again, and the credit occupation moves
 * from the apply bill to the letter through the write-back path of letterCreditSaveProcess. The
 * not-arrived amount follows the new amount, and the surety deposit's debt row takes the new terms.
 */
package kd.tmc.lc.common.service;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.lc.common.enums.LetterCreditStatusEnum;
import kd.tmc.lc.common.helper.LetterCreditHelper;
import kd.tmc.lc.common.property.LetterCreditProp;

/**
 * 信用证变更服务
 */
public class LetterCreditChangeService {

    private final Long applyId;

    public LetterCreditChangeService(Long applyId) {
        this.applyId = applyId;
    }

    public void execute() {
        DynamicObject applyBill = TmcDataServiceHelper.loadSingle(applyId, "lc_bizapply");
        DynamicObject letterCredit = TmcDataServiceHelper.loadSingle(applyBill.getDynamicObject("lettercredit").getPkValue(), "lc_lettercredit");
        // 变更字段回写信用证：只回写信用证也有的表头字段，且跳过不需要保存的属性
        List<String> noSaveProps = Arrays.asList(LetterCreditHelper.NO_SAVE_PROPERTYS);
        for (IDataEntityProperty property : applyBill.getDataEntityType().getProperties()) {
            String name = property.getName();
            Object newVal = applyBill.get(name);
            if (noSaveProps.contains(name) || newVal instanceof DynamicObjectCollection
                    || !letterCredit.getDataEntityType().getProperties().containsKey(name)) {
                continue;
            }
            if (!LetterCreditHelper.isEquals(letterCredit.get(name), newVal)) {
                letterCredit.set(name, newVal);
            }
        }
        letterCredit.set(LetterCreditProp.CREDITSTATUS, LetterCreditStatusEnum.DONE_REGISTER.getValue());
        // 按变更申请调整额度：额度占用由变更申请转到信用证
        Map<String, String> operationVariable = new HashMap<>(2);
        operationVariable.put(LetterCreditProp.OP_HISTORY_KEY, "true");
        operationVariable.put("applyId", String.valueOf(applyId));
        LetterCreditHelper.letterCreditSaveProcess(letterCredit, operationVariable);
        // 未兑付金额按变更后金额重算，并同步保证金存入单的债务信息
        BigDecimal notArrAmount = LetterCreditHelper.getAmount(letterCredit).subtract(letterCredit.getBigDecimal(LetterCreditProp.HEAD_TOTALARRAMOUNT));
        letterCredit.set(LetterCreditProp.HEAD_NOTARRAMOUNT, notArrAmount.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : notArrAmount);
        LetterCreditHelper.changeSuretyBill(letterCredit, applyBill);
        SaveServiceHelper.save(new DynamicObject[]{letterCredit});
    }
}
