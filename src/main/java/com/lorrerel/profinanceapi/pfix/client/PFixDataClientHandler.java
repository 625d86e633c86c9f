/*
 * One socket's streams are wrapped in buffered data streams, and frames pass to and from PFixCodec
 * in both directions. Any I/O failure flips connected to false. send swallows the exception while
 * read rethrows it, so callers learn of a dead link from isConnected or from the read itself. The
 * state fields are volatile, so a change made by one thread is seen by the others.
 */
package com.lorrerel.profinanceapi.pfix.client;

import com.lorrerel.profinanceapi.feedmodels.PFixAbstractMessage;
import com.lorrerel.profinanceapi.pfix.codec.PFixCodec;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/** Reads and writes the messages of one connection and keeps its state. */
public final class PFixDataClientHandler {
    private final DataInputStream in;
    private final DataOutputStream out;
    private volatile boolean connected = true;
    private volatile boolean initialized;
    /**
     * Until setMaxServerFieldId is called, PFixField.getMaxId() is the cutoff above which the
     * codec drops fields.
     */
    private volatile int maxServerFieldId = PFixField.getMaxId();

    public PFixDataClientHandler(Socket socket) throws IOException {
        this.in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        // The codec flushes after each frame, so buffering does not hold back sent messages.
        this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    public boolean isConnected() {
        return connected;
    }

    /** True once the server has sent the initial data. */
    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /** Fields above the server's highest field id are not sent. */
    public void setMaxServerFieldId(int maxServerFieldId) {
        this.maxServerFieldId = maxServerFieldId;
    }

    public void send(PFixAbstractMessage message) {
        try {
            // PFixCodec locks the output stream for each frame, so concurrent sends do not
            // interleave.
            PFixCodec.write(out, message, maxServerFieldId);
        } catch (IOException e) {
            // The exception is not rethrown; the caller sees the failure only through isConnected.
            connected = false;
        }
    }

    /** Waits for the next message. */
    public PFixAbstractMessage read() throws IOException {
        try {
            // Blocks until a whole frame has arrived.
            return PFixCodec.read(in);
        } catch (IOException e) {
            // The handler is marked down before the rethrow, so isConnected is already false when
            // the caller handles the exception.
            connected = false;
            throw e;
        }
    }

    public void close() {
        // Only the handler is marked down; the streams stay open, and PFixConnection.close closes
        // the socket.
        connected = false;
    }
}
