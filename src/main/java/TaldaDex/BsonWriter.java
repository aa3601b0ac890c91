/*
 * Builds a BSON byte stream in memory from balanced start and end calls. startElement writes an
 * element's type byte and name and, for types 3 and 4, reserves a four-byte length. setValue
 * attaches a value, and endElement pops the element and writes its payload, back-patching the
 * reserved length for containers. Every byte passes through writeBytesRange into fixed-size
 * chunks, with full chunks moved to a list, while position tracks the absolute offset so earlier
 * bytes can be overwritten in place. startElement and endElement report failures to the
 * ErrorListener instead of throwing.
 */
package TaldaDex;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class BsonWriter implements ByteSink {

    public BsonWriter(ErrorListener listener) {
        this.listener = listener;
        this.chunkSize = 2048;
        this.chunks = new ArrayList<byte[]>();
        this.position = 0;
        this.elementStack = new ElementStack();
        this.currentElement = new ElementInfo();
        // The encoder is given this writer as its byte sink, so encoded text goes into the same
        // chunks.
        this.stringEncoder = new StringEncoder("utf-8", this);
    }

    // type 3 is a document, type 4 an array
    public void startElement(String name, int type) {

        // Stays -1 for any type other than 3 or 4, since only those get a length placeholder.
        long position = -1;

        try {

            // A null name with type 3 marks the top-level document, which has no type byte or
            // name; a null name with any other type is an error.
            if (name != null) {

                // Type
                writeByte(type);

                // Name
                writeCString( name);

            }
            else if (type != 3) {
                throw ErrorMessages2.createException("", "The element name can't be empty.", new Object[0]);
            }

            if (type == 3 || type == 4) {

                // Absolute offset of the reserved length, read back by writeElement to compute the
                // container size.
                position = this.position;

                // placeholder for the length, patched in endElement
                writeInt(0);

            }

        } catch (Exception ex) {
            // Failures are reported, not thrown, and the element is still pushed below so each
            // later endElement stays paired with its start.
            reportError(0, Strings.toMessage(ex));
        }

        ElementInfo elementInfo = new ElementInfo();

        elementInfo.name = name;
        elementInfo.type = type;
        elementInfo.position = position;

        currentElement = elementInfo;

        this.elementStack.push( elementInfo);

    }

    public void startDocument() {

        startElement(null, 3);

    }

    public void setValue(Object value) {

        // The value goes to currentElement, the element last started or ended, so it must be set
        // after startElement and before the matching endElement, which reads it.
        currentElement.value = value;

    }

    public void endElement() {

        // Pops the innermost open element; for containers the payload is only the terminator plus
        // the length patch.
        ElementInfo elementInfo = elementStack.pop();

        try {

            writeElement(elementInfo);

        } catch (Exception ex) {
            reportError(0, Strings.toMessage(ex));
        }

        currentElement = elementInfo;

    }

    public void endDocument() {
        // Closes the element opened by startDocument, so every nested element must be ended first.
        endElement();
    }

    public byte[] toByteArray() {

        // Counts each stored chunk as full at chunkSize bytes, because writeBytesRange stores
        // chunks only once they fill; two stored chunks of 2048 bytes plus 100 current bytes give
        // 4196.
        int length = chunks.size() * chunkSize + currentChunk.size();

        byte[] output = new byte[length];

        int position = 0;

        for (int i = 0; i < chunks.size(); i++) {

            byte[] chunk = chunks.get(i);

            System.arraycopy(chunk, 0, output, position, chunk.length);

            position += chunk.length;

        }

        byte[] chunk = currentChunk.toArray();

        System.arraycopy(chunk, 0, output, position, chunk.length);

        return output;

    }

    public void writeTo(OutputTarget output) throws IOException {

        if (null == output) {
            // A null target writes nothing and raises no error.
            return;
        }

        for (int i = 0; i < chunks.size(); i++) {
            output.write(chunks.get(i));
        }

        output.write(currentChunk.toArray());

    }

    public int size() {

        int size = 0;

        for (int i = 0; i < chunks.size(); i++) {
            // Uses the real array lengths, so the total matches what writeTo emits.
            size += chunks.get(i).length;
        }

        size += currentChunk.size();

        return size;

    }

    public String configure(String option) throws Exception {

        // The option is key=value to set or key alone to query; any other token count returns null
        // and changes nothing.
        String[] tokens = Strings.split(option, true, '=', true);

        String key = null;
        String value = null;

        boolean query = true;

        if (tokens.length == 2) {
            key = tokens[0];
            value = tokens[1];
            query = false;
        }
        else if (tokens.length == 1) {
            key = tokens[0];
            value = null;
            query = true;
        }
        else {
            return null;
        }

        // Only BucketSize is recognised, compared through Strings.equalsIgnoreCase; any other key
        // returns null.
        if (Strings.equalsIgnoreCase("BucketSize", key)) {

            if (query) {
                // A query returns the current chunk size as text, while setting returns null.
                return chunkSize + "";
            }

            // Set this before the first write: the first ByteChunk gets the chunkSize of that
            // moment and is reused for all later chunks, while patchByte and toByteArray compute
            // offsets from the current chunkSize; 2048 is passed as the fallback.
            chunkSize = Strings.parseInt(value, 2048);

        }

        return null;

    }

    protected void reportError(int errorCode, String errorDesc) {

        // Without a listener, reported errors are dropped.
        if (listener!= null) {
            listener.onError(errorCode, errorDesc);
        }

    }

    /**
     * Writes the payload of one element whose type and name were already written by startElement;
     * each type accepts either a native value (any Number for the numeric types) or a String to parse.
     */
    private int writeElement(ElementInfo elementInfo) throws Exception {

        // Stays 0 except for type 7, which sets 12, the byte count of an object id.
        int length = 0;

        Object value = elementInfo.value;

        try {

            switch (elementInfo.type) {

                case 1:

                    // A String is parsed with 0 as the fallback; any other value must be a Number,
                    // or the cast throws.
                    if (value instanceof String) {
                        writeDouble(Strings.parseDouble( (String) value, 0d));
                    }
                    else {
                        writeDouble(((Number) value).doubleValue());
                    }

                    break;
                case 2:

                    if (value instanceof String) {
                        writeString((String) value);
                    }
                    else {
                        // A null value is written as an empty string so the type and name always
                        // have a payload.
                        writeString(null == value ? "" : value.toString());
                    }

                    break;
                case 3:
                case 4: {

                    // The terminator must be written before the size is taken, so that it is
                    // counted.
                    writeByte(0);

                    // The size runs from the reserved length to just past the terminator; an empty
                    // document gives 4 + 1 = 5.
                    int subLength = (int) (position - elementInfo.position);

                    patchInt(elementInfo.position, subLength);

                }
                break;
                case 5: {
                    byte[] buffer = null;

                    if (elementInfo.value instanceof String) {

                        String input = (String) elementInfo.value;

                        if (null == input || input.length() <= 0) {
                            buffer = new byte[0];
                        }
                        else {
                            buffer = Strings.toBytes(input);
                        }
                    }
                    else {
                        // A value that is neither a String nor a byte array makes this cast throw.
                        buffer = (byte[])elementInfo.value;
                    }

                    // The length counts the data only, before the subtype byte; a 3-byte array
                    // gives 03 00 00 00, then 00, then the 3 bytes.
                    writeInt(buffer.length);

                    // binary subtype
                    writeByte(0);

                    writeBytes(buffer);

                }
                break;
                case 6:
                    throw ErrorMessages2.createException("", "The type is not supported. ({0})", new Object[] { "BSON_TYPE_UNDEFINED" });
                case 7: {
                    length = 12;

                    String data = (String) elementInfo.value;

                    // A null value, or one not exactly 24 characters long, is rejected before any
                    // byte is written.
                    if (data == null || data.length() != 24) {
                        throw ErrorMessages2.createException("", "'{0}' is invalid value for type '{1}'.", new Object[] { elementInfo.value, "OBJECT_ID" });
                    }

                    byte[] buffer = new byte[12];

                    // 24 hex characters, two per byte
                    for (int i = 0; i < 12; i++) {

                        // Each pair of characters makes one byte: a pair "0a" gives 10, and a
                        // non-hex pair makes Integer.parseInt throw, which the outer catch
                        // rewraps.
                        hexBuffer.append( data.charAt(i * 2));
                        hexBuffer.append( data.charAt(i * 2 + 1));

                        buffer[i] = (byte)Integer.parseInt(hexBuffer.toString(), 16);

                        // hexBuffer is a shared field, so it is cleared after each pair to hold
                        // only the next two characters.
                        hexBuffer.setLength(0);

                    }

                    writeBytes(buffer);
                }
                break;
                case 8: {
                    if (value instanceof String) {
                        if (Strings.parseBoolean((String) value, false)) {
                            writeByte(1);
                        }
                        else {
                            writeByte(0);
                        }
                    }
                    else {
                        // A null or non-Boolean value makes this cast throw.
                        if ((Boolean) value) {
                            writeByte(1);
                        }
                        else {
                            writeByte(0);
                        }
                    }
                }
                break;
                case 9:
                    if (value instanceof String) {
                        // Types 9, 17 and 18 each write eight little-endian bytes from a parsed
                        // String or a Number.
                        writeLong(Strings.parseLong((String) value, 0));
                    }
                    else {
                        writeLong(((Number) value).longValue());
                    }
                    break;
                case 10:

                    // the structure has just a type and name, nothing else to write
                    break;
                case 11: {
                    // "/pattern/options", the form a read regex takes, keeps its options; other
                    // text, such as a LIKE pattern, is matched case-insensitive and multiline.
                    String regex = (String) value;
                    // For "/ab+c/i", end is 5, so "ab+c" and "i" are written; "/abc" has its only
                    // slash at index 0, so it is written whole with options "im".
                    int end = regex.lastIndexOf('/');
                    boolean delimited = regex.startsWith("/") && end > 0;
                    writeCString(delimited ? regex.substring(1, end) : regex);

                    // options
                    writeCString(delimited ? regex.substring(end + 1) : "im");
                }
                break;
                case 12:
                    throw ErrorMessages2.createException("", "The type is not supported. ({0})", new Object[] { "BSON_TYPE_DBPOINTER" });
                case 13:
                    // Same length-prefixed layout as type 2, but the value must be a String.
                    writeString((String) value);
                    break;
                case 14:
                    throw ErrorMessages2.createException("", "The type is not supported. ({0})", new Object[] { "BSON_TYPE_SYMBOL" });
                case 15:
                    throw ErrorMessages2.createException("", "The type is not supported. ({0})", new Object[] { "BSON_TYPE_CODE_W_S" });
                case 16:

                    if (value instanceof String) {
                        writeInt(Strings.parseInt((String) value, 0));
                    }
                    else {
                        // Wider numbers are narrowed by intValue.
                        writeInt(((Number) value).intValue());
                    }

                    break;
                case 17:

                    if (value instanceof String) {
                        writeLong(Strings.parseLong((String) value, 0));
                    }
                    else {
                        writeLong(((Number) value).longValue());
                    }

                    break;
                case 18:
                    if (value instanceof String) {
                        writeLong(Strings.parseLong((String) value, 0));
                    }
                    else {
                        writeLong(((Number) value).longValue());
                    }
                    break;
                case 19:

                    if (value instanceof String) {
                        // BigDecimal throws on malformed text; values that are not Strings are
                        // converted through toString first.
                        writeDecimal128(new BigDecimal( (String) value));
                    }
                    else {
                        writeDecimal128(new BigDecimal(value.toString()));
                    }

                    break;
                case 127:
                case 255:
                    // the structure has just a type and name, nothing else to write
                    break;
                case 65535:
                    // Written as a zero-terminated string with no length prefix.
                    writeCString( (String) value);
                    break;
                default:
                    throw ErrorMessages2.createException("", "The type is not supported. ({0})", new Object[] { elementInfo.type });
            }

            return length;

        } catch (Exception e) {
            // Every failure, including casts and parse errors, is rethrown as a single exception
            // that carries only the message.
            throw ErrorMessages2.createException("", Strings.toMessage(e), new Object[0]);
        }
    }

    private void writeByte(int value) throws Exception {

        // Each fixed-size writer fills the shared 8-byte scratch array and copies from it, low
        // byte first.
        scratch[0] = (byte)(0xff & value);

        writeBytesRange(scratch, 0, 1);

    }

    private void writeShort(int value) throws Exception {

        scratch[0] = (byte) (0xff & value);
        scratch[1] = (byte) (0xff & (value >>> 8));
        writeBytesRange(scratch, 0, 2);

    }

    private void writeInt24(int value) throws Exception {

        scratch[0] = (byte) (0xff & value);
        scratch[1] = (byte) (0xff & (value >>> 8));
        scratch[2] = (byte) (0xff & (value >>> 16));
        writeBytesRange(scratch, 0, 3);

    }

    private void writeInt(int value) throws Exception {

        // For 0x12345678 the bytes come out as 78 56 34 12.
        scratch[0] = (byte) (0xff & value);
        scratch[1] = (byte) (0xff & (value >>> 8));
        scratch[2] = (byte) (0xff & (value >>> 16));
        scratch[3] = (byte) (0xff & (value >>> 24));

        writeBytesRange(scratch, 0, 4);

    }

    // overwrites four already written bytes, little-endian
    private void patchInt(long position, int value) throws Exception {

        // Each byte is located on its own, so a four-byte field that straddles two chunks is still
        // patched correctly.
        patchByte( position, (byte)(0xff & value));
        patchByte( position + 1, (byte) (0xff & (value >>> 8)));
        patchByte(position + 2, (byte) (0xff & (value >>> 16)));
        patchByte(position + 3, (byte) (0xff & (value >>> 24)));

    }

    private void patchByte(long position, byte value) {

        // With chunkSize 2048, position 2050 maps to chunk 1, offset 2; an index past the stored
        // chunks refers to the current chunk, which holds the bytes that follow them.
        int chunkIndex = (int)(position / chunkSize);

        int chunkOffset = (int)(position % chunkSize);

        if (chunkIndex < chunks.size()) {
            byte[] chunk = chunks.get(chunkIndex);
            chunk[chunkOffset] = value;
        }
        else {
            currentChunk.setByte(chunkOffset, value);
        }

    }

    private void writeLong(long value) throws Exception {

        scratch[0] = (byte)(int)(0xffL & value);
        scratch[1] = (byte)(int)(0xffL & (value >>> 8));
        scratch[2] = (byte)(int)(0xffL & (value >>> 16));
        scratch[3] = (byte)(int)(0xffL & (value >>> 24));
        scratch[4] = (byte)(int)(0xffL & (value >>> 32));
        scratch[5] = (byte)(int)(0xffL & (value >>> 40));
        scratch[6] = (byte)(int)(0xffL & (value >>> 48));
        scratch[7] = (byte)(int)(0xffL & (value >>> 56));

        writeBytesRange(scratch, 0, 8);

    }

    private void writeCString(String value) throws Exception {

        stringEncoder.encode( value);
        // Flushing first puts all encoded bytes ahead of the terminator.
        stringEncoder.flush();

        // reserve a \0 to indicate the ENDING of string
        writeByte(0);

    }

    private void writeString(String value) throws Exception {

        long position = this.position;

        // placeholder for the length, patched below
        writeInt(0);

        // Counting starts after the length field, so the count covers the encoded text plus the
        // terminator: "ab" in UTF-8 gives 3.
        long startPosition = this.position;

        stringEncoder.encode(value);

        stringEncoder.flush();

        // reserve a \0 to indicate the ENDING of string
        writeByte(0);

        patchInt(position, (int)(this.position - startPosition));

    }

    private void writeFloat(float value) throws Exception {

        byte[] bytes = ByteBuffer.allocate(Float.SIZE / 8).putFloat(value).array();

        // big-endian to little-endian
        bytes = reverseBytes( bytes);

        writeBytes(bytes);

    }

    private void writeDouble(double value) throws Exception {

        // ByteBuffer writes big-endian by default, and reversing gives little-endian order, so 1.0
        // becomes 00 00 00 00 00 00 F0 3F.
        byte[] bytes = ByteBuffer.allocate(Double.SIZE / 8).putDouble(value).array();

        // big-endian to little-endian
        bytes = reverseBytes( bytes);

        writeBytes(bytes);

    }

    private void writeDecimal128(BigDecimal value) throws Exception {

        // The two longs are written in array order, each little-endian.
        long[] parts = Decimal128Encoder.encode(value);

        // first part
        writeLong(parts[0]);

        // second part
        writeLong(parts[1]);

    }

    /**
     * One open element: name, type code, the value from setValue, and the offset of its length
     * placeholder, or -1.
     */
    private class ElementInfo {
        public String name;
        public int type;
        public Object value;
        public long position;

        /**
         * Shallow copy; the value object is shared.
         */
        @Override
        public ElementInfo clone() {

            ElementInfo elementInfo = new ElementInfo();

            elementInfo.name = this.name;
            elementInfo.type = this.type;
            elementInfo.value = this.value;
            elementInfo.position = this.position;

            return elementInfo;
        }
    }

    /**
     * A root entry of type 3 sits under everything pushed, so balanced start and end calls never
     * pop it.
     */
    private class ElementStack {
        public ElementInfo root;

        private Stack<ElementInfo> stack;

        public ElementStack() {

            this.root = new ElementInfo();

            this.root.type = 3;

            this.stack = new Stack<ElementInfo>();

            this.stack.push(this.root);
        }

        public ElementInfo pop() {
            return this.stack.pop();
        }

        public void push(ElementInfo elementInfo) {
            this.stack.push(elementInfo);
        }

    }

    /**
     * Fixed-capacity buffer whose count marks how many leading bytes are valid; it is reused after
     * takeBytes empties it.
     */
    private class ByteChunk {

        public ByteChunk(int capacity) {
            this.capacity = capacity;
            this.buffer = new byte[capacity];
        }

        public int size() {
            return this.count;
        }

        public int write(byte[] bytes, int offset, int length) throws Exception {

            // Copies only what fits and returns that count, which writeBytesRange uses to detect a
            // full chunk.
            int size = buffer.length - count;

            if (length > size) {
                length = size;
            }

            System.arraycopy(bytes, offset, buffer, count, length);

            count += length;

            return length;

        }

        public int writeAt(int position, byte[] bytes, int offset, int length) throws Exception {

            // Only bytes already written can be overwritten, and the copy is clipped at capacity
            // without changing count.
            if (position >= count) {
                throw new IllegalArgumentException("Bad write position");
            }

            int size = buffer.length - position;

            if (length > size) {
                length = size;
            }

            System.arraycopy(bytes, offset, buffer, position, length);

            return length;

        }

        public byte[] toArray() {

            byte[] b = new byte[this.count];

            System.arraycopy(buffer, 0, b, 0, b.length);

            return b;

        }

        public byte[] takeBytes() {

            // Returns a copy, so the stored chunk stays intact while this buffer is refilled from
            // offset 0.
            byte[] b = this.toArray();

            this.count = 0;

            return b;

        }

        public void setByte(int position, byte value) {
            // Unlike writeAt, no check against count is made.
            buffer[position] = value;
        }

        public int length() {
            return count;
        }

        private byte[] buffer;
        private int count;
        private int capacity;

    }


    private List<byte[]> chunks;

    private ByteChunk currentChunk;

    private ErrorListener listener;

    /**
     * Absolute count of bytes written, used as the offset for later patching.
     */
    private long position;

    private int chunkSize;

    private ElementStack elementStack;

    private ElementInfo currentElement;

    private byte[] scratch = new byte[8];

    private StringEncoder stringEncoder;

    /**
     * Reused by the object id case to parse two hex characters at a time.
     */
    private StringBuffer hexBuffer = new StringBuffer();

    @Override
    public void write(byte[] bytes, int offset, int length) throws Exception {
        // The string encoder's bytes arrive here and join the same chunks, advancing position.
        writeBytesRange(bytes, offset, length);
    }

    private byte[] reverseBytes(byte[] input) {

        byte[] output = new byte[input.length];

        for(int i = 0; i < input.length; i++) {
            output[i] = input[input.length - i - 1];
        }

        return output;

    }

    private void writeBytes(byte[] value) throws Exception {

        writeBytesRange( value, 0, value.length);

    }

    private void writeBytesRange(byte[] value, int offset, int length) throws Exception {

        // position must advance by the full request, while length shrinks inside the loop.
        int originalLength = length;

        if (null == currentChunk) {
            currentChunk = new ByteChunk(this.chunkSize);
        }

        // fill the current chunk, moving full chunks to the list
        for(;;) {

            // With chunkSize 2048 and 2046 bytes used, writing 8 copies 2, stores the full chunk,
            // then copies 6 into the emptied buffer; a write that exactly fills the chunk ends the
            // loop, and that chunk is stored on the next write.
            int count = currentChunk.write(value, offset, length);

            if (count < length) {
                chunks.add( currentChunk.takeBytes());
            }
            else {
                break;
            }

            offset += count;
            length -= count;

        }

        position += originalLength;

    }


}
