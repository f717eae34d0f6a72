/*
 * Lists the execution states of a letter of credit, each with a localized label and a lowercase
 * stored code. The states are finished ones (registered, closed, revoked) and in-progress ones
 * (amending, closing, activating, revoking). The static predicates compare a stored code with one
 * constant, so callers can test a record's state without converting the string to the enum.
 */
package kd.tmc.lc.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * @description: 信用证执行状态
 */
public enum LetterCreditStatusEnum {
    DONE_REGISTER(new MultiLangEnumBridge("已登记", "LetterCreditStatusEnum_0", "tmc-lc-common"), "done_register"),
    DONE_CLOSE(new MultiLangEnumBridge("已闭卷", "LetterCreditStatusEnum_1", "tmc-lc-common"), "done_close"),
    DONE_REPEAL(new MultiLangEnumBridge("已撤证", "LetterCreditStatusEnum_2", "tmc-lc-common"), "done_repeal"),
    CHANGE_ING(new MultiLangEnumBridge("改证中", "LetterCreditStatusEnum_3", "tmc-lc-common"), "change_ing"),
    CLOSE_ING(new MultiLangEnumBridge("闭卷中", "LetterCreditStatusEnum_4", "tmc-lc-common"), "close_ing"),
    ACTIVATE_ING(new MultiLangEnumBridge("激活处理中", "LetterCreditStatusEnum_5", "tmc-lc-common"), "activate_ing"),
    REPEAL_ING(new MultiLangEnumBridge("撤证中", "LetterCreditStatusEnum_6", "tmc-lc-common"), "repeal_ing");

    LetterCreditStatusEnum(MultiLangEnumBridge name, String value) {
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

    /**
     * Returns the label for a stored code, or null when no state has that code, e.g. "close_ing"
     * gives the closing-in-progress label.
     */
    public static String getName(String value) {
        String name = null;

        for (LetterCreditStatusEnum status : values()) {
            if (status.getValue().equals(value)) {
                name = status.getName();
            }
        }

        return name;
    }

    /**
     * The constant's code is the receiver of equals, so a null argument returns false instead of
     * throwing.
     */
    public static boolean isRegister(String val) {
        return DONE_REGISTER.getValue().equals(val);
    }

    public static boolean isClose(String val) {
        return DONE_CLOSE.getValue().equals(val);
    }

    public static boolean isChangeing(String val) {
        return CHANGE_ING.getValue().equals(val);
    }

    /**
     * Both revocation checks compare through EmptyUtil.equals rather than String.equals. The
     * closing and activating in-progress states have no predicate here.
     */
    public static boolean isDoneRepeal(String val) { return EmptyUtil.equals(DONE_REPEAL.getValue(), val); }

    public static boolean isRepealing(String val) { return EmptyUtil.equals(REPEAL_ING.getValue(), val); }
}
