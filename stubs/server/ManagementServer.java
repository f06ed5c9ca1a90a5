package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the PeltaLia management server, for tests and the start: an HTTP server on this
 * machine (loopback, a free port unless one is given) that answers the client's web services and
 * runs its SignalR messaging hub.
 * <ul>
 * <li>Any POST under /PeltaLiaWebServices/api/ is a web service named by its last path segment
 * (profile_logs, geolocate, task-scheduler-log, upload-wisemo-logs, update_status, ...): the
 * server keeps what it is sent ({@link #received}) and answers 200 with "{}".</li>
 * <li>"messaging-hub-parameters" answers {url, token}: the hub on this server, as the client
 * addressed it, and a token that the hub then asks for.</li>
 * <li>A passphrase given to the constructor must come in the MCPassphrase header, else 401.</li>
 * <li>/hub is a SignalR hub (JSON protocol, long-polling transport): negotiate, handshake, pings
 * and close; {@link #sendToClients} sends the connected clients an invocation such as MCCONNECT.</li>
 * </ul>
 * Run alone with: java server.ManagementServer [port]
 */
public final class ManagementServer {
    private static final String API = "/PeltaLiaWebServices/api/";
    private static final char RECORD_SEPARATOR = '\u001e';
    private static final long POLL_MILLIS = 2000;

    /** One request that a web service got. */
    public static final class Received {
        public final String endpoint;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Received(String endpoint, Map<String, List<String>> headers, byte[] body) {
            this.endpoint = endpoint;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** One hub connection: the messages waiting for its next poll. */
    private static final class HubClient {
        final LinkedBlockingQueue<String> outgoing = new LinkedBlockingQueue<>();
        volatile boolean firstPollDone;
        volatile boolean handshaken;
        volatile boolean closed;
    }

    public final List<Received> received = new ArrayList<>();
    private final HttpServer server;
    private final String passphrase;
    private final Map<String, HubClient> hubClients = new ConcurrentHashMap<>();
    private final Map<String, Boolean> tokens = new ConcurrentHashMap<>();

    public ManagementServer(int port, String passphrase) throws IOException {
        this.passphrase = passphrase;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext(API, this::webService);
        server.createContext("/hub", this::hub);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        for (HubClient client : hubClients.values()) {
            client.closed = true;
        }
        server.stop(0);
    }

    public synchronized List<Received> received(String endpoint) {
        List<Received> result = new ArrayList<>();
        for (Received each : received) {
            if (each.endpoint.equals(endpoint)) {
                result.add(each);
            }
        }
        return result;
    }

    /** Number of hub clients that completed the handshake and are still connected. */
    public int connectedClients() {
        int count = 0;
        for (HubClient client : hubClients.values()) {
            if (client.handshaken && !client.closed) {
                count++;
            }
        }
        return count;
    }

    /** Sends each connected client the invocation of target with one string argument. */
    public void sendToClients(String target, String argument) {
        String message = "{\"type\":1,\"target\":\"" + target + "\",\"arguments\":[\"" + argument + "\"]}" + RECORD_SEPARATOR;
        for (HubClient client : hubClients.values()) {
            if (client.handshaken && !client.closed) {
                client.outgoing.add(message);
            }
        }
    }

    private void webService(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        if (passphrase != null && !passphrase.equals(exchange.getRequestHeaders().getFirst("MCPassphrase"))) {
            answer(exchange, 401, "{\"message\":\"Authorization has been denied for this request.\"}");
            return;
        }
        synchronized (this) {
            received.add(new Received(endpoint, exchange.getRequestHeaders(), body));
        }
        if (endpoint.equals("messaging-hub-parameters")) {
            String token = UUID.randomUUID().toString();
            tokens.put(token, Boolean.TRUE);
            String host = exchange.getRequestHeaders().getFirst("Host");
            answer(exchange, 200, "{\"url\":\"http://" + host + "/hub\",\"token\":\"" + token + "\"}");
        } else {
            answer(exchange, 200, "{}");
        }
    }

    private void hub(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !tokens.containsKey(authorization.replaceFirst("^Bearer ", ""))) {
            answer(exchange, 401, "");
            return;
        }
        String method = exchange.getRequestMethod();
        if (exchange.getRequestURI().getPath().endsWith("/negotiate")) {
            String id = UUID.randomUUID().toString();
            hubClients.put(id, new HubClient());
            answer(exchange, 200, "{\"connectionId\":\"" + id + "\",\"connectionToken\":\"" + id
                    + "\",\"negotiateVersion\":1,\"availableTransports\":[{\"transport\":\"LongPolling\",\"transferFormats\":[\"Text\",\"Binary\"]}]}");
            return;
        }
        String query = exchange.getRequestURI().getQuery();
        String id = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("id=")) {
                id = pair.substring(3);
            }
        }
        HubClient client = id == null ? null : hubClients.get(id);
        if (client == null) {
            answer(exchange, 404, "");
        } else if (method.equals("GET")) {
            poll(exchange, client);
        } else if (method.equals("POST")) {
            String messages = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String message : messages.split(String.valueOf(RECORD_SEPARATOR))) {
                if (!client.handshaken && message.contains("\"protocol\"")) {
                    // The handshake answer: an empty object, no error.
                    client.handshaken = true;
                    client.outgoing.add("{}" + RECORD_SEPARATOR);
                } else if (message.contains("\"type\":7")) {
                    client.closed = true;
                }
            }
            answer(exchange, 200, "");
        } else if (method.equals("DELETE")) {
            client.closed = true;
            hubClients.remove(id);
            answer(exchange, 202, "");
        } else {
            answer(exchange, 405, "");
        }
    }

    /**
     * The first poll confirms the connection at once; later ones wait for messages and answer
     * them together, empty after a while so the client polls again, and 204 once closed.
     */
    private void poll(HttpExchange exchange, HubClient client) throws IOException {
        if (!client.firstPollDone) {
            client.firstPollDone = true;
            answer(exchange, 200, "");
            return;
        }
        StringBuilder messages = new StringBuilder();
        long end = System.currentTimeMillis() + POLL_MILLIS;
        try {
            while (!client.closed && messages.length() == 0 && System.currentTimeMillis() < end) {
                String message = client.outgoing.poll(100, TimeUnit.MILLISECONDS);
                if (message != null) {
                    messages.append(message);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String more;
        while ((more = client.outgoing.poll()) != null) {
            messages.append(more);
        }
        if (client.closed && messages.length() == 0) {
            answer(exchange, 204, "");
        } else {
            answer(exchange, 200, messages.toString());
        }
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (status == 204 || bytes.length == 0) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        ManagementServer server = new ManagementServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, null);
        System.out.println("Management server stand-in on http://127.0.0.1:" + server.getPort() + API);
    }
}
