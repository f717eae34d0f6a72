/*
 * Maps each kind of bank (any bank, advising, issuing, other) to three forms: a localized label,
 * the code stored in this system, and a numeric bank-side code. The static lookups take a stored
 * code and scan the constants in declaration order.
 */
package kd.tmc.lc.common.enums;

import kd.sdk.annotation.SdkDeprecated;
import kd.tmc.fbp.common.enums.MultiLangEnumBridge;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * @description: 指定/限制银行
 */
public enum AvWtBankTypeEnum {
    ANYBANK(new MultiLangEnumBridge("任一银行", "AvWtBankTypeEnum_0", "tmc-lc-common"), "ANY_BANK", "1"),
    ADVISINGBANK(new MultiLangEnumBridge("通知行", "AvWtBankTypeEnum_1", "tmc-lc-common"), "Advising_Bank", "2"),
    ISSUINGBANK(new MultiLangEnumBridge("开证行", "AvWtBankTypeEnum_2", "tmc-lc-common"), "Issuing_Bank", "3"),
    OTHERBANK(new MultiLangEnumBridge("其他银行", "AvWtBankTypeEnum_3", "tmc-lc-common"), "Other_Bank", "4");

    private MultiLangEnumBridge name;
    private String value;
    /**
     * Bank-side code, "1" to "4" in declaration order; setBeBankValue changes it on the shared
     * constant, so every later lookup sees the new value.
     */
    private String beBankValue;

    AvWtBankTypeEnum(MultiLangEnumBridge name, String value, String beBankValue) {
        this.name = name;
        this.value = value;
        this.beBankValue = beBankValue;
    }

    public String getName() {
        return this.name.loadKDString();
    }

    @SdkDeprecated
    public String getValue() {
        return this.value;
    }

    public String getBeBankValue() {
        return beBankValue;
    }

    public void setBeBankValue(String beBankValue) {
        this.beBankValue = beBankValue;
    }

    /**
     * Returns the bank-side code of the first constant whose stored code matches, e.g.
     * "Issuing_Bank" gives "3"; an unknown code gives the empty string, not null.
     */
    public static String getBeBankValue(String value) {
        for (AvWtBankTypeEnum avWtBankTypeEnum : AvWtBankTypeEnum.values()) {
            if (EmptyUtil.equals(avWtBankTypeEnum.getValue(), value)) {
                return avWtBankTypeEnum.beBankValue;
            }
        }
        return "";
    }

    /**
     * Scans every constant without breaking, but stored codes are distinct, so at most one
     * assignment happens and an unknown code returns null.
     */
    public static String getName(String value) {
        String name = null;

        for (AvWtBankTypeEnum avWtBankTypeEnum : values()) {
            if (avWtBankTypeEnum.getValue().equals(value)) {
                name = avWtBankTypeEnum.getName();
            }
        }

        return name;
    }
}
