package TaldaDex;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reads the TDS messages a client sends (packets, PRELOGIN, LOGIN7, SQL batches, RPC calls,
 * transaction requests) and writes the tokens the server answers with (ENVCHANGE, INFO, ERROR,
 * LOGINACK, COLMETADATA, ROW, RETURNVALUE, RETURNSTATUS, DONE...). TDS versions are handled as the
 * LOGIN7 version bytes read most significant first (7.0 is 0x70, 7.1 0x01000071, 7.2 0x02000972,
 * 7.4 0x04000074), so later versions compare larger; the LOGINACK sends them back in that byte
 * order.
 */
final class PacketSerializer
{
    static final long TDS_71 = 0x01000071L;
    static final long TDS_72 = 0x02000972L;
    static final long TDS_73 = 0x03000A73L;

    static final int TOKEN_RETURNSTATUS = 0x79;
    static final int TOKEN_COLMETADATA = 0x81;
    static final int TOKEN_ERROR = 0xAA;
    static final int TOKEN_INFO = 0xAB;
    static final int TOKEN_RETURNVALUE = 0xAC;
    static final int TOKEN_LOGINACK = 0xAD;
    static final int TOKEN_ROW = 0xD1;
    static final int TOKEN_ENVCHANGE = 0xE3;
    static final int TOKEN_DONE = 0xFD;
    static final int TOKEN_DONEPROC = 0xFE;
    static final int TOKEN_DONEINPROC = 0xFF;

    /** DONE status bits. */
    static final short DONE_FINAL = 0x00;
    static final short DONE_MORE = 0x01;
    static final short DONE_ERROR = 0x02;
    static final short DONE_COUNT = 0x10;

    /** DONE current-command values. */
    static final short CMD_SELECT = 0xC1;
    static final short CMD_INSERT = 0xC3;
    static final short CMD_DELETE = 0xC4;
    static final short CMD_UPDATE = 0xC5;
    static final short CMD_EXECUTE = 0xE0;

    private static final Charset CP1252 = Charset.forName("windows-1252");
    private static final LocalDate BASE_1900 = LocalDate.of(1900, 1, 1);
    private static final LocalDate BASE_0001 = LocalDate.of(1, 1, 1);

    private PacketSerializer()
    {
    }

    //--------------------------------------------------------------------------
    // Packets
    //--------------------------------------------------------------------------

    /**
     * One packet: the header and the first maxSize bytes of the body.
     */
    public static byte[] buildPacket(short type, short status, short spid, short packetNumber, byte[] body, int maxSize)
    {
        int size = Math.min(maxSize, body.length);
        byte[] packet = new byte[PayloadHeader.SIZE + size];
        packet[0] = (byte) type;
        packet[1] = (byte) status;
        packet[2] = (byte) (packet.length >>> 8);
        packet[3] = (byte) packet.length;
        packet[4] = (byte) (spid >>> 8);
        packet[5] = (byte) spid;
        packet[6] = (byte) packetNumber;
        packet[7] = 0;
        System.arraycopy(body, 0, packet, PayloadHeader.SIZE, size);
        return packet;
    }

    /**
     * The packet at the start of the data, or null when the data does not hold all of it yet.
     */
    public static TdsPacket readPacket(byte[] data) throws SqlException
    {
        if (data.length < PayloadHeader.SIZE)
            return null;
        PayloadHeader header = new PayloadHeader();
        header.type = (short) (data[0] & 0xFF);
        header.status = (short) (data[1] & 0xFF);
        header.length = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
        header.spid = ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);
        header.packetId = (short) (data[6] & 0xFF);
        header.window = (short) (data[7] & 0xFF);
        if (header.length < PayloadHeader.SIZE)
            throw new SqlException(16, PacketErrors.invalidPacketSizeMessage(PayloadHeader.SIZE, header.length));
        if (data.length < header.length)
            return null;
        TdsPacket packet = new TdsPacket();
        packet.header = header;
        packet.data = new byte[header.length - PayloadHeader.SIZE];
        System.arraycopy(data, PayloadHeader.SIZE, packet.data, 0, packet.data.length);
        return packet;
    }

    //--------------------------------------------------------------------------
    // PRELOGIN and LOGIN7
    //--------------------------------------------------------------------------

    public static PreLoginInfo readPreLogin(PacketReader reader) throws SqlException
    {
        PreLoginInfo info = new PreLoginInfo();
        while (true)
        {
            int token = reader.readByte();
            if (token == 0xFF)
                break;
            int offset = reader.readUInt16BigEndian();
            int length = reader.readUInt16BigEndian();
            byte[] value = reader.bytesAt(offset, length);
            switch (token)
            {
            case 0:
                if (length >= 6)
                {
                    info.version = ((value[0] & 0xFFL) << 24) | ((value[1] & 0xFFL) << 16) | ((value[2] & 0xFF) << 8) | (value[3] & 0xFF);
                    info.subBuild = ((value[4] & 0xFF) << 8) | (value[5] & 0xFF);
                }
                break;
            case 1:
                if (length >= 1)
                    info.encryption = value[0] & 0xFF;
                break;
            case 2:
                int end = 0;
                while (end < value.length && value[end] != 0)
                    end++;
                info.instance = new String(value, 0, end, StandardCharsets.US_ASCII);
                break;
            case 3:
                if (length >= 4)
                    info.threadId = (value[0] & 0xFFL) | ((value[1] & 0xFFL) << 8) | ((value[2] & 0xFFL) << 16) | ((value[3] & 0xFFL) << 24);
                break;
            case 4:
                if (length >= 1)
                    info.mars = value[0] & 0xFF;
                break;
            default:
                break;
            }
        }
        return info;
    }

    /**
     * The server's PRELOGIN answer: its version, encryption of the login only (the server has a
     * certificate for it), no instance, and MARS on or off.
     */
    public static void writePreLoginResponse(PacketBuilder out, long serverVersion, int subBuild, boolean mars)
    {
        int[] tokens = { 0, 1, 2, 3, 4 };
        int[] lengths = { 6, 1, 1, 0, 1 };
        int offset = tokens.length * 5 + 1;
        for (int i = 0; i < tokens.length; i++)
        {
            out.writeByte(tokens[i]).writeUInt16BigEndian(offset).writeUInt16BigEndian(lengths[i]);
            offset += lengths[i];
        }
        out.writeByte(0xFF);
        out.writeByte((int) (serverVersion >>> 24)).writeByte((int) (serverVersion >>> 16)).writeUInt16BigEndian((int) serverVersion);
        out.writeUInt16BigEndian(subBuild);
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(mars ? 1 : 0);
    }

    public static LoginResponse readLogin(PacketReader reader) throws SqlException
    {
        LoginResponse login = new LoginResponse();
        reader.readUInt32();
        login.tdsVersion = reader.readUInt32BigEndian();
        login.packetSize = reader.readUInt32();
        reader.skip(24);
        login.hostName = readLoginText(reader, false);
        login.userName = readLoginText(reader, false);
        login.password = readLoginText(reader, true);
        login.appName = readLoginText(reader, false);
        login.serverName = readLoginText(reader, false);
        reader.skip(4);
        readLoginText(reader, false);
        login.language = readLoginText(reader, false);
        login.database = readLoginText(reader, false);
        if (login.database != null && login.database.length() == 0)
            login.database = null;
        return login;
    }

    private static String readLoginText(PacketReader reader, boolean password) throws SqlException
    {
        int offset = reader.readUInt16();
        int chars = reader.readUInt16();
        if (chars == 0)
            return "";
        byte[] b = reader.bytesAt(offset, chars * 2);
        if (password)
        {
            // Each password byte was sent with its nibbles swapped and XORed with 0xA5.
            for (int i = 0; i < b.length; i++)
            {
                int x = (b[i] & 0xFF) ^ 0xA5;
                b[i] = (byte) (((x & 0x0F) << 4) | ((x >>> 4) & 0x0F));
            }
        }
        return new String(b, StandardCharsets.UTF_16LE);
    }

    //--------------------------------------------------------------------------
    // Requests
    //--------------------------------------------------------------------------

    private static RequestHeaders readHeaders(PacketReader reader, long tdsVersion) throws SqlException
    {
        RequestHeaders headers = new RequestHeaders();
        if (tdsVersion < TDS_72)
            return headers;
        int start = reader.getPosition();
        long total = reader.readUInt32();
        while (reader.getPosition() < start + total)
        {
            int headerStart = reader.getPosition();
            long length = reader.readUInt32();
            if (length == 0)
                break;
            int type = reader.readUInt16();
            if (type == 2)
            {
                headers.transactionId = reader.readInt64();
                headers.outstandingRequests = reader.readInt32();
            }
            reader.setPosition((int) (headerStart + length));
        }
        reader.setPosition((int) (start + total));
        return headers;
    }

    public static SqlBatchRequest readSqlBatch(PacketReader reader, long tdsVersion) throws SqlException
    {
        SqlBatchRequest batch = new SqlBatchRequest();
        batch.header = readHeaders(reader, tdsVersion);
        batch.text = reader.readUnicode(reader.remaining() / 2);
        return batch;
    }

    public static TransactionRequest readTransactionRequest(PacketReader reader, long tdsVersion) throws SqlException
    {
        TransactionRequest request = new TransactionRequest();
        request.header = readHeaders(reader, tdsVersion);
        request.requestType = reader.readUInt16();
        if (request.requestType == 5 && reader.remaining() > 0)
        {
            reader.readByte();
            request.name = reader.readBVarChar();
        }
        else if ((request.requestType == 7 || request.requestType == 8) && reader.remaining() > 0)
        {
            request.name = reader.readBVarChar();
        }
        return request;
    }

    public static RpcRequest readRpc(PacketReader reader, long tdsVersion) throws SqlException
    {
        RpcRequest request = new RpcRequest();
        request.header = readHeaders(reader, tdsVersion);
        int nameLength = reader.readUInt16();
        if (nameLength == 0xFFFF)
            request.procedureId = reader.readUInt16();
        else
            request.procedureName = reader.readUnicode(nameLength);
        request.optionFlags = reader.readUInt16();
        List<RpcParameter> parameters = new ArrayList<RpcParameter>();
        while (reader.remaining() > 0)
        {
            RpcParameter p = new RpcParameter();
            String name = reader.readBVarChar();
            p.name = name.startsWith("@") ? name.substring(1) : name;
            p.output = (reader.readByte() & 0x01) != 0;
            p.type = readTypeInfo(reader, tdsVersion);
            p.value = readValue(reader, p.type);
            parameters.add(p);
        }
        request.parameters = parameters.toArray(new RpcParameter[0]);
        return request;
    }

    //--------------------------------------------------------------------------
    // Tokens
    //--------------------------------------------------------------------------

    public static void writeEnvChange(PacketBuilder out, byte type, String oldValue, String newValue)
    {
        String o = oldValue == null ? "" : oldValue;
        String n = newValue == null ? "" : newValue;
        out.writeByte(TOKEN_ENVCHANGE).writeUInt16(1 + 1 + n.length() * 2 + 1 + o.length() * 2).writeByte(type);
        out.writeBVarChar(n).writeBVarChar(o);
    }

    public static void writeBinaryEnvChange(PacketBuilder out, byte type, byte[] oldValue, byte[] newValue)
    {
        byte[] o = oldValue == null ? new byte[0] : oldValue;
        byte[] n = newValue == null ? new byte[0] : newValue;
        out.writeByte(TOKEN_ENVCHANGE).writeUInt16(1 + 1 + n.length + 1 + o.length).writeByte(type);
        out.writeByte(n.length).writeBytes(n).writeByte(o.length).writeBytes(o);
    }

    public static void writeInfo(PacketBuilder out, long tdsVersion, int number, byte state, byte severity, String message, String server, String procedure, int line)
    {
        writeMessage(out, TOKEN_INFO, tdsVersion, number, state, severity, message, server, procedure, line);
    }

    public static void writeError(PacketBuilder out, long tdsVersion, int number, byte state, byte severity, String message, String server, String procedure, int line)
    {
        writeMessage(out, TOKEN_ERROR, tdsVersion, number, state, severity, message, server, procedure, line);
    }

    private static void writeMessage(PacketBuilder out, int token, long tdsVersion, int number, byte state, byte severity, String message, String server, String procedure, int line)
    {
        String m = message == null ? "" : message;
        String s = server == null ? "" : server;
        String p = procedure == null ? "" : procedure;
        int lineSize = tdsVersion >= TDS_72 ? 4 : 2;
        out.writeByte(token).writeUInt16(4 + 1 + 1 + 2 + m.length() * 2 + 1 + s.length() * 2 + 1 + p.length() * 2 + lineSize);
        out.writeInt32(number).writeByte(state).writeByte(severity);
        out.writeUsVarChar(m).writeBVarChar(s).writeBVarChar(p);
        if (lineSize == 4)
            out.writeInt32(line);
        else
            out.writeUInt16(line);
    }

    public static void writeLoginAck(PacketBuilder out, long tdsVersion, byte tdsInterface, String programName, long serverVersion)
    {
        String name = programName == null ? "" : programName;
        out.writeByte(TOKEN_LOGINACK).writeUInt16(1 + 4 + 1 + name.length() * 2 + 4);
        out.writeByte(tdsInterface).writeInt32((int) tdsVersion).writeBVarChar(name);
        out.writeByte((int) (serverVersion >>> 24)).writeByte((int) (serverVersion >>> 16)).writeUInt16BigEndian((int) serverVersion);
    }

    public static void writeDone(PacketBuilder out, long tdsVersion, short status, short command, long rowCount)
    {
        writeDoneToken(out, TOKEN_DONE, tdsVersion, status, command, rowCount);
    }

    public static void writeDoneProc(PacketBuilder out, long tdsVersion, short status, short command, long rowCount)
    {
        writeDoneToken(out, TOKEN_DONEPROC, tdsVersion, status, command, rowCount);
    }

    public static void writeDoneInProc(PacketBuilder out, long tdsVersion, short status, short command, long rowCount)
    {
        writeDoneToken(out, TOKEN_DONEINPROC, tdsVersion, status, command, rowCount);
    }

    private static void writeDoneToken(PacketBuilder out, int token, long tdsVersion, short status, short command, long rowCount)
    {
        out.writeByte(token).writeUInt16(status).writeUInt16(command);
        if (tdsVersion >= TDS_72)
            out.writeInt64(rowCount);
        else
            out.writeInt32((int) rowCount);
    }

    public static void writeReturnStatus(PacketBuilder out, int value)
    {
        out.writeByte(TOKEN_RETURNSTATUS).writeInt32(value);
    }

    /**
     * COLMETADATA for the columns; with no columns, the no-metadata form.
     */
    public static void writeColumnMetadata(PacketBuilder out, long tdsVersion, String[] names, SqlDataType[] types, boolean[] nullable) throws SqlException
    {
        out.writeByte(TOKEN_COLMETADATA);
        if (names == null)
        {
            out.writeUInt16(0xFFFF);
            return;
        }
        out.writeUInt16(names.length);
        for (int i = 0; i < names.length; i++)
        {
            writeUserType(out, tdsVersion, types[i]);
            out.writeUInt16((nullable[i] ? 0x0001 : 0) | 0x0008);
            writeTypeInfo(out, tdsVersion, types[i]);
            out.writeBVarChar(names[i]);
        }
    }

    private static void writeUserType(PacketBuilder out, long tdsVersion, SqlDataType type)
    {
        int userType = type.metaInfo == null ? 0 : type.metaInfo.userType;
        if (tdsVersion >= TDS_72)
            out.writeInt32(userType);
        else
            out.writeUInt16(userType);
    }

    public static void writeRow(PacketBuilder out, long tdsVersion, SqlDataType[] types, Object[] values) throws SqlException
    {
        out.writeByte(TOKEN_ROW);
        for (int i = 0; i < types.length; i++)
            writeValue(out, tdsVersion, types[i], values[i]);
    }

    /**
     * RETURNVALUE for an output parameter.
     */
    public static void writeReturnValue(PacketBuilder out, long tdsVersion, int ordinal, String name, SqlDataType type, Object value) throws SqlException
    {
        out.writeByte(TOKEN_RETURNVALUE).writeUInt16(ordinal);
        out.writeBVarChar(name == null || name.length() == 0 ? "" : "@" + name);
        out.writeByte(0x01);
        writeUserType(out, tdsVersion, type);
        out.writeUInt16(0x0001);
        writeTypeInfo(out, tdsVersion, type);
        writeValue(out, tdsVersion, type, value);
    }

    //--------------------------------------------------------------------------
    // Types and values
    //--------------------------------------------------------------------------

    private static boolean isCharType(int code)
    {
        return code == 0xA7 || code == 0xAF || code == 0xE7 || code == 0xEF || code == 0x27 || code == 0x2F;
    }

    public static void writeTypeInfo(PacketBuilder out, long tdsVersion, SqlDataType type) throws SqlException
    {
        int code = type.typeCode & 0xFF;
        out.writeByte(code);
        switch (code)
        {
        case 0x1F: case 0x30: case 0x32: case 0x34: case 0x38: case 0x3A: case 0x3B: case 0x3C: case 0x3D: case 0x3E: case 0x7A: case 0x7F:
        case 0x28:
            break;
        case 0x24: case 0x26: case 0x68: case 0x6D: case 0x6E: case 0x6F: case 0x25: case 0x2D:
            out.writeByte((int) type.length);
            break;
        case 0x27: case 0x2F:
            out.writeByte((int) type.length);
            writeCollation(out, tdsVersion, type);
            break;
        case 0x37: case 0x3F: case 0x6A: case 0x6C:
            out.writeByte((int) type.length).writeByte(type.precision).writeByte(type.scale);
            break;
        case 0x29: case 0x2A: case 0x2B:
            out.writeByte(type.scale);
            break;
        case 0xA5: case 0xAD: case 0xA7: case 0xAF: case 0xE7: case 0xEF:
            out.writeUInt16(type.length >= 0xFFFF ? 0xFFFF : (int) type.length);
            if (isCharType(code))
                writeCollation(out, tdsVersion, type);
            break;
        default:
            throw new SqlException(16, "The data type 0x" + Integer.toHexString(code) + " is not supported.");
        }
    }

    private static void writeCollation(PacketBuilder out, long tdsVersion, SqlDataType type)
    {
        if (tdsVersion >= TDS_71)
            out.writeBytes(type.collation != null ? type.collation.toBytes() : CollationRegistry.forCode(0x0904D00034L).toBytes());
    }

    public static SqlDataType readTypeInfo(PacketReader reader, long tdsVersion) throws SqlException
    {
        int code = reader.readByte();
        SqlDataType type = new SqlDataType((byte) code, 0, (short) 0, (short) 0);
        switch (code)
        {
        case 0x1F: type.length = 0; break;
        case 0x30: type.length = 1; break;
        case 0x32: type.length = 1; break;
        case 0x34: type.length = 2; break;
        case 0x38: type.length = 4; break;
        case 0x3A: type.length = 4; break;
        case 0x3B: type.length = 4; break;
        case 0x3C: type.length = 8; break;
        case 0x3D: type.length = 8; break;
        case 0x3E: type.length = 8; break;
        case 0x7A: type.length = 4; break;
        case 0x7F: type.length = 8; break;
        case 0x28: type.length = 3; break;
        case 0x24: case 0x26: case 0x68: case 0x6D: case 0x6E: case 0x6F: case 0x25: case 0x2D:
            type.length = reader.readByte();
            break;
        case 0x27: case 0x2F:
            type.length = reader.readByte();
            if (tdsVersion >= TDS_71)
                type.collation = readCollation(reader);
            break;
        case 0x37: case 0x3F: case 0x6A: case 0x6C:
            type.length = reader.readByte();
            type.precision = (short) reader.readByte();
            type.scale = (short) reader.readByte();
            break;
        case 0x29: case 0x2A: case 0x2B:
            type.scale = (short) reader.readByte();
            break;
        case 0xA5: case 0xAD: case 0xA7: case 0xAF: case 0xE7: case 0xEF:
            type.length = reader.readUInt16();
            if (isCharType(code) && tdsVersion >= TDS_71)
                type.collation = readCollation(reader);
            break;
        case 0x22: case 0x23: case 0x63:
            type.length = reader.readUInt32();
            if (code != 0x22 && tdsVersion >= TDS_71)
                type.collation = readCollation(reader);
            break;
        default:
            throw new SqlException(16, "The data type 0x" + Integer.toHexString(code) + " is not supported.");
        }
        return type;
    }

    private static Collation readCollation(PacketReader reader) throws SqlException
    {
        byte[] b = reader.readBytes(5);
        long code = 0;
        for (int i = 0; i < 5; i++)
            code = (code << 8) | (b[i] & 0xFF);
        return CollationRegistry.forCode(code);
    }

    /**
     * Reads a value of the type: numbers, text, bytes, dates (as Timestamp or LocalDate/LocalTime)
     * and GUIDs (as UUID); null for NULL.
     */
    public static Object readValue(PacketReader reader, SqlDataType type) throws SqlException
    {
        int code = type.typeCode & 0xFF;
        switch (code)
        {
        case 0x1F:
            return null;
        case 0x30:
            return (short) reader.readByte();
        case 0x32:
            return reader.readByte() != 0;
        case 0x34:
            return (short) reader.readUInt16();
        case 0x38:
            return reader.readInt32();
        case 0x7F:
            return reader.readInt64();
        case 0x3B:
            return Float.intBitsToFloat(reader.readInt32());
        case 0x3E:
            return Double.longBitsToDouble(reader.readInt64());
        case 0x3D:
            return readDateTime(reader, 8);
        case 0x3A:
            return readDateTime(reader, 4);
        case 0x3C:
            return readMoney(reader, 8);
        case 0x7A:
            return readMoney(reader, 4);
        default:
            break;
        }
        switch (code)
        {
        case 0x26:
        {
            int n = reader.readByte();
            switch (n)
            {
            case 0: return null;
            case 1: return (short) reader.readByte();
            case 2: return (short) reader.readUInt16();
            case 4: return reader.readInt32();
            case 8: return reader.readInt64();
            default: throw new SqlException(16, "Invalid integer length " + n + ".");
            }
        }
        case 0x68:
        {
            int n = reader.readByte();
            return n == 0 ? null : (Object) (reader.readByte() != 0);
        }
        case 0x6D:
        {
            int n = reader.readByte();
            if (n == 0)
                return null;
            return n == 4 ? (Object) Float.intBitsToFloat(reader.readInt32()) : (Object) Double.longBitsToDouble(reader.readInt64());
        }
        case 0x6E:
        {
            int n = reader.readByte();
            return n == 0 ? null : readMoney(reader, n);
        }
        case 0x6F:
        {
            int n = reader.readByte();
            return n == 0 ? null : readDateTime(reader, n);
        }
        case 0x37: case 0x3F: case 0x6A: case 0x6C:
        {
            int n = reader.readByte();
            if (n == 0)
                return null;
            int sign = reader.readByte();
            byte[] le = reader.readBytes(n - 1);
            byte[] be = new byte[le.length + 1];
            for (int i = 0; i < le.length; i++)
                be[be.length - 1 - i] = le[i];
            BigInteger magnitude = new BigInteger(be);
            return new BigDecimal(sign == 1 ? magnitude : magnitude.negate(), type.scale);
        }
        case 0x24:
        {
            int n = reader.readByte();
            if (n == 0)
                return null;
            byte[] b = reader.readBytes(16);
            long high = ((b[3] & 0xFFL) << 56) | ((b[2] & 0xFFL) << 48) | ((b[1] & 0xFFL) << 40) | ((b[0] & 0xFFL) << 32)
                    | ((b[5] & 0xFFL) << 24) | ((b[4] & 0xFFL) << 16) | ((b[7] & 0xFFL) << 8) | (b[6] & 0xFFL);
            long low = 0;
            for (int i = 8; i < 16; i++)
                low = (low << 8) | (b[i] & 0xFF);
            return new UUID(high, low);
        }
        case 0x28:
        {
            int n = reader.readByte();
            return n == 0 ? null : BASE_0001.plusDays(readUInt24(reader));
        }
        case 0x29:
        {
            int n = reader.readByte();
            return n == 0 ? null : LocalTime.ofNanoOfDay(readScaledTime(reader, n, type.scale));
        }
        case 0x2A:
        {
            int n = reader.readByte();
            if (n == 0)
                return null;
            long nanos = readScaledTime(reader, n - 3, type.scale);
            return Timestamp.valueOf(LocalDateTime.of(BASE_0001.plusDays(readUInt24(reader)), LocalTime.ofNanoOfDay(nanos)));
        }
        case 0x25: case 0x2D:
        {
            int n = reader.readByte();
            return n == 0 ? null : reader.readBytes(n);
        }
        case 0x27: case 0x2F:
        {
            int n = reader.readByte();
            return n == 0 ? null : new String(reader.readBytes(n), CP1252);
        }
        case 0xA5: case 0xAD: case 0xA7: case 0xAF: case 0xE7: case 0xEF:
        {
            byte[] b = type.length == 0xFFFF ? readPlp(reader) : readShortLen(reader);
            if (b == null)
                return null;
            if (code == 0xE7 || code == 0xEF)
                return new String(b, StandardCharsets.UTF_16LE);
            if (code == 0xA7 || code == 0xAF)
                return new String(b, CP1252);
            return b;
        }
        case 0x22: case 0x23: case 0x63:
        {
            long n = reader.readUInt32();
            if (n == 0xFFFFFFFFL)
                return null;
            byte[] b = reader.readBytes((int) n);
            return code == 0x63 ? new String(b, StandardCharsets.UTF_16LE) : code == 0x23 ? (Object) new String(b, CP1252) : b;
        }
        default:
            throw new SqlException(16, "The data type 0x" + Integer.toHexString(code) + " is not supported.");
        }
    }

    private static byte[] readShortLen(PacketReader reader) throws SqlException
    {
        int n = reader.readUInt16();
        return n == 0xFFFF ? null : reader.readBytes(n);
    }

    private static byte[] readPlp(PacketReader reader) throws SqlException
    {
        long total = reader.readInt64();
        if (total == -1L)
            return null;
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        while (true)
        {
            long chunk = reader.readUInt32();
            if (chunk == 0)
                break;
            byte[] part = reader.readBytes((int) chunk);
            b.write(part, 0, part.length);
        }
        return b.toByteArray();
    }

    private static int readUInt24(PacketReader reader) throws SqlException
    {
        return reader.readByte() | (reader.readByte() << 8) | (reader.readByte() << 16);
    }

    private static long readScaledTime(PacketReader reader, int bytes, int scale) throws SqlException
    {
        long units = 0;
        for (int i = 0; i < bytes; i++)
            units |= ((long) reader.readByte()) << (8 * i);
        for (int i = scale; i < 9; i++)
            units *= 10;
        return units;
    }

    private static Timestamp readDateTime(PacketReader reader, int length) throws SqlException
    {
        if (length == 4)
        {
            int days = reader.readUInt16();
            int minutes = reader.readUInt16();
            return Timestamp.valueOf(BASE_1900.plusDays(days).atStartOfDay().plusMinutes(minutes));
        }
        int days = reader.readInt32();
        long ticks = reader.readUInt32();
        long nanos = Math.round(ticks * 1000000000.0 / 300.0);
        return Timestamp.valueOf(BASE_1900.plusDays(days).atStartOfDay().plusNanos(nanos));
    }

    private static BigDecimal readMoney(PacketReader reader, int length) throws SqlException
    {
        long units;
        if (length == 4)
            units = reader.readInt32();
        else
        {
            long high = reader.readInt32();
            long low = reader.readUInt32();
            units = (high << 32) | low;
        }
        return BigDecimal.valueOf(units, 4);
    }

    /**
     * Writes a value of the type (null as the type's NULL); numbers, text, bytes, booleans, dates
     * and UUIDs are converted to it.
     */
    public static void writeValue(PacketBuilder out, long tdsVersion, SqlDataType type, Object value) throws SqlException
    {
        if (type.valueCodec != null)
        {
            type.valueCodec.write(out, type, value);
            return;
        }
        int code = type.typeCode & 0xFF;
        try
        {
            switch (code)
            {
            case 0x26:
                if (value == null)
                    out.writeByte(0);
                else
                    writeInteger(out.writeByte((int) type.length), (int) type.length, toNumber(value).longValue());
                return;
            case 0x30: case 0x34: case 0x38: case 0x7F:
                writeInteger(out, code == 0x30 ? 1 : code == 0x34 ? 2 : code == 0x38 ? 4 : 8, value == null ? 0 : toNumber(value).longValue());
                return;
            case 0x68:
                if (value == null)
                    out.writeByte(0);
                else
                    out.writeByte(1).writeByte(toBoolean(value) ? 1 : 0);
                return;
            case 0x32:
                out.writeByte(value != null && toBoolean(value) ? 1 : 0);
                return;
            case 0x6D:
                if (value == null)
                    out.writeByte(0);
                else if (type.length == 4)
                    out.writeByte(4).writeInt32(Float.floatToIntBits(toNumber(value).floatValue()));
                else
                    out.writeByte(8).writeInt64(Double.doubleToLongBits(toNumber(value).doubleValue()));
                return;
            case 0x3E:
                out.writeInt64(Double.doubleToLongBits(value == null ? 0 : toNumber(value).doubleValue()));
                return;
            case 0x3B:
                out.writeInt32(Float.floatToIntBits(value == null ? 0 : toNumber(value).floatValue()));
                return;
            case 0x6A: case 0x6C: case 0x37: case 0x3F:
                if (value == null)
                {
                    out.writeByte(0);
                    return;
                }
                writeDecimal(out, type, toDecimal(value));
                return;
            case 0x6E: case 0x3C: case 0x7A:
                if (value == null && code == 0x6E)
                {
                    out.writeByte(0);
                    return;
                }
                long money = value == null ? 0 : toDecimal(value).setScale(4, RoundingMode.HALF_UP).unscaledValue().longValue();
                int moneyLength = code == 0x7A || code == 0x6E && type.length == 4 ? 4 : 8;
                if (code == 0x6E)
                    out.writeByte(moneyLength);
                if (moneyLength == 4)
                    out.writeInt32((int) money);
                else
                    out.writeInt32((int) (money >>> 32)).writeInt32((int) money);
                return;
            case 0x6F: case 0x3D: case 0x3A:
                if (value == null && code == 0x6F)
                {
                    out.writeByte(0);
                    return;
                }
                LocalDateTime t = value == null ? BASE_1900.atStartOfDay() : toDateTime(value);
                if (code == 0x3A || code == 0x6F && type.length == 4)
                {
                    if (code == 0x6F)
                        out.writeByte(4);
                    out.writeUInt16((int) ChronoUnit.DAYS.between(BASE_1900, t.toLocalDate()));
                    out.writeUInt16(t.toLocalTime().toSecondOfDay() / 60);
                    return;
                }
                if (code == 0x6F)
                    out.writeByte(8);
                out.writeInt32((int) ChronoUnit.DAYS.between(BASE_1900, t.toLocalDate()));
                out.writeInt32((int) Math.round(t.toLocalTime().toNanoOfDay() * 300.0 / 1000000000.0));
                return;
            case 0x28:
                if (value == null)
                {
                    out.writeByte(0);
                    return;
                }
                writeUInt24(out.writeByte(3), (int) ChronoUnit.DAYS.between(BASE_0001, toDateTime(value).toLocalDate()));
                return;
            case 0x2A: case 0x29:
            {
                if (value == null)
                {
                    out.writeByte(0);
                    return;
                }
                LocalDateTime d = toDateTime(value);
                int timeBytes = type.scale <= 2 ? 3 : type.scale <= 4 ? 4 : 5;
                out.writeByte(code == 0x29 ? timeBytes : timeBytes + 3);
                long units = d.toLocalTime().toNanoOfDay();
                for (int i = type.scale; i < 9; i++)
                    units /= 10;
                for (int i = 0; i < timeBytes; i++)
                    out.writeByte((int) (units >>> (8 * i)));
                if (code == 0x2A)
                    writeUInt24(out, (int) ChronoUnit.DAYS.between(BASE_0001, d.toLocalDate()));
                return;
            }
            case 0x24:
            {
                if (value == null)
                {
                    out.writeByte(0);
                    return;
                }
                UUID u = value instanceof UUID ? (UUID) value : UUID.fromString(value.toString());
                long high = u.getMostSignificantBits();
                long low = u.getLeastSignificantBits();
                out.writeByte(16);
                out.writeByte((int) (high >>> 32)).writeByte((int) (high >>> 40)).writeByte((int) (high >>> 48)).writeByte((int) (high >>> 56));
                out.writeByte((int) (high >>> 16)).writeByte((int) (high >>> 24)).writeByte((int) high).writeByte((int) (high >>> 8));
                for (int i = 7; i >= 0; i--)
                    out.writeByte((int) (low >>> (8 * i)));
                return;
            }
            case 0xE7: case 0xEF:
                writeBytesValue(out, type, value == null ? null : value.toString().getBytes(StandardCharsets.UTF_16LE));
                return;
            case 0xA7: case 0xAF:
                writeBytesValue(out, type, value == null ? null : value.toString().getBytes(CP1252));
                return;
            case 0xA5: case 0xAD:
                writeBytesValue(out, type, value == null ? null : value instanceof byte[] ? (byte[]) value : value.toString().getBytes(StandardCharsets.UTF_8));
                return;
            case 0x27: case 0x2F: case 0x25: case 0x2D:
            {
                byte[] b = value == null ? new byte[0] : value instanceof byte[] ? (byte[]) value : value.toString().getBytes(isCharType(code) ? CP1252 : StandardCharsets.UTF_8);
                int n = (int) Math.min(b.length, Math.min(type.length, 255));
                out.writeByte(n).writeBytes(b, 0, n);
                return;
            }
            default:
                throw new SqlException(16, "The data type 0x" + Integer.toHexString(code) + " is not supported.");
            }
        }
        catch (SqlException e)
        {
            throw e;
        }
        catch (RuntimeException e)
        {
            throw new SqlException(16, "Cannot convert the value '" + value + "': " + e.getMessage());
        }
    }

    private static void writeBytesValue(PacketBuilder out, SqlDataType type, byte[] b)
    {
        if (type.length >= 0xFFFF)
        {
            // Values of the MAX types go as partially length-prefixed data: total, chunk, end.
            if (b == null)
            {
                out.writeInt64(-1L);
                return;
            }
            out.writeInt64(b.length);
            if (b.length > 0)
                out.writeInt32(b.length).writeBytes(b);
            out.writeInt32(0);
            return;
        }
        if (b == null)
        {
            out.writeUInt16(0xFFFF);
            return;
        }
        int n = (int) Math.min(b.length, type.length);
        if (n % 2 == 1 && ((type.typeCode & 0xFF) == 0xE7 || (type.typeCode & 0xFF) == 0xEF))
            n--;
        out.writeUInt16(n).writeBytes(b, 0, n);
    }

    private static void writeDecimal(PacketBuilder out, SqlDataType type, BigDecimal value) throws SqlException
    {
        BigInteger unscaled = value.setScale(type.scale, RoundingMode.HALF_UP).unscaledValue();
        byte[] be = unscaled.abs().toByteArray();
        int size = (int) type.length - 1;
        if (be.length > size + 1 || (be.length == size + 1 && be[0] != 0))
            throw new SqlException(16, "The value " + value + " does not fit the decimal type.");
        out.writeByte(size + 1).writeByte(unscaled.signum() < 0 ? 0 : 1);
        for (int i = 0; i < size; i++)
            out.writeByte(i < be.length ? be[be.length - 1 - i] : 0);
    }

    private static void writeInteger(PacketBuilder out, int size, long value)
    {
        for (int i = 0; i < size; i++)
            out.writeByte((int) (value >>> (8 * i)));
    }

    private static void writeUInt24(PacketBuilder out, int value)
    {
        out.writeByte(value).writeByte(value >>> 8).writeByte(value >>> 16);
    }

    private static Number toNumber(Object value)
    {
        if (value instanceof Number)
            return (Number) value;
        if (value instanceof Boolean)
            return ((Boolean) value) ? 1 : 0;
        return new BigDecimal(value.toString().trim());
    }

    private static BigDecimal toDecimal(Object value)
    {
        if (value instanceof BigDecimal)
            return (BigDecimal) value;
        if (value instanceof BigInteger)
            return new BigDecimal((BigInteger) value);
        if (value instanceof Double || value instanceof Float)
            return BigDecimal.valueOf(((Number) value).doubleValue());
        if (value instanceof Number)
            return BigDecimal.valueOf(((Number) value).longValue());
        return new BigDecimal(value.toString().trim());
    }

    private static boolean toBoolean(Object value)
    {
        if (value instanceof Boolean)
            return (Boolean) value;
        if (value instanceof Number)
            return ((Number) value).doubleValue() != 0;
        String s = value.toString().trim();
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    private static LocalDateTime toDateTime(Object value)
    {
        if (value instanceof Timestamp)
            return ((Timestamp) value).toLocalDateTime();
        if (value instanceof java.sql.Date)
            return ((java.sql.Date) value).toLocalDate().atStartOfDay();
        if (value instanceof java.sql.Time)
            return LocalDate.of(1900, 1, 1).atTime(((java.sql.Time) value).toLocalTime());
        if (value instanceof java.util.Date)
            return new Timestamp(((java.util.Date) value).getTime()).toLocalDateTime();
        if (value instanceof LocalDateTime)
            return (LocalDateTime) value;
        if (value instanceof LocalDate)
            return ((LocalDate) value).atStartOfDay();
        if (value instanceof LocalTime)
            return LocalDate.of(1900, 1, 1).atTime((LocalTime) value);
        return Timestamp.valueOf(value.toString().trim()).toLocalDateTime();
    }
}
