/*
 * Checks the kiosk test server over real HTTP. One server starts for the whole class, and each
 * test opens HttpURLConnections against its base URL. The tests cover search, login, kiosk status
 * codes, the document links it serves and the recording of multipart posts. The server's state is
 * shared across tests, so the test that flips a kiosk's expiry restores it in a finally block.
 */
package com.fenrivex.host.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class KioskServerTest {
    /**
     * Path prefix of the kiosk the tests query; the endpoint paths are appended to it.
     */
    private static final String KIOSK = "/kiosk/YOUR_DEFAULT_KIOSK_ID";
    private static KioskServer server;

    @BeforeClass
    public static void start() throws IOException {
        server = new KioskServer().start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void searchMatchesTitleOrDescriptionIgnoringCase() throws IOException {
        // A mixed-case two-word query must still match, and the hit is found by its JSON id. A
        // term that matches nothing gives 404, not an empty list.
        HttpURLConnection hit = get(KIOSK + "/search?q=GARDEN%20tips");
        assertEquals(200, hit.getResponseCode());
        assertTrue(body(hit.getInputStream()).contains("\"id\":\"d-summer\""));
        assertEquals(404, get(KIOSK + "/search?q=nowhere").getResponseCode());
    }

    @Test
    public void loginChecksTheMembersPassword() throws IOException {
        // The @ and the spaces are percent-encoded. The member JSON must carry the token and must
        // not echo the password back.
        HttpURLConnection ok = get(KIOSK + "/authentication?username=anna%40example.com&password=open%20sesame&app_platform=android%20");
        assertEquals(200, ok.getResponseCode());
        String member = body(ok.getInputStream());
        assertTrue(member.contains("\"token\":\"token-anna\"") && !member.contains("password"));
        // The same password under another username is refused with 401.
        assertEquals(401, get(KIOSK + "/authentication?username=reader&password=open%20sesame").getResponseCode());
    }

    @Test
    public void unknownKioskIs400AndExpiredKioskIs403() throws IOException {
        assertEquals(400, get("/kiosk/NO_SUCH_KIOSK?minified").getResponseCode());
        HttpURLConnection expired = get("/kiosk/expired-kiosk?minified");
        assertEquals(403, expired.getResponseCode());
        // The error body is read from getErrorStream, because getInputStream throws for a 4xx
        // status.
        assertEquals("{\"error_code\":\"MISSING_APPKIOSK_SUBSCRIPTION\"}", body(expired.getErrorStream()));
        server.setExpired("expired-kiosk", false);
        try {
            assertEquals(200, get("/kiosk/expired-kiosk?minified").getResponseCode());
        } finally {
            // Restored in finally, so a failed assertion does not leave the kiosk unexpired for
            // the other tests.
            server.setExpired("expired-kiosk", true);
        }
    }

    @Test
    public void documentUrlsPointBackAtTheServer() throws IOException {
        String kiosk = body(get(KIOSK + "?minified").getInputStream());
        Matcher pdf = Pattern.compile("\"full_pdf\":\"([^\"]+)\"").matcher(kiosk);
        assertTrue(pdf.find());
        // Links must start with the server's own base URL, so downloads come back to this server
        // whatever port it was given.
        assertTrue(pdf.group(1).startsWith(server.baseUrl() + "/"));
        HttpURLConnection download = (HttpURLConnection) new URL(pdf.group(1)).openConnection();
        byte[] bytes = download.getInputStream().readAllBytes();
        // The body length must equal the announced Content-Length, and the first five bytes must
        // be the PDF signature.
        assertEquals(bytes.length, download.getContentLengthLong());
        assertTrue(new String(bytes, 0, 5, StandardCharsets.US_ASCII).equals("%PDF-"));
    }

    @Test
    public void aMultipartPostIsRecorded() throws IOException {
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + KIOSK + "/devices?enabled=true").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        try (OutputStream out = post.getOutputStream()) {
            // A single form part closed by the terminating boundary, which the server must parse
            // into a field.
            out.write(("--b0\r\nContent-Disposition: form-data; name=\"device_token\"\r\n\r\nT-1\r\n--b0--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
        KioskServer.Request last = server.requests().get(server.requests().size() - 1);
        // Request.toString lists the method, path, query parameters and form fields, so this one
        // string checks all four.
        assertEquals("POST " + KIOSK + "/devices {enabled=true} {device_token=T-1}", last.toString());
    }

    private static HttpURLConnection get(String path) throws IOException {
        return (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
    }

    private static String body(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
