/*
 * Packet reader that registers itself with its PacketManager when built; start then reads packets
 * on the calling thread.
 */
package TaldaDex;

import java.io.IOException;
import java.io.InputStream;

public class RegisteredStreamReader extends PacketStreamReader {

   public RegisteredStreamReader(InputStream inputStream, PacketManager packetManager, int bufferSize, int timeout, boolean noAutoClose) {
      super(inputStream, packetManager, bufferSize, timeout, noAutoClose);
      packetManager.register(this);
   }

   public void start() {
      try {
         this.readPackets();
      } catch (IOException e) {
         // I/O errors are ignored
      }

   }
}
