package lu.symeno.cralib.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetUtils {
	
	private final static String TAG = "NetUtils";
	/**
	 * Check if we are connected to the network
	 * e.g for web connection don't forget to include network access permission
	 * <p>
	 * <code>
	 * {@literal <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />}
	 * </code>
	 * </p><p>and check that the manifest do not override permissions 
	 * in preference settings</p>
	 * 
	 * 
	 * @return true if connected to web
	 */
	public static boolean isOnNetwork(Context ctx) {
		ConnectivityManager connectivityManager =  
				(ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	
	/**
	 * Try to connect to the url, if time > 2s not connecting
	 * consider it is not reachable
	 * @param url to check
	 * @return true if seems ok
	 */
	public static boolean isUrlReachable(String url) {
		return isUrlReachable(url, 2000);
	}
	
	/**
	 * Try to connect to the url, if time > timeout no connection
	 * consider it is not reachable
	 * @param url to check
	 * @param timeout in ms
	 * @return true if seems ok
	 */
	public static boolean isUrlReachable(String url, int timeout) {
		boolean reachable = false;
		String host = getHostName(url);
		try {
			reachable = InetAddress.getByName(host).isReachable(timeout);
		} catch (UnknownHostException e) {
			Log.d(TAG, "Host " + host + " is not reachable: " + e.getMessage());
		} catch (IOException e) {
			Log.d(TAG, "Host " + host + " is not reachable: " + e.getMessage());
		}
        return reachable;
	}
	
	/**
	 * Return host name of the url: example protocol://hostname/path -> hostname
	 * or URIstring: example postage://hostname:port/db -> hostname
	 * @param url or URIstring to find base domain
	 * @return host name of the url or "" if no hosts found
	 */
	public static String getHostName(String url) {
		if (url == null || url.length() == 0) return "";
	    int doubleslash = url.indexOf("//");
	    if (doubleslash == -1) {
	        doubleslash = 0;
	    } else {
	        doubleslash += 2;
	    }
	    int end = url.indexOf(':', doubleslash);
	    end = end >= 0 ? end : url.indexOf('/', doubleslash);
	    end = end >= 0 ? end : url.length();
	    return url.substring(doubleslash, end);
	}
	
	/**
	 * Return base domain name of the url: example protocol://www.hostname.com/path -> hostname.com
	 * @param url or URIstring to find base domain
	 * @return domain name ("hostname.com" or hostname)
	 */
	public static String getBaseDomain(String url) {
		String host = getHostName(url);
		int startIndex = 0;
		int nextIndex = host.indexOf('.');
		int lastIndex = host.lastIndexOf('.');
		while (nextIndex < lastIndex) {
			startIndex = nextIndex + 1;
			nextIndex = host.indexOf('.', startIndex);
		}
		if (startIndex > 0) {
		    return host.substring(startIndex);
		} else {
		    return host;
		}  
	}
}
