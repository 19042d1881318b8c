/*
 * Wraps the socket factory of a default-initialised TLS context and limits each SSL socket it
 * creates to the TLSv1.2 protocol. Every createSocket overload asks the delegate for a socket and
 * passes it through secureSocket before returning it. Cipher-suite queries go straight to the
 * delegate. getInstance hands out one shared instance, built lazily on first use.
 */
package com.garrovo.my2c2psdk.connections;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class My2c2pTLSSocketFactory  extends SSLSocketFactory {
    private final SSLSocketFactory delegate;

    private static My2c2pTLSSocketFactory mInstance = null;

    public My2c2pTLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {

        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers, trust managers and random source make the context use the platform
        // defaults for each.
        context.init(null, null, null);

        this.delegate = context.getSocketFactory();
    }

    /**
     * Builds the instance on the first call and returns that same object on later calls.
     */
    public static My2c2pTLSSocketFactory getInstance() throws KeyManagementException, NoSuchAlgorithmException {
        if(mInstance == null){
            mInstance = new My2c2pTLSSocketFactory();
        }

        return mInstance;
        
    }

    private Socket secureSocket(Socket socket){
        // Null and non-SSL sockets pass through unchanged; an SSL socket gets only TLSv1.2
        // enabled, so a server that cannot speak it fails the handshake.
        if (socket != null && (socket instanceof SSLSocket)) {
             ((SSLSocket) socket).setEnabledProtocols(new String[] {"TLSv1.2"});
        }
        return socket;
    }


    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        return secureSocket(socket);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress inetAddress,
                               int localPort) throws IOException {
        Socket socket = delegate.createSocket(host, port, inetAddress, localPort);
        return secureSocket(socket);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        return secureSocket(socket);
    }

    @Override
    public Socket createSocket(InetAddress host, int port,
                               InetAddress localAddress, int localPort) throws IOException {
        Socket socket = delegate.createSocket(host, port, localAddress, localPort);
        return secureSocket(socket);
    }

    /**
     * Layers TLS over the already connected socket s; autoClose decides whether closing the TLS
     * socket also closes s.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port,
                               boolean autoClose) throws IOException {
        Socket socket = delegate.createSocket(s, host, port, autoClose);
        return secureSocket(socket);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

}
