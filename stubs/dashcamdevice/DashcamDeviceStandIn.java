/*
 * Stand-in for a dash cam on the phone's WiFi, which can't be had here: a Hisi/Novatek camera's
 * HTTP server on 127.0.0.1 (a free port; the app finds it through its device address setting,
 * ApiUrls.KEY_DEVICE_ADDRESS) on the JDK's HTTP server, and its BLE side, reached through the
 * Bluetooth SDK stand-in under the camera's BLE MAC. It keeps the camera's state in memory:
 * settings menu, attributes, SD card status, GPS sync state, the files on its card (with their RS
 * data), the WiFi switch, and every request and BLE packet it got. Over BLE it advertises its model
 * (BLE_TYPE, BLE_MODEL, BLE_CHANNEL) and answers each packet with one of the same type and id: the
 * authentication request (type 1, id 1) with its authorisation bleAuthInfo; bleSilent keeps it
 * from answering.
 *
 * HTTP: GET /cgi-bin/hisnet/<cgi>?-<key>=<value>, answered with JSON {"result":0,…} (result -1 and
 * "msg" for a request it cannot serve): getmenu.cgi {"menu":{…}}, setmenu.cgi sets menu keys,
 * set<name>.cgi keeps "<name>.<key>" in params, getdeviceattr.cgi {"attr":{…}}, getsdstatus.cgi
 * {"sdstatus":n}, heartbeat.cgi answers while the camera is on, gpssync.cgi -cmd=1|0 starts or stops the GPS sync, getgpsfilelist.cgi
 * {"list":[{"path","name"}]} (only while syncing), getfilelist.cgi lists a folder of the card (also
 * under /cgi-bin/cardv/, an Mstar camera's folder). Any other path is a file on the card: its
 * bytes, or the RS data of file X for X.rs.
 */
package dashcamdevice;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.protobuf.nano.DashcamProtos;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.miot.core.bluetooth.BluetoothManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class DashcamDeviceStandIn {
    public static final String BT_MAC = "C0:FF:EE:00:00:01";
    public static final int BLE_TYPE = 95;
    public static final int BLE_MODEL = 95003;
    public static final int BLE_CHANNEL = 1;

    private static DashcamDeviceStandIn instance;
    private final HttpServer server;

    /** The settings menu, by the menu reply's keys. */
    public final Map<String, Object> menu = new ConcurrentHashMap<>();
    /** The camera's attributes, by the attribute reply's keys. */
    public final Map<String, Object> attr = new ConcurrentHashMap<>();
    /** Values set through set<name>.cgi, as "<name>.<key>". */
    public final Map<String, String> params = new ConcurrentHashMap<>();
    /** The files on the card by path, and the RS data kept for some of them. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Map<String, byte[]> rsData = new ConcurrentHashMap<>();
    /** The GPS track files the sync lists (folder and name; the bytes are in files). */
    public final List<String[]> gpsFiles = new CopyOnWriteArrayList<>();
    /** The requests received (path and query), the BLE packets received, and the sync commands. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<DashcamProtos.DashcamPacket> blePackets = new CopyOnWriteArrayList<>();
    public final List<String> syncCommands = new CopyOnWriteArrayList<>();
    public volatile int sdStatus;
    /** The authorisation the camera gives in its answer to the authentication request. */
    public volatile String bleAuthInfo;
    /** Whether the camera leaves BLE packets unanswered. */
    public volatile boolean bleSilent;
    public volatile boolean syncing;
    public volatile boolean wifiOn;

    private DashcamDeviceStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "dashcam-device-stand-in");
            t.setDaemon(true);
            return t;
        }));
        reset();
        server.start();
    }

    /** Starts the camera once; later calls return the running one. */
    public static synchronized DashcamDeviceStandIn start() {
        if (instance == null) {
            try {
                instance = new DashcamDeviceStandIn();
            } catch (IOException e) {
                throw new IllegalStateException("device stand-in cannot listen on 127.0.0.1", e);
            }
        }
        return instance;
    }

    /** Where the camera answers: host:port, the value of the app's device address setting. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** A camera fresh from the box: default menu, no files, WiFi on, in BLE range. */
    public synchronized void reset() {
        menu.clear();
        menu.put("resolution", "1920x1080P30");
        menu.put("parking_on", "0");
        menu.put("volume", "2");
        menu.put("wifibootenable", "1");
        menu.put("language_default", "en");
        menu.put("language_support", new JSONArray(List.of("en", "zh")));
        attr.clear();
        attr.put("softversion", "1.0.0");
        attr.put("devts", "20250101120000");
        attr.put("gpsdataversion", "1");
        params.clear();
        files.clear();
        rsData.clear();
        gpsFiles.clear();
        requests.clear();
        blePackets.clear();
        syncCommands.clear();
        sdStatus = 0;
        syncing = false;
        wifiOn = true;
        bleAuthInfo = "AUTH-" + BT_MAC;
        bleSilent = false;
        BluetoothManager.addPeripheral(BT_MAC, this::onBleWrite, BLE_TYPE, BLE_MODEL, BLE_CHANNEL);
    }

    private byte[] onBleWrite(int channel, byte[] data) {
        try {
            DashcamProtos.DashcamPacket packet = DashcamProtos.DashcamPacket.parseFrom(data);
            blePackets.add(packet);
            if (packet.type == 4 && packet.systemSetting != null && packet.systemSetting.hasWifiOnoff()) {
                wifiOn = packet.systemSetting.wifiOnoff;
            }
            if (bleSilent) {
                return null;
            }
            DashcamProtos.DashcamPacket answer = new DashcamProtos.DashcamPacket();
            answer.type = packet.type;
            answer.id = packet.id;
            answer.systemSetting = packet.systemSetting;
            if (packet.type == 1 && packet.id == 1) {
                answer.setAuthentication(new DashcamProtos.Authentication().setAuthInfo(bleAuthInfo));
            }
            return com.google.protobuf.nano.MessageNano.toByteArray(answer);
        } catch (IOException e) {
            throw new IllegalArgumentException("not a camera packet on channel " + channel, e);
        }
    }

    private JSONObject answer(String cgi, Map<String, String> query) {
        JSONObject reply = new JSONObject(true);
        reply.put("result", 0);
        switch (cgi) {
            case "getmenu.cgi":
                reply.put("menu", new JSONObject(new LinkedHashMap<>(menu)));
                return reply;
            case "setmenu.cgi":
                for (Map.Entry<String, String> e : query.entrySet()) {
                    if (!menu.containsKey(e.getKey())) {
                        return error("no such setting: " + e.getKey());
                    }
                    menu.put(e.getKey(), e.getValue());
                }
                return reply;
            case "getdeviceattr.cgi":
                reply.put("attr", new JSONObject(new LinkedHashMap<>(attr)));
                return reply;
            case "getfilelist.cgi":
                return listFolder(query);
            case "heartbeat.cgi":
                return reply;
            case "getsdstatus.cgi":
                reply.put("sdstatus", sdStatus);
                return reply;
            case "gpssync.cgi":
                String cmd = query.get("cmd");
                if (!"1".equals(cmd) && !"0".equals(cmd)) {
                    return error("bad command " + cmd);
                }
                syncCommands.add(cmd);
                syncing = "1".equals(cmd);
                return reply;
            case "getgpsfilelist.cgi":
                if (!syncing) {
                    return error("sync not started");
                }
                JSONArray list = new JSONArray();
                for (String[] file : gpsFiles) {
                    JSONObject node = new JSONObject(true);
                    node.put("path", file[0]);
                    node.put("name", file[1]);
                    list.add(node);
                }
                reply.put("list", list);
                return reply;
            default:
                if (cgi.startsWith("set") && cgi.endsWith(".cgi") && !query.isEmpty()) {
                    String name = cgi.substring(3, cgi.length() - 4);
                    for (Map.Entry<String, String> e : query.entrySet()) {
                        params.put(name + "." + e.getKey(), e.getValue());
                    }
                    return reply;
                }
                return error("no such command: " + cgi);
        }
    }

    /**
     * The entries of a folder of the card (-folder), by name: its files (name, folder, size) and
     * sub-folders ("folder": true), -count of them from index -from, with the folder's total.
     */
    private JSONObject listFolder(Map<String, String> query) {
        String folder = query.getOrDefault("folder", "/");
        String prefix = folder.endsWith("/") ? folder : folder + "/";
        java.util.TreeMap<String, JSONObject> entries = new java.util.TreeMap<>();
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            if (!file.getKey().startsWith(prefix)) {
                continue;
            }
            String rest = file.getKey().substring(prefix.length());
            int slash = rest.indexOf('/');
            JSONObject entry = new JSONObject(true);
            entry.put("name", slash < 0 ? rest : rest.substring(0, slash));
            entry.put("path", prefix);
            entry.put("size", slash < 0 ? file.getValue().length : 0);
            entry.put("folder", slash >= 0);
            entries.put(entry.getString("name"), entry);
        }
        int from = Integer.parseInt(query.getOrDefault("from", "0"));
        int count = Integer.parseInt(query.getOrDefault("count", "50"));
        JSONArray page = new JSONArray();
        entries.values().stream().skip(from).limit(count).forEach(page::add);
        JSONObject reply = new JSONObject(true);
        reply.put("result", 0);
        reply.put("amount", entries.size());
        reply.put("files", page);
        return reply;
    }

    private static JSONObject error(String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("result", -1);
        reply.put("msg", msg);
        return reply;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String raw = exchange.getRequestURI().getRawQuery();
        requests.add(raw == null ? path : path + "?" + raw);
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                String key = URLDecoder.decode(kv[0], "UTF-8");
                query.put(key.startsWith("-") ? key.substring(1) : key, kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        int status = 200;
        byte[] body;
        String type = "application/json; charset=UTF-8";
        if (path.startsWith("/cgi-bin/hisnet/")) {
            body = answer(path.substring("/cgi-bin/hisnet/".length()), query).toJSONString().getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/cgi-bin/cardv/") && path.endsWith("/getfilelist.cgi")) {
            body = listFolder(query).toJSONString().getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith(".rs") && rsData.containsKey(path.substring(0, path.length() - 3))) {
            body = rsData.get(path.substring(0, path.length() - 3));
            type = "application/octet-stream";
        } else if (files.containsKey(path)) {
            body = files.get(path);
            type = "application/octet-stream";
        } else {
            status = 404;
            body = error("no such file " + path).toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
