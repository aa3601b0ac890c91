package TaldaDex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

class TdsConnection extends BaseConnection2
{
    public static final int STATUS_OK = 0;
    public static final String VERSION_KEY = "@@VERSION";
    public static final String SPID_KEY = "@@SPID";
    public static final int FLAG_LAST = 0x03;

    private final static int ERROR_GENERIC = 10000;
    private final static int ERROR_PARSE = 10001;
    private final static int ERROR_REQUEST = 10002;

    private final static int CHUNK_TRACE_CODE = 20000;

    private final static int FRAGMENT_TRACE_CODE = 20000;
    private final static int LANGUAGE_ID = 5703;
    private final static String LANGUAGE_CHANGED_MESSAGE = "Changed language setting to ";

    private final static int STATUS_NONE = 0;

    private final static int STATE_INITIAL  = 0;
    private final static int STATE_PRELOGIN = 1;
    private final static int STATE_TLS_HELLO = 2;
    private final static int STATE_TLS_KEY = 3;
    private final static int STATE_TLS_DATA = 4;
    private final static int STATE_LOGIN = 5;
    private final static int STATE_ACTIVE = 6;

    private final static int MAX_RESPONSE_SIZE = 1024 * 1024 * 5;

    private static Object LOCK = new Object();

    private ServerConnection connection;
    private int state;
    private ByteArrayOutputStream inputBuffer;
    private TlsHandler tlsHandler;
    private SessionContext session;
    private PacketChannel channel;
    private ByteArrayOutputStream pendingOutput;
    private short packetId;
    private HashMap<Integer, PreparedStatement2> statements;

    private static final int FLAG_WAIT = 0x01;
    private static final int FLAG_ACK = 0x02;

    private boolean smpEnabled;
    private Integer currentSmpId;
    private Hashtable<Integer, SmpSession> smpSessions;
    private short spid;

    private EventLogger logger;
    private MessageId transaction;
    private FragmentAssembler fragmentAssembler;
    private CursorRegistry cursors;
    private ByteArrayOutputStream responseBuffer;

    // database name -> opened database
    private Hashtable<String, Database> databaseCache;
    private boolean connected;
    private Integer idCounter = 1;

    public TdsConnection(ClientConnection2 connection, Socket socket, String id, EventLogger logger)
    {
        super(connection, socket, id, id);

        if(connection instanceof ServerConnection)
            this.connection = (ServerConnection)connection;

        this.logger = logger;
        this.connected = socket != null;
        state = STATE_INITIAL;
        inputBuffer = new ByteArrayOutputStream();
        this.tlsHandler = null;
        pendingOutput = new ByteArrayOutputStream();
        packetId = 1;
        statements = new HashMap<Integer, PreparedStatement2>();
        smpEnabled = false;
        currentSmpId = -1;
        smpSessions = new Hashtable<Integer, SmpSession>();
    }

    public boolean open()
    {
        return initialize(STATE_PRELOGIN, false);
    }

    private boolean initialize(int state, boolean connect)
    {
        this.state = state;
        session = new SessionContext();

        session.tdsVersion = 67108980L;
        session.packetSize = 4096L;

        if(this.connection != null)
        {
            LoginInfo info = this.connection.getLoginInfo();

            session.programName = info.programName;
            session.serverVersion = info.serverVersion;
            session.subBuild = info.subBuild;
            session.databases = connection.getDatabases();
            session.variables = connection.getVariables();
        }

        session.connectTime = new Date();
        session.settings = new SessionSettings();

        this.fragmentAssembler = new FragmentAssembler();
        this.channel = new ChannelImpl(this);
        this.smpEnabled = connect;
        this.cursors = new CursorRegistry();
        this.responseBuffer = new ByteArrayOutputStream();

        this.databaseCache = new Hashtable<String, Database>();

        return true;
    }

    public void closeResources()
    {
        if(inputBuffer != null)
        {
            try
            {
                inputBuffer.close();
            }
            catch(IOException ex)
            {
                logger.log(0, getHandle(), Strings.describe(ex));
            }

            inputBuffer = null;
        }

        if(tlsHandler != null)
        {
            try
            {
                tlsHandler.close();
            }
            catch(Exception ex)
            {
                logger.log(0, getHandle(), Strings.describe(ex));
            }

            tlsHandler = null;
        }

        if(cursors != null)
        {
            try
            {
                cursors.closeAll();
            }
            catch(Exception ex)
            {
                logger.log(0, getHandle(), Strings.describe(ex));
            }

            cursors = null;
        }

        Enumeration e = databaseCache.keys();

        while(e.hasMoreElements())
        {
            String schema = (String)e.nextElement();

            try
            {
                Database info = databaseCache.get(schema);
                info.close();
            }
            catch(Exception ex)
            {
                logger.log(0, getHandle(), Strings.describe(ex));
            }
        }
    }

    public void setSpid(short spid)
        throws SqlException
    {
        this.spid = spid;
        session.variables.set(SPID_KEY, spid);
    }

    @Override
    public void onError(int id, String message)
    {
        this.connection.onError((Object)getHandle(), id, message);
    }

    @Override
    public void onData(byte data[], boolean flag)
    {
        synchronized(LOCK)
        {
            connection.onReceived(getHandle(), data);

            bufferInput(data, false);

            while(hasPendingInput())
            {
                if(state == STATE_TLS_DATA)
                {
                    TdsPacket packet = new TdsPacket();
                    packet.data = data;
                    bufferInput(null, true);
                    dispatchPacket(packet);
                    continue;
                }

                PacketReadResult result = readRequest();

                switch(result.status)
                {
                default:
                    logTrace
                    (
                        0,
                        ERROR_GENERIC,
                        LogMessages2.translate("Packet parsing error"),
                        null,
                        null
                    );

                    sendError
                    (
                        16,
                        ErrorMessages.INVALID_PACKET
                    );

                    break;

                case 1:
                    break;

                case 4: return;

                case 2:

                    sendAck();
                    dispatchPacket(result.packet);
                    break;
                };
            }
        }
    }

    @Override
    public void onClosed(int id, String message)
    {
        this.connection.onClosed((Object)getHandle(), id, message);

        try
        {
            if(tlsHandler != null)
                tlsHandler.close();
        }
        catch(Exception ex)
        {
            logger.log(0, name, Strings.describe(ex));
        }

        try
        {
            closeResources();
        }
        catch(Exception ex)
        {
            logger.log(0, name, Strings.describe(ex));
        }
    }

    public SessionContext getContext()
    {
        return session;
    }

    public void appendResponse
    (
        byte response[],
        int offset,
        int size,
        boolean quiet,
        boolean flush
    )
    {
        logTrace
        (
            3,
            0,
            "TDS Response: ",
            null,
            response
        );

        byte buffer[] = null;

        synchronized(responseBuffer)
        {
            if(response != null && size > 0)
                responseBuffer.write
                (
                    response,
                    offset,
                    size
                );

            if(responseBuffer.size() >= TdsConnection.MAX_RESPONSE_SIZE)
                flush = true;
        }

        if(flush)
        {
            synchronized(responseBuffer)
            {
                buffer = responseBuffer.toByteArray();
                responseBuffer.reset();
            }

            try
            {
                if
                (
                    buffer != null &&
                    buffer.length > 0
                )
                {
                    if(connected)
                        writeSocket(buffer);

                    connection.onSent
                    (
                        getHandle(),
                        buffer
                    );
                }
            }
            catch(DecodeException e)
            {
                int id = e.getCode();

                if
                (
                    id == 10035 ||
                    id == 135
                )
                {
                    int n = 0;

                    synchronized(responseBuffer)
                    {
                        n = getBytesWritten();
                        responseBuffer.write
                        (
                            buffer, n,
                            buffer.length - n
                        );
                    }
                }
                else if(!quiet)
                {
                    logTrace
                    (
                        0,
                        ERROR_GENERIC,
                        DecodeException.describe(e),
                        null,
                        null
                    );

                    try
                    {
                        disconnect();
                    }
                    catch(Exception ex)
                    {
                    }
                }
            }
        }
    }

    public void sendMessage
    (
        short id,
        short packetType,
        byte message[]
    )
    {
        sendPacket
        (
            id,
            packetType,
            message,
            -1,
            FLAG_LAST,
            false
        );
    }

    public boolean sendFragmented
    (
        short packetType,
        byte data[],
        int action,
        boolean flag
    )
    {
        boolean wasInterrupted = false;
        int maxSize = (int)(session.packetSize) - 8;

        try
        {
            if(data != null && data.length > 0)
                pendingOutput.write(data);
        }
        catch(IOException e)
        {
            logTrace
            (
                0,
                ERROR_GENERIC,
                DecodeException.describe(e),
                null,
                null
            );
        }

        while(pendingOutput.size() > maxSize)
        {
            byte buffer[] = pendingOutput.toByteArray();

            boolean b = sendPacket
            (
                packetId++,
                packetType,
                buffer,
                maxSize,
                0,
                flag
            );

            if(packetId == 256)
                packetId = 1;

            pendingOutput.reset();

            pendingOutput.write
            (
                buffer,
                maxSize,
                buffer.length - maxSize
            );

            if(b)
                return true;
        }

        if(action == FLAG_LAST)
        {
            byte buffer[] = pendingOutput.toByteArray();

            boolean b = sendPacket
            (
                packetId++,
                packetType,
                buffer,
                buffer.length,
                3,
                flag
            );

            if(packetId == 256)
                packetId = 1;

            pendingOutput.reset();

            if(b)
                wasInterrupted = true;
        }

        return wasInterrupted;
    }

    public Database findDatabase(String schema)
        throws JsonException
    {
        for(DatabaseEntry entry : session.databases)
            if(Strings.equalsIgnoreCase(entry.name, schema))
                return
                    connection.getDatabase
                    (
                        entry
                    );

        return null;
    }

    private Database openDatabase(String schema)
        throws Exception
    {
        if(databaseCache.containsKey(schema))
            return databaseCache.get(schema);

        Database database = findDatabase(schema);

        if(null == database)
            return null;

        Database cache = new CachedDatabase
        (
            schema,
            database
        );

        cache.open();
        databaseCache.put(schema, cache);

        return cache;
    }

    public String resolveDatabaseName
    (
        RemoteQuery query,
        boolean flag
    )
        throws SqlException
    {
        String result = null;

        if(query != null)
        {
            SqlNode node = query.getStatement();

            if(node != null)
                if(node.getObjectName() != null)
                    try
                    {
                        result =
                            node.getObjectName().getDatabase();
                    }
                    catch(Exception e)
                    {
                        logTrace(0, ERROR_PARSE, DecodeException.describe(e), null, null);
                    }
                else
                    flag = true;
        }

        if(result != null && result.length() > 0)
        {
            return result;
        }

        if(session.database != null)
        {
            return session.database;
        }

        if(!flag)
            throw new SqlException
            (
                16,
                ErrorMessages.NO_DATABASE
            );

        return null;
    }

    private boolean sendPacket
    (
        short packetNumber,
        short packetType,
        byte body[],
        int maxSize,
        int action,
        boolean swapFlag
    )
    {
        boolean interrupted = false;

        if(body == null)
            return interrupted;

        int status = 0;

        if(action == FLAG_LAST)
            status = 1;

        if(maxSize == -1)
            maxSize = body.length;

        byte response[] = PacketSerializer.buildPacket(packetType, (short)status, spid, packetNumber, body, maxSize);

        SmpSession smp = currentSmpSession();

        if(smpEnabled && smp != null)
        {
            if(smp.sequence == smp.peerWindow && !swapFlag)
            {
                smp.pending.add(response);
                response = new byte[0];
            }
            else if
            (
                smp.sequence >= smp.peerWindow && swapFlag
            )
            {
                interrupted = true;
                action = FLAG_ACK;
                smp.deferred = new byte[response.length];
                System.arraycopy(response, 0, smp.deferred, 0, response.length);
                response = new byte[0];
            }
            else
            {
                int ack = (int)smp.window;

                byte smpPacket[] = SmpPacketCodec.buildPacket
                (
                    (byte)8,
                    (short)smp.id,
                    (int)smp.sequence + 1,
                    ack,
                    response
                );

                response = smpPacket;
                smp.announcedWindow = ack;
                smp.sequence++;
            }
        }

        appendResponse
        (
            response,
            0,
            response.length,
            false,
            (action & FLAG_ACK) > 0
        );

        return interrupted;
    }

    public SmpSession currentSmpSession()
    {
        return smpSessions.get(currentSmpId);
    }

    private void dispatchPacket
    (
        TdsPacket packet
    )
    {
        if(packet == null)
            return;

        if(packet.header == null)
        {
            sendError
            (
                16,
                ErrorMessages.INVALID_PACKET
            );

            return;
        }

        packetId = packet.header.packetId;
        session.responseState = new ResponseState();

        switch(state)
        {
        default:

            sendError
            (
                16,
                ErrorMessages.unexpectedPacket(packet.header.type)
            );

            break;

        case STATE_PRELOGIN:

            logTrace
            (
                2,
                0,
                LogMessages2.translate("Connection: PreLogin"),
                null,
                null
            );

            try
            {
                if(packet.header.type == 16)
                {
                    handleLogin(packet);
                    state = STATE_ACTIVE;
                }
                else
                {
                    handlePreLogin(packet);
                    state = STATE_TLS_HELLO;
                }
            }
            catch(SqlException e)
            {
                sendError
                (
                    e.getCode(),
                    DecodeException.describe(e)
                );
            }

            break;

        case STATE_TLS_HELLO:

            logTrace
            (
                2,
                0,
                LogMessages2.translate("Connection: TLS Negotiation Hello"),
                null,
                null
            );

            SslCertificate sslCert = connection.getSslCertificate();

            if(sslCert == null)
            {
                sendError
                (
                    19,
                    "The ssl-cert is required."
                );

                break;
            }

            tlsHandler = new TlsHandler
            (
                this,
                name,
                logger
            );

            tlsHandler.setCertificate(sslCert);

            try
            {
                tlsHandler.receive(packet.data);
                state = STATE_TLS_KEY;
            }
            catch(DecodeException e)
            {
                sendError
                (
                    e.getCode(),
                    DecodeException.describe(e)
                );
            }

            break;

        case STATE_TLS_KEY:

            logTrace
            (
                2,
                0,
                LogMessages2.translate("Connection: TLS Key Exchange"),
                null,
                null
            );

            if(tlsHandler == null)
            {
                sendError
                (
                    16,
                    ErrorMessages.TLS_NOT_READY
                );

                break;
            }

            try
            {
                tlsHandler.receive(packet.data);
                state = STATE_TLS_DATA;
            }
            catch(DecodeException e)
            {
                sendError
                (
                    e.getCode(),
                    DecodeException.describe(e)
                );
            }

            break;

        case STATE_TLS_DATA:

            logTrace
            (
                2,
                0,
                LogMessages2.translate("Connection: Application Data"),
                null,
                null
            );

            if(tlsHandler == null)
            {
                sendError
                (
                    16,
                    ErrorMessages.TLS_NOT_READY
                );

                break;
            }

            try
            {
                tlsHandler.receive(packet.data);
            }
            catch(DecodeException e)
            {
                sendError
                (
                    e.getCode(),
                    DecodeException.describe(e)
                );
            }

            byte response[] = tlsHandler.readApplicationData();

            if(response != null)
            {
                state = STATE_LOGIN;
                onData(response, true);
            }
            else
            {
                sendError
                (
                    16,
                    ErrorMessages.TLS_NO_DATA
                );
            }

            break;

        case STATE_LOGIN:

            logTrace
            (
                2,
                0,
                LogMessages2.translate("Connection: Login"),
                null,
                null
            );

            try
            {
                handleLogin(packet);
                state = STATE_ACTIVE;
            }
            catch(SqlException e)
            {
                sendError
                (
                    e.getCode(),
                    DecodeException.describe(e)
                );
            }
            break;

        case STATE_ACTIVE:

            if
            (
                !packet.isEndOfMessage() ||
                (
                    fragmentAssembler.hasFragments() &&
                    packet.isEndOfMessage()
                )
            )
            {
                fragmentAssembler.add(packet);
                boolean isLastFragment = false;

                logTrace
                (
                    3,
                    CHUNK_TRACE_CODE,
                    "Fragment: ",
                    null,
                    packet.data
                );

                if(packet.isEndOfMessage())
                {
                    try
                    {
                        packet = fragmentAssembler.assemble();
                        isLastFragment = true;
                    }
                    catch(SqlException ex)
                    {
                        sendError
                        (
                            ex.getCode(),
                            ErrorMessages.FRAGMENT_ERROR +
                            DecodeException.describe(ex)
                        );
                    }
                }

                if(!isLastFragment)
                    return;
            }

            try
            {
                if(packet.header.type == 1)
                {
                    handleSqlBatch(packet);
                }
                else if(packet.header.type == 3)
                {
                    handleRpc(packet);
                }
                else if(packet.header.type == 14)
                {
                    handleTransaction(packet);
                }
                else if(packet.header.type == 6)
                {
                    handleAttention();
                }
                else
                {
                    sendError
                    (
                        16,
                        ErrorMessages.unsupportedPacketType
                        (
                            packet.header.type +
                                ""
                        )
                    );
                }
            }
            catch(SqlException ex)
            {
                sendError
                (
                    ex.getCode(),
                    DecodeException.describe(ex)
                );
            }

        };
    }

    private Integer nextId()
    {
        return this.idCounter++;
    }

    private void handlePreLogin(TdsPacket packet)
        throws SqlException
    {
        if(packet.header.type != 18)
            throw new SqlException
            (
                16,
                ErrorMessages.unexpectedPacketType
                (
                    (short)18,
                    packet.header.type
                )
            );

        PacketReader reader = new PacketReader(packet.data);
        session.preLogin = PacketSerializer.readPreLogin(reader);
        smpEnabled = session.preLogin.mars == 1;

        PacketBuilder result = new PacketBuilder();

        PacketSerializer.writePreLoginResponse
        (
            result,
            session.serverVersion,
            session.subBuild,
            smpEnabled
        );

        sendMessage
        (
            (short)1,
            (short)4,
            result.toBytes()
        );
    }

    private void handleLogin(TdsPacket packet)
        throws SqlException
    {
        if(packet.header.type != 16)
            throw new SqlException
            (
                16,
                ErrorMessages.unexpectedPacketType
                (
                    (short)16,
                    packet.header.type
                )
            );

        LoginResponse result =
            PacketSerializer.readLogin
            (
                new PacketReader(packet.data)
            );

        connection.login(result.userName, result.password);

        logTrace
        (
            2,
            0,
            LogMessages.loginMessage
            (
                result.userName,
                getRemoteHost(),
                getRemotePort()
            ),
            null,
            null
        );

        if(result.tdsVersion < session.tdsVersion)
        {
            session.tdsVersion =
                result.tdsVersion;
        }

        PacketBuilder messages = new PacketBuilder();
        session.databases =
            connection.getUserDatabases(result.userName);

        String database = session.database;

        if(result.database != null)
            useDatabase(result.database);
        else if
        (
            Strings.isEmpty(database) &&
            session.databases != null &&
            session.databases.length > 0
        )
            useDatabase(session.databases[0].name);

        PacketSerializer.writeEnvChange
        (
            messages,
            (byte)1,
            database,
            session.database
        );

        String oldLanguage = session.language;

        session.collation = CollationRegistry.forCode(38735446068L);
        session.settings.set("COLLATIONNAME", session.collation.getName());
        session.language = "us_english";

        PacketSerializer.writeBinaryEnvChange
        (
            messages,
            (byte)7,
            (byte[])null,
            session.collation.toBytes()
        );

        PacketSerializer.writeEnvChange
        (
            messages,
            (byte)2,
            oldLanguage,
            session.language
        );

        PacketSerializer.writeInfo
        (
            messages,
            session.tdsVersion,
            LANGUAGE_ID,
            (byte)1,
            (byte)0,
            LANGUAGE_CHANGED_MESSAGE + session.language,
            session.serverName,
            null,
            1
        );

        PacketSerializer.writeLoginAck
        (
            messages,
            session.tdsVersion,
            (byte)1,
            session.programName,
            session.serverVersion
        );

        if
        (
            result.packetSize > 0 &&
            session.packetSize !=
            result.packetSize
        )
        {
            long oldSize = session.packetSize;
            session.packetSize = result.packetSize;

            PacketSerializer.writeEnvChange
            (
                messages,
                (byte)4,
                oldSize +
                "",
                session.packetSize +
                ""
            );
        }

        PacketSerializer.writeDone
        (
            messages,
            session.tdsVersion,
            (short)0,
            (short)0,
            0L
        );

        sendMessage
        (
            (short)1,
            (short)4,
            messages.toBytes()
        );
    }

    private void handleSqlBatch(TdsPacket packet)
        throws SqlException
    {
        SqlBatchRequest message =
            PacketSerializer.readSqlBatch
            (
                new PacketReader(packet.data),
                session.tdsVersion
            );

        String sql = message.text;

        logTrace
        (
            2,
            0,
            LogMessages2.translate("SQL Batch: {0}"),
            new String[] { sql },
            null
        );

        int totalCount = 0;
        int count = 0;

        RemoteQuery query = null;
        RemoteQuery batch[] = null;

        try
        {
            batch =
                RemoteQuery.parseBatch
                (
                    sql,
                    ServerConnection.PARSER_OPTIONS
                );
        }
        catch(Exception e)
        {
            logTrace
            (
                0,
                ERROR_PARSE,
                DecodeException.describe(e),
                null,
                null
            );
        }

        for(int i=0; i<batch.length; i++)
        {
            query = batch[i];

            count =
                executeOne
                (
                    channel,
                    query
                );

            totalCount += count;
        }
    }

    private void handleRpc(TdsPacket packet)
        throws SqlException
    {
        PacketReader reader = new PacketReader(packet.data);
        RpcRequest request = null;

        try
        {
            request = PacketSerializer.readRpc
            (
                reader,
                session.tdsVersion
            );
        }
        catch(Exception e)
        {
            throw new SqlException
            (
                ERROR_PARSE,
                DecodeException.describe(e)
            );
        }

        if(request.procedureName != null)
            logTrace
            (
                2,
                6,
                LogMessages2.translate("RPCBatch: {0}"),
                new String[] { request.procedureName },
                null
            );
        else
            logTrace
            (
                2,
                6,
                LogMessages2.translate("RPCBatch: {0}"),
                new String[]
                {
                    request.procedureId +
                    ""
                },
                null
            );

        if(request.parameters != null)
        for(RpcParameter parameter : request.parameters)
            logTrace
            (
                2,
                6,
                LogMessages2.translate("Parameter: {0} - {1}"),
                new String[]
                {
                    parameter.name,
                    parameter.value == null ?
                        "<NULL>" :
                        parameter.value.toString()
                },
                null
            );

        switch(request.procedureId)
        {
        default:
        {
            RemoteQuery parsed = null;

            try
            {
                parsed =
                    RemoteQuery.parse
                    (
                        request.procedureName,
                        ServerConnection.PARSER_OPTIONS
                    );
            }
            catch(Exception e)
            {
                throw new SqlException
                (
                    16,
                    DecodeException.describe(e)
                );
            }

            RpcExecutorFactory factory =
                new RpcExecutorFactory
                (
                    session
                );

            factory.execute
            (
                channel,
                parsed,
                request.parameters
            );
        }
        break;
        // sp_executesql
        case 10:

            executeSp
            (
                channel,
                request.parameters
            );

            break;

        case 11:
            {
                RpcParameter handle = null;
                String parameterDefinitions = null;
                String sql = null;

                handle = request.parameters[0];
                handle.value = nextId();

                try
                {
                    parameterDefinitions = (String)request.parameters[1].value;
                    sql = (String)request.parameters[2].value;
                }
                catch(Exception ex)
                {
                    throw new SqlException
                    (
                        16,
                        DecodeException.describe(ex)
                    );
                }

                prepareStatement
                (
                    channel,
                    handle,
                    parameterDefinitions,
                    sql
                );
            }

            break;

        case 13:
            {
                RpcParameter handle = null;
                RpcParameter[] parameters = null;
                String sql = null;

                handle = request.parameters[0];
                handle.value = nextId();

                try
                {
                    String parameterDefinitions =
                        (String)request.parameters[1].value;
                    sql = (String)request.parameters[2].value;
                    String[] names =
                        parseParamNames
                        (
                            parameterDefinitions
                        );

                    parameters = new RpcParameter[request.parameters.length - 3];

                    for(int i=0; i<parameters.length; i++)
                    {
                        parameters[i] = new RpcParameter();
                        parameters[i].name = names[i];
                        parameters[i].value = request.parameters[i + 3].value;
                    }
                }
                catch(Exception ex)
                {
                    throw new SqlException
                    (
                        16,
                        DecodeException.describe(ex)
                    );
                }

                prepareAndExecute
                (
                    channel,
                    handle,
                    parameters,
                    sql
                );
            }

            break;

        case 15:

            try
            {
                Integer handle =
                    (Integer)request.parameters[0].value;

                closeStatement
                (
                    handle,
                    channel
                );
            }
            catch(Exception ex)
            {
                throw new SqlException
                (
                    16,
                    DecodeException.describe(ex)
                );
            }

            break;

        case 12:
            {
                Integer handle = null;
                RpcParameter[] parameters = null;

                handle =
                    (Integer)request.parameters[0].value;
                RpcParameter[] batch =
                    request.parameters;

                if(batch != null && batch.length > 1)
                {
                    parameters =
                        new RpcParameter[batch.length - 1];

                    for(int i=0; i<parameters.length; i++)
                        parameters[i] = request.parameters[i + 1];
                }

                executeStatement
                (
                    channel,
                    handle,
                    request.getOptionFlag(),
                    parameters
                );
            }

            break;

        case 2:

            openCursor
            (
                channel,
                request.parameters
            );

            break;

        case 8:

            fetchCursor
            (
                channel,
                request.parameters
            );

            break;

        case 7:

            executeCursor
            (
                channel,
                request.parameters,
                request.getOptionFlag()
            );

            break;

        case 9:
            closeCursor
            (
                channel,
                request.parameters
            );

            break;

        // unsupported procedures
        case 5:

            throw new SqlException
            (
                16,
                ErrorMessages.unsupportedProcedure("SP_CURSORPREPEXEC")
            );

        case 3:

            throw new SqlException
            (
                16,
                ErrorMessages.unsupportedProcedure("SP_CURSORPREPARE")
            );

        case 1:

            cursorOperation
            (
                channel,
                request.parameters
            );

            break;

        case 4:

            throw new SqlException
            (
                16,
                ErrorMessages.unsupportedProcedure("SP_CURSOREXECUTE")
            );

        case 6:

            throw new SqlException
            (
                16,
                ErrorMessages.unsupportedProcedure("SP_CURSORUNPREPARE")
            );

        };
    }

    private void prepareStatement
    (
        PacketChannel channel,
        RpcParameter handle,
        String parameterDefinitions,
        String query
    )
        throws SqlException
    {
        if(query == null)
            throw new SqlException
            (
                16,
                ErrorMessages.unsupportedStatement
                (
                    "<NULL>"
                )
            );

        RemoteQuery statement = null;
        Database database = null;

        try
        {
            statement =
                RemoteQuery.parse
                (
                    query,
                    ServerConnection.PARSER_OPTIONS
                );

            String name =
                resolveDatabaseName
                (
                    statement,
                    false
                );

            database = findDatabase(name);

            if(database == null)
            {
                throw new SqlException
                (
                    20,
                    RemotingMessages.format
                    (
                        "The database '{0}' doesn't exist.",
                        new Object[] { name }
                    )
                );
            }
        }
        catch(Exception e)
        {
            throw new SqlException
            (
                16,
                DecodeException.describe(e)
            );
        }

        try
        {
            PreparedStatement2 stmt = new PreparedStatement2
            (
                session,
                database,
                handle
            );

            stmt.prepare
            (
                channel,
                statement,
                null
            );

            statements.put
            (
                (Integer)handle.value,
                stmt
            );
        }
        catch(Exception e)
        {
            throw new SqlException
            (
                16,
                DecodeException.describe(e)
            );
        }
    }

    private void closeStatement
    (
        Integer id,
        PacketChannel channel
    )
        throws SqlException
    {
        if(!statements.containsKey(id))
            throw new SqlException
            (
                0,
                Strings.format
                (
                    ErrorMessages.UNKNOWN_HANDLE,
                    new String[] { id + "" }
                )
            );

        PreparedStatement2 statement =
            statements.remove(id);

        statement.unprepare(channel);
        statement.close();
    }

    private void prepareAndExecute
    (
        PacketChannel channel,
        RpcParameter handle,
        RpcParameter[] parameters,
        String query
    )
        throws SqlException
    {
        if(query == null)
            throw new SqlException
            (
                16,
                ErrorMessages.unsupportedStatement
                (
                    "<NULL>"
                )
            );

        RemoteQuery statement = null;
        Database database = null;

        try
        {
            statement =
                RemoteQuery.parse
                (
                    query,
                    ServerConnection.PARSER_OPTIONS
                );

            // procedure calls are answered directly without a prepared statement
            if
            (
                statement.getTarget() instanceof CallStatement
            )
            {
                CallStatement v =
                    (CallStatement)statement.getTarget();

                if(v.getProcedureName() == null && parameters.length == 0)
                {
                    DirectExecutor executor =
                        new DirectExecutor(session);

                    executor.execute
                    (
                        channel,
                        statement,
                        new Object[] { }
                    );

                    return;
                }

                if
                (
                    ObjectNameUtil.isSystemProcedure
                    (
                        v.getProcedureName()
                    )
                )
                {
                    long tdsVersion = channel.getTdsVersion();
                    PacketBuilder builder = new PacketBuilder();

                    PacketSerializer.writeReturnStatus
                    (
                        builder,
                        0
                    );

                    PacketSerializer.writeDoneProc
                    (
                        builder,
                        tdsVersion,
                        (short)0,
                        (short)224,
                        0L
                    );

                    Executor.send
                    (
                        channel,
                        (short)4,
                        builder,
                        true
                    );

                    return;
                }
            }

            String name =
                resolveDatabaseName
                (
                    statement,
                    false
                );

            database = findDatabase(name);
        }
        catch(Exception e)
        {
            throw new SqlException
            (
                16,
                DecodeException.describe(e)
            );
        }

        try
        {
            PreparedStatement2 stmt = new PreparedStatement2
            (
                session,
                database,
                handle
            );

            stmt.execute
            (
                channel,
                statement,
                parameters
            );

            statements.put
            (
                (Integer)handle.value,
                stmt
            );
        }
        catch(Exception e)
        {
            throw new SqlException
            (
                16,
                DecodeException.describe(e)
            );
        }
    }

    private void executeSp
    (
        PacketChannel channel,
        RpcParameter[] parameters
    )
        throws SqlException
    {
        String query = null;
        RpcParameter[] stmtParameters = null;
        RemoteQuery statement = null;
        Database database = null;

        try
        {
            query = (String)parameters[0].value;
            String[] names =
                parseParamNames
                (
                    (String)parameters[1].value
                );

            stmtParameters = new RpcParameter[parameters.length - 2];

            for(int i=0; i<stmtParameters.length; i++)
            {
                stmtParameters[i] = new RpcParameter();
                stmtParameters[i].name = names[i];
                stmtParameters[i].value = parameters[i + 2].value;
            }

            if(query == null)
                throw new SqlException
                (
                    16,
                    ErrorMessages.unsupportedStatement
                    (
                        "<NULL>"
                    )
                );

            statement =
                RemoteQuery.parse
                (
                    query,
                    ServerConnection.PARSER_OPTIONS
                );

            String name =
                resolveDatabaseName
                (
                    statement,
                    false
                );

            database = findDatabase(name);

            PreparedStatement2 stmt = new PreparedStatement2
            (
                session,
                database
            );

            stmt.execute
            (
                channel,
                statement,
                stmtParameters
            );
        }
        catch(Exception e)
        {
            throw new SqlException
            (
                16,
                DecodeException.describe(e)
            );
        }
    }

    private void executeStatement
    (
        PacketChannel channel,
        Integer id,
        boolean flag,
        RpcParameter[] parameters
    )
        throws SqlException
    {
        if(!statements.containsKey(id))
            throw new SqlException
            (
                0,
                Strings.format
                (
                    ErrorMessages.UNKNOWN_HANDLE,
                    new String[] { id + "" }
                )
            );

        PreparedStatement2 stmt =
            statements.get(id);

        RemoteQuery sqlStmt =
            stmt.getStatement();

        stmt.setOptionFlag(flag);

        stmt.execute
        (
            channel,
            sqlStmt,
            parameters
        );
    }

    private void openCursor
    (
        PacketChannel channel,
        RpcParameter[] parameters
    )
        throws SqlException
    {
        CursorHandle cursor =
            new CursorHandle
            (
                channel,
                parameters
            );

        cursor.open();

        cursors.add(cursor);
    }


    private void fetchCursor
    (
        PacketChannel channel,
        RpcParameter[] parameters
    )
        throws SqlException
    {
        int cursorId = (Integer)parameters[0].value;
        CursorHandle cursor = cursors.get(cursorId);

        if(cursor != null)
        {
            cursor.fetch(parameters);
        }
        else
        {
            throw new SqlException
            (
                16,
                "Unable to find cursor."
            );
        }
    }

    private void executeCursor
    (
        PacketChannel channel,
        RpcParameter[] parameters,
        boolean flag
    )
        throws SqlException
    {
        int cursorId = (Integer)parameters[0].value;
        CursorHandle cursor = cursors.get(cursorId);

        if(cursor == null)
            throw new SqlException
            (
                16,
                "Unable to find cursor."
            );

        try
        {
            cursor.execute(parameters);
        }
        catch(Exception e)
        {
            throw new SqlException
            (
                0,
                Strings.describe(e)
            );
        }
    }

    private void closeCursor
    (
        PacketChannel channel,
        RpcParameter[] parameters
    )
        throws SqlException
    {
        if(parameters.length > 1 || parameters[0].value == null)
            throw new SqlException
            (
                16,
                "CursorClose invalid"
            );

        int cursorId = (Integer)parameters[0].value;
        CursorHandle cursor = cursors.get(cursorId);

        if(cursor != null)
            cursor.close();
        else
            throw new SqlException
            (
                16,
                "Unable to find cursor."
            );
    }

    private void cursorOperation
    (
        PacketChannel channel,
        RpcParameter[] parameters
    )
        throws SqlException
    {
        if(parameters.length == 0 || parameters[0].value == null)
            throw new SqlException
            (
                16,
                "Cursor operation invalid"
            );

        int cursorId = (Integer)parameters[0].value;
        CursorHandle cursor = cursors.get(cursorId);

        if(cursor == null)
            throw new SqlException
            (
                16,
                "Unable to find cursor."
            );

        try
        {
            cursor.operate(parameters);
        }
        catch(Exception e)
        {
            throw new SqlException
            (
                0,
                Strings.describe(e)
            );
        }
    }

    private void handleTransaction(TdsPacket packet)
        throws SqlException
    {
        Exception ex =
            channel.getError();

        if(ex != null)
        {
            channel.setError(null);
            throw new SqlException
            (
                16,
                Strings.describe(ex)
            );
        }

        TransactionRequest result =
            PacketSerializer.readTransactionRequest
            (
                new PacketReader(packet.data),
                session.tdsVersion
            );

        if
        (
            result.requestType ==
            5
        )
        {
            if(transaction != null)
                throw new SqlException
                (
                    16,
                    ErrorMessages.transactionActive()
                );

            transaction = new MessageId(channel);
            transaction.begin();
        }
        else if
        (
            result.requestType ==
            7
        )
        {
            if
            (
                transaction == null ||
                transaction.getDescriptor() != result.header.transactionId
            )
                throw new SqlException
                (
                    16,
                    ErrorMessages.transactionNotFound(result.header.transactionId)
                );

            transaction.commit();
            transaction = null;
        }
        else if
        (
            result.requestType ==
            8
        )
        {
            if
            (
                transaction == null ||
                transaction.getDescriptor() != result.header.transactionId
            )
                throw new SqlException
                (
                    16,
                    ErrorMessages.transactionNotFound(result.header.transactionId)
                );

            transaction.rollback();
            transaction = null;
        }
        else
        {
            throw new SqlException
            (
                16,
                Strings.format
                (
                    ErrorMessages.UNSUPPORTED_TRANSACTION_REQUEST,
                    new String[] { result.requestType + "" }
                )
            );
        }
    }

    private void handleAttention()
        throws SqlException
    {
        SmpSession smp = currentSmpSession();

        if(smp != null)
        {
            if(channel.getWriter() != null)
                channel.setWriter(null);

            if(smp.pending.size() != 0)
                smp.pending = new Vector<>();
        }

        pendingOutput.reset();

        PacketBuilder result = new PacketBuilder();

        PacketSerializer.writeDone
        (
            result,
            session.tdsVersion,
            (short)32,
            (short)253,
            0L
        );

        sendMessage
        (
            (short)1,
            (short)4,
            result.toBytes()
        );

        result.clear();
    }

    private SmpHeader parseSmpPacket
    (
        byte data[]
    )
        throws SmpException
    {
        SmpHeader headers = null;

        if(data.length < 16)
            return headers;

        headers =
            SmpPacketCodec.readHeader
            (
                data
            );

        if(!headers.hasPayload())
            return headers;

        if(data.length < headers.length)
            return null;

        SmpPacketCodec.readPayload
        (
            headers,
            data
        );

        return headers;
    }

    private PacketReadResult readRequest()
    {
        PacketReadResult result = new PacketReadResult();
        result.status = 0;

        byte buffer[] = null;

        if(smpEnabled && state == STATE_ACTIVE)
        {
            buffer = inputBuffer.toByteArray();

            if
            (
                SmpPacketCodec.isSmpPacket(buffer)
            )
            {
                result.status = 1;

                try
                {
                    result.smpHeader =
                        parseSmpPacket(buffer);

                    if(result.smpHeader == null)
                    {
                        logTrace
                        (
                            3,
                            0,
                            LogMessages2.translate("TDS Request Raw(Fragment):"),
                            null,
                            buffer
                        );

                        result.status = 4;
                        return result;
                    }
                    else
                    {
                        logTrace
                        (
                            3,
                            0,
                            LogMessages2.translate("SMP Request Raw: "),
                            null,
                            result.smpHeader.raw
                        );

                        logTrace
                        (
                            2,
                            0,
                            LogMessages2.translate("SMP Request: {0}"),
                            new String[]
                            {
                                result.smpHeader.flags + ""
                            },
                            null
                        );

                        // NOTE: we reading SMP packet
                        // and handling it content immediately

                        handleSmpPacket(result.smpHeader);
                    }
                }
                catch(Exception e)
                {
                    sendError
                    (
                        1,
                        DecodeException.describe(e)
                    );
                }
            }
        }

        int offset = 0;
        byte pendingMessage[] = null;

        if
        (
            result.status ==
            1 &&
            result.smpHeader != null
        )
        {
            offset +=
                16;

            if((result.smpHeader.flags & 8L) > 0L)
                pendingMessage =
                    result.smpHeader.payload;
        }

        if(buffer == null)
            buffer = inputBuffer.toByteArray();

        if
        (
            result.status ==
            0 ||
            (
                result.status ==
                1 &&
                pendingMessage != null
            )
        )
        {
            byte data[] = pendingMessage == null ?
                buffer :
                pendingMessage;

            if(data.length < 8)
            {
                logTrace
                (
                    3,
                    0,
                    LogMessages2.translate("TDS Request Raw(Fragment):"),
                    null,
                    data
                );

                result.status = 4;
            }
            else
            {
                try
                {
                    result.packet = PacketSerializer.readPacket(data);

                    if(result.packet != null)
                    {
                        result.status =
                            2;

                        logTrace
                        (
                            3,
                            0,
                            LogMessages2.translate("TDS Request Raw:"),
                            null,
                            data
                        );

                        logTrace
                        (
                            2,
                            0,
                            LogMessages2.translate("TDS Request: {0}"),
                            new String[]
                            {
                                result.packet.header.length +
                                ""
                            },
                            null
                        );
                    }
                    else
                    {
                        logTrace
                        (
                            3,
                            0,
                            LogMessages2.translate("TDS Request Raw(Fragment):"),
                            null,
                            data
                        );

                        result.status = 4;
                    }
                }
                catch(SqlException ex)
                {
                    sendError
                    (
                        ex.getCode(),
                        DecodeException.describe(ex)
                    );
                }
            }
        }

        if
        (
            result.status ==
            2 &&
            result.packet != null
        )
            offset +=
                result.packet.header.length;

        if(offset > 0)
        {
            byte processed[] = new byte[offset];
            byte unprocessed[] = new byte[buffer.length - offset];

            System.arraycopy
            (
                buffer,
                0,
                processed,
                0,
                offset
            );

            System.arraycopy
            (
                buffer,
                offset,
                unprocessed,
                0,
                buffer.length -
                    offset
            );

            bufferInput
            (
                unprocessed,
                true
            );
        }

        return result;
    }

    private void handleSmpPacket(SmpHeader header)
        throws SmpException, SqlException
    {
        currentSmpId = header.sessionId;
        SmpSession smpSession = currentSmpSession();

        if((header.flags & 1L) > 0L)
        {
            if(smpSession == null)
            {
                smpSession = new SmpSession();
                smpSession.reset();
                smpSession.id = header.sessionId;
                smpSessions.put(smpSession.id, smpSession);
            }
        }
        else if
        (
            (header.flags & 8L) > 0L ||
            (header.flags & 2L) > 0L
        )
        {
            if(smpSession == null)
            {
                if((header.flags & 8L) <= 0L)
                {
                    logTrace
                    (
                        0,
                        0,
                        LogMessages2.translate("The SYN SMP packet is missed"),
                        null,
                        null
                    );

                    throw new SmpException
                    (
                        2,
                        PacketErrors.SYN_EXPECTED_MESSAGE
                    );
                }

                smpSession = new SmpSession();
                smpSession.reset();
                smpSession.id = header.sessionId;
                smpSession.sequence = header.sequence - 1;
                smpSession.window = header.window;
            }

            if((header.flags & 8L) > 0L)
            {
                smpSession.window++;

                if(header.sequence == smpSession.receivedSequence + 1)
                    smpSession.receivedSequence = header.sequence;
            }

            if(header.window > smpSession.peerWindow)
                smpSession.peerWindow = header.window;

            if(channel.hasWriter())
            {
                if(smpSession.deferred != null)
                {
                    byte response[] = smpSession.deferred;

                    smpSession.sequence++;
                    int ack = (int)smpSession.window;

                    byte smpPacket[] = SmpPacketCodec.buildPacket
                    (
                        (byte)8,
                        (short)smpSession.id,
                        (int)smpSession.sequence,
                        ack,
                        response
                    );

                    smpSession.announcedWindow = ack;

                    appendResponse
                    (
                        smpPacket,
                        0,
                        smpPacket.length,
                        false,
                        false
                    );

                    smpSession.deferred = null;
                }

                PacketWriter2 writer =
                    channel.getWriter();

                try
                {
                    writer.resume(channel);
                }
                catch(SqlException ex)
                {
                    channel.setWriter(null);
                    throw ex;
                }
            }
            else
            {
                flushPendingPackets();
            }
        }
        else if((header.flags & 4L) > 0L)
        {
            currentSmpId = -1;
            smpSessions.remove(header.sessionId);
        }
    }

    private void flushPendingPackets()
    {
        SmpSession smpSession = currentSmpSession();

        if(smpSession.pending.size() > 0)
        {
            long limit = smpSession.pending.size();

            int chunkSize = 0;

            for(int i=0; i<limit; i++)
            {
                if
                (
                    smpSession.sequence >=
                    smpSession.peerWindow
                )
                    break;

                byte chunk[] = smpSession.pending.get(i);
                smpSession.sequence++;

                int ack = (int)smpSession.window;

                byte smpPacket[] = SmpPacketCodec.buildPacket
                (
                    (byte)8,
                    (short)smpSession.id,
                    (int)smpSession.sequence,
                    ack,
                    chunk
                );

                smpSession.announcedWindow = ack;

                appendResponse
                (
                    smpPacket,
                    0,
                    smpPacket.length,
                    false,
                    false
                );

                chunkSize++;
            }

            appendResponse
            (
                null,
                0,
                0,
                false,
                true
            );

            for(int i=0; i<chunkSize; i++)
                smpSession.pending.removeElementAt(0);
        }
    }

    private void sendAck()
    {
        SmpSession smpSession = currentSmpSession();

        if
        (
            smpSession != null &&
            smpSession.window - smpSession.announcedWindow >= 2
        )
        {
            byte message[] = SmpPacketCodec.buildPacket
            (
                (byte)2,
                (short)smpSession.id,
                (int)smpSession.sequence,
                (int)smpSession.window,
                new byte[0]
            );

            appendResponse
            (
                message,
                0,
                message.length,
                false,
                true
            );
        }
    }

    private boolean hasPendingInput()
    {
        return inputBuffer != null &&
            inputBuffer.size() > 0;
    }

    private void bufferInput
    (
        byte data[],
        boolean flag
    )
    {
        if(flag && inputBuffer != null)
            inputBuffer.reset();

        try
        {
            if(data != null && inputBuffer != null)
                inputBuffer.write(data);
        }
        catch(IOException e)
        {
            sendError
            (
                16,
                DecodeException.describe(e)
            );
        }
    }

    private void sendError
    (
        int id,
        String message
    )
    {
        if(connection != null)
        {
            logger.log(0, getHandle(), message);
        }

        try
        {
            PacketBuilder messages = new PacketBuilder();

            PacketSerializer.writeError
            (
                messages,
                session.tdsVersion,
                0,
                (byte)1,
                (byte)id,
                message,
                session.serverName,
                null,
                1
            );

            PacketSerializer.writeDone
            (
                messages,
                session.tdsVersion,
                (short)2,
                (short)0,
                0L
            );

            sendMessage
            (
                (short)1,
                (short)4,
                messages.toBytes()
            );
        }
        catch(Exception ex)
        {
        }

        try
        {
            disconnect();
        }
        catch(Exception ex)
        {
        }
    }

    private void logTrace
    (
        int level,
        int id,
        String message,
        String parameters[],
        byte response[]
    )
    {
        String text = message;

        if(parameters != null)
            text = Strings.format
            (
                text,
                parameters
            );

        if(response != null)
        {
            logger.logData(level, name, text, response);
        }
        else
        {
            logger.log(level, name, text);
        }
    }

    private void useDatabase(String name)
        throws SqlException
    {
        Database database = null;

        try
        {
            database = findDatabase(name);
        }
        catch(Exception ex)
        {
            logTrace
            (
                0,
                ERROR_GENERIC,
                DecodeException.describe(ex),
                null,
                null
            );
        }

        if(database != null)
        {
            session.database = name;
        }
        else
        {
            throw new SqlException
            (
                0,
                RemotingMessages.format
                (
                    "The database '{0}' doesn't exist.",
                    new Object[] { name }
                )
            );
        }
    }

    private boolean isSystemObject(QueryDefinition name)
    {
        if(name == null)
            return false;

        if
        (
            ObjectNameUtil.matches
            (
                name,
                null,
                null,
                "sysdatabases"
            )
        )
            return true;

        if
        (
            Strings.equalsIgnoreCase
            (
                "sys",
                name.getSchema()
            )
        )
            return true;

        if
        (
            Strings.equalsIgnoreCase
            (
                "INFORMATION_SCHEMA",
                name.getSchema()
            )
        )
            return true;

        return false;
    }

    private boolean isUnnamedObject(QueryDefinition name)
    {
        if
        (
            name != null &&
            !ObjectNameUtil.matches
            (
                name,
                null,
                null,
                ""
            )
        )
            return false;

        return true;
    }

    private int executeOne
    (
        PacketChannel channel,
        RemoteQuery statement
    )
        throws SqlException
    {
        Executor processor =
            createExecutor(statement);

        processor.execute
        (
            channel,
            statement,
            null
        );

        return 1;
    }

    private Executor createExecutor
    (
        RemoteQuery query
    )
        throws SqlException
    {
        SqlNode node = query.getStatement();

        if(node instanceof ObjectRefStatement)
        {
            ObjectRefStatement ref =
                (ObjectRefStatement)node;

            if(ref.getObjectName() == null)
                return new DirectExecutor(session);

            QueryDefinition name = null;

            try
            {
                name = ref.getObjectName();
            }
            catch(Exception e)
            {
                throw new SqlException
                (
                    16,
                    DecodeException.describe(e)
                );
            }

            if(isSystemObject(name))
            {
                try
                {
                    String database = session.database;

                    Database info =
                        openDatabase
                        (
                            database
                        );

                    return new DatabaseExecutor
                    (
                        session,
                        info
                    );
                }
                catch(Exception ex)
                {
                    throw new SqlException
                    (
                        0,
                        Strings.describe(ex)
                    );
                }
            }

            if(isUnnamedObject(name))
                return new NoopExecutor();

            try
            {
                return new ErrorExecutor();
            }
            catch(Exception ex)
            {
                throw new SqlException
                (
                    16,
                    DecodeException.describe(ex)
                );
            }
        }
        else if(node instanceof ServerStatement)
            return new DirectExecutor(session);
        else if(node instanceof UseStatement)
            return new DirectExecutor(session);
        else if(node instanceof CallStatement)
            return new ExecuteCommandProcessor(session);
        else if(node == null)
        {
            try
            {
                String name =
                    resolveDatabaseName
                    (
                        query,
                        false
                    );

                Database database =
                    findDatabase
                    (
                        name
                    );

                return new PreparedStatement2
                (
                    session,
                    database
                );
            }
            catch(Exception ex)
            {
                throw new SqlException
                (
                    16,
                    DecodeException.describe(ex)
                );
            }
        }
        else if
        (
            node instanceof SelectStatement ||
            node instanceof UpsertStatement ||
            node instanceof UpdateStatement ||
            node instanceof DeleteStatement
        )
            return new UnsupportedExecutor();

        throw new SqlException
        (
            16,
            ErrorMessages.unsupportedStatement(query.getText())
        );
    }

    private static String[] parseParamNames(String text)
        throws SqlException
    {
        if(text == null || text.length() == 0)
            return null;

        String[] names = Strings.split(text, ",");

        // strip types
        for(int i=0; i<names.length; i++)
        {
            int index = names[i].indexOf(" ");

            if(index > 0)
            {
                names[i] = names[i].substring(0, index);

                if(names[i].startsWith("@"))
                    names[i] = names[i].substring(1);
            }
        }

        return names;
    }
}
