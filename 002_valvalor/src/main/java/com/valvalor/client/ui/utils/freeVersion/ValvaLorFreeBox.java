/*
 * Builds a modal dialog centred over a parent shell that reports the free-version limit and how
 * many documents remain, then offers a buy button, a register button for admins only, and a
 * continue button. The constructor does all of the building through initialise, and getShell hands
 * back the resulting shell, which nothing in this class opens. Each button listener acts and then
 * closes the same shell, so the dialog goes away whichever button is chosen.
 */
package com.valvalor.client.ui.utils.freeVersion;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGAction;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.constant.HGInfoSelectItemType;
import com.valvalor.client.constant.HGUniverseMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.info.action.HGInfoUniverseAction;
import com.valvalor.client.ui.listener.BackgroundDrawListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.swt.DetailsCompositeUtils;

import org.apache.commons.lang.SystemUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ValvaLorFreeBox {

  Shell sShell = null;  
  Button buyButton = null;
  Button registerButton = null;
  Button closeButton = null;
  
  /**
   * Returns the shell
   * 
   * @return the shell
   */
  public Shell getShell() {
	return sShell;
  }

  /**
   * Define a FreeBox...
   *  
   * @param shell a shell to catch the origin
   */
  public ValvaLorFreeBox(Shell shell) {
	super();
    initialise(shell);
  }

  /**
   * Load the FreeBox
   * 
   * @param shellParent parent shell
   */
  private void initialise(Shell shellParent) {
    // The shell is a two-column grid: the logo sits in the first cell and the composite holding
    // text and buttons fills the second, with 15 pixels between them.
    GridData gridData4ShellData = new GridData();
    gridData4ShellData.horizontalAlignment = GridData.FILL;
    gridData4ShellData.grabExcessHorizontalSpace = true;
    gridData4ShellData.verticalAlignment = GridData.CENTER;    	
    GridLayout gridLayout4Shell = new GridLayout();
    gridLayout4Shell.marginWidth = 3;
    gridLayout4Shell.marginHeight = 3;
    gridLayout4Shell.numColumns = 2;
    gridLayout4Shell.horizontalSpacing = 15;
    gridLayout4Shell.verticalSpacing = 0;

    sShell = new Shell(shellParent, SWT.PRIMARY_MODAL);
    sShell.setLayout(gridLayout4Shell);
    sShell.setLayoutData(gridData4ShellData);
    // Linux gets a wider box, 790 pixels instead of 640, at the same 300-pixel height.
    if ( SystemUtils.IS_OS_LINUX ) {
    	sShell.setSize(new Point(790, 300));
    } else {
    	sShell.setSize(new Point(640, 300));    	
    }
    // Center the box over the parent shell
    Rectangle displayBounds = shellParent.getBounds();
    Rectangle shellBounds = sShell.getBounds();
    // Centring uses the parent's bounds, not the screen's: a parent at x=100 and 1000 wide with a
    // 640-wide box gives x = 100 + (1000 - 640) / 2 = 280. A box wider than its parent gets a
    // smaller x than the parent's, so it overhangs on both sides.
    int x = displayBounds.x + (displayBounds.width - shellBounds.width)/2;
    int y = displayBounds.y + (displayBounds.height - shellBounds.height)/2;            
    sShell.setLocation(new Point(x,y));

    // INHERIT_FORCE makes every child draw over the shell's background, which the resize listener
    // repaints in gray and dark gray shades.
    sShell.setBackgroundMode(SWT.INHERIT_FORCE);
    sShell.addListener(SWT.Resize, new BackgroundDrawListener(getClass(), sShell, true, RessourceFactory.getColorGray(), RessourceFactory.getColorGrayDark()));    

    // LOGO
    GridData gridData4LogoData = new GridData();
	gridData4LogoData.horizontalAlignment = GridData.CENTER;
	gridData4LogoData.verticalAlignment = GridData.BEGINNING;    
    Label aboutBoxLabelX = new Label(sShell, SWT.NONE);
    aboutBoxLabelX.setImage(RessourceFactory.getRessourceImage("256", "ValvaLor-Logo.png"));
    aboutBoxLabelX.setLayoutData(gridData4LogoData);    
    
    // COMPOSITE
    GridData gridData4CompositeData = new GridData();
	gridData4CompositeData.horizontalAlignment = GridData.FILL;
	gridData4CompositeData.grabExcessHorizontalSpace = true;
	gridData4CompositeData.verticalAlignment = GridData.CENTER;    
    GridLayout gridLayout4Composite = new GridLayout();
    gridLayout4Composite.numColumns = 1;
    gridLayout4Composite.verticalSpacing = 3;
    gridLayout4Composite.horizontalSpacing = 0;
    gridLayout4Composite.marginWidth = 0;
    gridLayout4Composite.marginHeight = 0;
    Composite glC = new Composite(sShell, SWT.NONE);
    glC.setLayout(gridLayout4Composite);
    glC.setLayoutData(gridData4CompositeData);

    GridData gridData4TextData = new GridData();
    gridData4TextData.horizontalAlignment = GridData.CENTER;
    gridData4TextData.verticalAlignment = GridData.CENTER;
    
    Label aboutBoxLabel = new Label(glC, SWT.CENTER);
    aboutBoxLabel.setText(Messages.getString("info.version.msg.free.limit"));    
    aboutBoxLabel.setFont(RessourceFactory.getFont14BoldItalic());
    aboutBoxLabel.setLayoutData(gridData4TextData);

    Label adHereLabel = new Label(glC, SWT.CENTER);
    // The empty label keeps a row between the limit message and the document count.
    adHereLabel.setText("");    	
    adHereLabel.setFont(RessourceFactory.getFont14BoldItalic());
    adHereLabel.setLayoutData(gridData4TextData);

    // Number of documents still allowed in the free version
    Long nbDocInListen = new HGActionCommon().getDocumentNumber();
    // The count shown is 20 minus the documents already stored: null gives "???", 15 gives "5",
    // exactly 20 falls to the else branch and gives "0", and anything above 20 is clamped to "0"
    // rather than shown as a negative number.
    String sNbDoc = "???";
    if (nbDocInListen == null) {
  	  sNbDoc = "???";
    }
    else if (nbDocInListen > 20L) {
  	  sNbDoc = "0";
    }
    else {
  	  sNbDoc = Long.toString(20L - nbDocInListen);
    }
    GridData gridData4TextInfo = new GridData();
    gridData4TextInfo.horizontalAlignment = GridData.CENTER;
    gridData4TextInfo.verticalAlignment = GridData.CENTER;    
    Label nbDocLabel = new Label(glC, SWT.CENTER | SWT.WRAP);
    nbDocLabel.setText(Messages.getString("info.version.msg.free.docnum", sNbDoc));
    nbDocLabel.setLayoutData(gridData4TextInfo);	
    
    // Empty labels act as spacers above and below each dark separator line.
    new Label(glC, SWT.CENTER);    
    
    DetailsCompositeUtils.lineGrayDark(glC, 1, 1);

    new Label(glC, SWT.CENTER);
    
    // BUY BUTTON
    GridData gridData4ButtonData = new GridData();
	gridData4ButtonData.grabExcessHorizontalSpace = true;
	gridData4ButtonData.horizontalAlignment = GridData.FILL;
	gridData4ButtonData.verticalAlignment = GridData.CENTER;
	
    buyButton = new Button(glC, SWT.NONE);
    buyButton.setText(Messages.getString("info.toolbar.www.button.buy"));
    buyButton.setLayoutData(gridData4ButtonData);
    buyButton.addSelectionListener(new SelectionListener() {
		
		/**
		 * {@inheritDoc} 
		 */
		public void widgetSelected(SelectionEvent event) {

			// The configuration value under key "1" is matched against the localized product
			// names, so the buy link follows the edition in use; a value that matches neither
			// opens the home page.
			String product = ValvaLor.getHGBean().getSystemBean().getConfig().getData("1");
			
			if (Messages.getString("info.version.product.pro").equals(product)) {
			  Program.launch(Messages.getString("info.toolbar.www.value.buy.pro"));					
			} else if (Messages.getString("info.version.product.enterprise").equals(product)) {
			  Program.launch(Messages.getString("info.toolbar.www.value.buy.enterprise"));
			} else {
				// seulement au cas ou...
			  Program.launch(Messages.getString("info.toolbar.www.value.home"));
			}	

			// Closing happens after the browser launch, whichever link was chosen.
			sShell.close();
		}
		
		/**
		 * {@inheritDoc} 
		 */
		public void widgetDefaultSelected(SelectionEvent event) {
		}
	});

    new Label(glC, SWT.CENTER);
    
    DetailsCompositeUtils.lineGrayDark(glC, 1, 1);	
	  
	// The register button and its spacers and separator are added only for an admin user; for
	// anyone else the continue button follows the buy separator directly.
	if (ValvaLor.getHGBean().getUserConnectedBean().getUser().isAdmin()) {
	    new Label(glC, SWT.CENTER);
    
	    // REGISTER BUTTON
	    gridData4ButtonData = new GridData();
		gridData4ButtonData.grabExcessHorizontalSpace = true;
		gridData4ButtonData.horizontalAlignment = GridData.FILL;
		gridData4ButtonData.verticalAlignment = GridData.CENTER;
	
	    registerButton = new Button(glC, SWT.NONE);
	    registerButton.setText(Messages.getString("info.toolbar.main.button.register"));
	    registerButton.setLayoutData(gridData4ButtonData);
	    registerButton.addSelectionListener(new SelectionListener() {
			
			/**
			 * {@inheritDoc} 
			 */
			public void widgetSelected(SelectionEvent event) {
				
				// Display Register
				new HGAction().selectUniverse(HGUniverseMode.INFO, false);
				// The INFO universe is selected first and then its REGISTER tab, so the user lands
				// on the registration page before this dialog closes.
				new HGInfoUniverseAction().selectTab(HGInfoSelectItemType.REGISTER);
				sShell.close();
			}
			
			/**
			 * {@inheritDoc} 
			 */
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});
	
	    new Label(glC, SWT.CENTER);
	    
	    DetailsCompositeUtils.lineGrayDark(glC, 1, 1);	  
	}
	    
    new Label(glC, SWT.CENTER);
    
    // CLOSE BUTTON
    closeButton = new Button(glC, SWT.NONE);
    closeButton.setText(Messages.getString("msg.freeversion.continue"));
    // The continue button takes whichever GridData the variable holds at this point: the buy
    // button's for a non-admin, the register button's for an admin.
    closeButton.setLayoutData(gridData4ButtonData);
    closeButton.addSelectionListener(new SelectionListener() {
		
		/**
		 * {@inheritDoc} 
		 */
		public void widgetSelected(SelectionEvent event) {
			sShell.close();
		}
		
		/**
		 * {@inheritDoc} 
		 */
		public void widgetDefaultSelected(SelectionEvent event) {
		}
	});
    // Pressing Enter in the dialog triggers the buy button.
    sShell.setDefaultButton(buyButton);
  }

 
}
