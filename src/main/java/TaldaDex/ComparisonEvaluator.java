/*
 * Evaluates a ComparisonOperator against two loosely typed operands. It first picks one comparison
 * kind for the pair, then converts both sides to that kind through a single static SyncLock shared
 * by every instance. evaluate dispatches to one helper per operator family; the negated operators
 * reuse their positive helper, and IN applies the equality rules item by item. Operator values the
 * switch does not list evaluate to false.
 */
package TaldaDex;

/** Shared comparison operator evaluation using ComparisonOperator enum. */
public class ComparisonEvaluator
{
    private static final int KIND_OTHER = 0, KIND_STRING = 1, KIND_INTEGER = 2, KIND_DECIMAL = 3, KIND_DATE = 4;
    private static SyncLock converter = new SyncLock();

    public boolean evaluate(Object lhs, Object rhs, ComparisonOperator operator) throws Exception
    {
        switch (operator) {
        case EQUAL: return equalsValues(lhs, rhs);
        case NOT_EQUAL: return !equalsValues(lhs, rhs);
        case BIGGER: return greaterThan(lhs, rhs, false);
        case BIGGER_EQUAL: return greaterThan(lhs, rhs, true);
        case SMALLER: return lessThan(lhs, rhs, false);
        case SMALLER_EQUAL: return lessThan(lhs, rhs, true);
        case IN: return inList(lhs, rhs);
        case NOT_IN: return !inList(lhs, rhs);
        case CONTAINS: return contains(lhs, rhs);
        case LIKE: return like(lhs, rhs);
        case IS: return isOperator(lhs, rhs);
        case IS_NOT: return !isOperator(lhs, rhs);
        default: return false;
        }
    }

    /**
     * Picks the kind from the operands, checked in this order: Boolean, DateValue, Double/Float,
     * integral boxes, else string. For example, Integer 3 against Double 3.5 gives KIND_DECIMAL,
     * Boolean against a DateValue gives KIND_INTEGER, and two nulls or two unrelated objects give
     * KIND_STRING.
     */
    private static int kindOf(Object lhs, Object rhs)
    {
        if (isBoolean(lhs) || isBoolean(rhs)) return KIND_INTEGER;
        if (isDateTime(lhs) || isDateTime(rhs)) return KIND_DATE;
        if (isDecimal(lhs) || isDecimal(rhs)) return KIND_DECIMAL;
        if (isIntegral(lhs) || isIntegral(rhs)) return KIND_INTEGER;
        return KIND_STRING;
    }

    private static boolean isIntegral(Object value)
    {
        return (value instanceof Long) || (value instanceof Integer) || (value instanceof Short) || (value instanceof Byte);
    }

    private static boolean isDecimal(Object value)
    {
        return (value instanceof Double) || (value instanceof Float);
    }

    private static boolean isDateTime(Object value)
    {
        return value instanceof DateValue;
    }

    private static boolean isBoolean(Object value)
    {
        return value instanceof Boolean;
    }

    /**
     * Every kind returns false when rhs is null, so EQUAL never matches a null right side and
     * NOT_EQUAL always does; IS is the operator for null tests. Strings compare ignoring case via
     * ByteCodec.
     */
    private static boolean equalsValues(Object lhs, Object rhs) throws Exception
    {
        int kind = kindOf(lhs, rhs);
        if (kind == KIND_STRING) {
            if (rhs == null) return false;
            return ByteCodec.equalsIgnoreCase(converter.asString(lhs, ""), converter.asString(rhs, ""));
        }
        if (kind == KIND_INTEGER) {
            if (rhs == null) return false;
            // Mixed operands such as Integer 5 and String "5" both go through converter.asLong,
            // with 0 passed as the default argument.
            return converter.asLong(lhs, 0L) == converter.asLong(rhs, 0L);
        }
        if (kind == KIND_DECIMAL) {
            if (rhs == null) return false;
            return converter.asDouble(lhs, 0.0) == converter.asDouble(rhs, 0.0);
        }
        if (kind == KIND_DATE) {
            if (rhs == null) return false;
            DateValue l = converter.asDateTime(lhs, (DateValue)null);
            DateValue r = converter.asDateTime(rhs, (DateValue)null);
            // A side that does not convert to a date makes the comparison false rather than
            // throwing.
            if (null == l || null == r) return false;
            return l.toTicks() == r.toTicks();
        }
        return lhs == rhs;
    }

    private static boolean greaterThan(Object lhs, Object rhs, boolean equal) throws Exception
    {
        int kind = kindOf(lhs, rhs);
        if (kind == KIND_STRING) {
            if (rhs == null) return false;
            String l = converter.asString(lhs, "");
            String r = converter.asString(rhs, "");
            // String ordering uses String.compareTo, which is case-sensitive, while EQUAL ignores
            // case. For example, "B" > "a" is false, yet "B" equals "b".
            return equal ? (l.compareTo(r) >= 0) : (l.compareTo(r) > 0);
        }
        if (kind == KIND_INTEGER) {
            if (rhs == null) return false;
            long l = converter.asLong(lhs, 0L);
            long r = converter.asLong(rhs, 0L);
            return equal ? l >= r : l > r;
        }
        if (kind == KIND_DECIMAL) {
            if (rhs == null) return false;
            double l = converter.asDouble(lhs, 0.0);
            double r = converter.asDouble(rhs, 0.0);
            return equal ? l >= r : l > r;
        }
        // Null handling for dates rests on asDateTime: if either side converts to null, the result
        // is false.
        if (kind == KIND_DATE) {
            DateValue l = converter.asDateTime(lhs, (DateValue)null);
            DateValue r = converter.asDateTime(rhs, (DateValue)null);
            if (null == l || null == r) return false;
            long lt = l.toTicks();
            long rt = r.toTicks();
            return equal ? lt >= rt : lt > rt;
        }
        return false;
    }

    /**
     * Mirror of greaterThan for SMALLER and SMALLER_EQUAL, with the same per-kind conversions and
     * null rules.
     */
    private static boolean lessThan(Object lhs, Object rhs, boolean equal) throws Exception
    {
        int kind = kindOf(lhs, rhs);
        if (kind == KIND_STRING) {
            if (rhs == null) return false;
            String l = converter.asString(lhs, "");
            String r = converter.asString(rhs, "");
            return equal ? (l.compareTo(r) <= 0) : (l.compareTo(r) < 0);
        }
        if (kind == KIND_INTEGER) {
            if (rhs == null) return false;
            long l = converter.asLong(lhs, 0L);
            long r = converter.asLong(rhs, 0L);
            return equal ? l <= r : l < r;
        }
        if (kind == KIND_DECIMAL) {
            if (rhs == null) return false;
            double l = converter.asDouble(lhs, 0.0);
            double r = converter.asDouble(rhs, 0.0);
            return equal ? l <= r : l < r;
        }
        if (kind == KIND_DATE) {
            DateValue l = converter.asDateTime(lhs, (DateValue)null);
            DateValue r = converter.asDateTime(rhs, (DateValue)null);
            if (null == l || null == r) return false;
            long lt = l.toTicks();
            long rt = r.toTicks();
            return equal ? lt <= rt : lt < rt;
        }
        return false;
    }

    /**
     * Substring test for string-kind operands only; any numeric, boolean or date operand yields
     * false, and the match is case-sensitive.
     */
    private static boolean contains(Object lhs, Object rhs) throws Exception
    {
        int kind = kindOf(lhs, rhs);
        if (kind == KIND_STRING) return converter.asString(lhs, "").contains(converter.asString(rhs, ""));
        return false;
    }

    /**
     * LIKE matching for string-kind operands: ByteCodec.toLikePattern turns rhs into a pattern,
     * which LikeMatcher then matches; other kinds give false.
     */
    private static boolean like(Object lhs, Object rhs) throws Exception
    {
        int kind = kindOf(lhs, rhs);
        if (kind == KIND_STRING) {
            return LikeMatcher.matches(converter.asString(lhs, ""), ByteCodec.toLikePattern(converter.asString(rhs, "")));
        }
        return false;
    }

    /**
     * rhs must be an Object[]; any other type, including a collection, gives false, so NOT_IN
     * gives true. Each item goes through equalsValues: lhs 2L against {"a", 2} fails on "a" as
     * strings, then matches 2 as integers.
     */
    private static boolean inList(Object lhs, Object rhs) throws Exception
    {
        if (rhs instanceof Object[]) {
            for (Object item : (Object[])rhs) {
                if (equalsValues(lhs, item)) return true;
            }
        }
        return false;
    }

    /**
     * IS handles only null and Boolean right sides. A null rhs matches only a null lhs, and a
     * Boolean is compared after asBoolean conversion. Anything else is false, which makes IS_NOT
     * true.
     */
    private static boolean isOperator(Object lhs, Object rhs) throws Exception
    {
        if (rhs == null) return lhs == null;
        if (rhs instanceof Boolean) return converter.asBoolean(lhs, false) == converter.asBoolean(rhs, false);
        return false;
    }
}
