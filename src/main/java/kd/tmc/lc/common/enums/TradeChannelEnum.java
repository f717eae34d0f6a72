/*
 * Lists the channels a letter-of-credit bill is sent to the bank through, with a localized label and
 * a lowercase stored code; isOnline tests a stored code.
 */
package kd.tmc.lc.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

/**
 * @description: 交易渠道
 */
public enum TradeChannelEnum {
    ONLINE(new MultiLangEnumBridge("线上", "TradeChannelEnum_0", "tmc-lc-common"), "online");

    TradeChannelEnum(MultiLangEnumBridge name, String value) {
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

    public static boolean isOnline(String val) {
        return ONLINE.getValue().equals(val);
    }
}
