/*
 * Unit tests for a mixed set of static helpers on AppStorageUtils, run under Robolectric for a
 * Context. They cover the certificate pin format, persisted app locales, curve fitting, font
 * matching, feature lookup, a socket source and sink, completion handlers on tasks, and turning a
 * deferred value into a listenable future. Each test builds its own inputs. Only the locale test
 * touches app files, and the socket test binds loopback ports chosen by the system.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStorageUtilsTest {
    /**
     * Base64 of a certificate that CertificateFactory parses; the expected pin is derived from it,
     * not hard-coded.
     */
    static final String CERT = "MIIBczCCARmgAwIBAgIUZf4tqaH0MC3mDS+X2shFDKU21IEwCgYIKoZIzj0EAwIwDjEMMAoGA1UEAwwDcGluMCAXDTI2MTIxNzAwMDg1OFoYDzIxMjYxMTIzMDAwODU4"
            + "WjAOMQwwCgYDVQQDDANwaW4wWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAQeWZh5qRK9aM5eopOICtFxAy/HrQX3NQnz/VSoQpM3f0lQVneJdoOIhmGzarcT3zd64705"
            + "T2JV10KuHhk0ifmgo1MwUTAdBgNVHQ4EFgQUE+EbHCSDLjNXoOJ/GPg46THGgCQwHwYDVR0jBBgwFoAUE+EbHCSDLjNXoOJ/GPg46THGgCQwDwYDVR0TAQH/BAUwAwEB"
            + "/zAKBggqhkjOPQQDAgNIADBFAiEAvFAqYG4GokrDIlOw2AoK55midNearI6EsL33wngL1HQCIBuTQHkbtCa/zRUTjJIUqIdsICkbvUQQ2F3gX3bW4l1U";

    @Test
    public void pinsTheCertificatesKey() throws Exception {
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(CERT)));
        // The pin hashes the public key's encoded SubjectPublicKeyInfo, not the whole certificate,
        // and is Base64 with a "sha256/" prefix.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(cert.getPublicKey().getEncoded());
        assertEquals("sha256/" + Base64.getEncoder().encodeToString(hash), AppStorageUtils.sha256Pin(cert));
    }

    @Test
    public void appLocalesSavedReadBackAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        // Before anything is saved, the locales read back as an empty string.
        assertEquals("", AppStorageUtils.loadAppLocales(context));
        AppStorageUtils.saveAppLocales(context, "es-ES,en-US");
        assertEquals("es-ES,en-US", AppStorageUtils.loadAppLocales(context));
        // Saving an empty string deletes the stored file instead of writing an empty one, so
        // fileList is empty afterwards.
        AppStorageUtils.saveAppLocales(context, "");
        assertEquals(0, context.fileList().length);
        assertEquals("", AppStorageUtils.loadAppLocales(context));
    }

    @Test
    public void curveFitAtAndBetweenItsPoints() {
        // Component 0 rises 0, 2, 2 over times 0, 1, 2. The value 1.25 at 0.5 is the cubic Hermite
        // blend 0.125·2 + 0.5·2 from end values 0 and 2 with slopes 2 and 0.
        double[] times = {0, 1, 2};
        double[][] values = {{0, 4}, {2, 2}, {2, 0}};
        AppStorageUtils spline = AppStorageUtils.getCurveFit(0, times, values);
        assertEquals(2.0, spline.getPosition(1), 1e-9);
        assertEquals(1.25, spline.getPosition(0.5), 1e-9);
        assertEquals(2.0, spline.getPosition(1.5), 1e-9);
        assertEquals(2.0, spline.getSlope(0), 1e-9);
        assertEquals(0.0, spline.getSlope(1), 1e-9);
        // Stepping by 0.05, the loop checks that component 0 never dips by more than 1e-12, so the
        // fit does not overshoot the flat stretch from 2 to 2.
        for (double t = 0; t <= 2; t += 0.05) {
            assertTrue(spline.getPosition(t + 0.05) >= spline.getPosition(t) - 1e-12);
        }
        double[] out = new double[2];
        // getPositions fills every component, and at the last time it gives exactly the last
        // point.
        spline.getPositions(2, out);
        assertArrayEquals(new double[]{2, 0}, out, 1e-9);

        AppStorageUtils linear = AppStorageUtils.getCurveFit(1, times, values);
        float[] outFloat = new float[2];
        linear.getPositionsFloat(0.5, outFloat);
        // Type 1 gives (1,3) at 0.5, halfway between (0,4) and (2,2). Its slope between times 1
        // and 2 is (2-2, 0-2) over 1, which is (0,-2).
        assertArrayEquals(new float[]{1, 3}, outFloat, 1e-6f);
        linear.getSlopes(1.5, out);
        assertArrayEquals(new double[]{0, -2}, out, 1e-9);
        assertEquals(2.0, linear.getPosition(1), 1e-9);
        // The time array is kept by reference, not copied.
        assertSame(times, linear.getTimePoints());

        AppStorageUtils constant = AppStorageUtils.getCurveFit(2, times, values);
        assertEquals(0.0, constant.getPosition(1.5), 1e-9);
        assertEquals(0.0, constant.getSlope(1.5), 1e-9);
        // With a single time point the factory returns a ConstantCurve even for type 0, and its
        // position is that point's value.
        AppStorageUtils single = AppStorageUtils.getCurveFit(0, new double[]{3}, new double[][]{{7}});
        assertTrue(single instanceof ConstantCurve);
        assertEquals(7.0, single.getPosition(0), 1e-9);
    }

    @Test
    public void findBestFontWeighsWeightBeforeItalic() {
        FontEntry regular = new FontEntry(400, false);
        FontEntry bold = new FontEntry(700, false);
        FontEntry italic = new FontEntry(400, true);
        FontEntry[] fonts = {regular, italic, bold};
        // findBestFont is an instance method, so a LinearCurve serves as a concrete
        // AppStorageUtils to call it on.
        AppStorageUtils utils = new LinearCurve();
        // For 3 the upright 700 entry wins over the 400 italic one, and for 2 the italic is
        // chosen. An empty array gives null.
        assertSame(bold, utils.findBestFont(3, fonts));
        assertSame(italic, utils.findBestFont(2, fonts));
        assertNull(utils.findBestFont(0, new FontEntry[0]));
    }

    @Test
    public void featureLookup() {
        assertTrue(AppStorageUtils.isFeatureSupported("SAFE_BROWSING_ALLOWLIST"));
        // An unknown name throws with the name in the message rather than returning false.
        RuntimeException e = assertThrows(RuntimeException.class, () -> AppStorageUtils.isFeatureSupported("NO_SUCH_FEATURE"));
        assertEquals("Unknown feature NO_SUCH_FEATURE", e.getMessage());
    }

    @Test
    public void socketPairWrittenAndRead() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
             Socket client = new Socket(server.getInetAddress(), server.getLocalPort());
             Socket accepted = server.accept()) {
            SocketSource source = AppStorageUtils.source(accepted);
            // The client never writes, so the read times out after 200 ms, and the source closes
            // the accepted socket when that happens.
            source.timeout.timeoutMillis = 200;
            byte[] buffer = new byte[16];
            assertThrows(SocketTimeoutException.class, () -> source.read(buffer, 0, 16));
            assertTrue(accepted.isClosed());

            // The second client connects only after the first accept, so a backlog of 1 is enough.
            Socket client2 = new Socket(server.getInetAddress(), server.getLocalPort());
            Socket accepted2 = server.accept();
            SocketSink sink = AppStorageUtils.sink(client2);
            sink.write("hello socket".getBytes(StandardCharsets.UTF_8), 0, 12);
            sink.flush();
            // Closing the sink ends the stream, which is what lets the read loop below reach -1.
            sink.close();
            SocketSource source2 = AppStorageUtils.source(accepted2);
            StringBuilder text = new StringBuilder();
            // The 12 bytes may arrive over one or several reads, so each chunk is appended until
            // -1.
            for (int n; (n = source2.read(buffer, 0, 16)) != -1; ) {
                text.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
            }
            source2.close();
            assertEquals("hello socket", text.toString());
        }
    }

    @Test
    public void invokeOnCompletionDefaultsBits() {
        List<Object> seen = new ArrayList<>();
        CompletionHandler handler = cause -> seen.add(cause == null ? "done" : cause);
        IOException failure = new IOException("x");
        TaskImpl task = new TaskImpl();
        // With flags 0 the handler registered with onCancelling true runs at cancel. With flags 1
        // the second handler runs only at completion, and it still receives the cancel cause.
        Registration cancelling = AppStorageUtils.invokeOnCompletion(task, true, handler, 0);
        Registration forcedOff = AppStorageUtils.invokeOnCompletion(task, true, handler, 1);
        assertNotSame(EmptyHandle.INSTANCE, cancelling);
        task.cancel(failure);
        assertEquals(List.of(failure), seen);
        task.complete(null);
        assertEquals(List.of(failure, failure), seen);
        assertSame(forcedOff.task, task);

        TaskImpl done = new TaskImpl();
        done.complete(null);
        seen.clear();
        // On a finished task both calls return EmptyHandle. Flags 1 leaves the handler uncalled,
        // while flags 3 calls it at once with a null cause, recorded as "done".
        assertSame(EmptyHandle.INSTANCE, AppStorageUtils.invokeOnCompletion(done, false, handler, 1));
        assertTrue(seen.isEmpty());
        assertSame(EmptyHandle.INSTANCE, AppStorageUtils.invokeOnCompletion(done, false, handler, 3));
        assertEquals(List.of("done"), seen);
    }

    @Test
    public void deferredAsListenableFuture() throws Exception {
        DeferredValue deferred = new DeferredValue();
        ListenableFutureImpl future = AppStorageUtils.toListenableFuture(deferred);
        // The future tracks the deferred value: it is not done until resolved, and then get
        // returns the value.
        assertFalse(future.isDone());
        deferred.resolve("text");
        assertEquals("text", future.get());

        DeferredValue failing = new DeferredValue();
        failing.complete(new IOException("lost"));
        // A deferred completed with an exception makes get throw ExecutionException, whose cause
        // carries the original message.
        ExecutionException e = assertThrows(ExecutionException.class, () -> AppStorageUtils.toListenableFuture(failing).get());
        assertEquals("lost", e.getCause().getMessage());
    }
}
