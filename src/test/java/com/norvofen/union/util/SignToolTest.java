/*
 * Tests SignTool's MD5 helper, its digest of the installed package signature, and the remote check
 * that ProcessSign runs. Setup starts a loopback HTTP server that records each query string and
 * always answers c1(false). It also installs a fixed certificate as the package signature and sets
 * the channel id to c1. tearDown stops the server.
 */
package com.norvofen.union.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.os.Process;

import com.norvofen.union.Harness;
import com.norvofen.union.NorvofenUnity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** The signature check: local list, the refusing server on loopback, MD5. */
@RunWith(RobolectricTestRunner.class)
public class SignToolTest {

    /**
     * Arbitrary certificate bytes; only their digest is compared.
     */
    private static final byte[] CERT = {0x30, 0x0a, 0x01};

    private final Harness harness = new Harness();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which the SignUrl test reads back from
        // getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sign", exchange -> {
            requests.add(exchange.getRequestURI().getQuery());
            byte[] body = "c1(false)".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        activity = Harness.game();
        // Replacing the package's signatures gives getSign a known input to digest.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] {new Signature(CERT)};
        harness.config("lt_channelid", "c1");
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        harness.reset();
    }

    @Test
    public void md5AndSignatureDigest() {
        // MD5 of "abc" is the well-known test vector, written as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignTool.MD5("abc"));
        assertEquals(SignTool.MD5(CERT), SignTool.getSign(activity, activity.getPackageName()));
        // A package that is not installed gives an empty string.
        assertEquals("", SignTool.getSign(activity, "com.example.absent"));
    }

    @Test
    public void withoutSignUrlNoRequestIsMade() throws Exception {
        NorvofenUnity.init(activity, false, true, "Callback");
        Harness.await(100);
        // The short sleep gives any background request time to arrive; without SignUrl none does.
        Thread.sleep(200);
        assertTrue(requests.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRefusingServerFinishesTheActivityAndEndsTheProcess() throws Exception {
        harness.config("SignUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/sign");
        SignTool.ProcessSign(activity);
        // Finishing and killing happen after the request returns, so this polls.
        Harness.until("finished and killed",
                () -> activity.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
        // The query holds the channel id and the uppercase MD5 of the certificate.
        assertEquals("channelId=c1&sign=" + SignTool.MD5(CERT).toUpperCase(), requests.get(0));
    }
}
