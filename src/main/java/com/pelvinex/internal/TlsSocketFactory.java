/*
 * Wraps the socket factory of an SSLContext built from the given trust managers and narrows every
 * socket it creates to TLSv1.1 and TLSv1.2. Each createSocket overload delegates to the wrapped
 * factory and passes the result through enableTlsProtocols. Both cipher-suite queries answer with
 * the wrapped factory's default suites.
 */
package com.pelvinex.internal;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * SSLSocketFactory that restricts the created SSL sockets to the TLSv1.1 and
 * TLSv1.2 protocols.
 */

public final class TlsSocketFactory extends SSLSocketFactory {

    private SSLSocketFactory delegate;

    /**
     * Building the factory can fail: SSLContext.getInstance throws NoSuchAlgorithmException when
     * no provider offers TLS, and init may throw KeyManagementException. Both reach the caller.
     */
    public TlsSocketFactory(TrustManager[] trustManagerArray) throws KeyManagementException,
            NoSuchAlgorithmException {
        SSLContext sc = SSLContext.getInstance("TLS");
        // A null key manager array means no client certificate is offered. A null trust manager
        // array makes the context use the installed default trust managers, and a null
        // SecureRandom lets the platform pick its default source.
        sc.init(null, trustManagerArray, null);
        delegate = sc.getSocketFactory();
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public final Socket createSocket(Socket s, String host, int port, boolean autoClose)
            throws IOException {
        // This overload layers TLS over an already connected socket s. autoClose decides whether
        // closing the returned SSL socket also closes s.
        return enableTlsProtocols(delegate.createSocket(s, host, port, autoClose));
    }

    private static Socket enableTlsProtocols(Socket pSocket) {
        // The instanceof test already rejects null, and non-SSL sockets come back unchanged.
        // setEnabledProtocols throws IllegalArgumentException if the platform does not support
        // either protocol name.
        if (pSocket != null && (pSocket instanceof SSLSocket)) {
            ((SSLSocket) pSocket).setEnabledProtocols(new String[] { "TLSv1.1", "TLSv1.2"});
        }
        return pSocket;
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        return enableTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        return enableTlsProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress,
            int localPort) throws IOException {
        return enableTlsProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }
}
