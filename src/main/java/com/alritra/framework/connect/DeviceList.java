package com.alritra.framework.connect;

import com.alritra.libs.log.Log;

import java.util.ArrayList;

/**
 * Holds the list of known devices.
 */
public class DeviceList {
	ArrayList<Device> mDeviceList;

	public DeviceList(){
		mDeviceList = new ArrayList<Device>();
	}

	// Adds a device that has been created to the arraylist of devices
	public void addDevice(Device device) {
		// Duplicates, judged by Device.equals, are skipped so a device appears at most once.
		if(!mDeviceList.contains(device))
			mDeviceList.add(device);
	}

	// Returns the device at a specified index of the arraylist
	public Device getDevice(int index) {
		// Throws IndexOutOfBoundsException when index is outside 0..size-1.
		return mDeviceList.get(index);
	}

	// Removes specified device from device list
	public void removeDevice(Device device) {
		mDeviceList.remove(device);
	}

	// Clears device list
	public void clearList() {
		Log.d("wifi", "Clering device list");
		mDeviceList.clear();
	}

	// Finds the device whose peer id matches: connectID for type 1 devices, address otherwise
	public Device findDeviceForConnect(String peerId){
		Log.d("wifi","Trying to find device: "+peerId);
		for( Device device: mDeviceList){
			String key = device.address;
			if(device.type == 1){
				key = device.connectID;
			}
			
			// Compares against the lookup key chosen above. A null peerId never matches, so the
			// lookup returns null.
			if(key.equals(peerId)){
				return device;
			}
		}
		
		return null;
	}
}
