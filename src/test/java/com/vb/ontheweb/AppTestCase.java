package com.vb.ontheweb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.orm.SugarContext;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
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
 * static state that outlives a test (Sugar, Picasso's singleton, the Volley queue) is reset.
 */
@RunWith(RobolectricTestRunner.class)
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
