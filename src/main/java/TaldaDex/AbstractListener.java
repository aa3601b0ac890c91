/*
 * Runs a TCP server socket on a background thread and passes each accepted connection to a
 * subclass. setListening(true) checks SSL, creates and configures the ServerSocket, and binds it,
 * stepping through a port range when one is set. It then starts a thread running runAcceptLoop and
 * spins until that thread sets listening. The accept loop calls hasFreeSlot and handleConnection
 * under the shared lock and closes any socket that is refused. stop closes the server socket so
 * the blocked accept fails, then waits for the loop to clear listenerThread.
 */
package TaldaDex;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

abstract class AbstractListener extends SocketComponent {
   /**
    * Set by setListening when the accept thread starts and cleared by that thread as its last
    * step; stopAndWait polls it to know the loop has ended.
    */
   public Thread listenerThread = null;
   private ServerSocket serverSocket = null;
   /**
    * Applied as the inverse of SO_REUSEADDR at bind time, and exposed through both the
    * BindExclusively and ShareLocalPort settings.
    */
   protected boolean exclusiveBind = true;
   protected int backlog = 0;
   /**
    * Set true by the accept thread itself rather than by setListening, which is how setListening
    * learns that the loop is running.
    */
   protected boolean listening = false;
   /**
    * When no local host is configured, makes getLocalHost report the default local host instead of
    * an empty string.
    */
   protected boolean bindAnyHost = false;
   protected boolean allowEmptyHost = false;
   /**
    * Comma-separated ports and ranges read by resolvePort; when empty, only the configured port is
    * tried.
    */
   private String portRange = "";
   /**
    * Last port chosen from portRange, -1 before any choice; kept apart from the port the
    * superclass stores.
    */
   private int localPort = -1;

   AbstractListener(Object owner, Object config) {
      super(owner, config);
   }

   AbstractListener(Object config) {
      this(null, config);
   }

   @Override
   protected String config(HeaderParameter setting) {
      // A query with no value returns the current setting as text, an assignment returns an empty
      // string, and unknown names go to the superclass.
      if (setting.matchesName("BindExclusively")) {
         if (setting.isValueless()) {
            return "" + this.isExclusiveBind();
         }

         this.setExclusiveBind(setting.getBooleanValue());
      } else if (setting.matchesName("ShareLocalPort")) {
         if (setting.isValueless()) {
            return this.isExclusiveBind() ? "false" : "true";
         }

         this.setExclusiveBind(!setting.getBooleanValue());
      } else {
         return super.config(setting);
      }

      return "";
   }

   @Override
   public void setLocalPort(int port) throws ComponentException {
      // Bind settings are fixed while a socket is bound; disable listening before changing them.
      synchronized(this.lock) {
         if (this.listening) {
            throw new ComponentException(106, "Cannot change LocalPort when Listening is true.");
         } else {
            super.setLocalPort(port);
         }
      }
   }

   @Override
   public void setLocalHost(String host) throws ComponentException {
      synchronized(this.lock) {
         if (this.listening) {
            throw new ComponentException(107, "Cannot change LocalHost when Listening is true.");
         } else {
            this.localHost = host;
            // Keeps the raw host for getLocalHost and a normalized form in localHostAddress.
            this.localHostAddress.set(TextUtils.normalizeHost(host));
         }
      }
   }

   @Override
   public int getLocalPort() {
      synchronized(this.lock) {
         // While listening, reports the port held by the bound server socket rather than the
         // configured value.
         return this.listening ? SocketUtils.getLocalPort(this.serverSocket) : super.getLocalPort();
      }
   }

   @Override
   public String getLocalHost() {
      // Sources in order: the bound socket, a non-empty configured host, the default host when
      // bindAnyHost is set, otherwise an empty string.
      synchronized(this.lock) {
         if (this.listening) {
            return SocketUtils.getLocalHost(this.serverSocket);
         } else if (this.localHost != null && this.localHost.length() > 0) {
            return this.localHost;
         } else {
            return this.bindAnyHost ? this.defaultLocalHost() : "";
         }
      }
   }

   protected String defaultLocalHost() {
      return SocketUtils.getDefaultLocalHost();
   }

   public void setBacklog(int backlog) throws ComponentException {
      // Negative and zero values are stored as 0, which setListening treats as binding with no
      // explicit backlog.
      this.backlog = backlog > 0 ? backlog : 0;
   }

   public int getBacklog() {
      return this.backlog;
   }

   public void setExclusiveBind(boolean exclusive) throws ComponentException {
      this.exclusiveBind = exclusive;
   }

   public boolean isExclusiveBind() {
      return this.exclusiveBind;
   }

   public boolean isListening() {
      return this.listening;
   }

   public void setListening(boolean enable) throws ComponentException {
      if (enable) {
         // Enabling while already listening restarts: the old socket is stopped and closed before
         // a new one is bound.
         if (this.listening) {
            this.stop();
         }

         this.beforeListen();
         // SSL modes 0 and 1 need a certificate, and the check runs before any socket is created.
         if (this.getSslMode() == 1 || this.getSslMode() == 0) {
            if (this.getCertificate() == null) {
               throw new ComponentException(282, "A valid certificate is required before the server can be activated.");
            }

            this.initializeSsl(this.getSslProvider(), this.getSslOptions());
         }

         // Read before the new socket exists, so these come from configuration; any earlier stop
         // has already cleared listening.
         String host = this.getLocalHost();
         int port = this.getLocalPort();
         Exception createError = null;

         try {
            this.serverSocket = new ServerSocket();
         } catch (Exception e) {
            this.serverSocket = null;
            createError = e;
         }

         try {
            if (this.serverSocket == null && (host == null || host.length() == 0) && this.allowEmptyHost) {
               this.serverSocket = new ServerSocket();
            }
         } catch (Exception e) {
            this.serverSocket = null;
            createError = e;
         }

         if (this.serverSocket == null) {
            String message = "Could not create server socket";
            if (createError != null) {
               message = message + ": " + ComponentException.describe(createError);
            } else {
               message = message + ".";
            }

            throw new ComponentException(0, message);
         }

         try {
            // A timeout of 0 makes accept block until a connection arrives or the socket is
            // closed.
            this.serverSocket.setReuseAddress(!this.exclusiveBind);
            this.serverSocket.setSoTimeout(0);
         } catch (Exception e) {
            this.serverSocket = null;
            String message = "Could not configure server socket: " + ComponentException.describe(e);
            throw new ComponentException(0, message);
         }

         if (this.portRange != null && this.portRange.length() > 0) {
            // Moves to the candidate after the last chosen port; firstPort records it so the retry
            // loop can tell when it has come full circle.
            this.localPort = resolvePort(this.portRange, this.localPort);
            port = this.localPort;
         }

         int firstPort = this.localPort;

         while(true) {
            try {
               InetSocketAddress address;
               // An empty host binds the wildcard address on the given port.
               if (host != null && host.length() != 0) {
                  address = new InetSocketAddress(host, port);
               } else {
                  address = new InetSocketAddress(port);
               }

               if (this.backlog > 0) {
                  this.serverSocket.bind(address, this.backlog);
               } else {
                  this.serverSocket.bind(address);
               }

               // Remembers the port that bound, so the next enable starts the range after it.
               this.localPort = port;
            } catch (Exception e) {
               int code = ComponentException.errorCode(e);
               String message = "Could not bind server socket: " + ComponentException.describe(e);
               // Within a port range, try the next candidate until the range wraps around.
               if (this.portRange != null && this.portRange.length() != 0 && (this.localPort = resolvePort(this.portRange, this.localPort)) != -1) {
                  // Example with range "5000-5001": 5000 fails and 5001 is tried; if that also
                  // fails, resolvePort returns 5000, which equals firstPort, and the bind error is
                  // thrown.
                  if (this.localPort == firstPort) {
                     this.serverSocket = null;
                     throw new ComponentException(code, message);
                  }

                  port = this.localPort;
                  this.fireError(code, message);
                  continue;
               }

               this.serverSocket = null;
               throw new ComponentException(code, message);
            }

            try {
               this.listenerThread = new Thread() {
                  @Override
                  public void run() {
                     AbstractListener.this.runAcceptLoop();
                  }
               };
               this.listenerThread.setDaemon(this.daemonThreads);
               this.listenerThread.start();

               // Waits until runAcceptLoop sets listening, so isListening is already true when
               // this call returns.
               while(!this.listening) {
                  this.waitBriefly();
               }

               return;
            } catch (ComponentException e) {
               // A failure while waiting stops the bound socket and thread before the error
               // propagates.
               this.stop();
               throw e;
            }
         }
      }

      if (this.listening) {
         this.stop();
      }
   }

   // Picks the next port from a comma-separated list of ports and ranges such as "5000-5010,6000-".
   private static int resolvePort(String ranges, int current) {
      // Parts are scanned in order: a part whose low bound exceeds current gives that low bound,
      // and a part whose high bound exceeds current gives current + 1. If nothing fits, the result
      // wraps to the first part's low bound, and it is -1 only when no low bound parses. With
      // "5000-5010,6000-", current -1 gives 5000, 5003 gives 5004, 5010 gives 6000 and 65535 gives
      // 5000.
      String[] parts = TextUtils.split(ranges, ",", true);
      int result = -1;

      for(int index = 0; index < parts.length; ++index) {
         if (parts[index].length() != 0) {
            if (parts[index].trim().endsWith("-")) {
               // An open-ended part such as "6000-" runs up to 65535, the highest TCP port.
               parts[index] = parts[index] + "65535";
            }

            String[] bounds = TextUtils.split(parts[index], "-", true);

            // A part that fails to parse is skipped; a part with no dash is a single port, chosen
            // only when current is below it.
            try {
               int low = 0;
               int high = 0;
               if (bounds.length > 0) {
                  low = Integer.parseInt(bounds[0]);
                  if (result < 0) {
                     result = low;
                  }

                  if (low > current) {
                     result = low;
                     break;
                  }
               }

               if (bounds.length > 1) {
                  high = Integer.parseInt(bounds[1]);
                  if (current < high) {
                     result = current + 1;
                     break;
                  }
               }
            } catch (Exception ignored) {
            }
         }
      }

      return result;
   }

   protected void stop() {
      this.stopAndWait(true);
   }

   protected void stopAndWait(boolean wait) {
      synchronized(this.lock) {
         // Also runs when listening is already false but the thread has not finished, so a second
         // stop still waits for it.
         if (this.listening || this.listenerThread != null) {
            this.listening = false;
            if (this.serverSocket != null) {
               try {
                  this.serverSocket.close();
               } catch (IOException ignored) {
               }
            }

            SocketUtils.signal(this.lock);
            if (wait) {
               // Returns only after runAcceptLoop has cleared listenerThread at its end.
               while(this.listenerThread != null) {
                  this.waitBriefly();
               }
            }

         }
      }
   }

   protected void runAcceptLoop() {
      // This assignment releases the wait loop in setListening.
      this.listening = true;

      while(this.listening) {
         synchronized(this.lock) {
            // Rechecked under the lock, so a stop made between iterations ends the loop before
            // another accept.
            if (!this.listening) {
               break;
            }
         }

         try {
            // When stopAndWait closes the socket this throws an IOException, which is ignored; the
            // loop condition then ends the thread.
            Socket socket = this.serverSocket.accept();
            synchronized(this.lock) {
               // The slot check and the handoff share one lock block, so stopAndWait cannot run
               // between them.
               if (!this.hasFreeSlot()) {
                  this.fireError(0, "Out of connection slots.");
                  try {
                     socket.close();
                  } catch (Exception ignored) {
                  }
               } else {
                  try {
                     // A false return means the subclass did not keep the socket, so it is closed
                     // here; on an exception it is closed too, and the error is both fired and
                     // reported.
                     if (!this.handleConnection(socket)) {
                        try {
                           socket.close();
                        } catch (Exception ignored) {
                        }
                     }
                  } catch (Exception e) {
                     try {
                        socket.close();
                     } catch (Exception ignored) {
                     }

                     this.fireError(0, "Listening error: " + ComponentException.describe(e));
                     this.reportException(e);
                  }
               }
            }
         } catch (SocketTimeoutException ignored) {
         } catch (IOException ignored) {
         } catch (Exception e) {
            this.fireError(0, ComponentException.describe(e));
         }
      }

      synchronized(this.lock) {
         // listenerThread is cleared only after this cleanup, so stopAndWait returns once the
         // socket reference is gone.
         this.serverSocket = null;
         SocketUtils.signal(this.lock);
      }

      this.listenerThread = null;
   }

   /**
    * Called under the lock before each handoff; false refuses the connection with an "Out of
    * connection slots." error.
    */
   protected abstract boolean hasFreeSlot();

   /**
    * Returns true when it keeps the socket; on false or an exception the listener closes the
    * socket.
    */
   protected abstract boolean handleConnection(Socket socket);
}
