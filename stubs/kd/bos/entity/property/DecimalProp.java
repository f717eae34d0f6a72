/*
 * Stand-in for the host platform: a decimal field with its scale.
 */
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;

public class DecimalProp extends FieldProp {

    private final int scale;

    public DecimalProp(String name, LocaleString displayName, int scale) {
        super(name, displayName);
        this.scale = scale;
    }

    public int getScale() {
        return scale;
    }
}
