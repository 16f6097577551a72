/*
 * Loads a comma-separated raw resource into a map from MAC prefix to vendor name at construction,
 * then answers lookups by the first six hex digits of a MAC. Read errors are logged and leave
 * whatever entries were loaded so far.
 */
package net.SyreLor.NetScan;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class MacVendorDatabase {
	
	private HashMap macVendors;
	private Context context;
	
	public MacVendorDatabase(Context context) {
		macVendors = new HashMap();
		
		// DBファイルの準備
		this.context = context;
		
		// DBファイルをロードして展開
		InputStream inputStream;
		try {
			inputStream = this.context.getResources().openRawResource(R.raw.mac_to_vendor);
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				if (inputStream != null) {
					macVendors.clear();
					String line;
					while ((line = reader.readLine()) != null) {
						String[] segmentArray = line.split(",");
						// Each line needs at least three fields: field 1 is the key and field 2
						// the vendor, so a vendor name containing a comma is cut at it.
						macVendors.put(segmentArray[1], segmentArray[2]);
		        	}
		    	}
			} finally {
				try {
					inputStream.close();
				} catch (Throwable t) {
					// ignore
				}
			}
		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "IO exception");
			e.printStackTrace();
		}
	}
	
	public String lookupVendor(String mac) {
		String vendor;
		// Example: "aa:bb:cc:11:22:33" becomes "aabbcc112233" and the key "AABBCC"; a MAC with
		// fewer than six hex digits makes substring throw.
		String macWithoutColons = mac.replace(":", "");
		String vendorKey = macWithoutColons.substring(0, 6).toUpperCase();
		if ((vendor = (String)macVendors.get(vendorKey)) != null) {
			// Quote characters from the file are stripped here on each lookup, not when the map is
			// loaded.
			vendor = vendor.replace("\"", "");
		}
		else {
			vendor = "Unknown vendor";
		}
		
		return vendor;
	}
}
