/*
 * Stand-in for the host platform: the rows of a multilingual field.
 */
package kd.bos.dataentity.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class LocaleDynamicObjectCollection extends DynamicObjectCollection {

    public LocaleDynamicObjectCollection(DynamicObjectType type) {
        super(type);
    }
}
