package com.valvalor.client.ui.info;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.constant.HGInfoSelectItemType;
import com.valvalor.client.ui.info.register.HGRegisterTabFolder;
import com.valvalor.client.ui.info.version.HGVersionTabFolder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * This composite is the stack composite showing the details of the
 * selected info item.
 * 
 */
public class HGInfoComposite extends Composite {

	private StackLayout stackLayout = null;
	private Composite detailsComposite = null;
	/**
	 * This is the default constructor
	 */
	public HGInfoComposite(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		stackLayout = new StackLayout();
		
		// This layout data assumes the parent uses a GridLayout. It fills and grows in both
		// directions.
		GridData compositeGrideData = new GridData();
		compositeGrideData.horizontalAlignment = SWT.FILL;
		compositeGrideData.verticalAlignment = SWT.FILL;
		compositeGrideData.grabExcessVerticalSpace = true;
		compositeGrideData.grabExcessHorizontalSpace = true;
		this.setLayout(stackLayout);
		this.setLayoutData(compositeGrideData);
	}
	
	public Composite getDetailsComposite() {
		return detailsComposite;
	}
	
	public void selectTab() {
		// The selection is read from the info bean, so callers must store the new selection there
		// before calling this.
		HGInfoSelectItemType selectionLevel0 = ValvaLor.getHGBean().getInfoUniverseBean().getSelectionLevel0();
		
		// selectionne le bouton corespondant
		ValvaLor.getHG().getUI().getUniverseBar().getInfoTab().getToolBar().selectTab(selectionLevel0);
		
		// Keep the old details composite until the new one is the top control, so the stack never
		// shows a disposed widget.
		Composite dispCompo = detailsComposite;
		// recréé le compositeDetail correspondant au bouton selectionné.
		detailsComposite = createDetailsComposite(selectionLevel0);
		layout();
		stackLayout.topControl = detailsComposite;
		layout();
		if (dispCompo != null)
			dispCompo.dispose();
	}

	/**
	 * Create and return the detail composite
	 * 
	 * @param selectItem the selected info item
	 * @return the composite to display on the stackComposite
	 */
	private Composite createDetailsComposite(HGInfoSelectItemType selectItem) {

		if (HGInfoSelectItemType.VERSION.equals(selectItem))
			return new HGVersionTabFolder(this, SWT.FLAT | SWT.BORDER);
			
		else if (HGInfoSelectItemType.REGISTER.equals(selectItem))
			return new HGRegisterTabFolder(this, SWT.FLAT | SWT.BORDER);
		
		// Any other item type gives null, which leaves the stack with no top control and an empty
		// area.
		return null;		
	}

}
