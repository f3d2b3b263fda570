package com.valvalor.client.ui.utils.widgets.swt;

/**
 * Interface permettant de gérer la validation et l'anlulation
 * de la modification sur une page de détails.
 */
public interface HGEditInterface {

	/**
	 * Defini que des changements ont ete entrepris.
	 */
	void setChange();
	
	/**
	 * Retourne True si des changements ont ete entrepris.
	 */
	boolean isChange();
	
	/**
	 * Gere la validation des changements
	 */
	boolean validateChange();
	
	/**
	 * Gere l'annulation des changements
	 */
	void cancelChange();
	
}
