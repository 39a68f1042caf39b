// Stand-in for the prinetia library's package functions (gomobile's generated Prinetia class).
package prinetia;

public abstract class Prinetia {
    private Prinetia() {
    }

    /** In gomobile this loads the native library; here nothing is loaded (see ShadowClient). */
    public static void touch() {
    }

    /** Note the order: the cookie path comes before the language here, after it in Client's. */
    public static Client newClient(String clusterURL, long appID, String jimAppID, String jimAppSecret, String cookieFilePath, String language) {
        return new Client(clusterURL, appID, jimAppID, jimAppSecret, language, cookieFilePath);
    }

    public static LoginParams newLoginParams() {
        return new LoginParams();
    }

    public static UpdateUserParams newUpdateUserParams() {
        return new UpdateUserParams();
    }
}
