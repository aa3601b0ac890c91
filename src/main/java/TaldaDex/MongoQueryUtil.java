/*
 * Static helpers that write query conditions, projections and aggregate pieces through a
 * BsonWriter as nested $-operator elements. A column's type code is resolved from a loaded
 * collection schema when possible, and formatValue or convertValue renders a value according to
 * that code. writeCondition walks a column path into nested elements and hands the leaf to
 * writeComparison, which chooses a plain pair, an operator element, an $in list or a pattern.
 * Every startElement is matched by an endElement, so the nesting stays balanced.
 */
package TaldaDex;

import java.util.List;

final class MongoQueryUtil {

    /**
     * The schema's column wins when it loads: its type name if set, else its data type as a meta
     * type. A null connection, a load exception or a missing column falls back to fallbackType.
     */
    public static int resolveColumnType(ConnectionContext connection, String databaseName,
                                        String collectionName, String columnName, int fallbackType) {
        ColumnDefinition definition = null;
        if (null != connection) {
            try {
                CollectionSchema collection = CollectionSchema.load(connection, null, databaseName, collectionName);
                definition = collection.getColumn(columnName);
            } catch (Exception ignore) {
                definition = null;
            }
        }

        if (null != definition) {
            if (null != definition.getTypeName()) {
                return BaseSchemaLoader.fromTypeName(definition.getTypeName());
            }
            return BaseSchemaLoader.toMetaType(definition.getDataType());
        }

        return BaseSchemaLoader.toMetaType(fallbackType);
    }

    /**
     * The meta type of a column of a collection from its schema when it can be loaded (and the
     * connection is given), otherwise the meta type of the value's own SQL type.
     */
    public static int resolveColumnType(ConnectionContext connection, String databaseName,
                                        String collectionName, String columnName, Object value) {
        ColumnDefinition definition = null;
        if (null != connection) {
            try {
                definition = CollectionSchema.load(connection, null, databaseName, collectionName).getColumn(columnName);
            } catch (Exception ignore) {
                definition = null;
            }
        }
        if (null != definition)
            return resolveValueType(definition);
        // Without a schema column, the value's own runtime kind decides the type.
        return BaseSchemaLoader.toMetaType(TypedValue.of(value).getKind());
    }

    /**
     * A null definition yields 2, and data type 12 resolves through the type name. Any other data
     * type maps through toMetaType.
     */
    public static int resolveValueType(ColumnDefinition definition) {
        if (null == definition || definition.getDataType() == 12) {
            if (null != definition) {
                return BaseSchemaLoader.fromTypeName(definition.getTypeName());
            }
            return 2;
        }

        return BaseSchemaLoader.toMetaType(definition.getDataType());
    }

    /**
     * Only type 7 in EXPLICIT mode can change. A string that does not parse as an EXPLICIT object
     * id becomes 2, a non-string literal takes its SQL type's meta type, and a parsable string
     * keeps 7.
     */
    public static int adjustType(int type, TypedValue literal, ObjectIdFormat mode) {
        int adjusted = type;

        if (7 == type) {
            if (ObjectIdFormat.EXPLICIT == mode) {
                if (literal.getKind() == DataType.STRING) {
                    ObjectIdValue guid = ObjectIdValue.tryParse(literal.asString(""), ObjectIdFormat.EXPLICIT);
                    if (null == guid) {
                        adjusted = 2;
                    }
                } else {
                    adjusted = BaseSchemaLoader.toMetaType(literal.getSqlType());
                }
            }
        }

        return adjusted;
    }

    /**
     * Any operator other than And, null included, yields "$or".
     */
    public static String logicalOperatorName(LogicalOperator operator) {
        if (LogicalOperator.And == operator) {
            return "$and";
        }

        return "$or";
    }

    /**
     * EQUAL and IS map to an empty name, and so does any unmapped operator. writeComparison
     * handles EQUAL, IS, LIKE, IN and NOT_IN before calling this.
     */
    private static String comparisonOperator(ComparisonOperator operator) {
        if (operator == ComparisonOperator.EQUAL) {
            return "";
        }
        if (operator == ComparisonOperator.IS) {
            return "";
        }
        if (operator == ComparisonOperator.NOT_EQUAL) {
            return "$ne";
        }
        if (operator == ComparisonOperator.IS_NOT) {
            return "$ne";
        }
        if (operator == ComparisonOperator.BIGGER) {
            return "$gt";
        }
        if (operator == ComparisonOperator.SMALLER) {
            return "$lt";
        }
        if (operator == ComparisonOperator.BIGGER_EQUAL) {
            return "$gte";
        }
        if (operator == ComparisonOperator.SMALLER_EQUAL) {
            return "$lte";
        }
        return "";
    }

    /**
     * Renders a value as writer text by type code. 5 encodes a byte[], with anything else encoded
     * as an empty array. 9 gives epoch milliseconds and 17 the packed timestamp of a DateValue. 7
     * gives a parsable object id in IMPLICIT form, or else the raw text. Other codes use the
     * string value, made into an anchored regular expression when likePattern is set.
     */
    public static String formatValue(TypedValue value, int type, boolean likePattern) throws Exception {
        String formatted = "";

        if (5 == type) {
            byte[] bytes = new byte[0];
            Object raw = value.getValue();
            if (raw instanceof byte[]) {
                bytes = (byte[]) raw;
            }
            formatted = Strings.encodeBytes(bytes);
        } else if (9 == type) {
            Object raw = value.getValue();
            if (raw instanceof DateValue) {
                formatted = ((DateValue) raw).getUnixMillis() + "";
            } else {
                // A non-date value goes through text: it is converted with codes 93 and 255,
                // formatted back, then read as GMT milliseconds.
                Object converted = TypeConverter.defaultInstance.convert(value.asString(""),
                        93, 255);
                formatted = DateTimes.gmtMillisOf(TypeConverter.defaultInstance.format(converted)) + "";
            }
        } else if (17 == type) {
            // The cast requires a DateValue; any other content throws ClassCastException.
            formatted = DateTimes.packTimestamp((DateValue) value.getValue()) + "";
        } else if (7 == type) {
            String raw = value.asString("");
            ObjectIdValue guid = ObjectIdValue.parse(raw);
            if (null != guid) {
                formatted = guid.format(ObjectIdFormat.IMPLICIT);
            } else {
                formatted = raw;
            }
        } else {
            formatted = value.asString((String) null);
            if (likePattern) {
                formatted = toLikePattern(formatted);
            }
        }

        return formatted;
    }

    /**
     * Uses the same dispatch as formatValue but returns native objects: byte[] for 5, a
     * millisecond number for 9, a parsed timestamp for 17, and otherwise a String or raw itself.
     * raw must be a String for 17 and 7, for 9 unless it is a DateValue, and when likePattern
     * applies.
     */
    public static Object convertValue(Object raw, int type, boolean likePattern) throws Exception {
        if (5 == type) {
            byte[] bytes = new byte[0];
            if (raw instanceof byte[]) {
                bytes = (byte[]) raw;
            }
            return bytes;
        } else if (9 == type) {
            if (raw instanceof DateValue) {
                return ((DateValue) raw).getUnixMillis();
            } else {
                return DateTimes.gmtMillisOf((String) raw);
            }
        } else if (17 == type) {
            return DateTimes.parseHiLoTimestamp((String) raw);
        } else if (7 == type) {
            ObjectIdValue guid = ObjectIdValue.parse((String) raw);
            if (null != guid) {
                return guid.format(ObjectIdFormat.IMPLICIT);
            }
            return raw;
        } else if (likePattern) {
            return toLikePattern((String) raw);
        } else {
            return raw;
        }
    }

    /**
     * Turns a LIKE pattern into an anchored regular expression. Metacharacters are escaped, an
     * unescaped % becomes .* and an unescaped _ becomes a single dot. A backslash makes the next
     * character literal. For example, a\_b% becomes ^a_b.*$ and 5.0% becomes ^5\.0.*$.
     */
    private static String toLikePattern(String pattern) {
        String protect = "^$[].-+*?/(){}|";
        StringBuilder builder = new StringBuilder();
        builder.append("^");

        boolean escaped = false;
        for (int i = 0; i < pattern.length(); i++) {
            char current = pattern.charAt(i);
            if (current == '\\') {
                // Each backslash flips escaped, so a lone backslash is dropped and the second of a
                // pair is emitted.
                escaped = !escaped;
                if (!escaped) {
                    builder.append(current);
                }
            } else if (protect.indexOf(current) > -1) {
                builder.append("\\");
                builder.append(current);
            } else if (!escaped && current == '%') {
                builder.append(".*");
            } else if (!escaped && current == '_') {
                builder.append(".");
            } else {
                builder.append(current);
            }

            if (current != '\\') {
                escaped = false;
            }
        }

        builder.append("$");
        return builder.toString();
    }

    /**
     * Types 3 and 4 are containers whose children are written recursively in order. Any other
     * element gets its value as text, and a null value becomes the text "null" through string
     * concatenation.
     */
    public static void writeElement(JsonNode element, BsonWriter writer) {
        if (element.type == 4
                || element.type == 3) {
            writer.startElement(element.name, element.type);
            for (int i = 0; i < element.childCount(); i++) {
                writeElement(element.child(i), writer);
            }
            writer.endElement();
        } else {
            writer.startElement(element.name, element.type);
            writer.setValue(element.value + "");
            writer.endElement();
        }
    }

    /**
     * Only the first child is followed at each level. A direct column compares on its own name,
     * and a nameless level passes straight through. A named level opens a type 4 element when the
     * child's name is an array name, else type 3. So the path a, b, then direct c nests as a, then
     * b, then the comparison on c.
     */
    public static void writeCondition(ColumnSpec column, ComparisonOperator operator, Expression value,
                                      int type, BsonWriter writer) throws Exception {
        if (column.direct) {
            writeComparison(column.name, operator, value, type, writer);
            return;
        }

        ColumnSpec child = column.children.get(0);
        if (column.name == null) {
            writeCondition(child, operator, value, type, writer);
            return;
        }

        if (ColumnSpec.isArrayName(child.name)) {
            writer.startElement(column.name, 4);
        } else {
            writer.startElement(column.name, 3);
        }
        writeCondition(child, operator, value, type, writer);
        writer.endElement();
    }

    public static void writeComparison(String name, ComparisonOperator operator, Expression value,
                                       int type, BsonWriter writer) throws Exception {
        // NOT IN becomes {name: {$not: {$in: [...]}}}, and IN becomes {name: {$in: [...]}}. Both
        // require value to be an ExpressionList.
        if (ComparisonOperator.NOT_IN == operator) {
            writer.startElement(name, 3);
            writer.startElement("$not", 3);
            writeInList(((ExpressionList<?>) value).getValues(), type, writer);
            writer.endElement();
            writer.endElement();
            return;
        }

        if (ComparisonOperator.IN == operator) {
            writer.startElement(name, 3);
            writeInList(((ExpressionList<?>) value).getValues(), type, writer);
            writer.endElement();
            return;
        }

        // A null value switches the type to 10 for the plain and operator forms.
        TypedValue typed = value.evaluate();
        if (typed == TypedValue.nullValue() || DataType.NULL == typed.getKind()) {
            type = 10;
        }

        if (ComparisonOperator.LIKE == operator) {
            // Type 11 is none of formatValue's special codes, so the value reaches its default
            // branch and becomes a regular expression.
            writeScalar(name, typed, 11, true, writer);
            return;
        }

        if (ComparisonOperator.EQUAL == operator) {
            writeScalar(name, typed, type, false, writer);
            return;
        }

        if (ComparisonOperator.IS == operator) {
            writeScalar(name, typed, type, false, writer);
            return;
        }

        // Other operators nest as name, then the $ operator, then the value. For type 4, the
        // operator element gets no value.
        writer.startElement(name, 3);
        writer.startElement(comparisonOperator(operator), type);
        if (type != 4) {
            writer.setValue(formatValue(typed, type, false));
        }
        writer.endElement();
        writer.endElement();
    }

    public static void writeScalar(String name, TypedValue value, int type,
                                   boolean likePattern, BsonWriter writer) throws Exception {
        writer.startElement(name, type);
        writer.setValue(formatValue(value, type, likePattern));
        writer.endElement();
    }

    /**
     * The $in element's children are named by index "0", "1" and so on. A null item gets type 10
     * but is still formatted with the list's type.
     */
    private static void writeInList(Expression[] values, int type, BsonWriter writer) throws Exception {
        writer.startElement("$in", 4);
        for (int i = 0; i < values.length; i++) {
            TypedValue typed = values[i].evaluate();
            if (typed.getKind() != DataType.NULL) {
                writer.startElement(i + "", type);
            } else {
                writer.startElement(i + "", 10);
            }
            writer.setValue(formatValue(typed, type, false));
            writer.endElement();
        }
        writer.endElement();
    }

    /**
     * Each column becomes its name with the value "1" in its own type. No enclosing element is
     * opened here.
     */
    public static void writeProjection(BsonWriter writer, List<ProjectionColumn> columns) {
        ProjectionColumn column;
        for (int i = 0; i < columns.size(); i++) {
            column = columns.get(i);
            writer.startElement(column.name, column.type);
            writer.setValue("1");
            writer.endElement();
        }
    }

    public static void writeEqualityFilter(BsonWriter writer, String name, String value) {
        // An _id name with a null value writes type 16 with "0". Every other case writes the value
        // as type 2, null included.
        if (Strings.sameText("_id", name) && null == value) {
            writer.startElement(name, 16);
            writer.setValue("0");
            writer.endElement();
        } else {
            writer.startElement(name, 2);
            writer.setValue(value);
            writer.endElement();
        }
    }

    public static void writeArraySizeEq(BsonWriter writer, String name, String value) {
        writeArraySize(writer, true, name, value);
    }

    /**
     * With equal set, this writes $size compared with value. Otherwise it takes the $size of a
     * $filter over input value that keeps elements $ne to a type-10 null child.
     */
    public static void writeArraySize(BsonWriter writer, boolean equal, String name, String value) {
        writer.startElement(name, 3);
        if (equal) {
            writer.startElement("$size", 2);
            writer.setValue(value);
            writer.endElement();
        } else {
            // Count the elements that are not null through $filter
            // and take the $size of the result

            writer.startElement("$size", 3);
            writer.startElement("$filter", 3);
            writer.startElement("input", 2);
            writer.setValue(value);
            writer.endElement();
            writer.startElement("as", 2);
            writer.setValue("element");
            writer.endElement();
            writer.startElement("cond", 3);
            writer.startElement("$ne", 4);
            writer.startElement("0", 2);
            writer.setValue("$$element");
            writer.endElement();
            writer.startElement("1", 10);
            writer.endElement();
            writer.endElement();
            writer.endElement();
            writer.endElement();
            writer.endElement();
        }
        writer.endElement();
    }

    public static void writeNamedValue(BsonWriter writer, String name, String field, String value) {
        writeNamedValueTyped(writer, name, field, 2, value);
    }

    public static void writeNamedValueTyped(BsonWriter writer, String name, String field, int type, String value) {
        writer.startElement(name, 3);
        writer.startElement(field, type);
        writer.setValue(value);
        writer.endElement();
        writer.endElement();
    }

    /**
     * count and count_distinct map to array-building operators rather than counters. Any unlisted
     * name returns an empty string.
     */
    public static String accumulatorOperator(String functionName) {
        if (Strings.sameText("sum", functionName)) {
            return "$sum";
        }
        if (Strings.sameText("avg", functionName)) {
            return "$avg";
        }
        if (Strings.sameText("max", functionName)) {
            return "$max";
        }
        if (Strings.sameText("min", functionName)) {
            return "$min";
        }
        if (Strings.sameText("count", functionName)) {
            return "$push";
        }
        if (Strings.sameText("count_distinct", functionName)) {
            return "$addToSet";
        }
        return "";
    }

    /**
     * Returns the first element, in iteration order, whose alias or name equals the function's
     * name or, failing that, its alias. Returns null when none match.
     */
    public static <T extends NamedExpression> T findMatchingFunction(Iterable<T> windowFunctions, NamedExpression function) {
        T windowFunction = null;

        for (T current : windowFunctions) {
            if (Strings.sameText(current.getAlias(), function.getName()) ||
                    Strings.sameText(current.getName(), function.getName())) {
                windowFunction = current;
                break;
            } else if (Strings.sameText(current.getAlias(), function.getAlias()) ||
                    Strings.sameText(current.getName(), function.getAlias())) {
                windowFunction = current;
                break;
            }
        }

        return windowFunction;
    }
}
