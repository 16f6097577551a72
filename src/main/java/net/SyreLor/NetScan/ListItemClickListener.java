/*
 * Click handler for the device list that, on any item tap, makes the activity's list view
 * non-focusable.
 */
package net.SyreLor.NetScan;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	
	final NetScanMain mainActivity;
	ListItemClickListener(NetScanMain activity) {
        mainActivity = activity;
    }
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
	    mainActivity.listView.setFocusable(false);
	}
}
