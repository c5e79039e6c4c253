// Stand-in for the account (sign-in) server the account library talks to: a plain local HTTP server
// that answers the request functions the library sends (1 register, 3 log out, 4 log in, 5 ticket to
// access token, 6 grant permissions) in the JSON the library parses. For a user and app key with no
// grant yet, 5 answers with the permissions to confirm and a request token instead of an access token;
// 6 records the grant and answers with the token. Accounts and grants live in memory only.
// A run starts it and points the library at it with the system property "goaccount.host".
package com.evrotia.standin.accountserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class LocalAccountServer {

    private static final class Account {
        String email;
        String password;
        String petname;
        String uid;
    }

    /** The permissions this server asks a user to grant an app, authid = index + 1. */
    private static final String[] AUTHS = { "Your nickname and user id", "Sign in to this app with your account" };

    private final Map<String, Account> accountsByEmail = new HashMap<String, Account>();
    private final Map<String, Account> accountsByTicket = new HashMap<String, Account>();
    /** Granted authids by "uid&consumer_key". */
    private final Map<String, JSONArray> grants = new HashMap<String, JSONArray>();
    /** The account and "uid&consumer_key" each request token of a reply to 5 waits to grant. */
    private final Map<String, Account> accountsByRequestToken = new HashMap<String, Account>();
    private final Map<String, String> grantKeysByRequestToken = new HashMap<String, String>();
    private final ServerSocket serverSocket;
    private volatile boolean running = true;

    public LocalAccountServer() throws IOException {
        serverSocket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "LocalAccountServer");
        thread.setDaemon(true);
        thread.start();
    }

    /** "127.0.0.1:port", the value for the goaccount.host property. */
    public String getHost() {
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    public synchronized void addAccount(String email, String password, String petname) {
        Account account = new Account();
        account.email = email;
        account.password = password;
        account.petname = petname;
        account.uid = String.valueOf(1000 + accountsByEmail.size());
        accountsByEmail.put(email, account);
    }

    public synchronized boolean hasAccount(String email) {
        return accountsByEmail.containsKey(email);
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException e) {
            // closing
        }
    }

    private void serve() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                try {
                    handle(socket);
                } finally {
                    socket.close();
                }
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void handle(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String head = readHead(in);
        int length = 0;
        for (String line : head.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        byte[] body = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        String reply;
        try {
            reply = answer(new JSONObject(new String(body, 0, read, "utf-8"))).toString();
        } catch (Exception e) {
            reply = "{\"result\":{\"status\":0,\"errorcode\":-4001,\"msg\":\"bad request\"}}";
        }
        byte[] out = reply.getBytes("utf-8");
        OutputStream os = socket.getOutputStream();
        os.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                + out.length + "\r\nConnection: close\r\n\r\n").getBytes("utf-8"));
        os.write(out);
        os.flush();
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int state = 0;
        int c;
        while ((c = in.read()) >= 0) {
            buf.write(c);
            state = (c == '\r' && (state == 0 || state == 2)) ? state + 1
                    : (c == '\n' && (state == 1 || state == 3)) ? state + 1 : 0;
            if (state == 4) {
                break;
            }
        }
        return buf.toString("utf-8");
    }

    private synchronized JSONObject answer(JSONObject request) throws Exception {
        int funid = request.optInt("funid");
        switch (funid) {
        case 1: {
            String email = request.optString("email");
            if (accountsByEmail.containsKey(email)) {
                return status(0, -1000, "account exists");
            }
            addAccount(email, request.optString("password"), request.optString("petname"));
            return ticketReply(accountsByEmail.get(email));
        }
        case 4: {
            Account account = accountsByEmail.get(request.optString("username"));
            if (account == null || !account.password.equals(request.optString("password"))) {
                return status(0, -1001, "wrong account or password");
            }
            return ticketReply(account);
        }
        case 5: {
            String ticket = request.optString("ticket");
            Account account = accountsByTicket.get(ticket);
            if (account == null) {
                return status(0, -2001, "unknown ticket");
            }
            String grantKey = account.uid + "&" + request.optString("consumer_key");
            JSONObject reply = status(1, 0, "ok");
            reply.put("ticket", ticket);
            reply.put("petname", account.petname);
            if (grants.containsKey(grantKey)) {
                return tokenReply(reply, account);
            }
            String requestToken = UUID.randomUUID().toString().replace("-", "");
            accountsByRequestToken.put(requestToken, account);
            grantKeysByRequestToken.put(requestToken, grantKey);
            JSONArray auths = new JSONArray();
            for (int i = 0; i < AUTHS.length; i++) {
                auths.put(new JSONObject().put("authid", i + 1).put("authname", AUTHS[i]));
            }
            reply.put("uid", account.uid);
            reply.put("request_token", requestToken);
            reply.put("request_secret", UUID.randomUUID().toString().replace("-", ""));
            reply.put("auths", auths);
            return reply;
        }
        case 6: {
            String requestToken = request.optString("request_token");
            Account account = accountsByRequestToken.remove(requestToken);
            if (account == null) {
                return status(0, -2002, "unknown request token");
            }
            grants.put(grantKeysByRequestToken.remove(requestToken), request.optJSONArray("authids"));
            return tokenReply(status(1, 0, "ok"), account);
        }
        case 3: {
            accountsByTicket.remove(request.optString("ticket"));
            return status(1, 0, "ok");
        }
        default:
            return status(0, -1, "unknown function");
        }
    }

    private static JSONObject tokenReply(JSONObject reply, Account account) throws Exception {
        reply.put("access_token", "at-" + account.uid);
        reply.put("access_secret", "as-" + account.uid);
        reply.put("uid", account.uid);
        return reply;
    }

    private JSONObject ticketReply(Account account) throws Exception {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        accountsByTicket.put(ticket, account);
        JSONObject reply = status(1, 0, "ok");
        reply.put("ticket", ticket);
        reply.put("uid", account.uid);
        reply.put("petname", account.petname);
        return reply;
    }

    private static JSONObject status(int status, int errorCode, String msg) throws Exception {
        JSONObject result = new JSONObject();
        result.put("status", status);
        result.put("errorcode", errorCode);
        result.put("msg", msg);
        JSONObject reply = new JSONObject();
        reply.put("result", result);
        return reply;
    }
}
