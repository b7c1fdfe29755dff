/*
 * Robolectric tests of the account tasks against the backend: closing an account and cancelling
 * it, creating, reading and refreshing a data export, and how a task's outcome reaches its caller
 * or the app-wide LiveDataBus. Heard records what each task's callback got, and tests poll it with
 * AppStartTest.await. closing() reads the backend's closingAccounts map, keyed by user id, to
 * check the server side.
 */
package com.mibetro.midrive.app;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import account.task.AccountDataDownloadTask;
import account.task.CloseAccountCancelTask;
import account.task.CloseAccountTask;
import account.task.CreateAccountDataDownloadTask;
import account.task.RefreshDownloadUrlTask;
import com.mibetro.midrive.app.model.AccountDataDownload;
import com.mibetro.midrive.app.service.AccountService;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.bus.LiveDataBus;
import com.mibetro.midrive.base.model.UserToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.BackendStandIn;
import callback.ApiCallback;

@RunWith(RobolectricTestRunner.class)
public class AccountDataTasksTest {
    @Rule
    public final AppStatics statics = new AppStatics();

    /** What a task's caller heard: the response, or the error code. */
    static class Heard<T> implements ApiCallback<T> {
        /**
         * Volatile so a write made on a callback thread is seen by the polling test; it stays null
         * until a callback runs, which is what await waits past.
         */
        volatile Object result;

        @Override
        public void onResponse(T response) {
            // A null response is kept as the string "none", so await, which waits for non-null,
            // still returns and the test can tell it apart from silence.
            result = response == null ? "none" : response;
        }

        @Override
        public void onFailure(int code, String error) {
            // Failure stores the int code boxed, as with -1 for the unreachable host in the last
            // test.
            result = code;
        }
    }

    /**
     * App configs must be loaded before signing in; user 7 is the key checked in closingAccounts.
     */
    private static void signIn() throws Exception {
        await(() -> AppContext.getInstance().getAppConfigs());
        AppStatics.signIn(7L);
    }

    private static Map<?, ?> closing() {
        // Reads closingAccounts from the backend's state each time it is called, so it reflects
        // the latest close or cancel.
        return (Map<?, ?>) BackendStandIn.start().state.get("closingAccounts");
    }

    @Test
    public void closingAnAccountAndCancellingIt() throws Exception {
        signIn();
        Heard<Boolean> closed = new Heard<>();
        new CloseAccountTask(RuntimeEnvironment.getApplication(), closed).execute();
        assertEquals(true, await(() -> closed.result));
        assertTrue(closing().containsKey(7L));

        Heard<Boolean> cancelled = new Heard<>();
        new CloseAccountCancelTask(RuntimeEnvironment.getApplication(), cancelled).execute();
        assertEquals(true, await(() -> cancelled.result));
        assertTrue(closing().isEmpty());
    }

    @Test
    public void exportingTheAccountData() throws Exception {
        signIn();
        Heard<AccountDataDownload> created = new Heard<>();
        new CreateAccountDataDownloadTask(RuntimeEnvironment.getApplication(), created).execute();
        AccountDataDownload export = (AccountDataDownload) await(() -> created.result);
        // A new export has status 1; reading it back gives the same download URL, while refreshing
        // must give a different one that keeps the backend's local prefix.
        assertEquals(1, export.getStatus());

        Heard<AccountDataDownload> read = new Heard<>();
        new AccountDataDownloadTask(RuntimeEnvironment.getApplication(), read).execute();
        assertEquals(export.getDownloadUrl(), ((AccountDataDownload) await(() -> read.result)).getDownloadUrl());

        Heard<AccountDataDownload> refreshed = new Heard<>();
        new RefreshDownloadUrlTask(RuntimeEnvironment.getApplication(), refreshed).execute();
        AccountDataDownload renewed = (AccountDataDownload) await(() -> refreshed.result);
        assertNotEquals(export.getDownloadUrl(), renewed.getDownloadUrl());
        assertTrue(renewed.getDownloadUrl().startsWith("http://127.0.0.1:"));
    }

    @Test
    public void sessionEndsAndNetworkFailuresReachTheirHandlers() throws Exception {
        await(() -> AppContext.getInstance().getAppConfigs());
        // This token was saved locally but never issued by the backend, so the close task must
        // post an empty string on app_login_expired.
        UserToken madeUp = new UserToken();
        madeUp.setUserID(7L);
        madeUp.setToken("token-7");
        AccountService.getInstance().saveToken(madeUp);
        Heard<Boolean> signedOut = new Heard<>();
        new CloseAccountTask(RuntimeEnvironment.getApplication(), signedOut).execute();
        assertEquals("", await(() -> LiveDataBus.getInstance().with("app_login_expired", String.class).getValue()));
        assertNull("a token the backend never issued: the caller hears nothing", signedOut.result);

        signIn();
        Heard<Boolean> closed = new Heard<>();
        new CloseAccountTask(RuntimeEnvironment.getApplication(), closed).execute();
        await(() -> closed.result);
        // With the account closing, a further task must post app_account_remove carrying the value
        // the backend stored for user 7.
        new CreateAccountDataDownloadTask(RuntimeEnvironment.getApplication(), new Heard<>()).execute();
        assertEquals(closing().get(7L), await(() -> LiveDataBus.getInstance().with("app_account_remove", Long.class).getValue()));

        // Pointing the configured host at port 1 makes the request fail, and the task reports code
        // -1.
        AppContext.getInstance().getAppConfigs().interfaces.host = "http://127.0.0.1:1";
        Heard<AccountDataDownload> offline = new Heard<>();
        new AccountDataDownloadTask(RuntimeEnvironment.getApplication(), offline).execute();
        assertEquals(-1, await(() -> offline.result));
    }
}
