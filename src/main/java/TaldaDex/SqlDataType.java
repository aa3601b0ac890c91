/*
 * Describes a column or parameter type as a one-byte type code plus length, collation, precision
 * and scale. Public static prototypes hold the base code for each type, with the default collation
 * on character types. The factory methods copy a prototype and fill in the length, precision and
 * scale for a size, so the shared prototypes themselves are never modified. Prototypes whose codes
 * exceed 127 are created in the static block, where they are cast to negative bytes.
 */
package TaldaDex;

public class SqlDataType {
    /**
     * Declared before the prototypes because static initializers run in textual order, and the
     * prototype constructors, the static block and fromName all read it.
     */
    private static Collation defaultCollation = new Collation("SQL_Latin1_General_CP1_CI_AS", 38735446068L);
    public static SqlDataType NULL_TYPE = new SqlDataType((byte) 31);
    public static SqlDataType TINYINT = new SqlDataType((byte) 48);
    public static SqlDataType BIT = new SqlDataType((byte) 50);
    public static SqlDataType SMALLINT = new SqlDataType((byte) 52);
    public static SqlDataType INT = new SqlDataType((byte) 56);
    public static SqlDataType SMALLDATETIME = new SqlDataType((byte) 58);
    public static SqlDataType REAL = new SqlDataType((byte) 59);
    public static SqlDataType MONEY = new SqlDataType((byte) 60);
    public static SqlDataType DATETIME = new SqlDataType((byte) 61);
    public static SqlDataType FLOAT = new SqlDataType((byte) 62);
    public static SqlDataType SMALLMONEY = new SqlDataType((byte) 122);
    public static SqlDataType BIGINT = new SqlDataType((byte) 127);
    public static SqlDataType GUID = new SqlDataType((byte) 36);
    public static SqlDataType INTN = new SqlDataType((byte) 38);
    public static SqlDataType DECIMAL = new SqlDataType((byte) 55);
    public static SqlDataType NUMERIC = new SqlDataType((byte) 63);
    public static SqlDataType BITN = new SqlDataType((byte) 104);
    public static SqlDataType DECIMALN = new SqlDataType((byte) 106);
    public static SqlDataType NUMERICN = new SqlDataType((byte) 108);
    public static SqlDataType MONEYN = new SqlDataType((byte) 110);
    public static SqlDataType DATETIMEN = new SqlDataType((byte) 111);
    public static SqlDataType FLOATN = new SqlDataType((byte) 109);
    public static SqlDataType DATE = new SqlDataType((byte) 40);
    public static SqlDataType TIME = new SqlDataType((byte) 41);
    public static SqlDataType DATETIME2 = new SqlDataType((byte) 42);
    public static SqlDataType DATETIMEOFFSET = new SqlDataType((byte) 43);
    public static SqlDataType CHAR;
    public static SqlDataType VARCHAR;
    public static SqlDataType UNIQUEIDENTIFIER;
    public static SqlDataType BINARY;
    public static SqlDataType BIGVARBINARY;
    public static SqlDataType BIGVARCHAR;
    public static SqlDataType BIGBINARY;
    public static SqlDataType BIGCHAR;
    public static SqlDataType NVARCHAR;
    public static SqlDataType NCHAR;
    public static SqlDataType XML;
    public static SqlDataType UDT;
    public static SqlDataType TEXT;
    public static SqlDataType IMAGE;
    public static SqlDataType NTEXT;
    public static SqlDataType SQL_VARIANT;
    /**
     * For the N character types, length is twice the character count; the MAX variants use 65535.
     */
    public byte typeCode;
    public long length;
    public Collation collation;
    public short precision;
    public short scale;
    public ValueCodec valueCodec;
    public TypeMetaInfo metaInfo;

    public SqlDataType() {
    }

    /**
     * Only the exact, case-sensitive name "sysname" is recognized, mapping to nVarChar(128), which
     * has length 256 and the default collation. Any other name throws error 20.
     */
    public static SqlDataType fromName(String name) throws SqlException {
        if (name.equals("sysname")) {
            return nVarChar((short) 128, defaultCollation);
        } else {
            throw new SqlException(20, ErrorMessages.formatName(name));
        }
    }

    public SqlDataType(byte id, int len, short prec, short sc) {
        this.typeCode = id;
        this.length = (long) len;
        this.collation = null;
        this.precision = prec;
        this.scale = sc;
    }

    private SqlDataType(byte id, Collation col) {
        this.typeCode = id;
        this.length = 0L;
        this.collation = col;
        this.precision = 0;
        this.scale = 0;
    }

    private SqlDataType(byte id) {
        this(id, (Collation) null);
    }

    /**
     * Each factory copies its prototype and then sets every size field explicitly, so nothing left
     * over from the prototype affects the result.
     */
    public static SqlDataType bigChar(short size, Collation col) {
        SqlDataType dt = BIGCHAR.copy();
        dt.length = (long) size;
        dt.collation = col;
        dt.precision = 0;
        dt.scale = 0;
        return dt;
    }

    public static SqlDataType bigVarChar(short maxSize, Collation col) {
        SqlDataType dt = BIGVARCHAR.copy();
        dt.length = (long) maxSize;
        dt.collation = col;
        dt.precision = 0;
        dt.scale = 0;
        return dt;
    }

    public static SqlDataType bigVarCharMax(Collation col) {
        SqlDataType dt = BIGVARCHAR.copy();
        // The MAX variant takes no size argument and always gets length 65535.
        dt.length = 65535L;
        dt.collation = col;
        dt.precision = 0;
        dt.scale = 0;
        return dt;
    }

    public static SqlDataType bigBinary(short size) {
        SqlDataType dt = BIGBINARY.copy();
        dt.length = (long) size;
        dt.collation = null;
        dt.precision = 0;
        dt.scale = 0;
        return dt;
    }

    public static SqlDataType bigVarBinary(short maxSize) {
        SqlDataType dt = BIGVARBINARY.copy();
        dt.length = (long) maxSize;
        dt.collation = null;
        dt.precision = 0;
        dt.scale = 0;
        return dt;
    }

    public static SqlDataType bigVarBinaryMax() {
        SqlDataType dt = BIGVARBINARY.copy();
        dt.length = 65535L;
        dt.collation = null;
        dt.precision = 0;
        dt.scale = 0;
        return dt;
    }

    public static SqlDataType nVarChar(short maxSize, Collation col) {
        SqlDataType dt = NVARCHAR.copy();
        // The short is widened to int before doubling, so 128 gives 256 and the largest short,
        // 32767, gives 65534 without overflow.
        dt.length = (long) (maxSize * 2);
        dt.collation = col;
        dt.precision = 0;
        dt.scale = 0;
        return dt;
    }

    public static SqlDataType nText(Collation col) {
        SqlDataType dt = NTEXT.copy();
        // NTEXT always gets the fixed length 2147483646.
        dt.length = 2147483646L;
        dt.collation = col;
        dt.precision = 0;
        dt.scale = 0;
        return dt;
    }

    public static SqlDataType nVarCharMax(Collation col) {
        SqlDataType dt = NVARCHAR.copy();
        dt.length = 65535L;
        dt.collation = col;
        dt.precision = 0;
        dt.scale = 0;
        return dt;
    }

    public static SqlDataType nChar(short size, Collation col) {
        SqlDataType dt = NCHAR.copy();
        dt.length = (long) (size * 2);
        dt.collation = col;
        dt.precision = 0;
        dt.scale = 0;
        return dt;
    }

    public static SqlDataType decimal(byte precision, byte scale) {
        SqlDataType dt = DECIMALN.copy();
        // Decimal and numeric both get a fixed length of 17 whatever the precision.
        dt.length = 17L;
        dt.precision = (short) precision;
        dt.scale = (short) scale;
        dt.collation = null;
        return dt;
    }

    public static SqlDataType numeric(byte precision, byte scale) {
        SqlDataType dt = NUMERICN.copy();
        dt.length = 17L;
        dt.precision = (short) precision;
        dt.scale = (short) scale;
        dt.collation = null;
        return dt;
    }

    public static SqlDataType intN(short maxPossibleSize) {
        SqlDataType dt = INTN.copy();
        dt.length = (long) maxPossibleSize;
        dt.precision = 0;
        dt.scale = 0;
        dt.collation = null;
        return dt;
    }

    public static SqlDataType bitN(Boolean isNull) {
        SqlDataType dt = BITN.copy();
        // Length 0 marks a null value, 1 a present one. A null Boolean argument throws
        // NullPointerException on unboxing.
        dt.length = isNull ? 0L : 1L;
        dt.precision = 0;
        dt.scale = 0;
        dt.collation = null;
        return dt;
    }

    public static SqlDataType floatN(short maxPossibleSize) {
        SqlDataType dt = FLOATN.copy();
        // Only a size of exactly 4 gives length 4; any other value, including 0, gives 8.
        if (maxPossibleSize == 4) {
            dt.length = 4L;
        } else {
            dt.length = 8L;
        }

        dt.precision = 0;
        dt.scale = 0;
        dt.collation = null;
        return dt;
    }

    public static SqlDataType guid(boolean isNull) {
        SqlDataType dt = GUID.copy();
        dt.length = isNull ? 0L : 16L;
        dt.precision = 0;
        dt.scale = 0;
        dt.collation = null;
        return dt;
    }

    public static SqlDataType moneyN(byte sz) {
        SqlDataType dt = MONEYN.copy();
        // Sizes up to 24, including zero and negative ones, give length 4 and precision 7. Larger
        // sizes give length 8 and precision 15; for example, 53 gives 8 and 15.
        dt.length = sz <= 24 ? 4L : 8L;
        dt.precision = (short) (sz <= 24 ? 7 : 15);
        dt.scale = 0;
        dt.collation = null;
        return dt;
    }

    public static SqlDataType time(byte scale) {
        SqlDataType dt = TIME.copy();
        // Scale 0 to 2 gives length 3, scale 3 to 4 gives 4, and anything higher gives 5. Scale 9
        // therefore gives length 5 with a stored scale of 7.
        if (scale <= 2) {
            dt.length = 3L;
        } else if (scale <= 4) {
            dt.length = 4L;
        } else {
            dt.length = 5L;
        }

        dt.precision = 0;
        // The stored scale is clamped to 1..7, so a requested scale of 0 is stored as 1 while its
        // length is still 3.
        dt.scale = scale < 1 ? 1 : (short) Math.min(7, scale);
        dt.collation = null;
        return dt;
    }

    public static SqlDataType dateTime2(short scale) {
        SqlDataType dt = DATETIME2.copy();
        // Same thresholds as time, with lengths 6, 7 and 8.
        if (scale <= 2) {
            dt.length = 6L;
        } else if (scale <= 4) {
            dt.length = 7L;
        } else {
            dt.length = 8L;
        }

        dt.precision = 0;
        dt.scale = scale < 1 ? 1 : (short)Math.min(7, scale);
        dt.collation = null;
        return dt;
    }

    /**
     * Copies the code, length, collation, precision and scale only; valueCodec and metaInfo stay
     * null on the copy.
     */
    public SqlDataType copy() {
        SqlDataType dt = new SqlDataType();
        dt.typeCode = this.typeCode;
        dt.length = this.length;
        dt.collation = this.collation;
        dt.precision = this.precision;
        dt.scale = this.scale;
        return dt;
    }

    static {
        CHAR = new SqlDataType((byte)47, defaultCollation);
        VARCHAR = new SqlDataType((byte)39, defaultCollation);
        UNIQUEIDENTIFIER = new SqlDataType((byte)45);
        BINARY = new SqlDataType((byte)37);
        BIGVARBINARY = new SqlDataType((byte)-91);
        BIGVARCHAR = new SqlDataType((byte)-89, defaultCollation);
        BIGBINARY = new SqlDataType((byte)-83);
        BIGCHAR = new SqlDataType((byte)-81, defaultCollation);
        NVARCHAR = new SqlDataType((byte)-25, defaultCollation);
        NCHAR = new SqlDataType((byte)-17, defaultCollation);
        XML = new SqlDataType((byte)-15);
        UDT = new SqlDataType((byte)-16);
        TEXT = new SqlDataType((byte)35, defaultCollation);
        IMAGE = new SqlDataType((byte)34);
        NTEXT = new SqlDataType((byte)99, defaultCollation);
        SQL_VARIANT = new SqlDataType((byte)98);
    }
}
