/* Stand-in server of the app's backend: a request refused, answered with a non-zero status and a message. */
package server;

public class Refusal extends Exception {

    /** sysStatus codes the client handles: token not bound, logged in elsewhere, unknown token. */
    public static final int TOKEN_NOT_BOUND = 3;
    public static final int LOGGED_IN_ELSEWHERE = 5;
    public static final int TOKEN_UNKNOWN = 6;

    final int sysStatus;
    final int apiStatus;

    private Refusal(int sysStatus, int apiStatus, String info) {
        super(info);
        this.sysStatus = sysStatus;
        this.apiStatus = apiStatus;
    }

    /** The request was understood but can't be done (apiStatus 1). */
    public static Refusal api(String info) {
        return new Refusal(0, 1, info);
    }

    /** The caller's token is not valid for this request. */
    public static Refusal sys(int sysStatus, String info) {
        return new Refusal(sysStatus, 0, info);
    }
}
