/*
 * Checks that launching sends the version check first, carrying the app's own version, and that
 * the login button then appears.
 */
package com.solladex.game1;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AppStartTest extends AppCase {

    @Test
    public void startChecksVersionAndShowsWeChatLogin() {
        launch();
        waitFor(() -> shown(R.id.login_image));
        assertEquals("/apk/apkVer.php", server.requests.get(0).get("path"));
        assertEquals(appVersion(), server.requests.get(0).get("appv"));
    }
}
