package com.valvalor.srv.indexingMetadata.pub.objects.find;

/**
 * Cet opérateur renvoie tous les objets
 *
 */
public class HGFindAllOperator extends HGFindOperator {
	
	/**
	 * Has no fields, so its class alone is the whole condition.
	 */
	public HGFindAllOperator() {
		super();
	}

}
