// Stand-in for the union's order server (a game's server, not rebuilt): serves on 127.0.0.1.
// It keeps each order it is asked about and answers not yet (status 0) unless mark() set paid (1) or failed (-1).
package com.zenrotor.huounion.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves order JSON at /order on a free loopback port and keeps each body by its orderId, replying
 * with the status that mark() set for it, or 0 while none is set.
 */
public class OrderServer implements HttpHandler {
    public final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private final Map<String, Integer> status = new ConcurrentHashMap<>();
    private final HttpServer server;

    public OrderServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/order", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/order";
    }

    public void mark(String orderId, int paidOrFailed) {
        status.put(orderId, paidOrFailed);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject order = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), "UTF-8"), JsonObject.class);
        String orderId = order.get("orderId").getAsString();
        orders.put(orderId, order);
        Integer state = status.get(orderId);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", state == null ? 0 : state);
        answer.addProperty("msg", state == null ? "未到账" : state == 1 ? "已到账" : "订单支付失败");
        byte[] body = answer.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
