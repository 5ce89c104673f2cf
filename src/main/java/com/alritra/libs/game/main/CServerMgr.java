/*
 * Singleton holding the server address; isInit turns true once ip is non-null and port non-zero,
 * in either setter order, and no setter turns it back to false.
 */
package com.alritra.libs.game.main;

public class CServerMgr {
	static CServerMgr ins = null;
	String ip;
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
		if (this.ip!=null && port!=0) {
			bInit = true;
		}
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
		if (ip!=null && port!=0) {
			bInit = true;
		}
	}
	boolean bInit = false;
	public boolean isInit() {
		return bInit;
	}
	int port = 0;
	public static CServerMgr getins()
	{
		if (ins==null)
		{
			ins = new CServerMgr();
		}
		return ins;
	}
	CServerMgr()
	{
		
	}
	 
}
