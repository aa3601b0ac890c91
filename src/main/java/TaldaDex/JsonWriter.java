/*
 * Turns BSON bytes into one JSON text per top-level document and hands each to rowSink as a
 * one-column row. onBytes feeds the BsonStreamParser, which calls back onStart, the typed value
 * methods and onEnd. A stack of frames holds one StringBuilder per open document or array, and
 * builder points at the innermost one. Scalar values are appended in place. A closing document or
 * array is wrapped in braces or brackets and appended to its parent.
 */
package TaldaDex;

import java.math.BigDecimal;
import java.util.LinkedList;

final class JsonWriter extends RowHandlerBase implements RowCallback {
    private final BsonStreamParser state;
    private final FrameStack frames;

    private Object[] values;
    private StringBuilder builder;

    public JsonWriter(Namespace namespace, QueryInfo queryInfo) {
       super(namespace, queryInfo);
       this.state = new BsonStreamParser(this);
       this.frames = new FrameStack();
    }

    @Override
    public void onBytes(byte[] buffer, int offset, int length) throws Exception {
        this.state.parse(buffer, offset, length);
    }

    // Appends a value in JSON form according to its element type code.
    private void appendValue(Object value, int type, StringBuilder sbld) {
        // Formatting follows the parser's current element type, not the Java type of value.
        // Constants.typedJsonOutput picks the typed ExtendedJsonWriter helpers over the generic
        // appendWrapped form. Type codes not listed append nothing.
        switch (type) {
        case 0x0001:
            if (value == null)
                sbld.append("null");
            else
                sbld.append(value);
            break;
        case 0x0002:
        case 0xFFFF:
            // Empty strings are written directly as "" instead of going through ByteCodec.quote.
            if (value == null)
                sbld.append("null");
            else if (((String) value).length() == 0)
                sbld.append("\"\"");
            else
                sbld.append(ByteCodec.quote((String) value, true));
            break;
        case 0x0005:
            // The subtype is read from the parser's current element, so this must run while that
            // element is still current.
            int subtype = this.state.getSubtype();            
            String valstr = (String) value;
            if (Constants.typedJsonOutput) {
                ExtendedJsonWriter.appendBinary(sbld, valstr, subtype);
            } else {
                ExtendedJsonWriter.appendWrapped(sbld, ExtendedJsonWriter.BIN_DATA, subtype + ", \"" + valstr + "\"", false);
            }
            break;

        case 0x0007:
            if (Constants.typedJsonOutput) {
                ExtendedJsonWriter.appendObjectId(sbld, (String) value);
            } else {
                ExtendedJsonWriter.appendWrapped(sbld, ExtendedJsonWriter.OBJECT_ID, value, true);
            }
            break;

        case 0x0009:
            if (Constants.typedJsonOutput) {
                ExtendedJsonWriter.appendIsoDate(sbld, value);
            } else {
                String valtms = DateTimes.formatTimestamp((Long) value);
                ExtendedJsonWriter.appendWrapped(sbld, ExtendedJsonWriter.ISO_DATE, valtms, true);
            }
            break;

        case 0x0011:
            // The 64-bit value is split into two ints by splitLong and written as a pair.
            int[] pairs = ExtendedJsonWriter.splitLong(((Long) value).longValue());            
            if (Constants.typedJsonOutput) {
                ExtendedJsonWriter.appendTimestamp(sbld, pairs[0], pairs[1]);
            } else {
                ExtendedJsonWriter.appendWrapped(sbld, ExtendedJsonWriter.TIMESTAMP, pairs[0] + ", " + pairs[1], false);
            }
            break;
        case 0x0012:
            if (Constants.typedJsonOutput) {
                ExtendedJsonWriter.appendNumberLong(sbld, (Long) value);
            } else {
                ExtendedJsonWriter.appendWrapped(sbld, ExtendedJsonWriter.NUMBER_LONG, value, true);
            }
            break;
        case 0x0013:
            if (Constants.typedJsonOutput) {
                ExtendedJsonWriter.appendNumberDecimal(sbld, value);
            } else {
                ExtendedJsonWriter.appendWrapped(sbld, ExtendedJsonWriter.NUMBER_DECIMAL, value, true);
            }
            break;
        // These codes are written with the value's own string form.
        case 0x0006:
        case 0x0008:
        case 0x000B:
        case 0x000C:
        case 0x000D:
        case 0x000E:
        case 0x000F:
        case 0x0010:
        case 0x007F:
        case 0x00FF:
                sbld.append(value);
            break;
        case 0x000A:
            sbld.append("null");
            break;
        default:
            break;
        }
    }

    @Override
    public void onString(String name) {
        // Like the other value callbacks, this formats by the type the parser reports for the
        // current element.
        this.appendValue(name, this.state.getType(), this.builder);
    }

    @Override
    public void onEnd(String name) {
        // A null name marks the end of the top-level document. Its frame is wrapped in braces and
        // emitted as the single column of a new row, and node.text is released.
        if (null == name) {
            FrameNode node = this.frames.pop();
            this.values[0] = "{" + node.text.toString() + "}";
            this.rowSink.addRow(this.values);
            node.text = null;
            return;
        }

        // Closing a nested document or array appends its wrapped text to the parent frame and
        // points builder back at the parent. Example: for {"a": [1, 2]}, the root frame holds "a":
        // while the array frame collects 1, 2, which then becomes "a": [1, 2] in the root. Ends of
        // scalar members need no action here.
        final int type = this.state.getType();
        if (type == 0x03) { // document
            FrameNode node = this.frames.pop();
            FrameNode last = this.frames.last();
            last.text.append("{").append(node.text.toString()).append("}");
            node.text = null;
            this.builder = last.text;
        } else if (type == 0x04) { // array
            FrameNode node = this.frames.pop();
            FrameNode last = this.frames.last();
            last.text.append("[").append(node.text.toString()).append("]");
            node.text = null;
            this.builder = last.text;
        }
    }

    @Override
    public void onRowId(int rowId, String iuid) { 
    }

    @Override
    public void onStart(String name, int type) {
        // A null name opens a top-level document: a fresh values array for its row and a root
        // frame whose builder collects the members.
        if (null == name) {
            this.values = new Object[1];

            FrameNode node = new FrameNode();
            node.type = type;
            this.frames.push(node);
            this.builder = node.text;
            return;
        }

        // Every member after the first in the current frame is preceded by a separator.
        if (this.builder.length() > 0) {
            this.builder.append(", ");
        }
        if (this.frames.last().type != 0x04) { // array elements carry no key
            this.builder.append("\"").append(name).append("\"").append(": ");
        }
        // Documents and arrays get a frame of their own, and their text reaches the parent only in
        // onEnd, after the key written above. A scalar instead appends in the value callback that
        // follows.
        if (type == 0x03) { // document
            FrameNode node = new FrameNode();
            node.type = type;
            this.frames.push(node);
            this.builder = node.text;
        } else if (type == 0x04) { // array
            FrameNode node = new FrameNode();
            node.type = type;
            this.frames.push(node);
            this.builder = node.text;
        }
    }

    @Override
    public void onLong(Long value) {
        this.appendValue(value, this.state.getType(), this.builder);
    }

    @Override
    public void onInteger(Integer value) {
        this.appendValue(value, this.state.getType(), this.builder);
    }

    @Override
    public void onDecimal(BigDecimal value) {
        this.appendValue(value, this.state.getType(), this.builder);
    }

    @Override
    public void onDouble(Double value) {
        this.appendValue(value, this.state.getType(), this.builder);
    }

    @Override
    public void onBoolean(Boolean value) {
        this.appendValue(value, this.state.getType(), this.builder);
    }

    /**
     * Stack kept at the tail of a LinkedList; last and pop throw NoSuchElementException when it is
     * empty.
     */
    private class FrameStack {
        private LinkedList<FrameNode> nodes = new LinkedList<FrameNode>();

        public FrameStack() {}

        public FrameNode last() {
            return this.nodes.getLast();
        }

        public FrameNode pop() {
            return this.nodes.removeLast();
        }

        public void push(FrameNode node) {
            this.nodes.addLast(node);
        }
    }

    /**
     * One open document or array: its element type and the JSON text of its members so far,
     * without the enclosing braces or brackets.
     */
    private class FrameNode {
        public int type;
        public StringBuilder text;

        public FrameNode() {
            this.text = new StringBuilder();
        }
    }
}
