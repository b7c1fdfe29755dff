/*
 * Backend stand-in: accounts and sign-in (/accountApi/V2/…). State "accounts" maps each account
 * (phone number, e-mail address, or "oauth<type>:<key token>" for a third-party sign-up) to its
 * record (userId, account, accountType, password, subscribed); "verifyCodes" holds the last code
 * issued to each account (also printed, since no SMS or mail goes out); "tokens" maps each access
 * token handed out to its user id; "usedKeyTokens" holds the third-party key tokens already signed up.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class AccountEndpoints {
    static final int WRONG_CODE = 5002001;
    static final int ACCOUNT_EXISTS = 5002002;
    static final int NO_SUCH_ACCOUNT = 5002003;
    static final int KEY_TOKEN_EXPIRED = 5002017;
    private static final int ACTION_REGISTER = 1;
    private static final int ACTION_RESET_PASSWORD = 2;
    private static final long FIRST_USER_ID = 10001;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountEndpoints() {
    }

    @SuppressWarnings("unchecked")
    private static <T> Map<String, T> map(BackendStandIn backend, String name) {
        return (Map<String, T>) backend.state.computeIfAbsent(name, k -> new ConcurrentHashMap<>());
    }

    static void install(BackendStandIn backend) {
        backend.on("/accountApi/V2/sendVerifyCode", call -> {
            JSONObject body = call.json();
            String account = body.getString("account");
            int action = body.getIntValue("action");
            Map<String, JSONObject> accounts = map(backend, "accounts");
            if (account == null || account.isEmpty()) {
                return BackendStandIn.error(NO_SUCH_ACCOUNT, "Enter an account");
            }
            if (action == ACTION_REGISTER && accounts.containsKey(account)) {
                return BackendStandIn.error(ACCOUNT_EXISTS, "This account is already registered");
            }
            if (action == ACTION_RESET_PASSWORD && !accounts.containsKey(account)) {
                return BackendStandIn.error(NO_SUCH_ACCOUNT, "This account is not registered");
            }
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            map(backend, "verifyCodes").put(account, code);
            System.out.println("[backend stand-in] verification code for " + account + ": " + code);
            JSONObject result = new JSONObject();
            result.put("interval", 60);
            return BackendStandIn.ok(result);
        });
        backend.on("/accountApi/V2/quickLogin", call -> {
            JSONObject body = call.json();
            String account = body.getString("account");
            if (!takeCode(backend, account, body.getString("verifyCode"))) {
                return BackendStandIn.error(WRONG_CODE, "The verification code is wrong");
            }
            Map<String, JSONObject> accounts = map(backend, "accounts");
            JSONObject user = accounts.computeIfAbsent(account,
                    a -> newAccount(backend, a, body.getIntValue("accountType"), null, false));
            return BackendStandIn.ok(issueToken(backend, user));
        });
        backend.on("/accountApi/V2/register", call -> {
            JSONObject body = call.json();
            String account = body.getString("account");
            Map<String, JSONObject> accounts = map(backend, "accounts");
            if (account == null || accounts.containsKey(account)) {
                return BackendStandIn.error(ACCOUNT_EXISTS, "This account is already registered");
            }
            if (!takeCode(backend, account, body.getString("verifyCode"))) {
                return BackendStandIn.error(WRONG_CODE, "The verification code is wrong");
            }
            JSONObject user = newAccount(backend, account, body.getIntValue("accountType"),
                    body.getString("password"), body.getBooleanValue("subscribed"));
            accounts.put(account, user);
            return BackendStandIn.ok(issueToken(backend, user));
        });
        backend.on("/accountApi/V2/resetPassword", call -> {
            JSONObject body = call.json();
            String account = body.getString("account");
            JSONObject user = account == null ? null : AccountEndpoints.<JSONObject>map(backend, "accounts").get(account);
            if (user == null) {
                return BackendStandIn.error(NO_SUCH_ACCOUNT, "This account is not registered");
            }
            if (!takeCode(backend, account, body.getString("verifyCode"))) {
                return BackendStandIn.error(WRONG_CODE, "The verification code is wrong");
            }
            user.put("password", body.getString("password"));
            // A new password ends every session of the account.
            map(backend, "tokens").values().removeIf(id -> id.equals(user.getLong("userId")));
            return BackendStandIn.ok(true);
        });
        backend.on("/accountApi/V2/logout", call -> {
            String token = call.json().getString("accessToken");
            if (token != null) {
                map(backend, "tokens").remove(token);
            }
            return BackendStandIn.ok(true);
        });
        backend.on("/accountApi/V2/oauthRegister", call -> {
            JSONObject body = call.json();
            String keyToken = body.getString("keyToken");
            @SuppressWarnings("unchecked")
            Set<String> used = (Set<String>) backend.state.computeIfAbsent("usedKeyTokens", k -> ConcurrentHashMap.newKeySet());
            // A key token serves one sign-up.
            if (keyToken == null || keyToken.isEmpty() || !used.add(keyToken)) {
                return BackendStandIn.error(KEY_TOKEN_EXPIRED, "The sign-in has expired, please sign in again");
            }
            String account = "oauth" + body.getIntValue("oauthType") + ":" + keyToken;
            JSONObject user = newAccount(backend, account, 0, body.getString("password"), false);
            map(backend, "accounts").put(account, user);
            return BackendStandIn.ok(issueToken(backend, user));
        });
    }

    /** True when code is the last one issued to the account; it is then used up. */
    private static boolean takeCode(BackendStandIn backend, String account, String code) {
        return account != null && code != null && map(backend, "verifyCodes").remove(account, code);
    }

    private static JSONObject newAccount(BackendStandIn backend, String account, int accountType, String password, boolean subscribed) {
        Map<String, JSONObject> accounts = map(backend, "accounts");
        long userId = FIRST_USER_ID + accounts.values().stream().mapToLong(a -> a.getLongValue("userId") - FIRST_USER_ID + 1).max().orElse(0);
        JSONObject user = new JSONObject(true);
        user.put("userId", userId);
        user.put("account", account);
        user.put("accountType", accountType);
        user.put("password", password);
        user.put("subscribed", subscribed);
        return user;
    }

    private static JSONObject issueToken(BackendStandIn backend, JSONObject user) {
        String token = UUID.randomUUID().toString();
        map(backend, "tokens").put(token, user.getLong("userId"));
        JSONObject result = new JSONObject(true);
        result.put("userID", user.getLong("userId"));
        result.put("userName", user.getString("account"));
        result.put("token", token);
        return result;
    }
}
