/*
 * Lists the two roles in a back-to-back credit, mother and child, each with a localized label and a
 * lowercase stored code.
 */
package kd.tmc.lc.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

/**
 * @description: 背对背信用证类型
 */
public enum BackCreditTypeEnum {
    MOTHER_CREDIT(new MultiLangEnumBridge("母信用证", "BackCreditTypeEnum_0", "tmc-lc-common"), "mother_credit"),
    CHILD_CREDIT(new MultiLangEnumBridge("子信用证", "BackCreditTypeEnum_1", "tmc-lc-common"), "child_credit");

    BackCreditTypeEnum(MultiLangEnumBridge name, String value) {
        this.name = name;
        this.value = value;
    }

    private MultiLangEnumBridge name;
    private String value;

    public String getName() {
        return this.name.loadKDString();
    }

    public String getValue() {
        return this.value;
    }
}
