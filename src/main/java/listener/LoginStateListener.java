package listener;

/**
 * Hears the outcome of a sign-in and the sign-out, from AccountService.
 */
public interface LoginStateListener {
    void onLoginSuccess();

    void onLoginFail();

    void onLoginOut();
}
