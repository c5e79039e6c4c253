// Stand-in for the ad-configuration server the ad-switch fetcher asks every 8 hours: a plain local
// HTTP server that answers every GET with the switch list it was given, in the JSON the fetcher parses
// ({switches:[{pid,adpos,swich,pl,st}],adlimit,pertime,timestamp}). A run starts it and points the
// app at it with the system property "adconfig.host".
package com.evrotia.standin.adconfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class LocalAdConfigServer {

    private final ServerSocket serverSocket;
    private volatile String body = "{\"switches\":[],\"adlimit\":0,\"pertime\":0,\"timestamp\":0}";
    private volatile int requests = 0;

    public LocalAdConfigServer() throws IOException {
        serverSocket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "LocalAdConfigServer");
        thread.setDaemon(true);
        thread.start();
    }

    /** "127.0.0.1:port", the value for the adconfig.host property. */
    public String getHost() {
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    /** One switch: ad position posId of product pid, on or off. */
    public void setSwitch(int pid, int posId, boolean on) {
        body = "{\"switches\":[{\"pid\":" + pid + ",\"adpos\":" + posId + ",\"swich\":" + (on ? 2 : 1)
                + ",\"pl\":0,\"st\":0}],\"adlimit\":3,\"pertime\":1,\"timestamp\":" + System.currentTimeMillis() + "}";
    }

    public int getRequestCount() {
        return requests;
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // closing
        }
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                try {
                    InputStream in = socket.getInputStream();
                    int state = 0;
                    int c;
                    while (state < 4 && (c = in.read()) >= 0) {
                        state = (c == '\r' && (state == 0 || state == 2)) ? state + 1
                                : (c == '\n' && (state == 1 || state == 3)) ? state + 1 : 0;
                    }
                    requests++;
                    byte[] out = body.getBytes("utf-8");
                    OutputStream os = socket.getOutputStream();
                    os.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + out.length
                            + "\r\nConnection: close\r\n\r\n").getBytes("utf-8"));
                    os.write(out);
                    os.flush();
                } finally {
                    socket.close();
                }
            } catch (IOException e) {
                // closed or broken connection
            }
        }
    }
}
