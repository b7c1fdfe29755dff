/*
 * Backend stand-in: the account data security endpoints (/userDataSecurityApi/*): closing an
 * account (it is deleted 15 days later unless the closing is cancelled) and exporting the
 * account's data. A request without a user id and an access token issued to it is refused as
 * token-invalid (500001); while an account is closing, every other request of it gets account-deleted (500006)
 * with the deletion date. State: "closingAccounts" (user id -> deletion date) and "dataDownloads"
 * (user id -> export).
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

final class AccountDataEndpoints {
    private static final String PATH = "/userDataSecurityApi/";

    private AccountDataEndpoints() {
    }

    /** One endpoint's work for a signed-in user who is not closing the account. */
    private interface UserCall {
        Object answer(long userId) throws Exception;
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<Long, V> map(BackendStandIn backend, String name) {
        return (Map<Long, V>) backend.state.computeIfAbsent(name, k -> new ConcurrentHashMap<Long, V>());
    }

    private static void on(BackendStandIn backend, String name, boolean allowedWhileClosing, UserCall work) {
        backend.on(PATH + name, call -> {
            JSONObject body = call.json();
            Long userId = backend.signedIn(body);
            if (userId == null) {
                return BackendStandIn.error(500001, "token invalid");
            }
            Long deleteDate = AccountDataEndpoints.<Long>map(backend, "closingAccounts").get(userId);
            if (deleteDate != null && !allowedWhileClosing) {
                JSONObject answer = BackendStandIn.error(500006, "account is being deleted");
                JSONObject date = new JSONObject();
                date.put("deleteDate", deleteDate);
                answer.put("resultBodyObject", date);
                return answer;
            }
            return work.answer(userId);
        });
    }

    private static JSONObject newLink(JSONObject download) {
        long now = System.currentTimeMillis();
        download.put("status", 1);
        download.put("downloadUrl", "http://" + BackendStandIn.HOST + "/userData/" + UUID.randomUUID() + ".zip");
        download.put("expireTime", now + TimeUnit.DAYS.toMillis(7));
        return download;
    }

    static void install(BackendStandIn backend) {
        on(backend, "closeAccount", false, userId -> {
            long deleteDate = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(15);
            AccountDataEndpoints.<Long>map(backend, "closingAccounts").put(userId, deleteDate);
            JSONObject date = new JSONObject();
            date.put("deleteDate", deleteDate);
            return BackendStandIn.ok(date);
        });
        on(backend, "closeAccountCancel", true, userId -> {
            if (AccountDataEndpoints.<Long>map(backend, "closingAccounts").remove(userId) == null) {
                return BackendStandIn.error(400, "the account is not being closed");
            }
            return BackendStandIn.ok(true);
        });
        on(backend, "createAccountDataDownload", false, userId -> {
            JSONObject download = newLink(new JSONObject());
            AccountDataEndpoints.<JSONObject>map(backend, "dataDownloads").put(userId, download);
            return BackendStandIn.ok(download);
        });
        on(backend, "accountDataDownload", false, userId ->
                BackendStandIn.ok(AccountDataEndpoints.<JSONObject>map(backend, "dataDownloads").get(userId)));
        on(backend, "refreshDownloadUrl", false, userId -> {
            JSONObject download = AccountDataEndpoints.<JSONObject>map(backend, "dataDownloads").get(userId);
            if (download == null) {
                return BackendStandIn.error(404, "no account data export");
            }
            return BackendStandIn.ok(newLink(download));
        });
    }
}
