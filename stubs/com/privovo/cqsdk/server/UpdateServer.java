/*
 * Runs a loopback HTTP test server whose single root handler closes each exchange after answer
 * returns or throws. Paths under /plugins/ return the raw bytes of a direct child of pluginDir, or
 * an empty 404 otherwise. The plugin list names each file of that folder in sorted order, with its
 * MD5 hex as version and a download URL built from url(). Other recognised paths get {"code":0}
 * plus a data field, except REPORT, which gets no data field.
 */
package com.privovo.cqsdk.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's update server (SdkConfig.updateServer) and the risk-check server, on
 * 127.0.0.1. It answers the agreement with the texts it was given, lists the plugin files of its
 * folder (version: their MD5; served under /plugins/ with Content-Length), and keeps every form it
 * got by path. The risk check answers with the form it checked.
 */
public class UpdateServer {

    public static final String AGREEMENT = "/api/v1/sy/agreement";
    public static final String PLUGIN_LIST = "/api/v1/sy/renewalPluginUpdate";
    public static final String REPORT = "/api/v1/sy/sdkReportLog";
    public static final String RISK_CHECK = "/api/user/cheatDetection/checkRiskV6";
    private static final String FILES = "/plugins/";

    public final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final File pluginDir;
    private final Map<String, String> agreement = new LinkedHashMap<>();
    private final Gson gson = new Gson();

    public UpdateServer(int port, File pluginDir, String userHtml, String privacyHtml) throws IOException {
        this.pluginDir = pluginDir;
        agreement.put("user", userHtml);
        agreement.put("privacy", privacyHtml);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public UpdateServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(FILES)) {
            File file = new File(pluginDir, path.substring(FILES.length()));
            if (file.isFile() && file.getParentFile().equals(pluginDir)) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
            return;
        }
        Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
        // The form is stored before the path is checked, so a request to an unknown path is still
        // recorded even though it gets a 404.
        received.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<Map<String, String>>())).add(form);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        if (AGREEMENT.equals(path)) {
            reply.put("data", agreement);
        } else if (PLUGIN_LIST.equals(path)) {
            reply.put("data", pluginList());
        } else if (RISK_CHECK.equals(path)) {
            reply.put("data", form);
        } else if (!REPORT.equals(path)) {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, gson.toJson(reply).getBytes("UTF-8"));
    }

    private List<Map<String, String>> pluginList() throws IOException {
        List<Map<String, String>> plugins = new ArrayList<>();
        File[] files = pluginDir.listFiles();
        if (files == null) {
            return plugins;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile()) {
                Map<String, String> plugin = new LinkedHashMap<>();
                plugin.put("name", file.getName());
                plugin.put("version", md5(Files.readAllBytes(file.toPath())));
                plugin.put("url", url() + FILES + file.getName());
                plugin.put("desc", "更新 " + file.getName() + "（" + file.length() + " 字节）");
                plugins.add(plugin);
            }
        }
        return plugins;
    }

    private static String md5(byte[] data) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", status == 200 && body.length > 0 && body[0] == '{'
                ? "application/json; charset=utf-8" : "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
