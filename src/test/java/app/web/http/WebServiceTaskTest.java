package app.web.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.web.callback.WebServiceCallback;

import java.io.IOException;
import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTaskTest {
    private ManagementServer server;

    /** What the task told its caller. */
    private static final class Result implements WebServiceCallback {
        String success;
        String error;

        @Override
        public void onWebServiceSuccess(String result) {
            success = result;
        }

        @Override
        public void onWebServiceError(String result) {
            error = result;
        }
    }

    @Before
    public void startServer() throws IOException {
        server = new ManagementServer(0, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String url(int port, String endpoint) {
        return "http://127.0.0.1:" + port + "/PeltaLiaWebServices/api/v1/" + endpoint;
    }

    private static Result run(String body, String... urls) throws InterruptedException {
        WebServiceParams params = new WebServiceParams();
        for (String each : urls) {
            params.urls.add(each);
        }
        params.bodyString = body;
        Result result = new Result();
        new WebServiceTask(params, result).execute();
        // Volley answers on the main looper.
        for (int i = 0; i < 500 && result.success == null && result.error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result;
    }

    @Test
    public void triesTheNextUrlWhenOneIsDown() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }

        Result result = run("{}", url(closedPort, "geolocate"), url(server.getPort(), "geolocate"));

        assertEquals("{}", result.success);
        assertEquals(1, server.received("geolocate").size());
    }

    @Test
    public void anAuthorizationErrorStopsWithoutTryingTheNextUrl() throws Exception {
        ManagementServer refusing = new ManagementServer(0, "another passphrase");
        try {
            Result result = run("{}", url(refusing.getPort(), "geolocate"), url(server.getPort(), "geolocate"));

            assertNull(result.success);
            assertEquals(401, new JSONObject(result.error).getInt("statusCode"));
            assertTrue(server.received("geolocate").isEmpty());
        } finally {
            refusing.stop();
        }
    }
}
