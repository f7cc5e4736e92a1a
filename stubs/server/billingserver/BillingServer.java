/*
 * Stand-in for the billing server, for the tests and the README example only (it is built on the
 * test side). It keeps apps (app id -> sign key) and orders (app id, pay code); it starts with no
 * order, so every item is unpaid until the calling test gives it one. The library's host name
 * stays as it is: start() points the JVM's HTTP proxy settings at this server on 127.0.0.1.
 *
 * /trust answers Trusted2QueryReq (0 with OrderID, TradeID and OnderValidDate when ordered, 1 when
 * not) and Trusted2UnSubsReq (0 and the order dropped, 1 when not ordered), both 11 when the
 * request's Signature does not verify against the app's sign key. /trusted3 answers the SMS
 * request: 0 with a message for a known app, 1 with a failure message for an unknown one.
 */
package billingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public final class BillingServer {
    private static final long VALID_MILLIS = 30L * 24 * 3600 * 1000;

    private final Map<String, String> apps = new ConcurrentHashMap<>();
    private final Set<String> orders = ConcurrentHashMap.newKeySet();
    private final AtomicInteger orderNumbers = new AtomicInteger();
    private HttpServer server;

    public void addApp(String appId, String signKey) {
        apps.put(appId, signKey);
    }

    public void addOrder(String appId, String payCode) {
        orders.add(appId + "&" + payCode);
    }

    public boolean hasOrder(String appId, String payCode) {
        return orders.contains(appId + "&" + payCode);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/trust", this::trust);
        server.createContext("/trusted3", this::trusted3);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    private void trust(HttpExchange exchange) throws IOException {
        Document request = read(exchange);
        String type = text(request, "MsgType");
        String appId = text(request, "AppID");
        String payCode = text(request, "PayCode");
        String signed = appId + "&" + payCode + "&" + apps.get(appId) + "&" + text(request, "Timestamp");
        if ("Trusted2UnSubsReq".equals(type)) {
            signed += "&" + text(request, "ChannelID");
        } else if (!"Trusted2QueryReq".equals(type)) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        String answer;
        if (!apps.containsKey(appId) || !sign(signed).equals(text(request, "Signature"))) {
            answer = code(11);
        } else if (!hasOrder(appId, payCode)) {
            answer = code(1);
        } else if ("Trusted2UnSubsReq".equals(type)) {
            orders.remove(appId + "&" + payCode);
            answer = code(0);
        } else {
            answer = code(0) + "<OrderID>" + appId + "-" + orderNumbers.incrementAndGet() + "</OrderID>"
                    + "<TradeID>" + text(request, "OutTradeId") + "</TradeID>"
                    + "<OnderValidDate>" + new SimpleDateFormat("yyyyMMddHHmmss").format(
                            new Date(System.currentTimeMillis() + VALID_MILLIS)) + "</OnderValidDate>";
        }
        reply(exchange, type.replace("Req", "Resp"), answer);
    }

    private void trusted3(HttpExchange exchange) throws IOException {
        Document request = read(exchange);
        String appId = text(request, "AppID");
        String answer;
        if (apps.containsKey(appId)) {
            answer = code(0) + "<ErrorMsg>SMS for " + text(request, "PayCode") + " (" + text(request, "PayParam")
                    + ") sent to " + text(request, "imsi") + "</ErrorMsg>";
        } else {
            answer = code(1) + "<ErrorMsg>unknown app " + appId + "</ErrorMsg>";
        }
        reply(exchange, "Trusted3SmsResp", answer);
    }

    private static String code(int returnCode) {
        return "<ReturnCode>" + returnCode + "</ReturnCode>";
    }

    /** Base64 of the upper-case hex MD5, as the library signs its requests. */
    private static String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Document read(HttpExchange exchange) throws IOException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.getRequestBody());
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static String text(Document document, String tag) {
        return document.getElementsByTagName(tag).getLength() == 0 ? null
                : document.getElementsByTagName(tag).item(0).getTextContent();
    }

    private static void reply(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + type + "><MsgType>" + type + "</MsgType>"
                + body + "</" + type + ">").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
