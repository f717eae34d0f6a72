/*
 * Stand-in for the host platform: the data model of an open form.
 */
package kd.bos.entity.datamodel;

public interface IDataModel {

    void setValue(String key, Object value);

    void setValue(String key, Object value, int row);

    Object getValue(String key);

    boolean getDataChanged();

    void setDataChanged(boolean changed);
}
