package com.jalremex.testing;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Plays the device's IPLink service on 127.0.0.1 for the bcipclient stand-in: one line a message. */
public class IplinkServer {
    private final ServerSocket serverSocket;
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private volatile Socket client;

    public IplinkServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::serve, "iplink-server-" + port);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void serve() {
        try {
            client = serverSocket.accept();
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) received.add(line);
        } catch (IOException ignored) {
            // the app closed the link
        }
    }

    /** Sends one line to the app, once it has connected. */
    public void send(String line) throws Exception {
        Wait.until(() -> client != null);
        OutputStream out = client.getOutputStream();
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** Forgets what arrived so far. */
    public void clear() {
        received.clear();
    }

    /** Waits for the next line from the app. */
    public String next() throws InterruptedException {
        String line = received.poll(5, TimeUnit.SECONDS);
        if (line == null) throw new AssertionError("nothing arrived from the app");
        return line;
    }
}
