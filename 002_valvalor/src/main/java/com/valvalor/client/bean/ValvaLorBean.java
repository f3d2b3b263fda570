/*
 * Acts as the root holder of client state, giving access to the system bean, the connected-user
 * bean and one bean per universe. The system and connected-user beans are created with this object
 * and have no setters, so they stay the same instances for its whole life. The universe beans
 * start null and are only present once their setter has been called, so their getters can return
 * null.
 */
package com.valvalor.client.bean;

public class ValvaLorBean {

	/**
	 * Created eagerly and never replaced, so code may keep a reference to it.
	 */
	private HGSystemBean systemBean = new HGSystemBean();
	private HGUserConnectedBean userConnectedBean = new HGUserConnectedBean();
	/**
	 * Null until setInfoUniverseBean runs; the same holds for each universe bean below.
	 */
	private HGInfoUniverseBean infoUniverseBean = null;
	private HGConfigUniverseBean configUniverseBean = null;
	private HGScanUniverseBean scanUniverseBean = null;
	private HGStoreUniverseBean storeUniverseBean = null;
	private HGFindUniverseBean findUniverseBean = null;
	private HGConsultUniverseBean consultUniverseBean = null;

	public HGSystemBean getSystemBean() {
		return systemBean;
	}

	public HGUserConnectedBean getUserConnectedBean() {
		return userConnectedBean;
	}

	public HGInfoUniverseBean getInfoUniverseBean() {
		return infoUniverseBean;
	}
	public void setInfoUniverseBean(HGInfoUniverseBean infoUniverseBean) {
		this.infoUniverseBean = infoUniverseBean;
	}
	
	public HGConfigUniverseBean getConfigUniverseBean() {
		return configUniverseBean;
	}
	public void setConfigUniverseBean(HGConfigUniverseBean configUniverseBean) {
		this.configUniverseBean = configUniverseBean;
	}

	public HGScanUniverseBean getScanUniverseBean() {
		return scanUniverseBean;
	}
	public void setScanUniverseBean(HGScanUniverseBean universeBean) {
		this.scanUniverseBean =  universeBean;
	}

	public HGStoreUniverseBean getStoreUniverseBean() {
		return storeUniverseBean;
	}
	public void setStoreUniverseBean(HGStoreUniverseBean universeBean) {
		this.storeUniverseBean =  universeBean;
	}

	public HGFindUniverseBean getFindUniverseBean() {
		return findUniverseBean;
	}
	public void setFindUniverseBean(HGFindUniverseBean universeBean) {
		this.findUniverseBean = universeBean;
	}

	public HGConsultUniverseBean getConsultUniverseBean() {
		return consultUniverseBean;
	}
	public void setConsultUniverseBean(HGConsultUniverseBean universeBean) {
		this.consultUniverseBean = universeBean;
	}
}
