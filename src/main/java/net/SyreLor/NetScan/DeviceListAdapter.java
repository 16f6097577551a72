/*
 * Renders one scanned device per row from five parallel lists that share an index: icon code,
 * hostname, MAC, IP and vendor. The hostname list backs the ArrayAdapter, so its size sets the row
 * count, and each other list must be at least as long or getView fails on a missing index.
 */
package net.SyreLor.NetScan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class DeviceListAdapter extends ArrayAdapter {
	private final Context context;
	private ArrayList ips;
	private ArrayList macs;
	private ArrayList items;
	private ArrayList vendors;
	private ArrayList icons;
	
	/**
	 * The fields keep the caller's lists themselves, so entries added to them later are read by
	 * getView.
	 */
	public DeviceListAdapter(Context context, ArrayList icons, ArrayList items, ArrayList macs, ArrayList ips, ArrayList vendors) {
		super(context, R.layout.list_item_iplist, items);
		this.context = context;
		this.icons = icons;
		this.items = items;
		this.macs = macs;
		this.ips = ips;
		this.vendors = vendors;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is ignored, so no recycled row can
		// carry old text or an old icon.
		View row = inflater.inflate(R.layout.list_item_iplist, parent, false);
		TextView txtHostname = (TextView)row.findViewById(R.id.labelHostname);
		TextView txtIP = (TextView)row.findViewById(R.id.labelIP);
		TextView txtMac = (TextView)row.findViewById(R.id.labelMAC);
		TextView txtVendor = (TextView)row.findViewById(R.id.labelVender);
		ImageView imageView = (ImageView)row.findViewById(R.id.image);
		
		// Icon codes are chars: '0' for this device, '1' for the gateway and '2' for any other
		// host, matching what HostInfoLoader stores; any other code falls back to the computer
		// image.
		Character icon = (Character)icons.get(position);
		switch (icon.charValue()) {
		case ('0') : {
			imageView.setImageResource(R.drawable.google_android);
			break;
		}
		case ('1') : {
			imageView.setImageResource(R.drawable.wifi_modem_vista);
			break;
		}
		case ('2') : {
			imageView.setImageResource(R.drawable.computer);
			break;
		}
		default : {
			imageView.setImageResource(R.drawable.computer);
		}
		}
		// Each value is cast to CharSequence, so every list must hold strings at this position or
		// a ClassCastException is thrown.
		txtHostname.setText((CharSequence)items.get(position));
		txtIP.setText((CharSequence)ips.get(position));
		txtMac.setText((CharSequence)macs.get(position));
		txtVendor.setText((CharSequence)vendors.get(position));
		
		return(row);
	}
}
