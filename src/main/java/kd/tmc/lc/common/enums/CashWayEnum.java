/*
 * Maps each way a credit is honoured (sight payment, acceptance, negotiation, deferred or mixed
 * payment) to a localized label, a stored code and a numeric bank-side code. The static lookups
 * convert a stored code into either of the other forms.
 */
package kd.tmc.lc.common.enums;

import kd.sdk.annotation.SdkDeprecated;
import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

public enum CashWayEnum {
    PAYMENT(new MultiLangEnumBridge("即期付款", "CashWayEnum_0", "tmc-lc-common"), "PAYMENT", "1"),
    ACCEPTANCE(new MultiLangEnumBridge("承兑", "CashWayEnum_1", "tmc-lc-common"), "ACCEPTANCE", "2"),
    NEGOTIATION(new MultiLangEnumBridge("议付", "CashWayEnum_2", "tmc-lc-common"), "NEGOTIATION", "3"),
    DEF_PAYMENT(new MultiLangEnumBridge("延期付款", "CashWayEnum_3", "tmc-lc-common"), "DEF_PAYMENT", "4"),
    MIXED_PYMT(new MultiLangEnumBridge("混合付款", "CashWayEnum_4", "tmc-lc-common"), "MIXED_PYMT", "5");

    private MultiLangEnumBridge name;
    private String value;
    /**
     * Bank-side code, "1" to "5" in declaration order; the setter changes it on the shared
     * constant for all callers.
     */
    private String beBankValue;

    CashWayEnum(MultiLangEnumBridge name, String value, String beBankValue) {
        this.name = name;
        this.value = value;
        this.beBankValue = beBankValue;
    }

    public String getBeBankValue() {
        return beBankValue;
    }

    public void setBeBankValue(String beBankValue) {
        this.beBankValue = beBankValue;
    }

    public String getName() {
        return this.name.loadKDString();
    }

    @SdkDeprecated
    public String getValue() {
        return this.value;
    }

    /**
     * Calls equals on the constant's code, so a null argument matches nothing and falls through to
     * the empty string; e.g. "NEGOTIATION" gives "3".
     */
    public static String getBeBankValue(String value) {
        for (CashWayEnum cashwayEnum : CashWayEnum.values()) {
            if (cashwayEnum.getValue().equals(value)) {
                return cashwayEnum.beBankValue;
            }
        }
        return "";
    }

    /**
     * Unlike the bank-side lookup, an unmatched code yields null rather than the empty string;
     * codes are distinct, so the loop assigns at most once.
     */
    public static String getName(String value) {
        String name = null;

        for (CashWayEnum cashWayEnum : values()) {
            if (cashWayEnum.getValue().equals(value)) {
                name = cashWayEnum.getName();
            }
        }

        return name;
    }
}
