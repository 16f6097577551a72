/*
 * Worker thread that probes each host offset from startAddress up to, but not including,
 * endAddress, combined with the network address, using InetAddress.isReachable. It sweeps the
 * whole range pingRetryCount times, and the reachability result is discarded.
 */
package net.SyreLor.NetScan;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class SubnetPingThread extends Thread {

	private NetScanMain activity;
	private long startAddress;
	private long endAddress;
	
	// アドレス範囲を指定
	public SubnetPingThread(NetScanMain activity, long startAddress, long endAddress) {
		this.activity = activity;
		this.startAddress = startAddress;
		this.endAddress = endAddress;
	}
	
	public void run() {
		// パケットロス対策のパケット再送
		for (int n = 0; n < activity.pingRetryCount; n++) {
			for (long currentAddress = this.startAddress; currentAddress < this.endAddress; currentAddress++) {
				byte[] byteAddress = activity.longToBytes(currentAddress | activity.networkAddress);
	
				if (activity.gatewayByteAddress.equals(byteAddress) == false) {
					try {
						InetAddress h = InetAddress.getByAddress(byteAddress);
						// Exceptions are swallowed so one failing address does not stop the sweep
						// of the rest of the range.
						h.isReachable(activity.pingTimeout);
					} catch (UnknownHostException e) {
						;
					} catch (IOException e) {
						;
					}
				}
			}
		}
	}
}
