/*
 * A tab folder with one preview tab that shows a scanned page scaled to the tab width inside a
 * vertical scroller. setDocumentPreview loads the page's file into an SWT Image, queues a repaint
 * and disposes the image it replaces. The paint listener draws the current image and resizes the
 * scroll area to fit it. Maximize and restore, from the folder's button or a double-click on a
 * tab, write 2 or 0 into the shared HGScanDetailsComposite. refreshMaximizeWindows applies that
 * stored value back to this folder.
 */
package com.valvalor.client.ui.scan;

import com.valvalor.client.bean.HGScanPageData;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.listener.ScrolledCompositeResizeListener;
import com.valvalor.client.ui.utils.RessourceFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class HGScanDocumentTabFolder extends CTabFolder {
	
	private HGScanDetailsComposite scanDetailComposite = null;
	Canvas imageCanvas = null;
	/**
	 * Owned by this folder; only setDocumentPreview replaces it and disposes the previous one, and
	 * null means nothing to draw.
	 */
	Image image = null;
	
    public HGScanDocumentTabFolder(Composite parent, HGScanDetailsComposite composite,
            int style) {
        super(parent, style);
        scanDetailComposite = composite;
        this.setSimple(false);
        this.setSingle(false);
        RessourceFactory.setTabFolderBackground(this);
        
        CTabItem previewTabItem = new CTabItem(this, SWT.NONE);
        previewTabItem.setText("  "
        						+ Messages.getString("scan.toolbar.managed.button.preview")
        						+ "     ");
        previewTabItem.setToolTipText(
        		Messages.getString("scan.toolbar.managed.button.preview.tooltip"));
        previewTabItem.setImage(
        		RessourceFactory.getRessourceImage(
        				"16", "DocumentItem.png"));
        // Vertical scrolling only: the canvas is always drawn at the scroller's width.
        final ScrolledComposite scrolledComposite = new ScrolledComposite(
        		this, SWT.V_SCROLL);
	    GridData documentCanvasGridData = new GridData();
	    documentCanvasGridData.horizontalAlignment = GridData.FILL;
	    documentCanvasGridData.verticalAlignment = GridData.FILL;
	    documentCanvasGridData.grabExcessHorizontalSpace = true;
	    documentCanvasGridData.grabExcessVerticalSpace = true;
        imageCanvas = new Canvas(scrolledComposite, SWT.DOUBLE_BUFFERED);
        imageCanvas.setBackground(RessourceFactory.getColorWhite());
        imageCanvas.addPaintListener(new PaintListener() {
            public void paintControl(PaintEvent e) {
            	Rectangle r = imageCanvas.getClientArea();
                // The width check keeps the aspect-ratio division below from dividing by zero.
                if(image != null && image.getBounds().width > 0) {
                	e.gc.setAntialias(SWT.ON);
                	e.gc.setInterpolation(SWT.HIGH);
                    // Keeps the aspect ratio at the canvas width; a 2480x3508 page on a 600-pixel
                    // canvas is drawn 600 * 3508 / 2480 = 848 pixels high, using integer division.
                    int imageHeight = r.width * image.getBounds().height / image.getBounds().width;
                    e.gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height,
                            0, 0, r.width, imageHeight);
                    Rectangle area = scrolledComposite.getClientArea();  
                    Point computeSize = imageCanvas.computeSize(area.width, imageHeight);  
                    // A minimum height equal to the scaled page makes the scroller show a vertical
                    // bar once the page is taller than the visible area.
                    scrolledComposite.setMinSize(computeSize);  
                } else {
                    Rectangle area = scrolledComposite.getClientArea();  
                    // Without an image, the minimum falls back to the canvas's default computed
                    // height.
                    Point computeSize = imageCanvas.computeSize(area.width, SWT.DEFAULT);  
                    scrolledComposite.setMinSize(computeSize);  
                }
            }
        });
        scrolledComposite.setContent(imageCanvas);
        scrolledComposite.setExpandVertical(true);  
        scrolledComposite.setExpandHorizontal(true);  
        scrolledComposite.addControlListener(new ScrolledCompositeResizeListener(scrolledComposite, 
        		imageCanvas));
        
        // Ajout du tab de l'image
        previewTabItem.setControl( scrolledComposite );
        
        // Positionnement par defaut sur le tabItem
        this.setSelection(previewTabItem);
        
        // Positionnement sur la maximisation
        this.setMaximizeVisible(true);
        this.setMaximized(false);
        // Applies the maximize value already stored in the details composite, so a newly built
        // folder matches it.
        refreshMaximizeWindows();
        // 2 : fenetre maximisee, 0 : aucune fenetre maximisee
        this.addCTabFolder2Listener(new CTabFolder2Adapter() {
            public void maximize(CTabFolderEvent event) {
            	setMaximized(true);
            	scanDetailComposite.setMaximizeWindows(2);
            }
            public void restore(CTabFolderEvent event) {
            	setMaximized(false);
            	// Restoring also shows the maximize button again, so the folder can be maximized
            	// once more.
            	setMaximizeVisible(true);
            	scanDetailComposite.setMaximizeWindows(0);
            }
        });
        this.addSelectionListener(new SelectionAdapter() {
			// A double-click toggles the state: 0 in the details composite means not maximized, so
			// it maximizes; any other value restores.
			public void widgetDefaultSelected(SelectionEvent e) {
				if(scanDetailComposite.getMaximizeWindows() == 0) {
			    	setMaximized(true);
			    	scanDetailComposite.setMaximizeWindows(2);
			    } else {
			    	setMaximized(false);
			    	setMaximizeVisible(true);
			    	scanDetailComposite.setMaximizeWindows(0);
			    }
			 }
		});
    }

    public void refreshMaximizeWindows() {
        // Only the value 2 counts as maximized; every other value restores the folder and keeps
        // the maximize button visible.
        if(scanDetailComposite.getMaximizeWindows() == 2) {
        	setMaximized(true);
        } else {
        	setMaximized(false);
        	setMaximizeVisible(true);
        }
    }

	public void setDocumentPreview(HGScanPageData currentHGScanPageData) {
        // The old image is disposed only after the new one is assigned and the redraw is queued.
        // If loading the file throws, image still holds the old one and nothing is disposed. A
        // null page clears the preview.
        Image old = image;
        if(currentHGScanPageData == null) {
        	image = null;
        } else {
            image = new Image(Display.getDefault(), 
            		currentHGScanPageData.getPageFile().getAbsolutePath());
        }
        // Refresh du body
        imageCanvas.redraw();
        if (old != null) old.dispose();
	}

}
