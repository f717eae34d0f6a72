/*
 * Stand-in for the treasury base module: business statuses of a surety deposit bill.
 */
package kd.tmc.fbp.common.enums;

public enum SuretyBizStatusEnum {
    SURETY_DONE("done"), SURETY_PART("part"), SURETY_END("end");

    private final String value;

    SuretyBizStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
