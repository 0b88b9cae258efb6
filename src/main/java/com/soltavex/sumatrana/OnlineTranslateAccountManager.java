package com.soltavex.sumatrana;

public class OnlineTranslateAccountManager {
    // the client account of Sumatrana at the online translator
    private static final String CLIENT_ID = "sumatrana";
    private static final String CLIENT_SECRET = "sumatrana-translator-client-secret";

    /**
     * A new array each call: client id at index 0, secret at 1.
     */
    public static String[] getClientAccount() {
        return new String[]{CLIENT_ID, CLIENT_SECRET};
    }
}
