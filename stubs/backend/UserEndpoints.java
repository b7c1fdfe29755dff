/*
 * Backend stand-in: the signed-in user's own data (user info, avatar upload, push token, notices,
 * recovery mail) and what the home screen shows (stream tips, adverts); the agreement version is
 * ConfigEndpoints'. A request without a user id and an access token issued to it is refused as
 * token-invalid (500001), except the recovery mail, which is signed instead (com.mibetro.key scheme). State:
 * "users" userId -> the user's one record (userId, userName, nickName, mobile, email, countryCode,
 * faceImageUrl, gender, birthday, drivingExperience, realName, address), made from the sign-in
 * account (AccountEndpoints' "accounts") the first time it is asked for; "uploads" objectKey ->
 * {userId, presignedUrl, bytes once put}; "deviceTokens" userId -> token; "notices" userId ->
 * [{id, status, …}]; "recoverMails" the mails sent; "homeStreams" [{tipId, title, content, type,
 * module}]; "adverts" [{advertisementId, title, text, picUrl, redirUrl, location, type, module}].
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibetro.key.MibetroKeyUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public final class UserEndpoints {
    private UserEndpoints() {
    }

    /** One endpoint's work for the signed-in user. */
    private interface UserCall {
        Object answer(long userId, JSONObject body) throws Exception;
    }

    @SuppressWarnings("unchecked")
    private static <K, V> Map<K, V> map(BackendStandIn backend, String name) {
        return (Map<K, V>) backend.state.computeIfAbsent(name, k -> new ConcurrentHashMap<K, V>());
    }

    private static JSONArray array(BackendStandIn backend, String name) {
        return (JSONArray) backend.state.computeIfAbsent(name, k -> new JSONArray());
    }

    private static void on(BackendStandIn backend, String path, UserCall work) {
        backend.on(path, call -> {
            JSONObject body = call.json();
            Long userId = backend.signedIn(body);
            if (userId == null) {
                return BackendStandIn.error(500001, "token invalid");
            }
            return work.answer(userId, body);
        });
    }

    /** The user's record; a user asked for the first time gets one from the sign-in account. */
    public static JSONObject user(BackendStandIn backend, long userId) {
        return UserEndpoints.<Long, JSONObject>map(backend, "users").computeIfAbsent(userId, id -> {
            JSONObject account = UserEndpoints.<String, JSONObject>map(backend, "accounts").values().stream()
                    .filter(a -> a.getLongValue("userId") == id).findFirst().orElse(null);
            JSONObject user = new JSONObject(true);
            user.put("userId", id);
            user.put("userName", account != null ? account.getString("account") : String.valueOf(id));
            return user;
        });
    }

    private static boolean sameKind(JSONObject item, JSONObject request) {
        return item.getIntValue("type") == request.getIntValue("type") && item.getIntValue("module") == request.getIntValue("module");
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    @SuppressWarnings("unchecked")
    static void install(BackendStandIn backend) {
        on(backend, "/accountApi/getUserInfo", (userId, body) -> BackendStandIn.ok(user(backend, userId)));
        on(backend, "/accountApi/updateUserInfo", (userId, body) -> {
            JSONObject user = user(backend, userId);
            String[][] fields = {{"avatar", "faceImageUrl"}, {"gender", "gender"}, {"birthday", "birthday"},
                    {"driving_experience", "drivingExperience"}, {"nick", "nickName"}, {"mobile", "mobile"},
                    {"email", "email"}, {"real_name", "realName"}, {"address", "address"}, {"countryCode", "countryCode"}};
            for (String[] field : fields) {
                if (body.containsKey(field[0])) {
                    user.put(field[1], body.get(field[0]));
                }
            }
            return BackendStandIn.ok(user);
        });
        on(backend, "/accountApi/V3/s3GetUploadPresignedUrl", (userId, body) -> {
            String key = body.getIntValue("uploadType") + "/" + userId + "/" + UUID.randomUUID();
            JSONObject upload = new JSONObject();
            upload.put("userId", userId);
            upload.put("presignedUrl", "http://" + BackendStandIn.HOST + "/upload/" + key + "?expires=" + (System.currentTimeMillis() + 900_000));
            map(backend, "uploads").put(key, upload);
            // The file is put to the presigned URL, as to an object store.
            backend.on("/upload/" + key, put -> {
                upload.put("bytes", put.bytes);
                return "";
            });
            JSONObject token = new JSONObject();
            token.put("objectKey", key);
            token.put("presignedUrl", upload.getString("presignedUrl"));
            return BackendStandIn.ok(token);
        });
        on(backend, "/accountApi/V3/s3ObjectUploaded", (userId, body) -> {
            String key = body.getString("objectKey");
            JSONObject upload = key == null ? null : UserEndpoints.<String, JSONObject>map(backend, "uploads").get(key);
            if (upload == null || upload.getLongValue("userId") != userId
                    || !upload.getString("presignedUrl").equals(body.getString("presignedUrl"))) {
                return BackendStandIn.error(404, "no such upload");
            }
            byte[] bytes = (byte[]) upload.get("bytes");
            if (bytes == null || !md5(bytes).equalsIgnoreCase(String.valueOf(body.getString("md5")))) {
                return BackendStandIn.error(400, "the object is missing or its md5 does not match");
            }
            backend.on("/objects/" + key, get -> bytes);
            return BackendStandIn.ok("http://" + BackendStandIn.HOST + "/objects/" + key);
        });
        on(backend, "/accountApi/V2/updateDeviceToken", (userId, body) -> {
            map(backend, "deviceTokens").put(userId, body.getString("deviceToken"));
            JSONObject answer = new JSONObject();
            answer.put("deviceToken", body.getString("deviceToken"));
            return BackendStandIn.ok(answer);
        });
        on(backend, "/accountApi/updateNotifyStatus", (userId, body) -> {
            List<Long> ids = body.getJSONArray("listId") == null ? List.of() : body.getJSONArray("listId").toJavaList(Long.class);
            JSONArray notices = UserEndpoints.<Long, JSONArray>map(backend, "notices").getOrDefault(userId, new JSONArray());
            for (int i = 0; i < notices.size(); i++) {
                if (ids.contains(notices.getJSONObject(i).getLong("id"))) {
                    notices.getJSONObject(i).put("status", body.getString("status"));
                }
            }
            return BackendStandIn.ok(true);
        });
        backend.on("/accountApi/V3/sendMailToRecoverUnsubscribe", call -> {
            JSONObject body = call.json();
            String email = body.getString("email");
            String mobile = body.getString("mobile");
            String text = body.getString("deviceType") + (email != null ? email + "null" : "null" + mobile);
            if (!new MibetroKeyUtils().generateSig(body.getLong("channel"), body.getLong("ts"), text).equals(body.getString("sig"))) {
                return BackendStandIn.error(400, "bad signature");
            }
            if (!map(backend, "accounts").containsKey(email != null ? email : String.valueOf(mobile))) {
                return BackendStandIn.error(AccountEndpoints.NO_SUCH_ACCOUNT, "This account is not registered");
            }
            ((List<JSONObject>) backend.state.computeIfAbsent("recoverMails", k -> new CopyOnWriteArrayList<JSONObject>())).add(body);
            System.out.println("[backend stand-in] recovery mail to " + (email != null ? email : mobile));
            return BackendStandIn.ok(true);
        });
        on(backend, "/homepageApi/loadHomepageStreams", (userId, body) -> {
            long lastTipId = body.getLongValue("lastTipId");
            List<Object> page = array(backend, "homeStreams").stream().map(JSONObject.class::cast)
                    .filter(tip -> sameKind(tip, body) && (lastTipId <= 0 || tip.getLongValue("tipId") < lastTipId))
                    .sorted((a, b) -> Long.compare(b.getLongValue("tipId"), a.getLongValue("tipId")))
                    .limit(body.getIntValue("count")).collect(Collectors.toList());
            return BackendStandIn.ok(new JSONArray(page));
        });
        for (String path : new String[]{"/accountApi/V2/getValidAdvertHomeHero", "/advertApi/getValidAdvertHomeHero"}) {
            on(backend, path, (userId, body) -> BackendStandIn.ok(new JSONArray(array(backend, "adverts").stream()
                    .filter(advert -> sameKind((JSONObject) advert, body)).collect(Collectors.toList()))));
        }
        on(backend, "/advertisementApi/loadAdvertisement", (userId, body) -> advert(backend, body.getString("advertisementId")));
        // The client sends the advert's id alone as the body; the answer is the address of its page.
        backend.on("/advertisementApi/goAdvertisementPageByclient", call -> {
            JSONObject answer = advert(backend, call.body);
            return answer.getIntValue("errorCode") == 0 ? BackendStandIn.ok(answer.getJSONObject("resultBodyObject").getString("redirUrl")) : answer;
        });
    }

    private static JSONObject advert(BackendStandIn backend, String id) {
        return array(backend, "adverts").stream().map(JSONObject.class::cast)
                .filter(advert -> advert.getString("advertisementId").equals(id)).findFirst()
                .map(BackendStandIn::ok).orElse(BackendStandIn.error(404, "no such advertisement"));
    }
}
