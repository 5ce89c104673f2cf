/*
 * Checks DeviceList deduplication and lookup. LAN devices count as the same when their connectID
 * matches and other types when their address matches, and the first one added is kept. Lookup uses
 * the same keys, removal matches without looking at the name, and clearList empties the list.
 */
package com.alritra.framework.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

	@Test
	public void duplicatesAndLookup() {
		DeviceList list = new DeviceList();
		Device wifi = new Device("127.0.0.1", Device.TYPE_WIFI, "127.0.0.1:47600", "Tom");
		Device other = new Device("AA:BB", 2, "x", "Ann");
		list.addDevice(wifi);
		// Same type and connectID as wifi: dropped, and wifi stays in the list, not this object.
		list.addDevice(new Device("127.0.0.1", Device.TYPE_WIFI, "127.0.0.1:47600", "Tom again"));
		// Same address but a new connectID: kept as a separate peer.
		list.addDevice(new Device("127.0.0.1", Device.TYPE_WIFI, "127.0.0.1:47601", "Bob"));
		list.addDevice(other);
		// A type-2 device with the same address but connectID y is dropped, so five adds leave
		// three devices.
		list.addDevice(new Device("AA:BB", 2, "y", "Ann again"));
		assertSame(other, list.getDevice(2));
		assertEquals(3, list.mDeviceList.size());

		// LAN peers by connectID, others by address.
		assertSame(wifi, list.findDeviceForConnect("127.0.0.1:47600"));
		// A bare address does not find a LAN peer, and connectID x does not find a type-2 device.
		assertNull(list.findDeviceForConnect("127.0.0.1"));
		assertSame(other, list.findDeviceForConnect("AA:BB"));
		assertNull(list.findDeviceForConnect("x"));
		assertNull(list.findDeviceForConnect(null));

		// The name is null here, yet removal still matches by connectID.
		list.removeDevice(new Device("127.0.0.1", Device.TYPE_WIFI, "127.0.0.1:47600", null));
		assertNull(list.findDeviceForConnect("127.0.0.1:47600"));
		list.clearList();
		assertNull(list.findDeviceForConnect("AA:BB"));
	}
}
