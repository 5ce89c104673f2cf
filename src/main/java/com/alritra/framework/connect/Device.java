package com.alritra.framework.connect;

import java.util.Objects;

/**
 * One peer. A LAN peer (type TYPE_WIFI) is known by its connectID, "host:port"; other types by
 * address, as DeviceList looks them up. Two devices are equal when their peer ids are.
 */
public class Device {
	public static final int TYPE_WIFI = 1;

	public String address;
	public int type;
	public String connectID;
	public String name;

	public Device(String address, int type, String connectID, String name) {
		this.address = address;
		this.type = type;
		this.connectID = connectID;
		this.name = name;
	}

	private String peerId() {
		return type == TYPE_WIFI ? connectID : address;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Device && Objects.equals(peerId(), ((Device) o).peerId());
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(peerId());
	}
}
