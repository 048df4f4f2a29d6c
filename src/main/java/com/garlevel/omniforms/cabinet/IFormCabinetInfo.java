/*
 * Holds the connection and storage settings for one cabinet: server IP and port, site and volume
 * names and IDs, database type, app-server type, encoding and a multitenancy flag. Setting the
 * app-server type, through either full constructor or the setter, also passes that type and the
 * trimmed IP and port to IFormCallBroker.setAppServer, so the address fields must already hold
 * their values at that point. The other members only read or write their field.
 */
package com.garlevel.omniforms.cabinet;

import com.garlevel.omniforms.xmlviewerapi.IFormCallBroker;

public class IFormCabinetInfo {

	private String m_strServerIP = "";
	private String m_strServerPort = "";
	private String m_strSiteName = "";
	private String m_strVolName = "";
	private String m_strCabinetName = "";
	private String m_strDBType = "";
	private String m_strAppServerType = "";
	/**
	 * Stays -1 when the no-argument constructor is used and the setter is never called.
	 */
	private int m_iSiteId = -1;
	private int m_iVolId = -1;
	private String m_strEncoding = "";
	private boolean m_bMultitenancy = false;

	public IFormCabinetInfo() {
	}

	public IFormCabinetInfo(String strIP, String strPort, String strSite, String strVol, String strCabName,
			String strType, int iSiteID, int iVolId) {
		this.m_strCabinetName = strCabName;
		this.m_strServerIP = strIP;
		this.m_strServerPort = strPort;
		this.m_strSiteName = strSite;
		this.m_strVolName = strVol;
		this.m_iSiteId = iSiteID;
		this.m_iVolId = iVolId;
		// Runs after IP and port are assigned so the broker gets them; called earlier, it would
		// trim and pass the empty-string defaults.
		setM_strAppServerType(strType);
	}

	public IFormCabinetInfo(String strIP, String strPort, String strSite, String strVol, String strCabName,
			String strType, int iSiteID, int iVolId, boolean bMultitenancy, String strCabType) {
		this.m_strCabinetName = strCabName;
		this.m_strServerIP = strIP;
		this.m_strServerPort = strPort;
		this.m_strSiteName = strSite;
		this.m_strVolName = strVol;
		this.m_iSiteId = iSiteID;
		this.m_iVolId = iVolId;
		// The cabinet-type argument becomes the DB type; the eight-argument constructor leaves DB
		// type empty and multitenancy false.
		this.m_strDBType = strCabType;
		this.m_bMultitenancy = bMultitenancy;
		setM_strAppServerType(strType);
	}

	public String getM_strServerIP() {
		return m_strServerIP;
	}

	public void setM_strServerIP(String m_strServerIP) {
		this.m_strServerIP = m_strServerIP;
	}

	public String getM_strServerPort() {
		return m_strServerPort;
	}

	public void setM_strServerPort(String m_strServerPort) {
		this.m_strServerPort = m_strServerPort;
	}

	public String getM_strCabinetName() {
		return m_strCabinetName;
	}

	public void setM_strCabinetName(String m_strCabinetName) {
		this.m_strCabinetName = m_strCabinetName;
	}

	/**
	 * Returns the same m_iVolId field as getM_iVolId.
	 */
	public int getM_iVolIdRegistered() {
		return m_iVolId;
	}

	public void setM_iVolId(int m_iVolId) {
		this.m_iVolId = m_iVolId;
	}

	public int getM_iSiteId() {
		return m_iSiteId;
	}

	public void setM_iSiteId(int m_iSiteId) {
		this.m_iSiteId = m_iSiteId;
	}


	public String getM_strDBType() {
		return m_strDBType;
	}

	public void setM_strDBType(String m_strDBType) {
		this.m_strDBType = m_strDBType;
	}

	public String getM_strAppServerType() {
		return m_strAppServerType;
	}

	public void setM_strAppServerType(String m_strAppServerType) {
		// Trims the current IP and port, so both must be non-null here; because the broker call
		// comes first, the stored type is unchanged if that call throws.
		IFormCallBroker.setAppServer(m_strAppServerType,m_strServerIP.trim(), m_strServerPort.trim());
		this.m_strAppServerType = m_strAppServerType;
	}

	public String getM_strSiteName() {
		return m_strSiteName;
	}

	public void setM_strSiteName(String m_strSiteName) {
		this.m_strSiteName = m_strSiteName;
	}

	public String getM_strVolName() {
		return m_strVolName;
	}

	public void setM_strVolName(String m_strVolName) {
		this.m_strVolName = m_strVolName;
	}

	public String getM_strEncoding() {
		return m_strEncoding;
	}

	public void setM_strEncoding(String m_strEncoding) {
		this.m_strEncoding = m_strEncoding;
	}

	public int getM_iVolId() {
		return m_iVolId;
	}

	public boolean isM_bMultitenancy() {
		return m_bMultitenancy;
	}

	public void setM_bMultitenancy(boolean m_bMultitenancy) {
		this.m_bMultitenancy = m_bMultitenancy;
	}

}
