/*
 * Opens a plain or TLS socket from a ServerInfo and pairs it with a message handler. Long-lived
 * use goes through getHandler, while exchange is a one-shot round trip. It opens its own
 * connection, waits for the server's first message and sends the request the caller builds from
 * it. It then reads one reply and closes the connection in every case.
 */
package com.lorrerel.profinanceapi.pfix.connector;

import com.lorrerel.profinanceapi.feedmodels.PFixAbstractMessage;
import com.lorrerel.profinanceapi.models.records.ServerInfo;
import com.lorrerel.profinanceapi.pfix.client.PFixDataClientHandler;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.function.Function;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/** One socket to the trading server, with the handler of its messages. */
public final class PFixConnection {
    private final Socket socket;
    private final PFixDataClientHandler handler;

    /** Opens a socket to the server, over TLS when the server says so, trusting an unverified certificate only when allowed. */
    public PFixConnection(ServerInfo server, boolean allowUnverifiedSert) throws IOException {
        // useSsl alone decides whether TLS is used; allowUnverifiedSert only matters when TLS is
        // on.
        if (server.getUseSsl()) {
            SSLSocketFactory factory = allowUnverifiedSert ? trustingFactory() : (SSLSocketFactory) SSLSocketFactory.getDefault();
            SSLSocket sslSocket = (SSLSocket) factory.createSocket(server.getAddress(), server.getPort());
            // The handshake runs here, so a TLS failure comes out of the constructor as an
            // IOException (SSLException extends it) rather than at the first read.
            sslSocket.startHandshake();
            socket = sslSocket;
        } else {
            // Connects in the constructor and throws if the host cannot be reached.
            socket = new Socket(server.getAddress(), server.getPort());
        }
        // The handler is created only after the socket is connected.
        handler = new PFixDataClientHandler(socket);
    }

    /** Sends one request, built from the server's challenge, on a connection of its own and gives the server's answer. */
    public static PFixAbstractMessage exchange(ServerInfo server, boolean allowUnverifiedSert,
                                               Function<PFixAbstractMessage, PFixAbstractMessage> request) throws IOException {
        // A fresh connection for each call, apart from any long-lived one.
        PFixConnection connection = new PFixConnection(server, allowUnverifiedSert);
        try {
            // The server speaks first, so its message is read before anything is sent; the builder
            // may ignore it, as Token does.
            connection.handler.send(request.apply(connection.handler.read()));
            // Only the first reply is returned; anything after it is lost when the socket closes.
            return connection.handler.read();
        } finally {
            // Runs on success and failure alike, so a thrown IOException still closes the socket.
            connection.close();
        }
    }

    /**
     * The handler for the caller's own send and read loop.
     */
    public PFixDataClientHandler getHandler() {
        return handler;
    }

    public void close() {
        // The handler is marked down first, so isConnected is false even if closing the socket
        // fails.
        handler.close();
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static SSLSocketFactory trustingFactory() throws IOException {
        TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustAll}, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
