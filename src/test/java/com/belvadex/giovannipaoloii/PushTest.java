/*
 * Launches the app, waits for the server to record a registration token, and checks that exactly
 * one arrived, carrying the placeholder sender id.
 */
package com.belvadex.giovannipaoloii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PushTest extends AppTestCase {

    @Test
    public void registrationIdReachesServer() throws Exception {
        launch();
        waitUntil(() -> !server.tokens().isEmpty());
        assertEquals(1, server.tokens().size());
        assertTrue(server.tokens().get(0).contains("YOUR_GCM_SENDER_ID"));
    }
}
