/*
 * Ad listener holding the main activity; its ad-loaded callback does nothing.
 */
package net.SyreLor.NetScan;

import com.google.android.gms.ads.AdListener;

class AdLoadedListener extends AdListener {
	public void onAdLoaded() {
	}
    final NetScanMain mainActivity;
    AdLoadedListener(NetScanMain activity){
        super();
        mainActivity = activity;
    }
}
