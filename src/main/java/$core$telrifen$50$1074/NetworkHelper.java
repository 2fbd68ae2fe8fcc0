/*
 * Declares operations on stream and datagram sockets, datagram packets, multicast time-to-live,
 * the AWT event queue and a file lookup, leaving each to an implementing class. Buffer sizes are
 * read and written through the socket passed in, and socket errors surface as SocketException or
 * IOException.
 */
package $core$telrifen$50$1074;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.net.SocketException;

public abstract interface NetworkHelper {

    public abstract void setSendBufferSize(
            Socket socket,
            int value)
            throws SocketException;

    public abstract int getSendBufferSize(Socket socket)
            throws SocketException;

    public abstract void setReceiveBufferSize(
            Socket socket,
            int value)
            throws SocketException;

    public abstract int getReceiveBufferSize(Socket socket)
            throws SocketException;

    /**
     * Declares unchecked exceptions for a bad address or port and a denied permission, not
     * SocketException.
     */
    public abstract void connect(
            DatagramSocket socket,
            InetAddress address,
            int port)
            throws IllegalArgumentException,
            SecurityException;

    public abstract void setSendBufferSize(
            DatagramSocket socket,
            int value)
            throws SocketException;

    public abstract int getSendBufferSize(DatagramSocket socket)
            throws SocketException;

    public abstract void setReceiveBufferSize(
            DatagramSocket socket,
            int value)
            throws SocketException;

    public abstract int getReceiveBufferSize(DatagramSocket socket)
            throws SocketException;

    public abstract void setTimeToLive(
            MulticastSocket socket,
            int ttl)
            throws IOException;

    public abstract int getTimeToLive(MulticastSocket socket)
            throws IOException;

    /**
     * Points the packet at length bytes of buf starting at offset.
     */
    public abstract void setData(DatagramPacket packet,
                                 byte[] buf,
                                 int offset,
                                 int length);

    public abstract void dispatch(AWTEvent awtevent);

    /**
     * Returns an AWTEvent built from any object.
     */
    public abstract AWTEvent toEvent(Object obj);

    public abstract boolean isReady();

    public abstract void replaceQueue(EventQueue eventqueue,
                                      EventQueue eventqueue1);

    /**
     * Reports failure as an ArchiveException rather than an IOException.
     */
    public abstract File getFile() throws ArchiveException;
}
