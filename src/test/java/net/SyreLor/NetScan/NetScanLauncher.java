/*
 * Runs the real activity under Robolectric, with Wi-Fi values taken from the system properties ip,
 * gateway, netmask, mac and arp. It serves the external address from a local HTTP server, taps
 * Scan, and drives the main looper until the device count shows. rows() rebuilds each list row
 * from the adapter and reads it back as text. NetScanMainTest reuses both helpers.
 */
package net.SyreLor.NetScan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import externalip.ExternalIpServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Starts NetScan with Robolectric as its host (see the README): gives the Wi-Fi state, starts the
 * external IP stand-in, taps Scan and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class NetScanLauncher {
	
	@Test
	public void run() throws Exception {
		HttpServer server = ExternalIpServer.start();
		NetScanMain main = scan(System.getProperty("arp", "/proc/net/arp"), "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		// Stopped only after scan returns, because the external address is fetched during the
		// scan.
		server.stop(0);
		System.out.println(main.txtExternalIp.getText());
		System.out.println(main.txtDeviceCount.getText());
		for (Object row : rows(main)) {
			System.out.println(row);
		}
	}
	
	/** Starts the activity, taps Scan and returns once the result is on the screen. */
	static NetScanMain scan(String arpTablePath, String externalIpUrl) throws Exception {
		NetScanMain main = Robolectric.buildActivity(NetScanMain.class).setup().get();
		main.arpTablePath = arpTablePath;
		main.externalIpUrl = externalIpUrl;
		DhcpInfo dhcpInfo = new DhcpInfo();
		dhcpInfo.ipAddress = Integer.reverseBytes((int)main.ipToLong(System.getProperty("ip", "127.0.0.1")));
		dhcpInfo.gateway = Integer.reverseBytes((int)main.ipToLong(System.getProperty("gateway", "127.0.0.2")));
		dhcpInfo.netmask = Integer.reverseBytes((int)main.ipToLong(System.getProperty("netmask", "255.255.255.0")));
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		shadowOf(wifiInfo).setMacAddress(System.getProperty("mac", "02:00:00:00:00:01"));
		WifiManager wifiManager = (WifiManager)main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifiManager).setDhcpInfo(dhcpInfo);
		shadowOf(wifiManager).setConnectionInfo(wifiInfo);
		
		// The click reaches onScanClick through the layout's onClick.
		main.findViewById(R.id.buttonScan).performClick();
		long end = System.currentTimeMillis() + 300000;
		// Waits up to 300 s for the count text. idle() runs what the scan thread posted to the
		// main looper, which would otherwise stay queued under Robolectric. On timeout the
		// activity is returned as it stands.
		while (main.txtDeviceCount.getText().length() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return main;
	}
	
	/** Each row as the screen shows it: the icon's drawable name, then each text. */
	static ArrayList rows(NetScanMain main) {
		ArrayList rows = new ArrayList();
		for (int i = 0; i < main.listView.getAdapter().getCount(); i++) {
			View row = main.listView.getAdapter().getView(i, null, main.listView);
			ImageView image = (ImageView)row.findViewById(R.id.image);
			// Robolectric's shadow gives the resource id the drawable was made from, which is
			// turned into a name such as computer.
			String text = main.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
			int[] ids = {R.id.labelIP, R.id.labelMAC, R.id.labelVender, R.id.labelHostname};
			for (int j = 0; j < ids.length; j++) {
				text += " | " + ((TextView)row.findViewById(ids[j])).getText();
			}
			rows.add(text);
		}
		return rows;
	}
}
