/*
 * Runs on the UI thread after a scan to close the progress dialog, show the external IP and device
 * count, and refresh the device list.
 */
package net.SyreLor.NetScan;

import android.app.ProgressDialog;

//スレッド終了後UIスレッドに戻して、結果を表示する処理
class ScanFinishedRunnable implements Runnable {
	
	final ScanRunnable scanTask;
	private final ProgressDialog progressDialog;
	
	ScanFinishedRunnable(ScanRunnable scanTask, ProgressDialog progressDialog) {
		this.scanTask = scanTask;
		this.progressDialog = progressDialog;
	}
	
    public void run(){
    	try {
    		// 処理終了ダイアログ
			progressDialog.setCancelable(true);
			progressDialog.cancel();
    	} catch (Exception e){
    		
    	}

    	// 外部IP
		if (scanTask.mainActivity.ipToLong(scanTask.mainActivity.externalIp) == 0l) {
			scanTask.mainActivity.txtExternalIp.setText("ExtIP : 0.0.0.0");
		}
		else {
			scanTask.mainActivity.txtExternalIp.setText("ExtIP : " + scanTask.mainActivity.externalIp);
		}
		
		// デバイスの数
		scanTask.mainActivity.txtDeviceCount.setText("Device : " + Integer.toString(scanTask.mainActivity.ipList.size()));

		// リストにセット
		scanTask.mainActivity.showList();
    }
 }
