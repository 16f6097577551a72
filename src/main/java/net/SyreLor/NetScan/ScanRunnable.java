/*
 * Runs one full scan off the UI thread: clear the result lists, ping the subnet, wait, read the
 * ARP table, fill the lists with hostname loaders, fetch the external IP, then post
 * ScanFinishedRunnable to the UI thread. Each step reads fields the step before it set on the
 * activity, so the order matters.
 */
package net.SyreLor.NetScan;

import android.app.ProgressDialog;

class ScanRunnable implements Runnable {
	
	final NetScanMain mainActivity;
	private final ProgressDialog progressDialog;
	
	ScanRunnable(NetScanMain activity, ProgressDialog progressDialog) {
		mainActivity = activity;
		this.progressDialog = progressDialog;
	}
	
	//記録をクリア
	@Override
    public void run() {
		mainActivity.iconList.clear();
		mainActivity.ipList.clear();
		mainActivity.macList.clear();
		mainActivity.hostnameList.clear();
		mainActivity.vendorList.clear();
		
		mainActivity.pingSubnet();
		
		try{
			// The pause lets ping replies reach the ARP table before it is read; an interrupt only
			// ends the wait early.
			Thread.sleep(mainActivity.scanWaitMillis);//millis
	    }catch(InterruptedException e){}
		
		
		// ARPテーブルから結果を得る
		mainActivity.readArpTable();
		
		mainActivity.ipArray = mainActivity.getNewList(mainActivity.ipArray, mainActivity.myIpAddress);
		mainActivity.macArray = mainActivity.getNewList(mainActivity.macArray, mainActivity.myMacAddress);
		
		// マルチスレッドでホスト情報を取得
		mainActivity.startHostInfoLoaders();
		mainActivity.waitHostInfoLoaders();
		
		// 外部IPを取得
		mainActivity.externalIp = mainActivity.getExternalIp();
		
		// Posting to the UI thread is needed because ScanFinishedRunnable updates views, which
		// this background thread may not touch.
		mainActivity.runOnUiThread(new ScanFinishedRunnable(this, progressDialog));

	}
}
