/*
 * Drives a TLS handshake through an SslEngine, tracking its progress in HandshakeState. start must
 * be called first: it makes this object the engine's transport and waits for the client hello.
 * Each processHandshake call passes incoming bytes to the engine and advances the state: client
 * hello to server hello sent, then key change to done. Outgoing records go to the SecureChannel
 * only in the receiving states and once done; write output goes to the optional stream.
 */
package TaldaDex;

import java.io.ByteArrayOutputStream;

final class HandshakeStateMachine implements SslTransport {
   private static final int SMALL_BUFFER_SIZE = 192;
   private static final int MEDIUM_BUFFER_SIZE = 768;
   private static final int LARGE_BUFFER_SIZE = 3072;
   private final SecureChannel recordLayer;
   private final SslEngine handshake;
   private ByteArrayOutputStream outputBuffer;
   private HandshakeState state;

   public HandshakeStateMachine(SecureChannel channel, SslCertificate certificate, SslSettings settings) {
      this.state = HandshakeState.IDLE_STATE;
      this.recordLayer = channel;
      this.handshake = new SslEngine(false, 0);
      this.handshake.setCertificate(certificate);
      this.handshake.setBufferSize(4032);
      this.handshake.setCipherSuites("*");
      this.handshake.setVerifyPeer(false);
      this.handshake.setSettings(settings);
      this.state = HandshakeState.IDLE_STATE;
   }

   public void setOutput(ByteArrayOutputStream output) {
      this.outputBuffer = output;
   }

   public void start() {
      this.handshake.setTransport(this);
      this.state = HandshakeState.WAIT_CLIENT_HELLO_STATE;
   }

   public HandshakeState getState() {
      return this.state;
   }

   @Override
   public int write(byte[] data, int offset, int length) throws DecodeException {
      // With no output stream set, the data is dropped and 0 is reported.
      if (this.outputBuffer != null) {
         this.outputBuffer.write(data, offset, length);
         return length;
      } else {
         return 0;
      }
   }

   public void processAppData(byte[] data, int offset, int length) throws DecodeException {
      // Application data sent before the handshake completes is silently ignored.
      if (this.state == HandshakeState.HAND_SHAKE_DONE_STAGE) {
         this.handshake.send(data, offset, length, 1);
      }
   }

   public void processHandshake(byte[] data, int offset, int length) throws DecodeException {
      if (this.state == HandshakeState.WAIT_CLIENT_HELLO_STATE) {
         // The receiving state is set before receive because the engine's replies arrive through
         // sendRecord during that call. If receive throws, the state stays at the receiving value.
         this.state = HandshakeState.RECV_CLIENT_HELLO_STATE;
         this.handshake.receive(data, offset, length);
         this.state = HandshakeState.SENT_SERVER_HELLO_STATE;
      } else if (this.state == HandshakeState.SENT_SERVER_HELLO_STATE) {
         this.state = HandshakeState.RECV_KEY_CHANGE_STATE;
         this.handshake.receive(data, offset, length);
         this.state = HandshakeState.HAND_SHAKE_DONE_STAGE;
      } else if (this.state == HandshakeState.HAND_SHAKE_DONE_STAGE) {
         this.handshake.receive(data, offset, length);
      }

   }

   @Override
   public void sendRecord(byte[] data, int offset, int length, int recordType, int flags) throws DecodeException {
      // The recordType and flags arguments are not passed on, so every forwarded record uses type
      // 1. In IDLE, WAIT_CLIENT_HELLO and SENT_SERVER_HELLO, records are dropped.
      if (this.state == HandshakeState.RECV_CLIENT_HELLO_STATE) {
         this.recordLayer.writeRecord(data, offset, length, 1);
      } else if (this.state == HandshakeState.RECV_KEY_CHANGE_STATE) {
         this.recordLayer.writeRecord(data, offset, length, 1);
      } else if (this.state == HandshakeState.HAND_SHAKE_DONE_STAGE) {
         this.recordLayer.writeRecord(data, offset, length, 1);
      }

   }

   @Override
   public void onReset() {
   }

   @Override
   public void onRawData(byte[] data) {
   }

   @Override
   public void onClose() {
   }

   @Override
   public void onFinished(boolean success) {
   }

   @Override
   public void onAlert(DecodeException error) {
      this.recordLayer.fail(error);
   }
}
