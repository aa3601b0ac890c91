/*
 * Executes a remote call statement and writes its reply to the packet channel. A call named
 * sp_oledb_ro_usrname is answered without a database. Any other call runs the statement's SQL text
 * as a single RPC parameter against the resolved database. Results are written first; then
 * writeResult appends the status and done tokens and sends the packet.
 */
package TaldaDex;

class ExecuteCommandProcessor
  extends Executor {

  private SessionContext session;

  public ExecuteCommandProcessor(SessionContext session) {
    this.session = session;
  }

  @Override
  public void execute(
    PacketChannel channel, 
    RemoteQuery stmt, 
    Object[] params
  ) throws SqlException {
    CallStatement dStmt = stmt.getCallStatement();
    QueryDefinition qInfo;
    try {
      qInfo = dStmt.getQuery();
    } catch (Exception e) {
      throw new SqlException(16, DecodeException.describe(e));
    }

    ResultCursor results = null;
    if (qInfo.getName().equalsIgnoreCase("sp_oledb_ro_usrname")) {
      results = StoredProcedures.readOnlyUserName();
    }
    else {
      Database db = null;
      try {
        db = channel.getDatabase(channel.resolveDatabaseName(stmt, false));
        // A missing database raises here, but the catch below rewraps it, like any other failure,
        // as SqlException(16, ...) with a described message.
        if (db == null) throw new SqlException(16, RemotingMessages.format("The database '{0}' doesn't exist.", new Object[] { qInfo.getCatalog() }));
      }
      catch (Exception e) {
        throw new SqlException(16, DecodeException.describe(e));
      }

      RpcParameter sqlParam = new RpcParameter();
      if (dStmt != null) {
        RpcExecutorFactory eFactory = new RpcExecutorFactory(session);
        sqlParam.value = stmt.getSql();
        results = StoredProcedures.execute(
          eFactory, 
          db, 
          new RpcParameter[] {
            sqlParam
          }, 
          channel.getOptions()
        );
      }
    }
    PacketBuilder packet = new PacketBuilder();
    int changes = 0;
    if (results != null) {
      changes = writeResults(channel, results, packet, true);
    }
    // A cancelled channel gets no closing tokens.
    if (channel.isCancelled()) return;

    writeResult(channel, packet, (short) 224, changes);
  }
  
  @Override
  public void writeResult(
    PacketChannel channel, 
    PacketBuilder packet, 
    short curCmd, 
    int changes
  ) throws SqlException {
    // When rows were affected, the buffered results are sent first, not as the last packet,
    // followed by a done token carrying the count.
    if (changes != 0) {
      sendPacket(channel, (short) 4, packet, false);
      PacketSerializer.writeDone(
        packet, 
        session.tdsVersion, 
        (short) 17, 
        (short) 193, 
        changes
      );
    }
    PacketSerializer.writeReturnStatus(packet, 0);
    PacketSerializer.writeDoneProc(
      packet, 
      session.tdsVersion, 
      (short) 0, 
      (short) 224, 
      0L
    );
    sendPacket(channel, (short) 4, packet, true);
  }
}
