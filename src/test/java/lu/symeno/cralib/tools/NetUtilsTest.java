/*
 * Checks NetUtils under Robolectric in three areas. Network presence follows the active network of
 * the shadowed ConnectivityManager. Reachability is tested for a local and an unknown host. Host
 * names and base domains are taken from URLs with or without a scheme and a port.
 */
package lu.symeno.cralib.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

	@Test
	public void isOnNetworkFollowsActiveNetwork() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Robolectric reports an active network by default, so the first call is true.
		assertTrue(NetUtils.isOnNetwork(ctx));
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network info makes isOnNetwork report no network.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(NetUtils.isOnNetwork(ctx));
	}

	@Test
	public void localhostIsReachableAndUnknownHostIsNot() {
		assertTrue(NetUtils.isUrlReachable("http://localhost:8080/app"));
		// The reserved .invalid domain never resolves, so this host cannot be reached.
		assertFalse(NetUtils.isUrlReachable("http://nohost.invalid/app", 500));
	}

	@Test
	public void hostNameAndBaseDomain() {
		assertEquals("www.example.com", NetUtils.getHostName("https://www.example.com:8443/path"));
		// A URL without a scheme still yields the host, cut at the first slash.
		assertEquals("www.example.com", NetUtils.getHostName("www.example.com/path"));
		assertEquals("", NetUtils.getHostName(""));
		// The base domain keeps the last two labels, so a.b.example.com gives example.com; a port
		// is dropped.
		assertEquals("example.com", NetUtils.getBaseDomain("http://a.b.example.com/x"));
		assertEquals("example.com", NetUtils.getBaseDomain("example.com:80"));
	}
}
