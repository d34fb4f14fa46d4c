package com.ralvedex.sdk.connect.connectImpl;

/**
 * One printer found by the UDP search: the whole reply and the IP, name and MAC parsed from it.
 */
public class SearchPortInfo {

	private String allInfo = "";
	private String ipAddress = "";
	private String prtName = "";
	private String macAddress = "";

	public void SetAllinfo(String allInfo) {
		this.allInfo = allInfo;
	}

	public String GetAllinfo() {
		return allInfo;
	}

	public void SetIPAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String GetIPAddress() {
		return ipAddress;
	}

	public void SetPrtName(String prtName) {
		this.prtName = prtName;
	}

	public String GetPrtName() {
		return prtName;
	}

	public void SetMACAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String GetMACAddress() {
		return macAddress;
	}
}
