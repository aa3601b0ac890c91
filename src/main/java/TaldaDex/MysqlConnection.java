package TaldaDex;

import java.io.ByteArrayOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * The server side of one MySQL client (client/server protocol 10): greets it with the handshake,
 * checks its login (mysql_native_password against the configured user, switching the client to
 * that method when it asks for another) and its database, then answers its commands: COM_QUERY,
 * COM_INIT_DB and COM_FIELD_LIST through the command handlers, COM_PING, COM_QUIT. A failed login
 * gets the error and the connection is closed.
 */
final class MysqlConnection extends BaseConnection2 implements ConnectionHandle
{
    static final int MAX_PACKET = 0xFFFFFF;
    static final String AUTH_PLUGIN = "mysql_native_password";

    private static final int CLIENT_CONNECT_WITH_DB = 0x00000008;
    private static final int CLIENT_PROTOCOL_41 = 0x00000200;
    private static final int CLIENT_SECURE_CONNECTION = 0x00008000;
    private static final int CLIENT_PLUGIN_AUTH = 0x00080000;
    private static final int CLIENT_CONNECT_ATTRS = 0x00100000;
    private static final int CLIENT_PLUGIN_AUTH_LENENC = 0x00200000;
    /** Long password, found rows, long flag, with db, 4.1 protocol, transactions, secure connection,
     * multi statements and results, plugin auth (with length-encoded data). */
    private static final int SERVER_CAPABILITIES = 0x00000001 | 0x00000002 | 0x00000004 | CLIENT_CONNECT_WITH_DB | CLIENT_PROTOCOL_41
            | 0x00002000 | CLIENT_SECURE_CONNECTION | 0x00010000 | 0x00020000 | CLIENT_PLUGIN_AUTH | CLIENT_PLUGIN_AUTH_LENENC;

    private static final int STATE_HANDSHAKE = 0;
    private static final int STATE_AUTH_SWITCH = 1;
    private static final int STATE_COMMAND = 2;

    private final MysqlServer server;
    private final EventLogger logger;
    private final MysqlContext context;
    private final ByteArrayOutputStream input = new ByteArrayOutputStream();
    private final ByteArrayOutputStream message = new ByteArrayOutputStream();
    private final byte[] scramble = new byte[20];
    private final int connectionId;
    private int state = STATE_HANDSHAKE;
    private MysqlSession session;
    private String loginUser;
    private String loginDatabase;
    private final FieldListHandler fieldListHandler;
    private final QueryHandler queryHandler;

    MysqlConnection(MysqlServer server, Socket socket, String id, EventLogger logger)
    {
        super(server, socket, id, id);
        this.server = server;
        this.logger = logger;
        this.connectionId = Integer.parseInt(id);
        this.context = new MysqlContext(this, server, id, socket == null ? "" : socket.getInetAddress().getHostAddress());
        this.fieldListHandler = new FieldListHandler(context, logger);
        this.queryHandler = new QueryHandler(context, logger);
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < scramble.length; i++)
            scramble[i] = (byte) (33 + random.nextInt(94));
    }

    public MysqlSession getSession()
    {
        return session;
    }

    /**
     * Sends the handshake.
     */
    @Override
    public boolean open()
    {
        PacketBuilder p = new PacketBuilder();
        p.writeByte(10);
        MysqlWire.writeNulString(p, String.valueOf(server.getVariables().get("version")));
        p.writeInt32(connectionId);
        p.writeBytes(scramble, 0, 8).writeByte(0);
        p.writeUInt16(SERVER_CAPABILITIES & 0xFFFF);
        p.writeByte(33);
        p.writeUInt16(CommandResponse.STATUS_AUTOCOMMIT);
        p.writeUInt16(SERVER_CAPABILITIES >>> 16);
        p.writeByte(scramble.length + 1);
        p.writeBytes(new byte[10]);
        p.writeBytes(scramble, 8, 12).writeByte(0);
        MysqlWire.writeNulString(p, AUTH_PLUGIN);
        context.setCounter((byte) -1);
        try
        {
            writePacket(p.toBytes());
            return true;
        }
        catch (DecodeException e)
        {
            logger.log(0, getHandle(), e.getMessage());
            return false;
        }
    }

    /**
     * Sends one packet (split at 16 MB) with the next sequence numbers.
     */
    public void writePacket(byte[] payload) throws DecodeException
    {
        int offset = 0;
        do
        {
            int n = Math.min(MAX_PACKET, payload.length - offset);
            byte[] packet = new byte[4 + n];
            packet[0] = (byte) n;
            packet[1] = (byte) (n >>> 8);
            packet[2] = (byte) (n >>> 16);
            packet[3] = context.nextSequence();
            System.arraycopy(payload, offset, packet, 4, n);
            writeSocket(packet);
            owner.onSent(getHandle(), packet);
            offset += n;
            if (n < MAX_PACKET)
                break;
        }
        while (true);
    }

    @Override
    public synchronized void onData(byte[] data, boolean last)
    {
        owner.onReceived(getHandle(), data);
        input.write(data, 0, data.length);
        while (true)
        {
            byte[] buffered = input.toByteArray();
            if (buffered.length < 4)
                return;
            int length = (buffered[0] & 0xFF) | ((buffered[1] & 0xFF) << 8) | ((buffered[2] & 0xFF) << 16);
            if (buffered.length < 4 + length)
                return;
            byte sequence = buffered[3];
            message.write(buffered, 4, length);
            input.reset();
            input.write(buffered, 4 + length, buffered.length - 4 - length);
            if (length == MAX_PACKET)
                continue;
            byte[] payload = message.toByteArray();
            message.reset();
            context.setCounter(sequence);
            try
            {
                handle(payload);
            }
            catch (Exception e)
            {
                logger.log(0, getHandle(), Strings.describe(e));
                fail(ErrorCodes.failed.withMessage(Strings.describe(e)));
                return;
            }
            if (isClosed())
                return;
        }
    }

    private void handle(byte[] payload) throws Exception
    {
        switch (state)
        {
        case STATE_HANDSHAKE:
            handshakeResponse(payload);
            break;
        case STATE_AUTH_SWITCH:
            authenticate(payload);
            break;
        default:
            command(new ProtocolCommand(payload));
            break;
        }
    }

    private void handshakeResponse(byte[] payload) throws Exception
    {
        MysqlWire in = new MysqlWire(payload);
        int capabilities = (int) in.readUInt32();
        if ((capabilities & CLIENT_PROTOCOL_41) == 0)
        {
            fail(ErrorCodes.badHandshake.withMessage("The client does not speak protocol 4.1."));
            return;
        }
        in.readUInt32();
        in.readByte();
        in.skip(23);
        loginUser = in.readNulString();
        byte[] token;
        if ((capabilities & CLIENT_PLUGIN_AUTH_LENENC) != 0)
            token = in.readBytes((int) in.readLenEncInt());
        else if ((capabilities & CLIENT_SECURE_CONNECTION) != 0)
            token = in.readBytes(in.readByte());
        else
            token = in.readNulString().getBytes(StandardCharsets.UTF_8);
        if ((capabilities & CLIENT_CONNECT_WITH_DB) != 0 && in.remaining() > 0)
            loginDatabase = in.readNulString();
        String plugin = AUTH_PLUGIN;
        if ((capabilities & CLIENT_PLUGIN_AUTH) != 0 && in.remaining() > 0)
            plugin = in.readNulString();
        if (!AUTH_PLUGIN.equals(plugin))
        {
            // ask the client to answer the scramble with mysql_native_password
            PacketBuilder p = new PacketBuilder().writeByte(0xFE);
            MysqlWire.writeNulString(p, AUTH_PLUGIN);
            p.writeBytes(scramble).writeByte(0);
            state = STATE_AUTH_SWITCH;
            writePacket(p.toBytes());
            return;
        }
        authenticate(token);
    }

    private void authenticate(byte[] token) throws Exception
    {
        String host = getRemoteHost();
        String password = server.getPassword(loginUser);
        if (password == null || !verify(scramble, token, password))
        {
            String reason = "(using password: " + (token.length > 0 ? "YES" : "NO") + ")";
            fail(ErrorCodes.accessDenied.withMessage(RemotingMessages.format("Access denied for user '{0}'@'{1}'. {2}", new Object[] { loginUser, host, reason })));
            return;
        }
        MysqlSession s = new MysqlSession(server, new MysqlUser(loginUser, host), connectionId);
        if (loginDatabase != null && loginDatabase.length() > 0)
        {
            try
            {
                s.useDatabase(loginDatabase);
            }
            catch (MysqlException e)
            {
                fail(e.getError());
                return;
            }
        }
        session = s;
        state = STATE_COMMAND;
        logger.log(2, getHandle(), LogMessages.loginMessage(loginUser, host, getRemotePort()));
        new OkResponse(context, 0).write(this);
    }

    /**
     * Whether the token is the mysql_native_password answer to the scramble:
     * SHA1(password) XOR SHA1(scramble + SHA1(SHA1(password))); an empty password takes an empty
     * token.
     */
    static boolean verify(byte[] scramble, byte[] token, String password) throws Exception
    {
        if (password.length() == 0)
            return token.length == 0;
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        byte[] stage1 = sha1.digest(password.getBytes(StandardCharsets.UTF_8));
        byte[] stage2 = sha1.digest(stage1);
        sha1.update(scramble);
        byte[] expected = sha1.digest(stage2);
        for (int i = 0; i < expected.length; i++)
            expected[i] ^= stage1[i];
        return MessageDigest.isEqual(expected, token);
    }

    private void command(ProtocolCommand command) throws Exception
    {
        logger.log(3, getHandle(), ProtocolCommand.nameOf(command.getCode()) + " " + command.getArgument());
        CommandResponse response;
        switch (command.getCode())
        {
        case ProtocolCommand.COM_QUIT:
            disconnect();
            return;
        case ProtocolCommand.COM_PING:
        case ProtocolCommand.COM_RESET_CONNECTION:
            response = new OkResponse(context, 0);
            break;
        case ProtocolCommand.COM_INIT_DB:
            response = queryHandler.handleInitDb(command);
            break;
        case ProtocolCommand.COM_QUERY:
            response = queryHandler.handleQuery(command);
            break;
        case ProtocolCommand.COM_FIELD_LIST:
            try
            {
                response = fieldListHandler.handleFieldList(command);
            }
            catch (MysqlException e)
            {
                response = new ErrorResponse(context, e.getError());
            }
            break;
        default:
            response = fieldListHandler.unknown(command);
            break;
        }
        response.write(this);
    }

    /**
     * Sends the error; before login the connection is then closed.
     */
    private void fail(MysqlError error)
    {
        try
        {
            writePacket(ErrorResponse.packet(error));
        }
        catch (DecodeException ignored)
        {
        }
        logger.log(0, getHandle(), error.message);
        if (state != STATE_COMMAND)
        {
            try
            {
                disconnect();
            }
            catch (Exception ignored)
            {
            }
        }
    }

    @Override
    public void onError(int code, String message)
    {
        owner.onError(getHandle(), code, message);
    }

    @Override
    public void onClosed(int code, String message)
    {
        owner.onClosed(getHandle(), code, message);
    }
}
