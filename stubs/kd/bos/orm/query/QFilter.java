/*
 * Stand-in for the host platform: a query condition, evaluated against the objects of the
 * in-memory store. Conditions joined with and/or are evaluated left to right. A path walks
 * references and entries (true when any entry row matches), a reference compares by its id,
 * numbers by value, "1"/"0" as booleans, and a value never set as its field's default. As in a
 * database join, the conditions of an and-chain that name the same entry hold together on one of
 * its rows; a condition that stands alone keeps its any-row meaning.
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<Map.Entry<String, QFilter>> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new AbstractMap.SimpleEntry<>("AND", filter));
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new AbstractMap.SimpleEntry<>("OR", filter));
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public String toSerializedString() {
        String text = property + " " + cp + " " + text(value);
        for (Map.Entry<String, QFilter> nest : nests) {
            text = "(" + text + ") " + nest.getKey() + " (" + nest.getValue().toSerializedString() + ")";
        }
        return text;
    }

    @Override
    public String toString() {
        return toSerializedString();
    }

    /**
     * Conditions are tested here on objects held in memory, whereas the platform's QFilter is
     * turned by the ORM into a database query.
     */
    public boolean matches(DynamicObject object) {
        if (!nests.isEmpty() && nests.stream().allMatch(nest -> "AND".equals(nest.getKey()))) {
            return chainMatches(object);
        }
        boolean result = test(object, 0);
        for (Map.Entry<String, QFilter> nest : nests) {
            result = "AND".equals(nest.getKey()) ? result && nest.getValue().matches(object) : result || nest.getValue().matches(object);
        }
        return result;
    }

    /** An and-chain: its conditions that name the same entry are tested together on each row. */
    private boolean chainMatches(DynamicObject object) {
        List<QFilter> conditions = new ArrayList<>();
        conditions.add(new QFilter(property, cp, value));
        nests.forEach(nest -> conditions.add(nest.getValue()));
        Map<String, List<QFilter>> byEntry = conditions.stream().collect(Collectors.groupingBy(condition -> condition.entry(object)));
        return byEntry.entrySet().stream().allMatch(group -> group.getKey().isEmpty()
                ? group.getValue().stream().allMatch(condition -> condition.matches(object))
                : rows(object.getDynamicObjectCollection(group.getKey())).stream()
                        .anyMatch(row -> group.getValue().stream().allMatch(condition -> condition.test(row, 1))));
    }

    /** The entry a plain condition's path starts with, or "" when it names none. */
    private String entry(DynamicObject object) {
        String first = property.split("\\.")[0];
        return nests.isEmpty() && property.contains(".") && object.get(first) instanceof DynamicObjectCollection ? first : "";
    }

    private static List<DynamicObject> rows(DynamicObjectCollection entry) {
        return entry.isEmpty() ? Collections.singletonList(null) : entry;
    }

    private boolean test(DynamicObject object, int index) {
        List<Object> lefts = new ArrayList<>();
        if (property.matches("\\d+")) {
            lefts.add(new BigDecimal(property));
        } else {
            collect(object, property.split("\\."), index, lefts);
        }
        return lefts.stream().anyMatch(this::compare);
    }

    private static void collect(Object current, String[] path, int index, List<Object> out) {
        if (current instanceof DynamicObjectCollection) {
            if (((DynamicObjectCollection) current).isEmpty()) {
                out.add(null);
            }
            for (DynamicObject row : (DynamicObjectCollection) current) {
                collect(row, path, index, out);
            }
        } else if (index == path.length || current == null) {
            out.add(current instanceof DynamicObject ? ((DynamicObject) current).getPkValue() : current);
        } else {
            collect(((DynamicObject) current).get(path[index]), path, index + 1, out);
        }
    }

    private boolean compare(Object left) {
        switch (cp) {
            case "=":
                return same(left, value);
            case "!=":
            case "<>":
                return !same(left, value);
            case "in":
                return items(value).stream().anyMatch(item -> same(left, item));
            case "not in":
                return items(value).stream().noneMatch(item -> same(left, item));
            case "like":
                // Only % is a wildcard here and _ is matched literally, unlike SQL LIKE, where _
                // stands for any single character.
                String regex = Arrays.stream(String.valueOf(value).split("%", -1)).map(Pattern::quote).collect(Collectors.joining(".*"));
                return left != null && left.toString().matches(regex);
            default:
                Integer order = order(left, value);
                return order != null && (cp.equals(">") ? order > 0 : cp.equals(">=") ? order >= 0 : cp.equals("<") ? order < 0 : order <= 0);
        }
    }

    private static Collection<?> items(Object value) {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        return value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singletonList(value);
    }

    private static Object plain(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    private static boolean same(Object a, Object b) {
        a = plain(a);
        b = plain(b);
        if (a == null || b == null) {
            return blank(a) && blank(b);
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return truth(a) == truth(b);
        }
        if (a instanceof Number || b instanceof Number) {
            return Integer.valueOf(0).equals(order(a, b));
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).getTime() == ((Date) b).getTime();
        }
        return a.toString().equals(b.toString());
    }

    private static boolean blank(Object value) {
        BigDecimal number = decimal(value);
        return value == null || "".equals(value) || Boolean.FALSE.equals(value) || number != null && number.signum() == 0;
    }

    private static boolean truth(Object value) {
        BigDecimal number = decimal(value);
        return Boolean.TRUE.equals(value) || "true".equals(value) || number != null && number.signum() != 0;
    }

    private static BigDecimal decimal(Object value) {
        if (value instanceof Number || value instanceof String && ((String) value).matches("-?\\d+(\\.\\d+)?")) {
            return new BigDecimal(value.toString());
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Integer order(Object a, Object b) {
        a = plain(a);
        b = plain(b);
        if (a == null || b == null) {
            return null;
        }
        BigDecimal x = decimal(a);
        BigDecimal y = decimal(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        return a.getClass() == b.getClass() && a instanceof Comparable ? ((Comparable) a).compareTo(b) : null;
    }

    private static String text(Object value) {
        if (value instanceof Collection || value instanceof Object[]) {
            return items(value).stream().map(QFilter::text).collect(Collectors.joining(", ", "(", ")"));
        }
        if (value instanceof Date) {
            return "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value) + "'";
        }
        return value instanceof String ? "'" + value + "'" : String.valueOf(value);
    }
}
