/*
 * Worker thread that turns the slice from startIndex up to, but not including, endIndex of the
 * activity's parallel ipArray and macArray into display rows. For each index it picks a default
 * icon by whether the address is this device or the gateway. A per-MAC saved icon or name then
 * overrides those defaults, and the hostname comes from reverse DNS when enabled. The vendor is
 * looked up by MAC prefix, and all five values are appended to the activity's shared lists under
 * listLock.
 */
package net.SyreLor.NetScan;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostInfoLoader extends Thread {
	
	private NetScanMain activity;
	private int startIndex;
	private int endIndex;
	
	public HostInfoLoader(NetScanMain activity, int startIndex, int endIndex) {
		this.activity = activity;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}
	
	public void run() {
		String ip;
		String mac = "";
		String hostname = "";
		String vendor = "";
		
		char icon;
		SharedPreferences shareIconByMac = activity.getSharedPreferences("IconLinkMAC", Context.MODE_PRIVATE);
		SharedPreferences shareNameByMac = activity.getSharedPreferences("NameLinkMAC", Context.MODE_PRIVATE);
		
		for (int i = startIndex; i < endIndex; i++) {
			// 前のデバイスのホスト名を引き継がない
			hostname = "";
			
			// デバイスアイコンを選択
			if (activity.ipArray[i].equals(activity.myIpAddress)) {
				icon = '0';
			}
			else if (activity.ipArray[i].equals(activity.gatewayIpAddress)) {
				icon = '1';
			}
			else {
				icon = '2';
			}
			
			// MACに基づいてアイコンを決定
			if (shareIconByMac.contains(activity.macArray[i])) {
				// The stored int is masked to its low byte before becoming a char, and the current
				// default icon is the fallback value.
				char storedIcon = (char)((shareIconByMac.getInt(activity.macArray[i], icon)) & 0xff);
				
				// 保存されたアイコンが既定と同じなら保存を削除
				if (storedIcon == icon) {
					SharedPreferences.Editor editor = shareIconByMac.edit();
					editor.remove(activity.macArray[i]);
					editor.apply();
				}
				icon = storedIcon;
			}
			
			// MACに基づいてホスト名を決定
			if (shareNameByMac.contains(activity.macArray[i])) {
				// A saved name replaces DNS and skips the My Device or Gateway suffix; the IP is
				// only a fallback if the key vanishes.
				hostname = shareNameByMac.getString(activity.macArray[i], activity.ipArray[i]);
			}
			else {
				// ホスト名設定
				if (activity.dnsLookup && hostname.isEmpty()) {
					hostname = "";
					try {
						// getHostName performs the reverse lookup and returns the address text
						// itself when no name is found.
						hostname = InetAddress.getByName(activity.ipArray[i]).getHostName();
					} catch (UnknownHostException e) {
						// ホストがみつからなかった場合、ホスト名を空白にする
						hostname = "";
					}
					if (hostname.equals("")) {
						hostname = "Unknown host";
					}
				}
				
				// 一部ホスト名書き換え
				if (activity.ipArray[i].equals(activity.myIpAddress)) {
					hostname = hostname + " (My Device)";
				}
				else if (activity.ipArray[i].equals(activity.gatewayIpAddress)) {
					hostname = hostname + " (Gateway)";
				}
			}
			
			ip = activity.ipArray[i];
			mac = activity.macArray[i];
			vendor = activity.vendorDatabase.lookupVendor(activity.macArray[i]);
			
			// All five appends happen under one lock, so index k refers to the same device in
			// every list even with other threads appending.
			synchronized(activity.listLock) {
				activity.ipList.add(ip);
				activity.macList.add(mac);
				activity.hostnameList.add(hostname);
				activity.vendorList.add(vendor);
				activity.iconList.add(icon);
			}
		}
	}
}
