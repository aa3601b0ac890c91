package TaldaDex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * Socket and file operations behind an interface so callers don't depend on a concrete
 * implementation.
 */
interface SocketAccess {
	boolean isOpen(DatagramSocket socket);

	void setReceiveBufferSize(Socket socket, int size)
			throws SocketException;

	void setSendBufferSize(Socket socket, int size)
			throws SocketException;

	DatagramSocket createDatagramSocket(InetAddress address, int port, boolean reuseAddress)
			throws IOException;

	void connectSocket(DatagramSocket socket, InetAddress address, int port)
			throws IllegalArgumentException, SecurityException;

	void setReceiveBufferSize(DatagramSocket socket, int size)
			throws SocketException;

	void setSendBufferSize(DatagramSocket socket, int size)
			throws SocketException;

	void setPacketData(DatagramPacket packet, byte[] data, int offset, int length);

	File getTempFile() throws ErrorCodeException;

	/**
	 * Opens a random-access file at path, given a size in bytes.
	 */
	RandomAccessFile openRandomAccessFile(String path, long size)
			throws IOException;
}
