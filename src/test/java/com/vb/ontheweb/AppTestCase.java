package com.vb.ontheweb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.orm.SugarContext;
import com.sun.net.httpserver.HttpServer;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import standin.BackEnd;

/**
 * Shared set-up of the app's tests: the back end's stand-in runs once in-process on free ports,
 * {@code ontheweb.server} points the app at it, its self-signed certificate is trusted, and the
 * static state that outlives a test (Sugar, Picasso's singleton, the Volley queue) is reset. Conscrypt is
 * off: with it installed the stand-in's HTTPS threads fail now and then.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestCase {

    protected static BackEnd server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server != null) return;
        File work = Files.createTempDirectory("standin-work").toFile();
        server = BackEnd.start(0, 0, new File(".").getAbsoluteFile(), work);
        System.setProperty("ontheweb.server", server.httpBase());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/server/data/standin.p12")) {
            keyStore.load(in, "standin".toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    }

    /** Each Robolectric sandbox (e.g. NATIVE graphics) starts its own stand-in, but the property is JVM-wide: point it at this one. */
    @Before
    public void useThisSandboxsServer() {
        System.setProperty("ontheweb.server", server.httpBase());
    }

    @After
    public void resetStatics() throws Exception {
        SugarContext.terminate();
        clearStatic(Picasso.class, "singleton");
        clearStatic(com.vb.ontheweb.singleton.VolleySingleton.class, null);
    }

    /** Sets a static field to null: the named one, or with no name every static field of the class's own type. */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers())
                    && (name != null ? field.getName().equals(name) : field.getType() == type)) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /** Posts a form to the stand-in's welcome/ path with the app's Basic credentials and answers its text. */
    protected static String post(String path, String... namesAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            if (form.length() > 0) form.append('&');
            form.append(namesAndValues[i]).append('=').append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.httpBase()
                + "/restserver/index.php/welcome/" + path).openConnection();
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        String creds = context.getString(R.string.creds_key) + ":" + context.getString(R.string.creds_value);
        connection.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString(creds.getBytes("UTF-8")));
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return bytes.toString("UTF-8");
        }
    }

    /** Starts a server that answers every call with this status and body, and points ontheweb.server at it. */
    protected static HttpServer answering(int status, String body) throws Exception {
        HttpServer answering = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answering.createContext("/", exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        answering.start();
        System.setProperty("ontheweb.server", "http://127.0.0.1:" + answering.getAddress().getPort());
        return answering;
    }

    /** Signs a new user up on the stand-in (the password sent as the app sends it, md5) and answers the user id. */
    protected static String newUser(String email, String password) throws Exception {
        String answer = post("signup", "name", "Asha", "lastname", "Rao", "email", email, "mobile", "9876543210",
                "password", com.vb.ontheweb.util.Constants.md5(password), "ip_address", "127.0.0.1", "device_type", "android");
        return new org.json.JSONObject(answer).getString("id");
    }

    /** The intent as the system passes it on: parcelled, so the receiver gets its own copies of the extras. */
    protected static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(AppTestCase.class.getClassLoader());
        return copy;
    }

    /** Runs the main looper, with short sleeps for background work, until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
