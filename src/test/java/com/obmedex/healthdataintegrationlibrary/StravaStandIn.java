/*
 * Runs a local HTTPS MockWebServer that plays an OAuth-style activity service, with all of its
 * state in memory for the life of one instance. Codes issued by the authorize redirect sit in a
 * private set until one token exchange consumes them. Tokens live in a public set until
 * deauthorize removes them, and activity posts and multipart uploads are checked against that set
 * and appended to public lists that tests read. The constructor must run before the code under
 * test reads strava.base.url or opens its first TLS connection, because it installs both the trust
 * and the address. close undoes the properties and stops the server.
 */
package com.obmedex.healthdataintegrationlibrary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stand-in for the activity web service (a server that cannot be had), served over HTTPS on
 * 127.0.0.1 with a certificate made at start and trusted by this JVM. It answers the endpoints the
 * code calls: the authorization page grants at once and redirects with a one-time code, the token
 * endpoint exchanges such a code for a token, deauthorize revokes a token, and activities and
 * uploads need a live token and keep what they receive. The setting strava.base.url points the
 * service's base address here.
 */
public class StravaStandIn implements AutoCloseable {
    private final MockWebServer server = new MockWebServer();
    /**
     * Codes handed out but not yet exchanged; removing a code on exchange makes each one good for
     * a single token request.
     */
    private final Set<String> codes = new HashSet<>();
    /**
     * Live access tokens; tests may read or seed this set directly, and deauthorize takes tokens
     * out of it.
     */
    public final Set<String> tokens = new HashSet<>();
    /** Form fields of each activity created. */
    public final List<Map<String, String>> activities = new ArrayList<>();
    /** Text of each file uploaded. */
    public final List<String> uploads = new ArrayList<>();

    public StravaStandIn() throws Exception {
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("127.0.0.1")
                .build();
        // The false argument is MockWebServer's tunnelProxy flag: clients speak TLS to the server
        // directly rather than through a CONNECT proxy.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        trust(certificate);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Requests are answered one at a time under the instance lock, so the sets and
                // lists change consistently between requests.
                synchronized (StravaStandIn.this) {
                    try {
                        return answer(request);
                    } catch (IOException e) {
                        // A form or multipart body that fails to decode with an IOException
                        // becomes a plain 400 with no JSON body.
                        return new MockResponse().setResponseCode(400);
                    }
                }
            }
        });
        // Port 0 lets the system pick a free port; the base URL can therefore only be built after
        // start, from getPort.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("strava.base.url", "https://127.0.0.1:" + server.getPort());
    }

    /** Trusts the certificate for HttpsURLConnection and, through the default trust store, for OkHttp. */
    private static void trust(HeldCertificate certificate) throws Exception {
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        // load(null, null) initialises an empty in-memory store, which must happen before any
        // entry can be set.
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("stand-in", certificate.certificate());
        // The trust-store properties take a file path, so the store is written to a temporary file
        // that is removed when the JVM exits.
        File file = File.createTempFile("stand-in", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, "stand-in".toCharArray());
        }
        // The JSSE default trust manager reads these three properties when it is first built,
        // which is why they are set here in the constructor.
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /**
     * Routes by exact encoded path and method; anything else, including a known path with the
     * wrong method, falls through to the 404 at the end.
     */
    private MockResponse answer(RecordedRequest request) throws IOException {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if (path.equals("/oauth/authorize") && request.getMethod().equals("GET")) {
            String redirect = url.queryParameter("redirect_uri");
            if (redirect == null || url.queryParameter("client_id") == null) {
                return json(400, "{\"message\":\"Bad Request\"}");
            }
            // The redirect appends "?state=&code=…" directly, which gives a well-formed URL only
            // when redirect_uri carries no query of its own.
            String code = UUID.randomUUID().toString();
            codes.add(code);
            return new MockResponse().setResponseCode(302).setHeader("Location", redirect + "?state=&code=" + code + "&scope=read,write");
        }
        if (path.equals("/oauth/token") && request.getMethod().equals("POST")) {
            Map<String, String> form = form(request.getBody().readUtf8());
            // codes.remove both checks and consumes the code, so a replayed code, an unknown code
            // or a missing code all get this 400.
            if (!"authorization_code".equals(form.get("grant_type")) || form.get("client_id") == null || !codes.remove(form.get("code"))) {
                return json(400, "{\"message\":\"Bad Request\",\"errors\":[{\"field\":\"code\",\"code\":\"invalid\"}]}");
            }
            // A random UUID with its dashes removed, giving 32 hex characters.
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
            return json(200, "{\"token_type\":\"Bearer\",\"access_token\":\"" + token + "\"}");
        }
        if (path.equals("/oauth/deauthorize") && request.getMethod().equals("POST")) {
            // The token is read from the query string; a missing or unknown token gets the 401.
            String token = url.queryParameter("access_token");
            return tokens.remove(token) ? json(200, "{\"access_token\":\"" + token + "\"}") : unauthorized();
        }
        if (path.equals("/api/v3/activities") && request.getMethod().equals("POST")) {
            // Activities take the token as a query parameter, whereas uploads take it from a
            // Bearer header.
            if (!tokens.contains(url.queryParameter("access_token"))) {
                return unauthorized();
            }
            Map<String, String> form = form(request.getBody().readUtf8());
            // Fields are checked in this order and the error names the first one missing; for
            // example, a form holding only name and type reports start_date_local.
            for (String required : new String[]{"name", "type", "start_date_local", "elapsed_time"}) {
                if (form.get(required) == null) {
                    return json(400, "{\"message\":\"Bad Request\",\"errors\":[{\"field\":\"" + required + "\",\"code\":\"missing\"}]}");
                }
            }
            activities.add(form);
            // The id is the list size after the add, so ids run 1, 2, 3 in the order activities
            // are created.
            return json(201, "{\"id\":" + activities.size() + "}");
        }
        if (path.equals("/api/v3/uploads") && request.getMethod().equals("POST")) {
            String authorization = request.getHeader("Authorization");
            // replace removes "Bearer " wherever it appears; a header without that prefix is
            // looked up exactly as sent.
            if (authorization == null || !tokens.contains(authorization.replace("Bearer ", ""))) {
                return unauthorized();
            }
            Map<String, String> parts = new LinkedHashMap<>();
            MediaType type = MediaType.parse(request.getHeader("Content-Type"));
            try (MultipartReader reader = new MultipartReader(request.getBody(), type.parameter("boundary"))) {
                for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                    String disposition = part.headers().get("Content-Disposition");
                    // Takes the quoted name from a header such as form-data; name="file";
                    // filename="a.gpx", giving "file". A header in any other shape does not match
                    // and is kept whole as the key.
                    String name = disposition.replaceAll("^form-data; name=\"([^\"]*)\".*", "$1");
                    // A later part with the same name overwrites an earlier one.
                    parts.put(name, part.body().readUtf8());
                }
            }
            // An empty file part is rejected just like a missing one, while data_type only needs
            // to be present.
            if (parts.get("file") == null || parts.get("file").isEmpty() || parts.get("data_type") == null) {
                return json(400, "{\"message\":\"Bad Request\"}");
            }
            uploads.add(parts.get("file"));
            return json(201, "{\"id\":" + uploads.size() + ",\"status\":\"Your activity is still being processed.\"}");
        }
        return json(404, "{\"message\":\"Record Not Found\"}");
    }

    /**
     * Splits a urlencoded body on "&" and keeps the last value of a repeated key. Pairs without
     * "=" or with an empty key are dropped, so "name=Run&x&=y" gives {name=Run}. URLDecoder also
     * turns "+" into a space.
     */
    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static MockResponse unauthorized() {
        return json(401, "{\"message\":\"Authorization Error\"}");
    }

    private static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }

    @Override
    public void close() throws IOException {
        // Clears every property the constructor and trust set, so a later test does not pick up
        // this server's address or key store.
        System.clearProperty("strava.base.url");
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
        server.shutdown();
    }
}
