/*
 * Answers two connectivity questions. hasNetWorkConnect scans Java network interfaces and needs no
 * Context. judgeCurrentNetTpe classifies Android's active network. Both swallow exceptions and
 * then report no network.
 */
package cn.gardario.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * The network state.
 */
public class Network {

	/**
	 * Whether the device has a network: a network interface that is up, not loopback, with an
	 * address. (It takes no Context, so it asks the interfaces.)
	 */
	public static boolean hasNetWorkConnect() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface
					.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				if (ni.isUp() && !ni.isLoopback()) {
					Enumeration<InetAddress> addresses = ni.getInetAddresses();
					// One address of any kind is enough, so an interface holding only an IPv6
					// link-local address also counts as connected.
					if (addresses.hasMoreElements()) {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * The active network's type: "TYPE_WIFI", "TYPE_MOBILE", "TYPE_OTHER", or "TYPE_NONE" when
	 * there is no connected one.
	 */
	public static String judgeCurrentNetTpe(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
			// A null manager, or a network that exists but is not connected, maps to TYPE_NONE
			// rather than to its type.
			if (info == null || !info.isConnected()) {
				return "TYPE_NONE";
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "TYPE_WIFI";
			}
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				return "TYPE_MOBILE";
			}
			// Every type other than Wi-Fi and mobile, ethernet included, collapses to TYPE_OTHER.
			return "TYPE_OTHER";
		} catch (Exception e) {
			return "TYPE_NONE";
		}
	}
}
