/*
 * Stand-in for the host platform: the in-memory database behind the service helpers. It keeps a
 * copy of every saved object (its own values and entry rows; referenced objects as they are),
 * keyed by entity name and id, and hands out copies, so that a change reaches it only through a
 * save, update or delete.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

/**
 * Each select filters the stored copies in memory, and an order string sorts by its first field
 * only, nulls first, so "a desc,b" splits into "a" and "desc,b" and sorts ascending by a, where
 * the platform's query would follow the whole comma list.
 */
public final class MemoryStore {

    private static final Map<String, Map<Long, DynamicObject>> TABLES = new HashMap<>();
    private static final AtomicLong IDS = new AtomicLong(100000L);

    private MemoryStore() {
    }

    public static Long nextId() {
        return IDS.incrementAndGet();
    }

    /** Empties every table. */
    public static synchronized void clear() {
        TABLES.clear();
    }

    public static synchronized void save(DynamicObject object) {
        if (object.getLong("id") == 0L) {
            object.set("id", nextId());
        }
        table(object.getDataEntityType().getName()).put(object.getLong("id"), object.copy(false));
    }

    @SuppressWarnings("unchecked")
    public static synchronized List<DynamicObject> select(String entity, QFilter[] filters, String orderBy, int top) {
        Stream<DynamicObject> objects = table(entity).values().stream()
                .filter(o -> filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.matches(o)));
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            String[] order = orderBy.trim().split("\\s+");
            Comparator<DynamicObject> comparator = Comparator.comparing(o -> (Comparable<Object>) o.get(order[0]),
                    Comparator.nullsFirst(Comparator.<Comparable<Object>>naturalOrder()));
            objects = objects.sorted(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? comparator.reversed() : comparator);
        }
        if (top > 0) {
            objects = objects.limit(top);
        }
        return objects.map(o -> o.copy(false)).collect(Collectors.toList());
    }

    public static synchronized int delete(String entity, QFilter[] filters) {
        List<DynamicObject> found = select(entity, filters, null, -1);
        found.forEach(o -> table(entity).remove(o.getLong("id")));
        return found.size();
    }

    /**
     * Flat rows of the selected fields ("a.b as c" aliases, references as their ids); a field of
     * an entry gives one row per entry row.
     */
    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters, String orderBy, int top) {
        DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(entity));
        String[] items = fields.split(",");
        for (DynamicObject object : select(entity, filters, orderBy, top)) {
            String entryName = null;
            List<DynamicObject> entryRows = Collections.singletonList(null);
            for (String item : items) {
                String first = item.trim().split("[.\\s]")[0];
                if (object.get(first) instanceof DynamicObjectCollection) {
                    entryName = first;
                    DynamicObjectCollection entry = object.getDynamicObjectCollection(first);
                    entryRows = entry.isEmpty() ? entryRows : entry;
                }
            }
            for (DynamicObject entryRow : entryRows) {
                DynamicObject row = new DynamicObject(rows.getDynamicObjectType());
                for (String item : items) {
                    String[] parts = item.trim().split("(?i)\\s+as\\s+");
                    String path = parts[0].trim();
                    Object value = entryName != null && path.startsWith(entryName + ".")
                            ? (entryRow == null ? null : entryRow.get(path.substring(entryName.length() + 1))) : object.get(path);
                    row.set(parts.length > 1 ? parts[1].trim() : path,
                            value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    private static Map<Long, DynamicObject> table(String entity) {
        return TABLES.computeIfAbsent(entity, e -> new LinkedHashMap<>());
    }
}
