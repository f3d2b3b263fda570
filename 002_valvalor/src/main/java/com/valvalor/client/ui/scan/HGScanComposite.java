/*
 * A borderless one-column container that fills its parent and holds a single
 * HGScanDetailsComposite, created double-buffered during construction; initScanPageList passes
 * straight through to that child.
 */
package com.valvalor.client.ui.scan;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class HGScanComposite extends Composite {

	private HGScanDetailsComposite detailsComposite = null;
	public HGScanComposite(Composite parent, int style) {
		super(parent, style);
		this.initialize();
	}
	
	public HGScanDetailsComposite getDetailsComposite() {
		return detailsComposite;
	}
	
	private void initialize() {
	    GridLayout gridLayout = new GridLayout();
	    gridLayout.makeColumnsEqualWidth = false;
	    gridLayout.verticalSpacing = 0;
	    gridLayout.marginWidth = 0;
	    gridLayout.marginHeight = 0;
	    gridLayout.numColumns = 1;
	    gridLayout.horizontalSpacing = 0;
	    GridData gridData = new GridData();
	    gridData.horizontalAlignment = GridData.FILL;
	    gridData.verticalAlignment = GridData.FILL;
	    gridData.grabExcessVerticalSpace = true;
	    gridData.grabExcessHorizontalSpace = true;
	    this.setLayout(gridLayout);
	    this.setLayoutData(gridData);

	    // Created after the layout is set, so it becomes the only cell of this one-column grid.
	    detailsComposite = new HGScanDetailsComposite(this,SWT.DOUBLE_BUFFERED);
	}

	/**
	 * detailsComposite is set in the constructor, so this check only matters for calls made before
	 * initialize finishes.
	 */
	public void initScanPageList() {
		if(this.detailsComposite != null) {
			this.detailsComposite.initScanPageList();
		}
	}
}
