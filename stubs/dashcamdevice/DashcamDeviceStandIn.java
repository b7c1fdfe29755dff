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
 * {"sdstatus":n}, gpssync.cgi -cmd=1|0 starts or stops the GPS sync, getgpsfilelist.cgi
 * {"list":[{"path","name"}]} (only while syncing), getdvrstate.cgi {"state":{…}} (the recording
 * state and the menu), parkingmonitor.cgi {"attr":{parking_on, parking_threshold,
 * parking_entertime}}, getparkingwire.cgi {"connected":…}, syncstate.cgi -time= sets its clock,
 * setworkmode.cgi -mode= ends its first-use guide (guidemode "0"). A front_resolution change
 * answers -6700 while frontResolutionNeedsConfirm is set; enter_front_resolution sets it all the
 * same. bind.cgi -userid= answers a token and timestamp (an error while another user owns it),
 * bindstate.cgi -timestamp= answers {"bound":…}: true for the bind's timestamp unless
 * refuseBind.
 * An Mstar camera's requests go to GET /cgi-bin/cardv/<cgi>: getmenusettings.cgi {"settings":{…}},
 * setmenusettings.cgi sets settings, sdformat.cgi starts a format that stays "BUSY" for
 * formatBusyChecks status reads, getsdformatstatus.cgi {"status":"BUSY"|"READY"}, getaccline.cgi
 * {"accline":"YES"|"NO"}, getbindkey.cgi -userid= {"bindkey":"703"} while unregistered, else
 * "<DID>+<key>" (an error for another user), register.cgi {"registered":…} (false if
 * refuseBind), connect.cgi -did= {"connected":…}, gettimestamp.cgi {"date":…}, syncsettings.cgi
 * -time= sets its clock.
 * Remote live (over 4G): getstreamlicense.cgi -key=K {"license":{…}} when K is a stream key sealed
 * with the camera's public key (publicKey()); the camera starts with no licence (empty), takesnapshot.cgi (-6699 while snapshotBusy counts
 * down) adds a photo, getfilelist.cgi -type=3 {"list":[{"path","name","size"}]} the photos newest
 * first, startshortrecord.cgi {"taskid"}, getshortrecord.cgi -taskid {"state":{"rec_state",
 * "time_progress"}} (done after recordPolls asks), stopshortrecord.cgi; the pan/tilt head:
 * ptzctrl.cgi -direction -mode (0 one 25° step, 1 start, 2 stop after turning 25°/s),
 * getptzangle.cgi, ptzcalibrate.cgi (back to the home angle) and saveptzangle.cgi -angle (the new
 * home angle), each answering {"angle":{"current_angle","angle_max","gsensor_status"}}.
 * Both answer heartbeat.cgi (hisnet) while the camera is on and getfilelist.cgi -folder= -from=
 * -count= {"amount":n,"files":[{name, path, size, folder}]}, the entries of a folder of the card.
 * Any other path is a file on the card: its bytes, or the RS data of file X for X.rs.
 */
package dashcamdevice;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.protobuf.nano.DashcamProtos;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.miot.core.bluetooth.BluetoothManager;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import javax.crypto.Cipher;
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
    /** The recording state the camera reports (sensor, acc, backcammodel). */
    public final Map<String, Object> dvrState = new ConcurrentHashMap<>();
    /** An Mstar camera's menu settings, by the settings reply's keys. */
    public final Map<String, Object> settings = new ConcurrentHashMap<>();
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
    public volatile boolean frontResolutionNeedsConfirm;
    public volatile boolean accLine;
    public volatile boolean parkingWire;
    /** Whether the camera refuses a bind (its owner did not confirm it). */
    public volatile boolean refuseBind;
    /** The user the camera is bound to (null: none), the token and key it gave, the bind timestamp. */
    public volatile String owner;
    public volatile String token;
    public volatile String bindKey;
    private String bindTimestamp;
    /** The work mode the guide ended in, and the clock the app set. */
    public volatile String workMode;
    public volatile String clock;
    /** How many status reads a format stays busy for, and how many are left of the running one. */
    public volatile int formatBusyChecks;
    private int formatChecksLeft;

    private final KeyPair streamKeys;
    /** What getstreamlicense.cgi answers to a good key: empty (not licensed) until a run sets it. */
    public final Map<String, Object> license = new ConcurrentHashMap<>();
    /** The photos the camera took, newest first (path, name, size). */
    public final List<JSONObject> photos = new CopyOnWriteArrayList<>();
    /** How many snapshot requests are still answered busy (-6699). */
    public volatile int snapshotBusy;
    /** The short recording: its task id (null when none runs), progress asks so far, asks until done. */
    public volatile String recordTask;
    public volatile int recordAsked;
    public volatile int recordPolls;
    /** The pan/tilt head: angle, largest angle, mount, home angle, and the turn under way. */
    public volatile float ptzAngle;
    public volatile float ptzMax;
    public volatile int ptzGsensor;
    public volatile float ptzHome;
    private volatile long turnStart;
    private volatile String turnDirection;

    private DashcamDeviceStandIn() throws IOException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            streamKeys = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IOException(e);
        }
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

    /** The camera's public key for stream keys (X.509, Base64), as the backend gives it. */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(streamKeys.getPublic().getEncoded());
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
        menu.put("rearview", "0");
        menu.put("backsensorrec", "0");
        menu.put("transparent_mode", "0");
        menu.put("front_resolution", "1440P");
        menu.put("inside_resolution", "1080P");
        menu.put("rear_resolution", "1080P");
        menu.put("parking_threshold", "1");
        menu.put("parking_entertime", "0");
        menu.put("parking_activity_res_strategy", "0");
        menu.put("collision_detection_sens", "1");
        menu.put("collision_response_strategy", "0");
        menu.put("lapserec_on", "0");
        menu.put("audioin_mute", "0");
        menu.put("internal_record_enable", "1");
        menu.put("support_take_photo_4g", "1");
        menu.put("supportStopRecord4G", "1");
        license.clear();
        photos.clear();
        snapshotBusy = 0;
        recordTask = null;
        recordAsked = 0;
        recordPolls = 2;
        ptzAngle = 50;
        ptzMax = 100;
        ptzGsensor = 1;
        ptzHome = 50;
        turnDirection = null;
        dvrState.clear();
        dvrState.put("sensor", "0");
        dvrState.put("acc", "0");
        dvrState.put("backcammodel", "1");
        settings.clear();
        settings.put("ApkLanguage", "English");
        settings.put("ApkLanguageList", new JSONArray(List.of("English", "Deutsch")));
        settings.put("ApkGetSpeechSens", "MID");
        settings.put("ParkingSens", "LOW");
        settings.put("ParkRespStrategy", "RECORD");
        settings.put("ParkMonitoring", "OFF");
        settings.put("ParkingEn", "OFF");
        settings.put("Timelapse", "OFF");
        settings.put("ParkingLimitHours", "12");
        settings.put("ParkingLimitHoursList", new JSONArray(List.of("6", "12", "24")));
        settings.put("PowerOffDelay", "OFF");
        settings.put("ApkQueryAccLine", "TRUE");
        settings.put("ApkBranchId", 71001001L);
        settings.put("DID", "fedcba9876543210fedcba9876543210");
        settings.put("ApkGetFirstRunFlag", "FALSE");
        parkingWire = true;
        refuseBind = false;
        owner = null;
        token = null;
        bindKey = null;
        bindTimestamp = null;
        workMode = null;
        clock = null;
        frontResolutionNeedsConfirm = false;
        accLine = false;
        formatBusyChecks = 2;
        formatChecksLeft = -1;
        attr.clear();
        attr.put("softversion", "1.0.0");
        attr.put("devts", "20250101120000");
        attr.put("gpsdataversion", "1");
        attr.put("devchannel", 79001001L);
        attr.put("did", "0123456789abcdef0123456789abcdef");
        attr.put("guidemode", "0");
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
                    if ("enter_front_resolution".equals(e.getKey())) {
                        menu.put("front_resolution", e.getValue());
                        continue;
                    }
                    if ("front_resolution".equals(e.getKey()) && frontResolutionNeedsConfirm) {
                        return error(-6700, "lowers the other cameras' resolution");
                    }
                    if (!menu.containsKey(e.getKey())) {
                        return error("no such setting: " + e.getKey());
                    }
                    menu.put(e.getKey(), e.getValue());
                }
                return reply;
            case "getdeviceattr.cgi":
                reply.put("attr", new JSONObject(new LinkedHashMap<>(attr)));
                return reply;
            case "getdvrstate.cgi":
                JSONObject dvr = new JSONObject(new LinkedHashMap<>(menu));
                dvr.putAll(dvrState);
                reply.put("state", dvr);
                return reply;
            case "parkingmonitor.cgi":
                JSONObject parking = new JSONObject(true);
                for (String key : new String[]{"parking_on", "parking_threshold", "parking_entertime"}) {
                    parking.put(key, menu.get(key));
                }
                reply.put("attr", parking);
                return reply;
            case "getparkingwire.cgi":
                reply.put("connected", parkingWire);
                return reply;
            case "syncstate.cgi":
                clock = query.get("time");
                attr.put("devts", clock);
                return reply;
            case "setworkmode.cgi":
                workMode = query.get("mode");
                attr.put("guidemode", "0");
                return reply;
            case "bind.cgi":
                synchronized (this) {
                    if (owner != null && !owner.equals(query.get("userid"))) {
                        return error("bound to another account");
                    }
                    owner = query.get("userid");
                    token = java.util.UUID.randomUUID().toString().replace("-", "");
                    bindTimestamp = String.valueOf(System.currentTimeMillis());
                    reply.put("token", token);
                    reply.put("timestamp", bindTimestamp);
                }
                return reply;
            case "bindstate.cgi":
                reply.put("bound", !refuseBind && query.get("timestamp") != null && query.get("timestamp").equals(bindTimestamp));
                return reply;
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
            case "getstreamlicense.cgi":
                if (!streamKeyGood(query.get("key"))) {
                    return error("bad stream key");
                }
                reply.put("license", new JSONObject(new LinkedHashMap<>(license)));
                return reply;
            case "takesnapshot.cgi":
                if (snapshotBusy > 0) {
                    snapshotBusy--;
                    return error(-6699, "busy");
                }
                JSONObject photo = new JSONObject(true);
                photo.put("path", "/sdcard/photo/");
                photo.put("name", "IMG" + (photos.size() + 1) + ".jpg");
                photo.put("size", 1024);
                photos.add(0, photo);
                return reply;
            case "getfilelist.cgi":
                if (query.containsKey("folder")) {
                    return listFolder(query);
                }
                if (!"3".equals(query.get("type"))) {
                    return error("no such file type");
                }
                reply.put("list", new JSONArray(new java.util.ArrayList<>(photos)));
                return reply;
            case "startshortrecord.cgi":
                if (recordTask != null) {
                    return error(-6689, "recording");
                }
                recordTask = "task" + System.nanoTime();
                recordAsked = 0;
                reply.put("taskid", recordTask);
                return reply;
            case "getshortrecord.cgi":
                if (recordTask == null || !recordTask.equals(query.get("taskid"))) {
                    return error(-6690, "no such recording");
                }
                recordAsked++;
                JSONObject state = new JSONObject(true);
                boolean done = recordAsked >= recordPolls;
                state.put("rec_state", done ? "0" : "1");
                state.put("time_progress", String.valueOf(Math.min(100, 100 * recordAsked / recordPolls)));
                if (done) {
                    recordTask = null;
                }
                reply.put("state", state);
                return reply;
            case "stopshortrecord.cgi":
                recordTask = null;
                return reply;
            case "ptzctrl.cgi":
                turn(query.get("direction"), query.get("mode"));
                return angle(reply);
            case "getptzangle.cgi":
                return angle(reply);
            case "ptzcalibrate.cgi":
                ptzAngle = ptzHome;
                return angle(reply);
            case "saveptzangle.cgi":
                ptzHome = Float.parseFloat(query.get("angle"));
                return angle(reply);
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

    private synchronized JSONObject answerCardv(String cgi, Map<String, String> query) {
        JSONObject reply = new JSONObject(true);
        reply.put("result", 0);
        switch (cgi) {
            case "getmenusettings.cgi":
                reply.put("settings", new JSONObject(new LinkedHashMap<>(settings)));
                return reply;
            case "setmenusettings.cgi":
                for (Map.Entry<String, String> e : query.entrySet()) {
                    if (!settings.containsKey(e.getKey())) {
                        return error("no such setting: " + e.getKey());
                    }
                    settings.put(e.getKey(), e.getValue());
                }
                return reply;
            case "sdformat.cgi":
                formatChecksLeft = formatBusyChecks;
                return reply;
            case "getsdformatstatus.cgi":
                reply.put("status", formatChecksLeft > 0 ? "BUSY" : "READY");
                formatChecksLeft--;
                return reply;
            case "getaccline.cgi":
                reply.put("accline", accLine ? "YES" : "NO");
                return reply;
            case "getbindkey.cgi":
                if (owner != null && !owner.equals(query.get("userid"))) {
                    return error("bound to another account");
                }
                owner = query.get("userid");
                reply.put("bindkey", bindKey == null ? "703" : settings.get("DID") + "+" + bindKey);
                return reply;
            case "register.cgi":
                if (!refuseBind) {
                    bindKey = java.util.UUID.randomUUID().toString().replace("-", "");
                }
                reply.put("registered", !refuseBind);
                return reply;
            case "connect.cgi":
                reply.put("connected", !refuseBind && String.valueOf(settings.get("DID")).equals(query.get("did")));
                return reply;
            case "gettimestamp.cgi":
                reply.put("date", System.currentTimeMillis());
                return reply;
            case "syncsettings.cgi":
                clock = query.get("time");
                return reply;
            case "getfilelist.cgi":
                return listFolder(query);
            default:
                return error("no such command: " + cgi);
        }
    }

    private boolean streamKeyGood(String key) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, streamKeys.getPrivate());
            String text = new String(cipher.doFinal(Base64.getDecoder().decode(key)), StandardCharsets.UTF_8);
            return text.startsWith("4G:");
        } catch (Exception e) {
            return false;
        }
    }

    /** Mode 0 turns one step, 1 starts turning, 2 stops: the head turns 25° a second meanwhile. */
    private synchronized void turn(String direction, String mode) {
        if ("1".equals(mode)) {
            turnDirection = direction;
            turnStart = System.currentTimeMillis();
            return;
        }
        float degrees;
        if ("0".equals(mode)) {
            degrees = 25;
        } else {
            if (turnDirection == null) {
                return;
            }
            direction = turnDirection;
            degrees = 25 * ((System.currentTimeMillis() - turnStart) / 1000);
            turnDirection = null;
        }
        boolean up = "0".equals(direction) == (ptzGsensor == 1);
        ptzAngle = Math.max(0, Math.min(ptzMax, ptzAngle + (up ? degrees : -degrees)));
    }

    private JSONObject angle(JSONObject reply) {
        JSONObject angle = new JSONObject(true);
        angle.put("current_angle", ptzAngle);
        angle.put("angle_max", ptzMax);
        angle.put("gsensor_status", ptzGsensor);
        reply.put("angle", angle);
        return reply;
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
        return error(-1, msg);
    }

    private static JSONObject error(int code, String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("result", code);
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
        } else if (path.startsWith("/cgi-bin/cardv/")) {
            body = answerCardv(path.substring("/cgi-bin/cardv/".length()), query).toJSONString().getBytes(StandardCharsets.UTF_8);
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
