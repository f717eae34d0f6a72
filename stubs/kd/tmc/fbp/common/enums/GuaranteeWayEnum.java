/*
 * Stand-in for the treasury base module: guarantee ways, by the number stored in a bill's
 * comma-separated guarantee field; ENSUAMT is the surety deposit.
 */
package kd.tmc.fbp.common.enums;

public enum GuaranteeWayEnum {
    ENSUAMT("3");

    private final String numberValue;

    GuaranteeWayEnum(String numberValue) {
        this.numberValue = numberValue;
    }

    public String getNumberValue() {
        return numberValue;
    }
}
