/*
 * Stand-in for the treasury base module: the treasury applications, by id.
 */
package kd.tmc.fbp.common.enums;

public enum TmcAppEnum {
    LC("lc");

    private final String id;

    TmcAppEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
