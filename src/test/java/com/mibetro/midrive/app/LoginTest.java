/*
 * Drives the sign-in screens under Robolectric against BackendStandIn, reading and seeding its
 * named state maps ("accounts", "tokens", "verifyCodes") directly. Each test builds an activity
 * from the intent the previous screen started, types into fields and taps buttons. It then polls
 * with await until the screen, the backend's recorded calls or AccountService show the outcome.
 * Activities built one at a time don't pass results to each other, so each result is handed back
 * to the opening screen with receiveResult.
 */
package com.mibetro.midrive.app;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mibetro.midrive.app.maintab.MainActivity;
import com.mibetro.midrive.app.service.AccountService;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.app.start.login.ui.AccountClosedActivity;
import com.mibetro.midrive.app.start.login.ui.AddPasswordActivity;
import com.mibetro.midrive.app.start.login.ui.BindAccountActivity;
import com.mibetro.midrive.app.start.login.ui.LoginActivity;
import com.mibetro.midrive.app.start.login.ui.QuickLoginActivity;
import com.mibetro.midrive.app.start.login.ui.RegisterOrResetActivity;
import com.mibetro.midrive.app.start.login.ui.VerifyHelpActivity;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.UserToken;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

import backend.BackendStandIn;
import listener.LoginStateListener;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final AppStatics statics = new AppStatics();

    /**
     * The backend's "calls" list records each request by path, and its "state" map holds the
     * server-side data the tests assert on.
     */
    private final BackendStandIn backend = BackendStandIn.start();

    @Before
    public void appReady() throws Exception {
        // await treats null as "not yet", so setup blocks until the app's configs have loaded; the
        // screens under test are built only after that.
        await(() -> AppContext.getInstance().getAppConfigs());
    }

    /** The next screen started; screens opened by path start after ARouter's interceptors ran on its own threads. */
    private static Intent nextStarted() throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so successive calls yield the
        // started screens in order, and null keeps the poll going.
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void assertStarted(Class<?> screen, Intent intent) {
        assertNotNull(screen.getSimpleName() + " not started", intent);
        // Only the component's class name is compared, so extras and flags on the intent don't
        // affect the check.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** A tap, a second after the last one (taps closer together are dropped). */
    private static void tap(Activity screen, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper, so the test sees its effects right
        // after tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String codeFor(String account) throws InterruptedException {
        // The backend files each sent verification code under its account, so the poll ends once
        // the code for this account has been issued.
        return await(() -> this.<String>state("verifyCodes").get(account));
    }

    @SuppressWarnings("unchecked")
    private <T> Map<String, T> state(String name) {
        // computeIfAbsent creates an empty concurrent map on first use, so a test can seed or read
        // a map the backend hasn't written yet. The cast is unchecked, and the caller's T must
        // match what is stored.
        return (Map<String, T>) backend.state.computeIfAbsent(name, k -> new java.util.concurrent.ConcurrentHashMap<>());
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares the CharSequence as text, so styled or spanned text still
        // matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Depth-first over every child, returning as soon as one view in the subtree shows the
        // text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A signed-in user whose token the backend knows. */
    private String signedIn(String account) {
        // The account and the token map both point at user 10001, and the same token is saved in
        // AccountService, so client and backend agree that this session is valid.
        JSONObject user = new JSONObject();
        user.put("userId", 10001L);
        user.put("account", account);
        user.put("password", "oldpass1");
        state("accounts").put(account, user);
        state("tokens").put("token-1", 10001L);
        UserToken token = new UserToken();
        token.setUserID(10001L);
        token.setToken("token-1");
        AccountService.getInstance().saveToken(token);
        return "token-1";
    }

    @Test
    public void anExpiredLoginOpensLoginAndTheCodeSignsIn() throws Exception {
        // A one-element array lets the anonymous listener record the event, because captured
        // locals must be effectively final.
        boolean[] heard = new boolean[1];
        AccountService.getInstance().addLoginStateListener(new LoginStateListener() {
            public void onLoginSuccess() { heard[0] = true; }
            public void onLoginFail() { }
            public void onLoginOut() { }
        });
        BaseApplication.getAccountHandler(RuntimeEnvironment.getApplication()).onTokenInvalid();
        Intent loginIntent = nextStarted();
        assertStarted(LoginActivity.class, loginIntent);
        // The activity is built from the started intent so that any extras the previous screen set
        // reach it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        tap(login, R.id.quick_login);
        Intent quickIntent = nextStarted();
        assertStarted(QuickLoginActivity.class, quickIntent);
        QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class, quickIntent).setup().get();
        tap(quick, R.id.verify_help);
        assertStarted(VerifyHelpActivity.class, nextStarted());

        type(quick, R.id.account, "13800000000");
        tap(quick, R.id.verification_button);
        String code = codeFor("13800000000");
        type(quick, R.id.verification_code, code);
        tap(quick, R.id.login_button);
        // With the agreement box unticked, the login tap must not reach the backend at all.
        assertTrue("no request without the agreement", backend.calls.stream().noneMatch(c -> c.path.endsWith("/quickLogin")));

        tap(quick, R.id.agreement_and_privacy_checkbox);
        // Picks a code that surely differs from the real one: if the issued code is 000000, 111111
        // is typed instead.
        type(quick, R.id.verification_code, code.equals("000000") ? "111111" : "000000");
        tap(quick, R.id.login_button);
        // The error appears somewhere in the window's view tree, so the whole decor view is
        // searched until it shows.
        await(() -> shows(quick.getWindow().getDecorView(), "The verification code is wrong") ? true : null);
        assertFalse(AccountService.getInstance().isLoggedIn());

        type(quick, R.id.verification_code, code);
        tap(quick, R.id.login_button);
        await(() -> quick.isFinishing() ? true : null);
        assertEquals(Activity.RESULT_OK, shadowOf(quick).getResultCode());
        assertTrue(AccountService.getInstance().isLoggedIn());
        assertTrue(heard[0]);
        // The token the client now holds must be one the backend maps to user 10001, which proves
        // the session came from this sign-in.
        assertEquals(10001L, (long) this.<Long>state("tokens").get(AccountService.getInstance().getUserToken().getToken()));

        // Handing RESULT_OK back is what makes the login screen finish; without it the login
        // screen would stay open.
        shadowOf(login).receiveResult(quickIntent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registeringByMailSignsInAndOpensTheMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.register);
        Intent registerIntent = nextStarted();
        assertStarted(RegisterOrResetActivity.class, registerIntent);
        RegisterOrResetActivity register = Robolectric.buildActivity(RegisterOrResetActivity.class, registerIntent).setup().get();

        type(register, R.id.account, "driver@example.com");
        tap(register, R.id.verification_button);
        type(register, R.id.verification_code, codeFor("driver@example.com"));
        type(register, R.id.password, "secret1");
        tap(register, R.id.agreement_and_privacy_checkbox);
        tap(register, R.id.submit);
        await(() -> AccountService.getInstance().isLoggedIn() ? true : null);
        // The password is checked in the backend's stored account, not on the device.
        assertEquals("secret1", this.<JSONObject>state("accounts").get("driver@example.com").getString("password"));

        // The main screen is expected only after the looper has run on by 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertStarted(MainActivity.class, nextStarted());
        assertTrue("the login screen is closed", login.isFinishing());
    }

    @Test
    public void resettingThePasswordSignsOut() throws Exception {
        String token = signedIn("driver@example.com");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterOrResetActivity.class)
                .putExtra(RegisterOrResetActivity.EXTRA_LOGIN_ACTION, RegisterOrResetActivity.ACTION_RESET_PASSWORD)
                .putExtra(RegisterOrResetActivity.EXTRA_LOGIN_ACCOUNT, "driver@example.com");
        ActivityController<RegisterOrResetActivity> controller = Robolectric.buildActivity(RegisterOrResetActivity.class, intent).setup();
        // Recreating the activity checks that the reset mode taken from the intent survives a
        // configuration change.
        controller.recreate();
        RegisterOrResetActivity reset = controller.get();
        assertEquals("still the reset screen after recreation", reset.getString(R.string.account_reset_password),
                ((TextView) reset.findViewById(R.id.title)).getText().toString());

        tap(reset, R.id.verification_button);
        type(reset, R.id.verification_code, codeFor("driver@example.com"));
        type(reset, R.id.password, "newpass1");
        tap(reset, R.id.submit);
        await(() -> reset.isFinishing() ? true : null);
        assertEquals("newpass1", this.<JSONObject>state("accounts").get("driver@example.com").getString("password"));
        // The old token is gone from the backend's map, so that session can't be used again.
        assertNull("the old session ends", state("tokens").get(token));
        assertFalse(AccountService.getInstance().isLoggedIn());
    }

    @Test
    public void aThirdPartySignInMakesAnAccountWithAPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each third-party sign-in button is a fragment found by its tag, and clicking its view
        // starts the bind screen.
        login.getSupportFragmentManager().findFragmentByTag("weixin").getView().performClick();
        Intent bindIntent = nextStarted();
        assertStarted(BindAccountActivity.class, bindIntent);
        String keyToken = bindIntent.getStringExtra(BindAccountActivity.EXTRA_KEY_TOKEN);
        // The token string is also the assertion message, so a failure shows the value that was
        // received.
        assertTrue(keyToken, keyToken.startsWith("weixin-"));
        BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class, bindIntent).setup().get();
        tap(bind, R.id.add_password);
        Intent addIntent = nextStarted();
        assertStarted(AddPasswordActivity.class, addIntent);

        AddPasswordActivity add = Robolectric.buildActivity(AddPasswordActivity.class, addIntent).setup().get();
        type(add, R.id.password, "secret1");
        type(add, R.id.passwordBottom, "secret1");
        tap(add, R.id.submit);
        await(() -> add.isFinishing() ? true : null);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(AccountService.getInstance().isLoggedIn());
        // The backend files a third-party account under "oauth1:" plus the key token.
        assertEquals("secret1", this.<JSONObject>state("accounts").get("oauth1:" + keyToken).getString("password"));
        shadowOf(bind).receiveResult(addIntent, Activity.RESULT_OK, null);
        shadowOf(login).receiveResult(bindIntent, Activity.RESULT_OK, null);
        assertTrue(bind.isFinishing() && login.isFinishing());

        // The key token served its sign-up: a second one is refused, and the screens close.
        BindAccountActivity bindAgain = Robolectric.buildActivity(BindAccountActivity.class, bindIntent).setup().get();
        AddPasswordActivity again = Robolectric.buildActivity(AddPasswordActivity.class, addIntent).setup().get();
        type(again, R.id.password, "secret2");
        type(again, R.id.passwordBottom, "secret2");
        tap(again, R.id.submit);
        await(() -> again.isFinishing() ? true : null);
        assertTrue(bindAgain.isFinishing());
    }

    @Test
    public void anAccountBeingDeletedOpensItsScreenWhereTheDeletionIsCancelled() throws Exception {
        String token = signedIn("driver@example.com");
        backend.on("/userDataSecurityApi/closeAccountCancel", call -> BackendStandIn.ok(true));
        long deleteDate = 1_899_979_200_000L; // 2030-03-17, noon UTC
        BaseApplication.getAccountHandler(RuntimeEnvironment.getApplication()).onAccountDeleted(deleteDate);
        Intent intent = nextStarted();
        assertStarted(AccountClosedActivity.class, intent);
        ActivityController<AccountClosedActivity> controller = Robolectric.buildActivity(AccountClosedActivity.class, intent).setup();
        AccountClosedActivity closed = controller.get();
        assertEquals(closed.getString(R.string.account_closed_title, "2030-03-17"),
                ((TextView) closed.findViewById(R.id.title)).getText().toString());
        // A later date reaches the open screen (it is the one instance of its task).
        BaseApplication.getAccountHandler(RuntimeEnvironment.getApplication()).onAccountDeleted(deleteDate + 86_400_000L);
        // newIntent delivers the later date to the same activity instance, and its title moves on
        // by one day (86_400_000 ms).
        controller.newIntent(nextStarted());
        assertEquals(closed.getString(R.string.account_closed_title, "2030-03-18"),
                ((TextView) closed.findViewById(R.id.title)).getText().toString());

        tap(closed, R.id.cancel);
        await(() -> closed.isFinishing() ? true : null);
        // The cancel request must carry the signed-in token as its accessToken field.
        assertEquals(token, backend.calls.stream().filter(c -> c.path.equals("/userDataSecurityApi/closeAccountCancel"))
                .findFirst().get().json().getString("accessToken"));
        assertFalse(AccountService.getInstance().isLoggedIn());
    }

    @Test
    public void signingOutEndsTheSessionAndOpensLogin() throws Exception {
        String token = signedIn("driver@example.com");
        boolean[] heard = new boolean[1];
        AccountService.getInstance().addLoginStateListener(new LoginStateListener() {
            public void onLoginSuccess() { }
            public void onLoginFail() { }
            public void onLoginOut() { heard[0] = true; }
        });
        AccountClosedActivity closed = Robolectric.buildActivity(AccountClosedActivity.class).setup().get();
        tap(closed, R.id.quit);
        // Inverted poll: null while still signed in, so it ends once the session is cleared.
        await(() -> AccountService.getInstance().isLoggedIn() ? null : true);
        assertFalse(state("tokens").containsKey(token));
        assertTrue(heard[0]);
        assertStarted(LoginActivity.class, nextStarted());
    }
}
