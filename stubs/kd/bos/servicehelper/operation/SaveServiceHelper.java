/*
 * Stand-in for the host platform: writes objects into the in-memory store; an object keeps its id.
 */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.MemoryStore;

public class SaveServiceHelper {

    public static Object[] save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            MemoryStore.save(object);
        }
        return objects;
    }

    public static void update(DynamicObject... objects) {
        save(objects);
    }
}
