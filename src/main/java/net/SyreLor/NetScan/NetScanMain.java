/*
 * Reads the Wi-Fi DHCP values when Scan is tapped, then gives a progress dialog to a background
 * ScanRunnable and keeps the scan steps that share state through the fields below. pingSubnet
 * spreads the subnet's host numbers over SubnetPingThreads. readArpTable turns the ARP file into
 * parallel IP and MAC arrays, which startHostInfoLoaders and waitHostInfoLoaders split among
 * HostInfoLoaders that fill the five display lists. showList then wraps those lists in a
 * DeviceListAdapter. The address fields must be set by onScanClick before pingSubnet runs, and
 * readArpTable must run before startHostInfoLoaders.
 */
package net.SyreLor.NetScan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Pings the Wi-Fi subnet, reads the ARP table and lists every device found, with the external IP
 * and the device count.
 */
public class NetScanMain extends Activity {
	
	ListView listView;
	TextView txtExternalIp;
	TextView txtDeviceCount;
	MacVendorDatabase vendorDatabase;
	
	// The five lists hold one device per index; HostInfoLoaders append to them under listLock.
	final Object listLock = new Object();
	/**
	 * Icons are held as chars: '0' for this device, '1' for the gateway and '2' for other hosts,
	 * as DeviceRowsTest shows.
	 */
	ArrayList iconList = new ArrayList();
	ArrayList ipList = new ArrayList();
	ArrayList macList = new ArrayList();
	ArrayList hostnameList = new ArrayList();
	ArrayList vendorList = new ArrayList();
	
	/**
	 * Filled by readArpTable, with macArray[i] belonging to ipArray[i]; each HostInfoLoader reads
	 * one index range of both.
	 */
	String[] ipArray;
	String[] macArray;
	String myIpAddress;
	String myMacAddress;
	String gatewayIpAddress;
	byte[] gatewayByteAddress;
	long networkAddress;
	long netmask;
	String externalIp;
	
	long scanWaitMillis = 1000;
	int pingRetryCount = 2;
	int pingTimeout = 200;
	boolean dnsLookup = true;
	/**
	 * Sets both the number of ping threads and the number of HostInfoLoaders; it must be at least
	 * 1, because both splits divide by it.
	 */
	int threadCount = 8;
	/**
	 * Package-visible so the tests can point the scan at a temporary ARP file and a local server.
	 */
	String arpTablePath = "/proc/net/arp";
	String externalIpUrl = "https://checkip.amazonaws.com/";
	private HostInfoLoader[] hostInfoLoaders;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		listView = (ListView)findViewById(R.id.listView);
		txtExternalIp = (TextView)findViewById(R.id.txtExternalIp);
		txtDeviceCount = (TextView)findViewById(R.id.txtDeviceCount);
		listView.setOnItemClickListener(new ListItemClickListener(this));
		
		AdView adView = (AdView)findViewById(R.id.adView);
		adView.setAdListener(new AdLoadedListener(this));
		adView.loadAd(new AdRequest.Builder().build());
		
		vendorDatabase = new MacVendorDatabase(this);
	}
	
	// The Scan button (android:onClick in the layout)
	public void onScanClick(View view) {
		WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		// Formatter.formatIpAddress reads the int low byte first, which is the order DhcpInfo
		// uses, so each value comes out in dotted order for ipToLong.
		myIpAddress = Formatter.formatIpAddress(dhcpInfo.ipAddress);
		myMacAddress = wifiManager.getConnectionInfo().getMacAddress();
		gatewayIpAddress = Formatter.formatIpAddress(dhcpInfo.gateway);
		gatewayByteAddress = longToBytes(ipToLong(gatewayIpAddress));
		netmask = ipToLong(Formatter.formatIpAddress(dhcpInfo.netmask));
		networkAddress = ipToLong(myIpAddress) & netmask;
		
		ProgressDialog progressDialog = ProgressDialog.show(this, "NetScan", "Scanning...");
		// The fields are written before start(), so the Java memory model makes them visible to
		// the new thread.
		new Thread(new ScanRunnable(this, progressDialog)).start();
	}
	
	// Host numbers from 1 up to the broadcast, which is left out, are split among the threads.
	void pingSubnet() {
		long broadcast = ~netmask & 0xffffffffL;
		long step = broadcast / threadCount + 1;
		SubnetPingThread[] threads = new SubnetPingThread[threadCount];
		for (int i = 0; i < threadCount; i++) {
			threads[i] = new SubnetPingThread(this, Math.min(1 + i * step, broadcast), Math.min(1 + (i + 1) * step, broadcast));
			threads[i].start();
		}
		joinAll(threads);
	}
	
	// Skips the header line and incomplete entries, whose MAC is all zeros.
	void readArpTable() {
		ArrayList ips = new ArrayList();
		ArrayList macs = new ArrayList();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(arpTablePath));
			// This first read only drops the header line.
			String line = reader.readLine();
			while ((line = reader.readLine()) != null) {
				// The columns are IP, HW type, Flags, HW address, Mask and Device, so index 3 is
				// the MAC.
				String[] fields = line.trim().split("\\s+");
				if (!fields[3].equals("00:00:00:00:00:00")) {
					ips.add(fields[0]);
					macs.add(fields[3]);
				}
			}
			reader.close();
		} catch (IOException e) {
		}
		// A missing file gives empty arrays; on a read error, the entries read before it are kept.
		ipArray = (String[])ips.toArray(new String[0]);
		macArray = (String[])macs.toArray(new String[0]);
	}
	
	String[] getNewList(String[] array, String item) {
		// Returns a copy that is one longer, with item last; the argument array is not changed.
		String[] newArray = Arrays.copyOf(array, array.length + 1);
		newArray[array.length] = item;
		return newArray;
	}
	
	void startHostInfoLoaders() {
		// Ranges include start and exclude end. With 4 entries the step is 1, so loaders 0 to 3
		// get one index each and loaders 4 to 7 get the empty range 4 to 4.
		int step = ipArray.length / threadCount + 1;
		hostInfoLoaders = new HostInfoLoader[threadCount];
		for (int i = 0; i < threadCount; i++) {
			hostInfoLoaders[i] = new HostInfoLoader(this, Math.min(i * step, ipArray.length), Math.min((i + 1) * step, ipArray.length));
			hostInfoLoaders[i].start();
		}
	}
	
	void waitHostInfoLoaders() {
		// Needs startHostInfoLoaders first; otherwise the array is null and this throws.
		joinAll(hostInfoLoaders);
	}
	
	private void joinAll(Thread[] threads) {
		for (int i = 0; i < threads.length; i++) {
			try {
				// An interrupt ends the wait for this thread only, and the loop goes on joining
				// the rest.
				threads[i].join();
			} catch (InterruptedException e) {
			}
		}
	}
	
	// On any failure the answer is 0.0.0.0, which ipToLong turns into 0.
	String getExternalIp() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(externalIpUrl).openStream()));
			// An empty body makes readLine return null, and the catch turns that into the fallback
			// as well.
			String ip = reader.readLine().trim();
			reader.close();
			return ip;
		} catch (Exception e) {
			return "0.0.0.0";
		}
	}
	
	long ipToLong(String ip) {
		long value = 0;
		String[] parts = ip.split("\\.");
		for (int i = 0; i < parts.length; i++) {
			value = (value << 8) | Long.parseLong(parts[i]);
		}
		return value;
	}
	
	byte[] longToBytes(long value) {
		return new byte[] {(byte)(value >> 24), (byte)(value >> 16), (byte)(value >> 8), (byte)value};
	}
	
	void showList() {
		// Android lets views change only on the main thread, so a caller on the scan thread has to
		// post this.
		listView.setAdapter(new DeviceListAdapter(this, iconList, hostnameList, macList, ipList, vendorList));
	}
}
