/*
 * Parses BSON from byte chunks that may be split anywhere, reporting elements to a RowCallback as
 * startElement, value and endElement events. parse runs step until step reports it needs more
 * bytes, then compact copies the unread tail into buffer; every read takes from buffer first and
 * then from the current data array, so a value split across two chunks is read whole on a later
 * call. Open documents and arrays sit on a NodeStack, with child nodes drawn from and returned to
 * a NodePool, while state holds either a framing phase or TYPE_BASE plus the type byte of the
 * value being read.
 */
package TaldaDex;

import java.math.BigDecimal;
import java.util.Stack;

public class BsonStreamParser {
   /**
    * Value states are TYPE_BASE plus the element's type byte, so type 2 gives 4098, STRING_VALUE;
    * a masked type byte is at most 255, so value states lie in 4097 to 4351 and never clash with
    * the phase states 1 to 6.
    */
   private static final int TYPE_BASE = 4096;
   private static final int DOUBLE_VALUE = 4097;
   private static final int STRING_VALUE = 4098;
   private static final int CSTRING_VALUE = 69631;
   private static final int DOCUMENT_START = 4099;
   private static final int ARRAY_START = 4100;
   private static final int BINARY_VALUE = 4101;
   private static final int UNDEFINED_VALUE = 4102;
   private static final int OBJECT_ID_VALUE = 4103;
   private static final int BOOLEAN_VALUE = 4104;
   private static final int DATETIME_VALUE = 4105;
   private static final int NULL_VALUE = 4106;
   private static final int REGEX_VALUE = 4107;
   private static final int DBPOINTER_VALUE = 4108;
   private static final int JAVASCRIPT_VALUE = 4109;
   private static final int SYMBOL_VALUE = 4110;
   private static final int CODE_W_SCOPE_VALUE = 4111;
   private static final int INT32_VALUE = 4112;
   private static final int TIMESTAMP_VALUE = 4113;
   private static final int INT64_VALUE = 4114;
   private static final int DECIMAL128_VALUE = 4115;
   /**
    * 4351 and 4223 are TYPE_BASE plus type bytes 255 and 127.
    */
   private static final int MIN_KEY_VALUE = 4351;
   private static final int MAX_KEY_VALUE = 4223;
   private static final int STATE_START = 1;
   private static final int STATE_DOCUMENT_END = 2;
   private static final int STATE_ELEMENT_END = 3;
   private static final int STATE_ELEMENT_TYPE = 4;
   private static final int STATE_ELEMENT_NAME = 5;
   private static final int STATE_ELEMENT_VALUE = 6;
   private static final int OBJECT_ID_LENGTH = 12;

   /**
    * data, start, end and pos describe the chunk of the current parse call, with end inclusive;
    * buffer and bufferPos hold bytes left unread by earlier calls, which every read consumes
    * before data.
    */
   protected byte[] data;
   protected int start;
   protected int end;
   protected int pos;
   protected byte[] buffer;
   protected int bufferPos;
   protected int state;
   private RowCallback listener;
   private BsonStreamParser.NodeStack nodeStack;
   private BsonStreamParser.Node currentNode;
   /**
    * Holds the regex pattern while its options string is still missing, so it survives across step
    * and parse calls.
    */
   private String[] namePair = new String[2];
   private TextDecoder stringDecoder;
   /**
    * scratch12 receives ObjectIds and fixed-width numbers of up to 8 bytes; scratch24 receives
    * encodeHex's output for the 12 id bytes.
    */
   private byte[] scratch12 = new byte[OBJECT_ID_LENGTH];
   private byte[] scratch24 = new byte[OBJECT_ID_LENGTH * 2];
   private BsonStreamParser.NodePool nodePool = new BsonStreamParser.NodePool();

   /**
    * Starts with an empty carry-over buffer, in STATE_START, with the stack's root node as the
    * current node.
    */
   public BsonStreamParser(RowCallback listener, TextDecoder stringDecoder) {
      this.listener = listener;
      this.buffer = new byte[0];
      this.bufferPos = 0;
      this.state = STATE_START;
      this.nodeStack = new BsonStreamParser.NodeStack();
      this.currentNode = this.nodeStack.root;
      this.stringDecoder = stringDecoder;
   }

   /**
    * Uses a default TextDecoder for element names.
    */
   public BsonStreamParser(RowCallback listener) {
      this(listener, new TextDecoder());
   }

   /**
    * Can be called repeatedly with successive chunks, since state, buffer, the node stack and
    * namePair carry over between calls. end is inclusive: pos 10 and len 5 give end 14.
    */
   public void parse(byte[] bytes, int pos, int len) throws Exception {
      this.data = bytes;
      this.start = pos;
      this.end = pos + len - 1;
      this.pos = pos;

      while(this.step()) {
      }

      this.compact();
   }

   /**
    * Name of the element just started or ended, read from the current node.
    */
   public String getName() {
      return this.currentNode != null ? this.currentNode.value : null;
   }

   /**
    * inArray is set when the element's name is read while the innermost open container is an
    * array.
    */
   public boolean isArrayItem() {
      return this.currentNode != null ? this.currentNode.inArray : false;
   }

   /**
    * Looks at the innermost open container, not the current element; type 4 is an array and 3 a
    * document, and with no container open both checks return false.
    */
   public boolean isCurrentArray() {
      BsonStreamParser.Node node = this.nodeStack.peek();
      return node != null && node.type == 4;
   }

   public boolean isCurrentDocument() {
      BsonStreamParser.Node node = this.nodeStack.peek();
      return node != null && node.type == 3;
   }

   /**
    * Binary subtype of the current element, set only when a binary value is read; -1 with no
    * current node.
    */
   public int getSubtype() {
      return this.currentNode != null ? this.currentNode.subtype : -1;
   }

   public int getType() {
      return this.currentNode != null ? this.currentNode.type : 3;
   }

   /**
    * Each value hook forwards to the listener only when one is set; a null argument reports a
    * value with no Java form here, such as null, undefined, a NaN double or a skipped pointer or
    * code value.
    */
   protected void onString(String sv) {
      if (this.listener != null) {
         this.listener.value(sv);
      }

   }

   protected void onLong(Long lv) {
      if (this.listener != null) {
         this.listener.value(lv);
      }

   }

   protected void onInteger(Integer iv) {
      if (this.listener != null) {
         this.listener.value(iv);
      }

   }

   protected void onBoolean(Boolean bv) {
      if (this.listener != null) {
         this.listener.value(bv);
      }

   }

   protected void onDecimal(BigDecimal dv) {
      if (this.listener != null) {
         this.listener.value(dv);
      }

   }

   protected void onDouble(Double dv) {
      if (this.listener != null) {
         this.listener.value(dv);
      }

   }

   /**
    * Ends an element: sent after each value and when a container closes, with null for a finished
    * top-level document.
    */
   protected void onName(String name) {
      if (this.listener != null) {
         this.listener.endElement(name);
      }

   }

   protected void onElement(int type, String name) {
      if (this.listener != null) {
         this.listener.element(type, name);
      }

   }

   /**
    * Sent with no name and type 3 for each top-level document, and with the element's name and
    * type byte for every element.
    */
   protected void onStartElement(String name, int type) {
      if (this.listener != null) {
         this.listener.startElement(name, type);
      }

   }

   // Advances the state machine by one step; returns false when more input is needed.
   private boolean step() throws Exception {
      switch(this.state) {
      case STATE_START:
         if (!this.hasBytes(1)) {
            return false;
         }

         // Only one byte is needed here; the break jumps to the length-prefix code after the
         // switch in this same step.
         this.onStartElement(null, 3);
         this.state = DOCUMENT_START;
         break;
      case STATE_DOCUMENT_END:
         this.onName(null);
         this.currentNode = this.nodeStack.root;
         this.state = STATE_START;
         return true;
      case STATE_ELEMENT_END:
      case STATE_ELEMENT_TYPE: {
         if (!this.hasBytes(1)) {
            return false;
         }

         // Masking yields 0 to 255, so a type byte of 0xFF becomes 255 and maps to MIN_KEY_VALUE
         // rather than a negative state.
         int type = this.readByte() & 0xff;
         if (type > 0) {
            // The name is cleared now and filled in by the name state; for an element directly in
            // the top-level document this node is the stack's root.
            this.currentNode.value = null;
            this.currentNode.type = (short)type;
            // Both states read a type byte and go on to read the element name; whether it is an
            // array item depends on the enclosing node.
            if (this.state == STATE_ELEMENT_END) {
               this.state = STATE_ELEMENT_NAME;
               return true;
            }

            this.state = STATE_ELEMENT_VALUE;
            return true;
         }

         // A zero type byte terminates the current document or array.
         if (this.nodeStack.isEmpty()) {
            this.state = STATE_DOCUMENT_END;
            this.onName(null);
            this.currentNode = this.nodeStack.root;
            this.state = STATE_START;
            return true;
         }

         // The finished child node returns to the pool, the enclosing container's node becomes
         // current again, and its end is reported under its own name before the next sibling's
         // type byte is read.
         this.nodePool.recycle(this.currentNode);
         this.currentNode = this.nodeStack.pop();
         this.onName(this.currentNode.value);
         this.state = STATE_ELEMENT_TYPE;
         return true;
      }
      case STATE_ELEMENT_NAME:
      case STATE_ELEMENT_VALUE: {
         // findStringEnd moves neither pos nor bufferPos, so an incomplete name consumes nothing
         // and the same state is retried once more data arrives.
         int savedPos = this.pos;
         int savedBufferPos = this.bufferPos;
         int length = this.findStringEnd();
         if (length != -1 && this.hasBytes(length)) {
            this.currentNode.value = this.readCodedString(length);
            if (this.isCurrentArray()) {
               this.currentNode.inArray = true;
            } else {
               this.currentNode.inArray = false;
            }

            this.onStartElement(this.currentNode.value, this.currentNode.type);
            // A type byte of 2, for example, moves to STRING_VALUE for the next step.
            this.state = TYPE_BASE + this.currentNode.type;
            if (this.state != DOCUMENT_START && this.state != ARRAY_START) {
               return true;
            }

            // For a document or array, the node carrying its name is pushed as the open container
            // and a fresh pooled node takes its elements; the container's length prefix is then
            // skipped by the DOCUMENT_START and ARRAY_START fall-through.
            this.nodeStack.push(this.currentNode);
            this.currentNode = this.nodePool.obtain();
            return true;
         }

         this.pos = savedPos;
         this.bufferPos = savedBufferPos;
         return false;
      }
      case DOUBLE_VALUE: {
         if (!this.hasBytes(8)) {
            return false;
         }

         Double value = this.readDouble();
         // NaN is reported as null; infinities pass through as Double values.
         if (Double.isNaN(value.doubleValue())) {
            this.onDouble((Double)null);
         } else {
            this.onDouble(value);
         }

         this.onName(this.currentNode.value);
         this.state = STATE_ELEMENT_TYPE;
         return true;
      }
      case STRING_VALUE:
      case JAVASCRIPT_VALUE:
      case SYMBOL_VALUE: {
         if (!this.hasBytes(4)) {
            return false;
         }

         int savedPos = this.pos;
         int savedBufferPos = this.bufferPos;
         // The length counts the terminating zero, so "hi" has length 3: readString decodes 2
         // bytes and consumes 3. A length below 1 cannot even hold the terminator.
         int length = this.readInt32();
         if (length < 1) {
            throw new Exception("Invalid BSON string length: " + length);
         }

         if (length != -1 && this.hasBytes(length)) {
            this.onString(this.readString(length));
            this.onName(this.currentNode.value);
            this.state = STATE_ELEMENT_TYPE;
            return true;
         }

         // Rewinding to before the length prefix keeps those 4 bytes for compact, so the whole
         // string is reread once the rest arrives.
         this.pos = savedPos;
         this.bufferPos = savedBufferPos;
         return false;
      }
      case DOCUMENT_START:
      case ARRAY_START:
         break;
      case BINARY_VALUE: {
         // Five bytes: the 4-byte length and the subtype byte.
         if (!this.hasBytes(5)) {
            return false;
         }

         int savedPos = this.pos;
         int savedBufferPos = this.bufferPos;
         int length = this.readInt32();
         byte subtype = this.readByte();
         if (length < 0) {
            throw new Exception("Invalid BSON binary length: " + length);
         }

         if (length != -1 && this.hasBytes(length)) {
            // The payload is turned into text by ByteCodec.encode, and its subtype is kept on the
            // node for getSubtype.
            String value = ByteCodec.encode(this.readByteArray(length));
            this.currentNode.subtype = subtype;
            this.onString(value);
            this.onName(this.currentNode.value);
            this.state = STATE_ELEMENT_TYPE;
            return true;
         }

         // As for strings, the length and subtype bytes are given back when the payload is
         // incomplete.
         this.pos = savedPos;
         this.bufferPos = savedBufferPos;
         return false;
      }
      case UNDEFINED_VALUE:
         this.onString((String)null);
         this.onName(this.currentNode.value);
         this.state = STATE_ELEMENT_TYPE;
         return true;
      case OBJECT_ID_VALUE:
         if (!this.hasBytes(OBJECT_ID_LENGTH)) {
            return false;
         }

         // The 12 id bytes are reported as text built by readObjectId.
         this.onString(this.readObjectId());
         this.onName(this.currentNode.value);
         this.state = STATE_ELEMENT_TYPE;
         return true;
      case BOOLEAN_VALUE:
         if (!this.hasBytes(1)) {
            return false;
         }

         // Any nonzero byte counts as true.
         if (this.readByte() == 0) {
            this.onBoolean(Boolean.valueOf(false));
         } else {
            this.onBoolean(Boolean.valueOf(true));
         }

         this.onName(this.currentNode.value);
         this.state = STATE_ELEMENT_TYPE;
         return true;
      case DATETIME_VALUE:
         if (!this.hasBytes(8)) {
            return false;
         }

         // The datetime is reported as the raw 64-bit value.
         this.onLong(Long.valueOf(this.readInt64()));
         this.onName(this.currentNode.value);
         this.state = STATE_ELEMENT_TYPE;
         return true;
      case NULL_VALUE:
         this.onString((String)null);
         this.onName(this.currentNode.value);
         this.state = STATE_ELEMENT_TYPE;
         return true;
      case REGEX_VALUE: {
         // A regex is two consecutive C strings: the pattern and its options.
         int length = this.findStringEnd();
         // No rewind is needed since findStringEnd consumes nothing; after the pattern alone, step
         // returns true with state unchanged so the next step reads the options. Pattern a.c with
         // options i gives /a.c/i.
         if (length != -1 && this.hasBytes(length)) {
            String part = this.readString(length);
            if (this.namePair[0] != null) {
               this.namePair[1] = part;
            } else {
               this.namePair[0] = part;
            }

            if (this.namePair[0] != null && this.namePair[1] != null) {
               this.onString("/" + this.namePair[0] + "/" + this.namePair[1]);
               this.onName(this.currentNode.value);
               this.namePair[0] = null;
               this.namePair[1] = null;
               this.state = STATE_ELEMENT_TYPE;
            }

            return true;
         }

         return false;
      }
      case DBPOINTER_VALUE: {
         if (!this.hasBytes(4)) {
            return false;
         }

         int savedPos = this.pos;
         int savedBufferPos = this.bufferPos;
         int length = this.readInt32();
         // The 4-byte length is already consumed, so only the string and the id must still be
         // present.
         if (this.hasBytes(length + OBJECT_ID_LENGTH)) {
            // The string and the 12-byte id are skipped and the value is reported as null.
            this.readByteArray(length + OBJECT_ID_LENGTH);
            this.onString((String)null);
            this.onName(this.currentNode.value);
            this.state = STATE_ELEMENT_TYPE;
            return true;
         }

         this.pos = savedPos;
         this.bufferPos = savedBufferPos;
         return false;
      }
      case CODE_W_SCOPE_VALUE: {
         if (!this.hasBytes(4)) {
            return false;
         }

         int savedPos = this.pos;
         int savedBufferPos = this.bufferPos;
         // The total length counts its own 4 bytes, which are already read, so a length of 30
         // leaves 26 bytes to skip; below 4 the remainder would be negative.
         int length = this.readInt32();
         if (length < 4) {
            throw new Exception("Invalid BSON code with scope length: " + length);
         }

         if (length != -1 && this.hasBytes(length - 4)) {
            this.readByteArray(length - 4);
            this.onString((String)null);
            this.onName(this.currentNode.value);
            this.state = STATE_ELEMENT_TYPE;
            return true;
         }

         this.pos = savedPos;
         this.bufferPos = savedBufferPos;
         return false;
      }
      case INT32_VALUE:
         if (!this.hasBytes(4)) {
            return false;
         }

         this.onInteger(Integer.valueOf(this.readInt32()));
         this.onName(this.currentNode.value);
         this.state = STATE_ELEMENT_TYPE;
         return true;
      case TIMESTAMP_VALUE:
         if (!this.hasBytes(8)) {
            return false;
         }

         // The first 32-bit half is the increment and is skipped; the seconds are scaled by 1000.
         this.readInt32();
         // The cast to long happens before the multiply, so a large seconds value does not
         // overflow int; 5 seconds gives 5000.
         this.onLong(Long.valueOf((long)this.readInt32() * 1000L));
         this.onName(this.currentNode.value);
         this.state = STATE_ELEMENT_TYPE;
         return true;
      case INT64_VALUE:
         if (!this.hasBytes(8)) {
            return false;
         }

         this.onLong(Long.valueOf(this.readInt64()));
         this.onName(this.currentNode.value);
         this.state = STATE_ELEMENT_TYPE;
         return true;
      case DECIMAL128_VALUE: {
         if (!this.hasBytes(16)) {
            return false;
         }

         // Bytes 0 to 7 form the low word and 8 to 15 the high word; each mask test needs all of
         // its bits set in the high word.
         byte[] bytes = this.readByteArray(16);
         long low = ByteUtil.getLongBits(bytes, 0);
         long high = ByteUtil.getLongBits(bytes, 8);
         long infinityMask = 8646911284551352320L;
         long negativeInfinityMask = -576460752303423488L;
         long nanMask = 8935141660703064064L;
         long negativeNanMask = -288230376151711744L;
         // Infinities and NaNs have no BigDecimal form and are reported as null.
         if ((high & infinityMask) != infinityMask && (high & negativeInfinityMask) != negativeInfinityMask && (high & nanMask) != nanMask && (high & negativeNanMask) != negativeNanMask) {
            this.onDecimal(ByteUtil.toDecimal(low, high));
         } else {
            this.onDecimal((BigDecimal)null);
         }

         this.onName(this.currentNode.value);
         this.state = STATE_ELEMENT_TYPE;
         return true;
      }
      case MAX_KEY_VALUE:
      case MIN_KEY_VALUE:
         this.onString((String)null);
         this.onName(this.currentNode.value);
         this.state = STATE_ELEMENT_TYPE;
         return true;
      case CSTRING_VALUE: {
         int length = this.findStringEnd();
         if (length != -1 && this.hasBytes(length)) {
            this.onString(this.readString(length));
            this.onName(this.currentNode.value);
            this.state = STATE_ELEMENT_TYPE;
            return true;
         }

         return false;
      }
      default:
         return true;
      }

      // Document and array starts: skip the 4-byte length prefix.
      if (!this.hasBytes(4)) {
         return false;
      }

      this.readInt32();
      // ELEMENT_END then reads the first element's type byte, or a zero byte for an empty
      // container.
      this.state = STATE_ELEMENT_END;
      return true;
   }

   /**
    * Counts unread carry-over bytes plus unread chunk bytes, so a value may straddle the two: with
    * 2 bytes buffered and 3 left in data, hasBytes(5) is true and hasBytes(6) false.
    */
   private boolean hasBytes(int count) {
      int remaining = this.end - this.pos + 1;
      int bufferRemaining = this.buffer.length - this.bufferPos;
      return count <= bufferRemaining + remaining;
   }

   // Keeps the unread bytes of the buffer and of the current input for the next call.
   private void compact() {
      // remaining is 0 when the chunk was read to the end, since end is inclusive.
      int remaining = this.end - this.pos + 1;
      int bufferRemaining = this.buffer.length - this.bufferPos;
      byte[] newBuffer = new byte[remaining + bufferRemaining];
      int offset = 0;
      int count;
      if (bufferRemaining > 0) {
         // count equals bufferPos, the start of the unread part of the old buffer; those older
         // bytes go first so input order is kept.
         count = this.buffer.length - bufferRemaining;
         System.arraycopy(this.buffer, count, newBuffer, 0, bufferRemaining);
         offset += bufferRemaining;
      }

      System.arraycopy(this.data, this.pos, newBuffer, offset, remaining);
      this.buffer = newBuffer;
      this.bufferPos = 0;
   }

   private byte readByte() throws Exception {
      byte result;
      // Takes from the carry-over buffer until it is used up, then from data.
      if (this.buffer.length - this.bufferPos > 0) {
         result = this.buffer[this.bufferPos++];
      } else {
         result = this.data[this.pos++];
      }

      return result;
   }

   private int readInt32() throws Exception {
      // Fixed-width reads go through scratch12, which holds 8 bytes with room to spare, so no
      // array is allocated per number.
      this.readBytes(4, this.scratch12);
      return ByteUtil.getInt(this.scratch12, 0);
   }

   private long readInt64() throws Exception {
      this.readBytes(8, this.scratch12);
      return ByteUtil.getLong(this.scratch12, 0);
   }

   private double readDouble() throws Exception {
      this.readBytes(8, this.scratch12);
      return ByteUtil.toDouble(this.scratch12);
   }

   private void readBytes(int count, byte[] target) {
      int bufferCount = this.buffer.length - this.bufferPos;
      int dataCount;
      // With 2 buffered bytes left and count 4, target bytes 0 and 1 come from buffer and bytes 2
      // and 3 from data.
      if (bufferCount > 0) {
         dataCount = count;
         if (count > bufferCount) {
            dataCount = bufferCount;
         }

         System.arraycopy(this.buffer, this.bufferPos, target, 0, dataCount);
         this.bufferPos += dataCount;
         int targetPos = dataCount;
         dataCount = count - dataCount;
         if (dataCount > 0) {
            System.arraycopy(this.data, this.pos, target, targetPos, dataCount);
            this.pos += dataCount;
         }
      } else {
         System.arraycopy(this.data, this.pos, target, 0, count);
         this.pos += count;
      }

   }

   private byte[] readByteArray(int len) throws Exception {
      byte[] result = new byte[len];
      this.readBytes(len, result);
      return result;
   }

   private String readString(int len) throws Exception {
      // With carry-over bytes left the string may span buffer and data, so it is first gathered
      // into one array; otherwise it is decoded straight from data. Both paths leave out the
      // trailing zero and consume all len bytes.
      if (this.buffer.length - this.bufferPos > 0) {
         byte[] resultArr = this.readByteArray(len);
         return ByteUtil.decodeString(resultArr, 0, len - 1, DateTimes.UTF8);
      } else {
         String result = ByteUtil.decodeString(this.data, this.pos, len - 1, DateTimes.UTF8);
         this.pos += len;
         return result;
      }
   }

   private String readCodedString(int len) throws Exception {
      // Same as readString, but element names are decoded with stringDecoder instead of ByteUtil's
      // UTF-8 decoding.
      if (this.buffer.length - this.bufferPos > 0) {
         byte[] resultArr = this.readByteArray(len);
         return this.stringDecoder.decode(resultArr, 0, resultArr.length - 1);
      } else {
         String result = this.stringDecoder.decode(this.data, this.pos, len - 1);
         this.pos += len;
         return result;
      }
   }

   // Returns the length of the next C string including its terminator, or -1 if it is incomplete.
   private int findStringEnd() {
      // ch starts at 1 so the count includes the zero terminator: for bytes a, b, 0 it returns 3.
      int ch = 1;
      int pos = this.bufferPos;

      while(pos < this.buffer.length) {
         if (this.buffer[pos] == 0) {
            return ch;
         }

         ++pos;
         ++ch;
      }

      // The scan goes on into data with the count carried over, so a name split between buffer and
      // chunk is measured as one string.
      pos = this.pos;

      while(pos <= this.end) {
         if (this.data[pos] == 0) {
            return ch;
         }

         ++pos;
         ++ch;
      }

      return -1;
   }

   private String readObjectId() throws Exception {
      // Reads the 12 id bytes, writes encodeHex's output for them into scratch24 and builds the
      // string from that as ASCII.
      this.readBytes(OBJECT_ID_LENGTH, this.scratch12);
      ByteCodec.encodeHex(this.scratch12, 0, this.scratch24, 0, OBJECT_ID_LENGTH, false);

      try {
         return new String(this.scratch24, "US-ASCII");
      } catch (Exception ignored) {
         return "";
      }
   }

   /**
    * value holds the element name, type its type byte, subtype a binary subtype and inArray
    * whether the element sits inside an array.
    */
   private class Node {
      public String value;
      public short type;
      public byte subtype;
      public boolean inArray;
   }

   private class NodeStack {
      /**
       * root starts with type 3; it is the current node at top level and is pushed like any other
       * node when a top-level element opens a container.
       */
      public BsonStreamParser.Node root = new BsonStreamParser.Node();
      private Stack<BsonStreamParser.Node> stack;

      public NodeStack() {
         this.root.type = 3;
         this.stack = new Stack<>();
      }

      public BsonStreamParser.Node pop() {
         return this.stack.pop();
      }

      public BsonStreamParser.Node peek() {
         // Returns null instead of throwing when no container is open.
         return this.stack.isEmpty() ? null : this.stack.peek();
      }

      public void push(BsonStreamParser.Node node) {
         this.stack.push(node);
      }

      public boolean isEmpty() {
         return this.stack.empty();
      }
   }

   private class NodePool {
      private final Stack<BsonStreamParser.Node> nodes = new Stack<>();

      public BsonStreamParser.Node obtain() {
         if (!this.nodes.empty()) {
            BsonStreamParser.Node node = this.nodes.pop();
            // A reused node is reset to type -1 so nothing from a closed container carries into
            // the next element; a new Node starts with type 0.
            node.value = null;
            node.type = -1;
            node.subtype = 0;
            node.inArray = false;
            return node;
         } else {
            return new BsonStreamParser.Node();
         }
      }

      public void recycle(BsonStreamParser.Node node) {
         this.nodes.push(node);
      }
   }
}
