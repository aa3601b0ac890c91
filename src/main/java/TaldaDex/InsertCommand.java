/*
 * Encodes an insert command for a batch of rows through a BsonWriter. The command first names its
 * target from options, then writes a documents array with one document per row, then adds
 * ordered=false when config allows continuing after errors. Field positions are looked up once in
 * the first row's column index map and reused for every row, so all rows must share that layout.
 * Each value is sent as a string or as null, and appendField works out its stored type per field.
 */
package TaldaDex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

final class InsertCommand extends AbstractQueryBuilder {
	private final RowMetadata[] docs;
	private final BsonWriter writer;

	public InsertCommand(ConnectionContext conn, ConnectionSettings config,
						 RowMetadata[] docs, StringBuilder sb, BsonWriter writer) {
		super(conn, config, sb);
		this.docs = docs;
		this.writer = writer;
	}

	@Override
	protected byte[] encode() throws Exception {
		// A null or empty batch writes nothing to the writer.
		if (this.docs == null || this.docs.length == 0) {
			return new byte[0];
		}

		writer.startDocument();
		writer.startElement("insert", 2);
		writer.setValue(options.getName());
		writer.endElement();

		writer.startElement("documents", 4);

		int[] colIndex = new int[fieldList.size()];
		// Labels are looked up lowercased. A label absent from this map yields null, and unboxing
		// it throws NullPointerException.
		HashMap columns = docs[0].getColumnIndexes();
		int count = 0;
		for (Iterator iter = fieldList.iterator(); iter.hasNext(); ) {
			ColumnRef col = (ColumnRef) iter.next();
			Integer index = (Integer) columns.get(col.getLabel().toLowerCase());
			colIndex[count++] = index.intValue();
		}

		for (int i = 0; i < docs.length; i++) {
			JsonNode doc = new JsonNode();
			// Array elements are named by position: "0", "1" and so on.
			doc.name = (i + "");
			doc.type = 3;
			Vector values = docs[i].getValues();

			for (int j = 0; j < fieldList.size(); j++) {
				ColumnRef column = (ColumnRef) fieldList.get(j);
				String value = (String) values.get(colIndex[j]);
				TypedValue typedValue;
				if (value != null) {
					typedValue = new TypedValue(DataType.STRING, value);
				} else {
					typedValue = TypedValue.nullValue();
				}
				appendField(doc, column, typedValue);
			}
			MongoQueryUtil.writeElement(doc, writer);
		}
		writer.endElement();

		if (config.continueOnError) {
			writer.startElement("ordered", 8);
			writer.setValue("false");
			writer.endElement();
		}
		writer.endDocument();

		return new byte[0];
	}

	private void appendField(JsonNode document, ColumnRef column, TypedValue value)
			throws Exception {
		int type = 0;
		String collection = Utils.resolveName(this.namespace, this.config);
		// Null values get type 10 without any lookup.
		if ((value == TypedValue.nullValue()) || (value.getKind() == DataType.NULL)) {
			type = 10;
		} else {
			if (column.getTypeInfo() != null) {
				type = BaseSchemaLoader.toMetaType(column.getTypeInfo().getType().getName());
			} else {
				type = MongoQueryUtil.resolveColumnType(this.connection, collection, this.namespace.getDatabase(), column.getName(),
						value.getValue());
			}

			// When resolution yields 10 for a non-null value, the type is resolved again with no
			// connection.
			if (type == 10) {
				type = MongoQueryUtil.resolveColumnType(null, collection, this.namespace.getDatabase(), column.getName(), value.getValue());
			}
		}
		if (type == 7)
			type = MongoQueryUtil.adjustType(type, value, this.config.objectIdFormat);

		// The field spec is built from the column name, a comma and the first character of
		// config.periodsSeparator, which therefore must not be empty.
		NodeBuilder.addField(
				ColumnSpec.of(column.getName(), column.getName(), ",", this.config.periodsSeparator.charAt(0)),
				document, type,
				MongoQueryUtil.formatValue(value, type, false));
	}
}
