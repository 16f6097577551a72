/*
 * Checks, on an activity built by Robolectric, the vendor lookup by MAC prefix. It also checks
 * what one HostInfoLoader adds to the icon and host name lists given saved names and icons, and
 * how DeviceListAdapter shows each row.
 */
package net.SyreLor.NetScan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceRowsTest {
	
	/**
	 * JUnit makes a new instance for each test, so every test gets a fresh activity with empty
	 * lists.
	 */
	private NetScanMain main = Robolectric.buildActivity(NetScanMain.class).setup().get();
	
	@Test
	public void vendorIsLookedUpByPrefix() {
		assertEquals("Raspberry Pi Trading Ltd", main.vendorDatabase.lookupVendor("dc:a6:32:00:00:03"));
		// Upper case without separators matches like lower case with colons, and an unknown prefix
		// gives the fallback text.
		assertEquals("Cisco Systems", main.vendorDatabase.lookupVendor("F4BD9E000004"));
		assertEquals("Unknown vendor", main.vendorDatabase.lookupVendor("02:00:00:00:00:01"));
	}
	
	// This device, the gateway and another host, loaded in that order by one HostInfoLoader.
	private SharedPreferences loadHostInfo(String savedIconMac, int savedIcon, String savedNameMac) {
		main.myIpAddress = "127.0.0.1";
		main.gatewayIpAddress = "127.0.0.2";
		main.ipArray = new String[] {"127.0.0.1", "127.0.0.2", "127.0.0.3"};
		main.macArray = new String[] {"02:00:00:00:00:01", "38:94:ed:00:00:02", "dc:a6:32:00:00:03"};
		SharedPreferences icons = main.getSharedPreferences("IconLinkMAC", Context.MODE_PRIVATE);
		// The icon is stored as its char code, so '1' is stored as 49; the key "none" matches no
		// MAC and leaves the defaults in place.
		icons.edit().putInt(savedIconMac, savedIcon).commit();
		main.getSharedPreferences("NameLinkMAC", Context.MODE_PRIVATE).edit().putString(savedNameMac, "Router").commit();
		// run() is called directly, so the three entries load on the test thread in index order,
		// with nothing to join.
		new HostInfoLoader(main, 0, 3).run();
		return icons;
	}
	
	@Test
	public void hostInfoGivesIconsAndSuffixes() {
		loadHostInfo("none", '1', "none");
		// The saved '1' under "none" changes nothing, so these are the defaults.
		assertEquals(Arrays.asList('0', '1', '2'), main.iconList);
		assertTrue(((String)main.hostnameList.get(0)).endsWith(" (My Device)"));
		assertTrue(((String)main.hostnameList.get(1)).endsWith(" (Gateway)"));
		assertFalse(((String)main.hostnameList.get(2)).endsWith(")"));
	}
	
	@Test
	public void noDnsLookupWhenItIsOff() {
		main.dnsLookup = false;
		loadHostInfo("none", '1', "none");
		// With DNS off, the name is only the suffix, and it is empty for a plain host.
		assertEquals(" (Gateway)", main.hostnameList.get(1));
		assertEquals("", main.hostnameList.get(2));
	}
	
	@Test
	public void savedNameAndIconReplaceDefaults() {
		loadHostInfo("dc:a6:32:00:00:03", '0', "38:94:ed:00:00:02");
		// A saved name replaces the whole entry, suffix included; a saved icon that differs from
		// the default ('0' against '2') stays saved.
		assertEquals("Router", main.hostnameList.get(1));
		assertEquals('0', main.iconList.get(2));
		assertTrue(main.getSharedPreferences("IconLinkMAC", Context.MODE_PRIVATE).contains("dc:a6:32:00:00:03"));
	}
	
	@Test
	public void savedIconEqualToDefaultIsRemoved() {
		SharedPreferences icons = loadHostInfo("02:00:00:00:00:01", '0', "none");
		assertEquals('0', main.iconList.get(0));
		// The saved '0' equals this device's default icon, so the loader deletes it from
		// IconLinkMAC.
		assertFalse(icons.contains("02:00:00:00:00:01"));
	}
	
	@Test
	public void rowsShowEachIconAndText() {
		for (int i = 0; i < 4; i++) {
			main.iconList.add((char)('0' + i));
			main.hostnameList.add("host" + i);
			main.ipList.add("ip" + i);
			main.macList.add("mac" + i);
			main.vendorList.add("vendor" + i);
		}
		main.showList();
		// Icon '3' also maps to the computer drawable; each row reads icon, IP, MAC, vendor and
		// host name.
		assertEquals(Arrays.asList("google_android | ip0 | mac0 | vendor0 | host0",
				"wifi_modem_vista | ip1 | mac1 | vendor1 | host1",
				"computer | ip2 | mac2 | vendor2 | host2",
				"computer | ip3 | mac3 | vendor3 | host3"), NetScanLauncher.rows(main));
		
		// Clicks row 0 with a null view through ListItemClickListener, after which the list is not
		// focusable.
		main.listView.performItemClick(null, 0, 0);
		assertFalse(main.listView.isFocusable());
	}
}
