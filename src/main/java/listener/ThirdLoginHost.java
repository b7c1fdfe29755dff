package listener;

/**
 * A screen that hosts third-party login buttons and takes their result: the login type and the
 * token the sign-in service handed out.
 */
public interface ThirdLoginHost {
    void onThirdLoginResult(String type, String token);
}
