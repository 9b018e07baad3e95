package com.welvaren.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.welvaren.utils.Ut;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the pay server, on 127.0.0.1 at a free port. It answers the five UrlConfig paths
 * with {"code":1,"msg":"ok","data":...}, or code 0 and a message when a required param is
 * missing, and keeps every request's form params for tests to read. Payments answer unpaid
 * (coin pay fails, dropin_payment answers FAILED) unless a test sets them.
 */
public class PayServerStub {
    private final HttpServer server;
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Set<String> billingNos = new HashSet<>();
    private int orders;
    private boolean coinPaid;
    private String paymentStatus = "FAILED";
    private String redirectUrl;
    private String sessionData;

    private PayServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pay/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public static PayServerStub start() throws IOException {
        return new PayServerStub();
    }

    /**
     * The base URL to init UrlConfig with.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The form params of each request to path, oldest first.
     */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    /**
     * A test's own call: coin pay succeeds when paid.
     */
    public synchronized void setCoinPaid(boolean paid) {
        coinPaid = paid;
    }

    /**
     * A test's own call: dropin_payment answers status (SUCCESS, PENDING or FAILED) with
     * redirectUrl (may be null) in its session_data.
     */
    public synchronized void setDropinPayment(String status, String redirectUrl) {
        paymentStatus = status;
        this.redirectUrl = redirectUrl;
    }

    /**
     * A test's own call: dropin_session answers this session_data instead of a fresh one.
     */
    public synchronized void setSessionData(String sessionData) {
        this.sessionData = sessionData;
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = readParams(exchange.getRequestBody());
        if (!received.containsKey(path)) {
            received.put(path, new ArrayList<Map<String, String>>());
        }
        received.get(path).add(params);
        byte[] body = new byte[0];
        try {
            JSONObject reply = reply(path, params);
            if (reply != null) {
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * The answer for path, null for an unknown path.
     */
    private JSONObject reply(String path, Map<String, String> params) throws Exception {
        String orderNo = "P" + (++orders);
        String missing;
        switch (path) {
            case "/pay/payermax":
            case "/pay/payermax_googlepay":
                missing = missing(params, "product_id", "pay_type", "pay_id", "get_money");
                return missing != null ? failed(missing)
                        : ok(new JSONObject().put("pay_url", url() + "/checkout/" + orderNo));
            case "/pay/plat_money":
                missing = missing(params, "product_id", "plat_money");
                return missing != null ? failed(missing)
                        : coinPaid ? ok(orderNo) : failed("Payment not completed");
            case "/pay/payermax/dropin_session":
                missing = missing(params, "product_id", "pay_type", "pay_id", "get_money");
                if (missing != null) {
                    return failed(missing);
                }
                String billingNo = "B" + orders;
                billingNos.add(billingNo);
                JSONObject session = new JSONObject().put("billing_no", billingNo)
                        .put("amount", params.get("get_money")).put("currency", params.get("currency_code"));
                return ok(new JSONObject().put("billing_no", billingNo)
                        .put("session_data", sessionData != null ? sessionData : Ut.randomBase64Encrypt(session.toString())));
            case "/pay/payermax/dropin_payment":
                if (!billingNos.contains(params.get("billing_no"))) {
                    return failed("Unknown billing_no");
                }
                missing = missing(params, "payload", "pay_type");
                if (missing != null) {
                    return failed(missing);
                }
                JSONObject result = new JSONObject().put("billing_no", params.get("billing_no"))
                        .put("redirect_url", redirectUrl == null ? JSONObject.NULL : redirectUrl);
                return ok(new JSONObject().put("status", paymentStatus).put("session_data", Ut.randomBase64Encrypt(result.toString())));
            default:
                return null;
        }
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("code", 1).put("msg", "ok").put("data", data);
    }

    private static JSONObject failed(String msg) throws Exception {
        return new JSONObject().put("code", 0).put("msg", msg);
    }

    /**
     * "KEY is required" for the first empty key, else null.
     */
    private static String missing(Map<String, String> params, String... keys) {
        for (String key : keys) {
            String value = params.get(key);
            if (value == null || value.isEmpty()) {
                return key + " is required";
            }
        }
        return null;
    }

    private static Map<String, String> readParams(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
