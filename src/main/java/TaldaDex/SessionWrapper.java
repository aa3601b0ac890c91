/*
 * Exposes a NativeConnection through methods that throw no checked exceptions: each
 * ConnectionException is rethrown wrapped in ConnectionRuntimeException. The constructor builds
 * the connection with this object as its callback target and configures it under the initializing
 * flag. After that, the connection reports results through onMessage and onDetail, which forward
 * them to the optional ColumnSink.
 */
package TaldaDex;

public class SessionWrapper implements ResultListener {
   private NativeConnection connection = null;
   private ColumnSink listener = null;

   public SessionWrapper() {
      this((ColumnSink)null);
   }

   public SessionWrapper(ColumnSink listener) {
      this.listener = listener;
      try {
         // This object is passed for both constructor parameters, so the connection's callbacks
         // land in onMessage and onDetail.
         this.connection = new NativeConnection(this, this);
         // The flag stays set while auto-commit is turned off and the login timeout is set to 60.
         // It is cleared only once both succeed; a failure makes the constructor throw instead.
         this.connection.initializing = true;
         this.connection.setAutoCommit(false);
         this.connection.setLoginTimeout(60);
      } catch (ConnectionException e) {
         throw new ConnectionRuntimeException(e);
      }

      this.connection.initializing = false;
   }

   /**
    * May be replaced at any time; null stops forwarding, since both callbacks check for it.
    */
   public void setListener(ColumnSink listener) {
      this.listener = listener;
   }

   public int getTimeout() {
      return this.connection.getTimeout();
   }

   public void setTimeout(int timeout) {
      try {
         this.connection.setTimeout(timeout);
      } catch (ConnectionException e) {
         throw new ConnectionRuntimeException(e);
      }
   }

   public String getHost() {
      return this.connection.getHost();
   }

   public void setHost(String host) {
      try {
         this.connection.setHost(host);
      } catch (ConnectionException e) {
         throw new ConnectionRuntimeException(e);
      }
   }

   public boolean isConnected() {
      return this.connection.isConnected();
   }

   public String getDatabaseName() {
      return this.connection.getDatabaseName();
   }

   public void setUser(String user) {
      try {
         this.connection.setUser(user);
      } catch (ConnectionException e) {
         throw new ConnectionRuntimeException(e);
      }
   }

   public String getPassword() {
      return this.connection.getPassword();
   }

   public int getPort() {
      return this.connection.getPort();
   }

   public void setPort(int port) {
      try {
         this.connection.setPort(port);
      } catch (ConnectionException e) {
         throw new ConnectionRuntimeException(e);
      }
   }

   public String getEncoding() {
      return this.connection.getEncoding();
   }

   public int getServerVersion() {
      return this.connection.getServerVersion();
   }

   public void setLoginTimeout(int timeout) {
      try {
         this.connection.setLoginTimeout(timeout);
      } catch (ConnectionException e) {
         throw new ConnectionRuntimeException(e);
      }
   }

   public String escape(String value) {
      try {
         return this.connection.escape(value);
      } catch (ConnectionException e) {
         throw new ConnectionRuntimeException(e);
      }
   }

   /**
    * Auto-commit is off from the constructor onward, so transaction boundaries come from these
    * three calls.
    */
   public void startTransaction() {
      try {
         this.connection.startTransaction();
      } catch (ConnectionException e) {
         throw new ConnectionRuntimeException(e);
      }
   }

   public void commit() {
      try {
         this.connection.commit();
      } catch (ConnectionException e) {
         throw new ConnectionRuntimeException(e);
      }
   }

   public void rollback() {
      try {
         this.connection.rollback();
      } catch (ConnectionException e) {
         throw new ConnectionRuntimeException(e);
      }
   }

   public void setCatalog(String catalog) {
      try {
         this.connection.setCatalog(catalog);
      } catch (ConnectionException e) {
         throw new ConnectionRuntimeException(e);
      }
   }

   public void close() {
      try {
         if (this.connection != null) {
            this.connection.close();
         }
      } catch (ConnectionException e) {
         throw new ConnectionRuntimeException(e);
      }
   }

   public void onMessage(int code, String name) {
      if (this.listener != null) {
         // Forwarded as onName with the same code and name.
         this.listener.onName(code, name);
      }

   }

   public void onDetail(int index, String name, String typeName, int type, int precision, int scale, String label, boolean nullable) {
      if (this.listener != null) {
         // Column metadata is forwarded unchanged to onColumn.
         this.listener.onColumn(index, name, typeName, type, precision, scale, label, nullable);
      }

   }
}
