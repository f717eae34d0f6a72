/*
 * Stand-in for the treasury base module: product types of fee entries, with the id of their
 * product type record, a stored value and the form id of their fee page.
 */
package kd.tmc.fbp.common.enums;

import java.util.Arrays;

public enum ProductTypeEnum {
    LC_APPLY("1001", "lc_apply", "lc_bizapply"),
    LC_CHANGE("1002", "lc_change", "lc_bizchange");

    private final String id;
    private final String value;
    private final String formId;

    ProductTypeEnum(String id, String value, String formId) {
        this.id = id;
        this.value = value;
        this.formId = formId;
    }

    public String getValue() {
        return value;
    }

    public String getFormId() {
        return formId;
    }

    public static ProductTypeEnum getEnumById(String id) {
        return Arrays.stream(values()).filter(t -> t.id.equals(id)).findFirst().orElse(null);
    }
}
