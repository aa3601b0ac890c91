/*
 * Frames messages over a socket connection with a two-byte big-endian length prefix. sendMessage
 * resets the header state and writes the prefixed payload. receive then reads the reply's two
 * header bytes, which may be split across chunks, forwards the rest to the sink, and ends the
 * response once the declared length is used up.
 */
package TaldaDex;

class FramedChannel implements TdsEventListener {
	private ResponseSink sink;

	private SocketConnection connection;

	/**
	 * Bytes of the current reply still expected; it is first built from the header, then reduced
	 * as data is consumed.
	 */
	private int pendingLength;

	private int headerBytes;

	public FramedChannel(ResponseSink sink, SocketConnection connection) {
		 this.sink = sink;
		 this.connection = connection;
		 this.pendingLength = 0;
		 this.headerBytes = 0;
	}

	// 送信用のメソッド
	public void sendMessage(byte[] data) {
		this.pendingLength = 0;
		this.headerBytes = 0;
		PacketWriter pw = new PacketWriter();
		// Only the low 16 bits of the length are written, high byte first.
		pw.writeByte((byte)((data.length >> 8) & 0xff));
		pw.writeByte((byte)(data.length & 0xff));
		pw.writeBytes(data);
		this.connection.write(pw.toByteArray());
	}

	public void onError(int lineNumber, String message) {}

	public void onWarning(String hex, int lineNumber, String message) {}

	public void onInfo(String message) {}

	public void onColumns(byte[] info, String server, String catalog, String name, boolean[] readOnly) {}
	
	public void receive(byte[] data, boolean complete) {
		// 先頭2バイトはビッグエンディアンのメッセージ長
		int index;
		for (index = 0; this.headerBytes < 2 && index < data.length; index += 1) {
			this.headerBytes += 1;
			// The first header byte is shifted left by 8 and the second by 0, so bytes 0x01 and
			// 0x2C give 256 + 44 = 300.
			this.pendingLength |= (data[index] & 0xff) << (8 * (2 - this.headerBytes));
		}
		if (this.headerBytes == 2 && index < data.length) {
			if (index > 0) {
				byte[] buffer = new byte[data.length - index];
				ByteArrays.copy(data, index, buffer, 0, buffer.length);
				data = buffer;
			}
			this.sink.consume(data, this.connection.getHost(), this.connection.getPort());
			this.pendingLength -= data.length;
			if (this.pendingLength <= 0) {
				try {
					connection.endResponse(false, false);
				} catch (ConnectionException ce) {
				}
			}
		}
	}

	public void onNotice(int lineNumber, String message) {}
	
	public void reportError(int code, String message) {
		this.sink.reportError(code, message);
	}

	public void onEnd() {}
}
