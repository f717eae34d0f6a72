/*
 * Stand-in for the host platform: creates and loads bills over the in-memory store. Loads return
 * whole copies of the stored objects, whatever fields are named.
 */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entity) {
        DynamicObject object = new DynamicObject(DynamicObjectType.of(entity));
        object.set("id", MemoryStore.nextId());
        return object;
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        return MemoryStore.select(entity, new QFilter("id", "=", pk).toArray(), null, 1).stream().findFirst().orElse(null);
    }

    public static DynamicObject[] load(String entity, String fields, QFilter[] filters, String orderBy) {
        return MemoryStore.select(entity, filters, orderBy, -1).toArray(new DynamicObject[0]);
    }
}
