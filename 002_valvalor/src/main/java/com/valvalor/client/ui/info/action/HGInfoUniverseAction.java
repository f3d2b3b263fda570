/*
 * Keeps the info universe's selected item in the shared bean and pushes changes to the loaded info
 * composite, which rebuilds its details from that bean.
 */
package com.valvalor.client.ui.info.action;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGInfoUniverseBean;
import com.valvalor.client.constant.HGInfoSelectItemType;
import com.valvalor.client.ui.info.HGInfoComposite;

import org.eclipse.swt.widgets.Composite;

public class HGInfoUniverseAction {
	
	public boolean initInfoUniverse() {
		
		// Creates the bean only once; later calls return false and keep the existing selection.
		if (ValvaLor.getHGBean().getInfoUniverseBean() != null)
			return false;
		
		HGInfoUniverseBean bean = new HGInfoUniverseBean();
		
		ValvaLor.getHGBean().setInfoUniverseBean(bean);
		
		return true;
	}
	
	/**
	 * Selectionne le tab info si selected = true.
	 * 
	 * @param selected
	 */
	public void selectInfoTab(boolean selected) {
		
		if (selected == false)
			return;

		// recréé le compositeDetail correspondant au bouton selectionné.
		HGInfoSelectItemType selectionLevel1 = ValvaLor.getHGBean().getInfoUniverseBean().getSelectionLevel0();

		selectTab(selectionLevel1);
	}
	
	public boolean doSelectTab(HGInfoSelectItemType selectionLevel1) {
		
		HGInfoUniverseBean infoBean = ValvaLor.getHGBean().getInfoUniverseBean();
		HGInfoSelectItemType oldlevel0 = infoBean.getSelectionLevel0();
		
		// Returns true only when the requested item differs from the stored one; a null argument
		// throws here.
		if (selectionLevel1.equals(oldlevel0))
			return false;

		return true;
	}
	
	public void selectTab(HGInfoSelectItemType selectionLevel1) {

		// Récupère le composite actuellement chargé.
		Composite dispCompo = ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite();
		// When another universe's composite is loaded, the stored selection is also left
		// unchanged.
		if (dispCompo != null && dispCompo instanceof HGInfoComposite){
			HGInfoComposite composite = (HGInfoComposite)dispCompo;
		  	
			// Stored first because HGInfoComposite.selectTab reads the selection back from the
			// bean.
			ValvaLor.getHGBean().getInfoUniverseBean().setSelectionLevel0(selectionLevel1);
			composite.selectTab();
		}
	}
}
