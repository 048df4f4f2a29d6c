/*
 * Builds one shared wrapper around the JVM's default SSL socket factory, created on the first
 * getInstance call. Every createSocket overload hands its arguments to that factory unchanged,
 * then passes the new socket through enable before returning it.
 */
package com.garlevel.omniforms.io;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The socket factory of the HTTPS connections that read forms, fragments and web services: the
 * platform's default factory, with its supported TLSv1.2 and TLSv1.3 enabled on each socket beside its defaults.
 */
public class SSLSocketFactoryEx extends SSLSocketFactory
{
    /**
     * Lazily set under the class lock held by getInstance, so concurrent first callers build only
     * one wrapper.
     */
    private static SSLSocketFactoryEx m_objInstance;
    private final SSLSocketFactory m_objFactory;

    private SSLSocketFactoryEx(SSLSocketFactory pFactory)
    {
        m_objFactory = pFactory;
    }

    public static synchronized SSLSocketFactoryEx getInstance() throws NoSuchAlgorithmException
    {
        if (m_objInstance == null) {
            // If getDefault throws, the field stays null and the next call tries again.
            m_objInstance = new SSLSocketFactoryEx(SSLContext.getDefault().getSocketFactory());
        }
        return m_objInstance;
    }

    private Socket enable(Socket pSocket)
    {
        // A socket that is not an SSLSocket comes back untouched.
        if (pSocket instanceof SSLSocket) {
            SSLSocket objSocket = (SSLSocket) pSocket;
            // The insertion-ordered set keeps the socket's own protocols first and drops
            // duplicates: enabled {TLSv1.3, TLSv1.2} plus supported TLSv1.2 stays two entries.
            Set<String> objProtocols = new LinkedHashSet<String>(Arrays.asList(objSocket.getEnabledProtocols()));
            for (String strProtocol : objSocket.getSupportedProtocols()) {
                // Only names the socket reports as supported are added, since setEnabledProtocols
                // throws IllegalArgumentException for an unsupported one.
                if ("TLSv1.2".equals(strProtocol) || "TLSv1.3".equals(strProtocol)) {
                    objProtocols.add(strProtocol);
                }
            }
            objSocket.setEnabledProtocols(objProtocols.toArray(new String[0]));
        }
        return pSocket;
    }

    @Override
    public String[] getDefaultCipherSuites()
    {
        // Cipher suite lists pass straight through; only protocols are changed.
        return m_objFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites()
    {
        return m_objFactory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket pSocket, String pHost, int pPort, boolean pAutoClose) throws IOException
    {
        // A socket layered over an existing connection gets the same protocol set.
        return enable(m_objFactory.createSocket(pSocket, pHost, pPort, pAutoClose));
    }

    @Override
    public Socket createSocket(String pHost, int pPort) throws IOException
    {
        return enable(m_objFactory.createSocket(pHost, pPort));
    }

    @Override
    public Socket createSocket(String pHost, int pPort, InetAddress pLocalHost, int pLocalPort) throws IOException
    {
        return enable(m_objFactory.createSocket(pHost, pPort, pLocalHost, pLocalPort));
    }

    @Override
    public Socket createSocket(InetAddress pHost, int pPort) throws IOException
    {
        return enable(m_objFactory.createSocket(pHost, pPort));
    }

    @Override
    public Socket createSocket(InetAddress pAddress, int pPort, InetAddress pLocalAddress, int pLocalPort) throws IOException
    {
        return enable(m_objFactory.createSocket(pAddress, pPort, pLocalAddress, pLocalPort));
    }
}
