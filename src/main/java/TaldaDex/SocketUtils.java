package TaldaDex;

import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Socket helpers of the socket components: the address a server socket is bound to, the default
 * local host, and waking threads that wait on a component's lock.
 */
final class SocketUtils
{
    private SocketUtils()
    {
    }

    /**
     * The port the server socket is bound to, or -1 when there is none or it is not bound.
     */
    static int getLocalPort(ServerSocket socket)
    {
        return socket == null ? -1 : socket.getLocalPort();
    }

    /**
     * The address the server socket is bound to, or "" when there is none.
     */
    static String getLocalHost(ServerSocket socket)
    {
        if (socket == null || socket.getInetAddress() == null)
            return "";
        return socket.getInetAddress().getHostAddress();
    }

    /**
     * The address of this machine, or the loopback address when it can't be found.
     */
    static String getDefaultLocalHost()
    {
        try
        {
            return InetAddress.getLocalHost().getHostAddress();
        }
        catch (Exception e)
        {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }

    /**
     * Wakes every thread waiting on the lock.
     */
    static void signal(Object lock)
    {
        synchronized (lock)
        {
            lock.notifyAll();
        }
    }
}
