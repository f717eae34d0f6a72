/*
 * Stand-in for the treasury base module: where a fee bill came from.
 */
package kd.tmc.fbp.common.enums;

public enum FeeSourceEnum {
    LINKGEN("linkgen"), HAND("hand"), BIZPATCH("bizpatch"), BATCHINPUT("batchinput");

    private final String value;

    FeeSourceEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
