/*
 * Lists the states of an arrival bill that the online reply handlers set, each with a localized
 * label and a lowercase stored code.
 */
package kd.tmc.lc.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

/**
 * @description: 到单状态
 */
public enum ArrivalStatusEnum {
    ARRIVAL_CONFIRM(new MultiLangEnumBridge("到单确认", "ArrivalStatusEnum_0", "tmc-lc-common"), "arrival_confirm"),
    ARRIVAL_PAY(new MultiLangEnumBridge("到单付款", "ArrivalStatusEnum_1", "tmc-lc-common"), "arrival_pay");

    ArrivalStatusEnum(MultiLangEnumBridge name, String value) {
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
