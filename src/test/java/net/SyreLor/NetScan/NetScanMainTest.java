package net.SyreLor.NetScan;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import externalip.ExternalIpServer;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetScanMainTest {
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	// The gateway, two other devices and an incomplete entry, on loopback.
	private String arpTable() throws Exception {
		File file = folder.newFile("arp");
		FileWriter writer = new FileWriter(file);
		// The last line has flags 0x0 and an all-zero MAC, so readArpTable drops it.
		writer.write("IP address HW type Flags HW address Mask Device\n"
				+ "127.0.0.2 0x1 0x2 38:94:ed:00:00:02 * wlan0\n"
				+ "127.0.0.3 0x1 0x2 dc:a6:32:00:00:03 * wlan0\n"
				+ "127.0.0.4 0x1 0x2 f4:bd:9e:00:00:04 * wlan0\n"
				+ "127.0.0.5 0x1 0x0 00:00:00:00:00:00 * wlan0\n");
		writer.close();
		return file.getPath();
	}
	
	@Test
	public void scanListsEachDeviceWithExternalIpAndCount() throws Exception {
		HttpServer server = ExternalIpServer.start();
		NetScanMain main = NetScanLauncher.scan(arpTable(), "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		server.stop(0);
		
		// The server answers with the caller's address, which over loopback is 127.0.0.1. The
		// count of 4 is the three complete ARP entries plus this device, whose row the expected
		// list below includes.
		assertEquals("ExtIP : 127.0.0.1", main.txtExternalIp.getText().toString());
		assertEquals("Device : 4", main.txtDeviceCount.getText().toString());
		// Host names come from DNS, which differs between machines: DeviceRowsTest checks them.
		ArrayList rows = NetScanLauncher.rows(main);
		for (int i = 0; i < rows.size(); i++) {
			String row = (String)rows.get(i);
			rows.set(i, row.substring(0, row.lastIndexOf(" | ")));
		}
		// Eight loaders append rows in whatever order their threads run, so the rows are sorted
		// before comparing.
		Collections.sort(rows);
		assertEquals(Arrays.asList(
				"computer | 127.0.0.3 | dc:a6:32:00:00:03 | Raspberry Pi Trading Ltd",
				"computer | 127.0.0.4 | f4:bd:9e:00:00:04 | Cisco Systems",
				"google_android | 127.0.0.1 | 02:00:00:00:00:01 | Unknown vendor",
				"wifi_modem_vista | 127.0.0.2 | 38:94:ed:00:00:02 | NETGEAR"), rows);
	}
	
	@Test
	public void externalIpIsZeroWhenNoServerAnswers() throws Exception {
		HttpServer server = ExternalIpServer.start();
		// Stopping at once leaves a port nobody listens on, so the connection fails and
		// getExternalIp falls back.
		server.stop(0);
		NetScanMain main = NetScanLauncher.scan(arpTable(), "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		
		assertEquals("ExtIP : 0.0.0.0", main.txtExternalIp.getText().toString());
	}
}
