/*
 * Stand-in for the treasury base module: the bank's status of a bill sent to it: success (TS),
 * failure (TF), or still being handled (TD) for a reply that is neither.
 */
package kd.tmc.fbp.common.enums;

public enum BeBillStatusEnum {
    TS("TS"), TF("TF"), TD("TD");

    private final String value;

    BeBillStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static boolean isTF(String value) {
        return TF.value.equals(value);
    }
}
