package com.valvalor.client.ui.utils.error;

import com.valvalor.client.ressource.message.Messages;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;

import java.util.Iterator;
import java.util.List;

/**
 * Class containing useful tools
 */
public class ErrorMessageUtils {

	public static final String RT_RT_01_01 = "RT_RT_01_01";

	// Disk
	public static final String  ST_DK_01_01 = "ST_DK_01_01";
	public static final String  ST_DK_01_02 = "ST_DK_01_02";
	public static final String  ST_DK_02_01 = "ST_DK_02_01";
	public static final String  ST_DK_02_02 = "ST_DK_02_02";
	public static final String  ST_CO_01_01 = "ST_CO_01_01";
	public static final String  ST_CO_01_02 = "ST_CO_01_02";
	public static final String  ST_DA_01_01 = "ST_DA_01_01";
	public static final String  ST_DA_01_02 = "ST_DA_01_02";
	public static final String  ST_DA_01_03 = "ST_DA_01_03";
	public static final String  ST_DA_01_04 = "ST_DA_01_04";
	public static final String  ST_DA_02_01 = "ST_DA_02_01";
	public static final String  ST_DA_02_02 = "ST_DA_02_02";

	// Repository
	public static final String  RP_ST_01_01 = "RP_ST_01_01";

	// User
	public static final String  US_NW_01_01 = "US_NW_01_01";
	
	// Registration
	public static final String  RG_SY_01_01 = "RG_SY_01_01";
	
	// Transfert
	public static final String  TR_FL_01_01 = "TR_FL_01_01";
	
	// Admin User
	public static final String  AD_UN_01_01 = "AD_UN_01_01";
	
	// Wrap Document
	public static final String  WP_DL_01_01 = "WP_DL_01_01";
	
	/**
	 * Generate a message string depending of the error code contains in the list
	 * 
	 * @param list list of {@link HGAnomaly}
	 * 
	 * @return a string
	 */
	private static final String getErrorMsg(List<HGAnomaly> list) {
		
		// The first anomaly whose code is listed here decides the message and later ones are
		// ignored. Unlisted codes are skipped, so list order matters when several anomalies are
		// present. A null list or a null code throws.
		for (HGAnomaly anomaly: list) {
			
			// Every branch that reads getParamList().get(0) needs at least one parameter on the
			// anomaly. With an empty parameter list it throws instead of returning a message.
			if (anomaly.getCode().equals(ST_DK_01_01)) {
				return Messages.getString("failed.disk.create", anomaly.getParamList().get(0)); 
			}
			else if (anomaly.getCode().equals(ST_DK_01_02)) {
				// Create failures under ST_DK_01_01 and ST_DK_01_02 share one message key, so the
				// user cannot tell them apart.
				return Messages.getString("failed.disk.create", anomaly.getParamList().get(0));
			}
			else if (anomaly.getCode().equals(ST_DK_02_01)) {
				return Messages.getString("failed.disk.notexist", anomaly.getParamList().get(0));
			}
			else if (anomaly.getCode().equals(ST_DK_02_02)) {
				return Messages.getString("failed.disk.close", anomaly.getParamList().get(0));
			}
			else if (anomaly.getCode().equals(ST_CO_01_01)) {
				// Both ST_CO codes map to the same signature message.
				return Messages.getString("failed.disk.signature", anomaly.getParamList().get(0));
			}
			else if (anomaly.getCode().equals(ST_CO_01_02)) {
				return Messages.getString("failed.disk.signature", anomaly.getParamList().get(0));
			}
			else if (anomaly.getCode().equals(ST_DA_01_01)) {
				// Several codes share "failed.disk.notexist": ST_DK_02_01, ST_DA_01_01 and
				// ST_DA_02_01.
				return Messages.getString("failed.disk.notexist", anomaly.getParamList().get(0));
			}
			else if (anomaly.getCode().equals(ST_DA_01_02)) {
				return Messages.getString("failed.disk.write", anomaly.getParamList().get(0));
			}
			else if (anomaly.getCode().equals(ST_DA_01_03)) {
				return Messages.getString("failed.disk.full", anomaly.getParamList().get(0));
			}
			else if (anomaly.getCode().equals(ST_DA_01_04)) {
				// From here on, some keys take no parameter, so these codes need no parameter
				// list.
				return Messages.getString("failed.disk.transform");
			}
			else if (anomaly.getCode().equals(ST_DA_02_01)) {
				return Messages.getString("failed.disk.notexist", anomaly.getParamList().get(0));
			}
			else if (anomaly.getCode().equals(ST_DA_02_02)) {
				return Messages.getString("failed.disk.read", anomaly.getParamList().get(0));
			}
			else if (anomaly.getCode().equals(RP_ST_01_01)) {
				return Messages.getString("failed.repository.offline");
			}
			else if (anomaly.getCode().equals(US_NW_01_01)) {
				return Messages.getString("failed.user.exist");
			}
			else if (anomaly.getCode().equals(RG_SY_01_01)) {
				// The registration code reuses a "failed.disk" key for the licence message.
				return Messages.getString("failed.disk.freelicence");
			}
			else if (anomaly.getCode().equals(TR_FL_01_01)) {
				return Messages.getString("failed.transfert.io");
			}
			else if (anomaly.getCode().equals(AD_UN_01_01)) {
				return Messages.getString("failed.admin.user");
			}
			else if (anomaly.getCode().equals(WP_DL_01_01)) {
				return Messages.getString("failed.wrap.delete");
			}
		}
		
		// Reached for an empty list, or when no anomaly carries a listed code, so a message is
		// always returned.
		return Messages.getString("failed.disk.system");
	}

	/**
     * Call while starting a Admin Repository command if an error
     * occurs. 
     * This method will be able to create an error message to display
     * to the user
     * 
	 * @param list list of {@link HGAnomaly}
	 * 
	 * @return a string
     */
    public static final String getErrorMsgAdminRepository(List<HGAnomaly> list) {
		
    	// All the public getErrorMsg* methods delegate to the same mapping. They differ only by
    	// name, so any mapping change affects every command.
    	return getErrorMsg(list);
	}

	/**
     * Call while starting a Store Document command if an error
     * occurs. 
     * This method will be able to create an error message to display
     * to the user
     * 
	 * @param list list of {@link HGAnomaly}
	 * 
	 * @return a string
     */
    public static final String getErrorMsgStoreDocument(List<HGAnomaly> list) {
		
    	return getErrorMsg(list);
	}

	/**
     * Call while starting a Edit Document command if an error
     * occurs. 
     * This method will be able to create an error message to display
     * to the user
     * 
	 * @param list list of {@link HGAnomaly}
	 * 
	 * @return a string
     */
    public static final String getErrorMsgEditDocument(List<HGAnomaly> list) {
		
    	return getErrorMsg(list);
	}

	/**
     * Call while starting a Find Document command if an error
     * occurs. 
     * This method will be able to create an error message to display
     * to the user
     * 
	 * @param list list of {@link HGAnomaly}
	 * 
	 * @return a string
     */
    public static final String getErrorMsgFindDocument(List<HGAnomaly> list) {
		
    	return getErrorMsg(list);
	}

	/**
     * Call while starting a Consult Folder command if an error
     * occurs. 
     * This method will be able to create an error message to display
     * to the user
     * 
	 * @param list list of {@link HGAnomaly}
	 * 
	 * @return a string
     */
    public static final String getErrorMsgConsultFolder(List<HGAnomaly> list) {
		
    	return getErrorMsg(list);
	}

	/**
     * Call while starting a Repair Repository command if an error
     * occurs. 
     * This method will be able to create an error message to display
     * to the user
     * 
	 * @param list list of {@link HGAnomaly}
	 * 
	 * @return a string
     */
    public static final String getErrorMsgRepairRepository(List<HGAnomaly> list) {
		
    	return getErrorMsg(list);
	}
}
