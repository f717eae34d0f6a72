/*
 * Lists the business types of a letter-of-credit apply bill, opening and change, each with a
 * localized label and a lowercase stored code.
 */
package kd.tmc.lc.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

/**
 * @description: 信用证业务类型
 */
public enum LetterBizTypeEnum {
    OPEN_CARD(new MultiLangEnumBridge("开证", "LetterBizTypeEnum_0", "tmc-lc-common"), "open_card"),
    EDIT_CARD(new MultiLangEnumBridge("改证", "LetterBizTypeEnum_1", "tmc-lc-common"), "edit_card");

    LetterBizTypeEnum(MultiLangEnumBridge name, String value) {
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
