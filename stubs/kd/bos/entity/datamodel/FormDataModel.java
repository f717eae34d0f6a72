/*
 * Stand-in for the host platform: a plain form model that the host hands to the helpers. It keeps
 * head values, entry-row values by field and row, and the data-changed flag that any set raises.
 */
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;

public class FormDataModel implements IDataModel {

    private final Map<String, Object> values = new HashMap<>();
    private boolean dataChanged;

    @Override
    public void setValue(String key, Object value) {
        values.put(key, value);
        dataChanged = true;
    }

    @Override
    public void setValue(String key, Object value, int row) {
        setValue(key + "#" + row, value);
    }

    @Override
    public Object getValue(String key) {
        return values.get(key);
    }

    public Object getValue(String key, int row) {
        return values.get(key + "#" + row);
    }

    @Override
    public boolean getDataChanged() {
        return dataChanged;
    }

    @Override
    public void setDataChanged(boolean changed) {
        this.dataChanged = changed;
    }
}
