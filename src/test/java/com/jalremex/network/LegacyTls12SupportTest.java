package com.jalremex.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;

import com.facebook.react.modules.network.OkHttpClientProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalremex.MainActivity;
import com.jalremex.MainApplication;
import com.jalremex.testing.App;
import com.jalremex.testing.ExitGuard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import okhttp3.OkHttpClient;

/** The OkHttp client that MainActivity hands React Native's networking, on new and old API levels. */
@RunWith(RobolectricTestRunner.class)
public class LegacyTls12SupportTest {
    private MainActivity activity;
    private int recordedBefore;

    @Before
    public void startApp() throws Exception {
        activity = App.start().get();
        recordedBefore = FirebaseCrashlytics.getInstance().getRecordedExceptions().size();
    }

    @After
    public void restoreApiLevel() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    private List<Throwable> recordedSinceStart() {
        List<Throwable> recorded = FirebaseCrashlytics.getInstance().getRecordedExceptions();
        return recorded.subList(recordedBefore, recorded.size());
    }

    @Test
    public void fromApi21OnTheBuilderComesBackUnchanged() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        assertSame(builder, LegacyTls12Support.enableTls12OnPreLollipop(builder, activity));
        assertFalse(OkHttpClientProvider.createClient().sslSocketFactory() instanceof Tls12SocketFactory);
        assertTrue(recordedSinceStart().isEmpty());
    }

    @Test
    public void onApi19AFailedSetUpIsRecordedAndTheProviderUpdateRunsWithoutPlayServices() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);

        OkHttpClientProvider.createClient();
        shadowOf(Looper.getMainLooper()).idle();

        // On this JVM OkHttp cannot find the trust manager behind the factory, so the set-up throws.
        List<Throwable> recorded = recordedSinceStart();
        assertEquals(2, recorded.size());
        assertTrue(recorded.get(0).getMessage(), recorded.get(0).getMessage().contains("Tls12SocketFactory"));
        assertEquals("Failed update to security provider to bring TLS 1.2 support", recorded.get(1).getMessage());
    }

    @Test
    public void anInstalledProviderRestartsTheAppOnlyTheFirstTime() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);

        OkHttpClientProvider.createClient();
        assertEquals(Integer.valueOf(0), ExitGuard.exitStatusOf(() -> shadowOf(Looper.getMainLooper()).idle()));
        String key = activity.getString(com.jalremex.R.string.state_security_protocols_updated);
        assertTrue(((MainApplication) activity.getApplication()).getAppStatePreferences().getBoolean(key, false));

        OkHttpClientProvider.createClient();
        assertNull(ExitGuard.exitStatusOf(() -> shadowOf(Looper.getMainLooper()).idle()));
        assertEquals(2, recordedSinceStart().size());
    }

    @Test
    public void tls12SocketFactoryEnablesOnlyTls12OnEverySocket() throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, null, null);
        Tls12SocketFactory factory = new Tls12SocketFactory(context.getSocketFactory());
        String[] tls12 = {"TLSv1.2"};

        try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
             Socket direct = factory.createSocket(InetAddress.getLoopbackAddress(), server.getLocalPort());
             Socket plain = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
             Socket layered = factory.createSocket(plain, "localhost", server.getLocalPort(), true)) {
            assertArrayEquals(tls12, ((SSLSocket) direct).getEnabledProtocols());
            assertArrayEquals(tls12, ((SSLSocket) layered).getEnabledProtocols());
        }
    }
}
