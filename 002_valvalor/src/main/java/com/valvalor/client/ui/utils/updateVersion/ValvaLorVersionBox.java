/*
 * Builds a modal dialog that fades in and reports the result of a version check. The constructor
 * creates, sizes, centres and fills the shell but never opens it, so callers fetch it through
 * getShell. A null versions array shows only the up-to-date message. Otherwise the array needs at
 * least three entries: index 0 fills the new-version message, index 2 fills a second label, and
 * index 1 is the target of a download link that launches it and then exits the application.
 */
package com.valvalor.client.ui.utils.updateVersion;

import com.valvalor.client.action.HGAction;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;

import org.apache.commons.lang.SystemUtils;
import org.eclipse.nebula.animation.AnimationRunner;
import org.eclipse.nebula.animation.effects.AlphaEffect;
import org.eclipse.nebula.animation.movement.ExpoOut;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class ValvaLorVersionBox {

	/**
	 * Assigned in initialise during construction, so it is set once the constructor returns.
	 */
	Shell sShell = null;
	
	public Shell getShell() {
		return sShell;
	}
		
	public ValvaLorVersionBox(Shell parent, String[] versions) {
		super();
		initialise(parent, versions);
	}
	
	private void initialise(Shell parent, final String[] versions){
		GridData gridData = new GridData ();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		
		GridLayout gridLayout = new GridLayout ();
		gridLayout.marginWidth = 3;
		gridLayout.marginHeight = 3;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 15;
		gridLayout.verticalSpacing = 0;
		
		sShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.PRIMARY_MODAL);
		sShell.setLayout(gridLayout);
		sShell.setLayoutData(gridData);
		sShell.setText(Messages.getString("msg.checkversion.title"));
		// The shell starts fully transparent, and the alpha effect below raises it from 0 to 255
		// over 1000 ms.
		sShell.setAlpha(0);
		
		// One runner serves both the fade-in and the fade-on-close effect.
		AnimationRunner animation=new AnimationRunner();
		
		// Setup the animation
	    AlphaEffect alphaEffect = new AlphaEffect(sShell, 0, 255, 1000, new ExpoOut(), null,null);
	    	    
	    // Run the effect
	    animation.runEffect(alphaEffect);
	    
	    // Fade the screen when close
	    AlphaEffect.fadeOnClose(sShell, 100, new ExpoOut(),animation);
	    
	    // On Linux the shell is 690 pixels wide instead of 540, and it is 140 pixels high either
	    // way.
	    if (SystemUtils.IS_OS_LINUX) {
	    	sShell.setSize(new Point(690, 140));
	    } else {
	    	sShell.setSize(new Point(540, 140));	
	    }
	    	    
	    Rectangle rectShell=parent.getBounds();
		Rectangle rectApp=sShell.getBounds();
		
		// Centres the dialog on the parent: a parent at x=100 that is 1000 wide, with a 540-wide
		// dialog, gives 100 + (1000-540)/2 = 330.
		int x= rectShell.x+(rectShell.width-rectApp.width)/2;
		int y= rectShell.y+(rectShell.height-rectApp.height)/2;
		
		sShell.setLocation(new Point(x,y));

	    GridData informValuesGD=new GridData(); 
		informValuesGD.horizontalAlignment = SWT.FILL;
		informValuesGD.verticalAlignment=SWT.FILL;
		informValuesGD.grabExcessHorizontalSpace=true;
	    Label informValuesLabel=new Label(sShell, SWT.CENTER);
	    if (versions!=null) informValuesLabel.setText(Messages.getString("msg.checkversion.newversion", versions[0]));
	    else informValuesLabel.setText(Messages.getString("msg.checkversion.uptodate"));
	    informValuesLabel.setFont(RessourceFactory.getFont10Bold());
	    informValuesLabel.setLayoutData(informValuesGD);
	    
	    // In the up-to-date case only the message label is added, and the lines below need the
	    // array.
	    if (versions==null) return;
	    
		GridData requiredValuesGD=new GridData(); 
		requiredValuesGD.horizontalAlignment = SWT.FILL;
		requiredValuesGD.verticalAlignment=SWT.FILL;
		requiredValuesGD.grabExcessHorizontalSpace=true;
		Label requiredFieldsLabel=new Label(sShell, SWT.CENTER);
		requiredFieldsLabel.setText(versions[2]);
		requiredFieldsLabel.setFont(RessourceFactory.getFont12Italic());
		requiredFieldsLabel.setLayoutData(requiredValuesGD);
		
		// Ligne vide avant le lien
		new Label(sShell, SWT.CENTER);
		
		GridData url=new GridData(); 
		url.horizontalAlignment = GridData.CENTER;
		url.verticalAlignment=SWT.FILL;
		url.grabExcessHorizontalSpace=true;
		Link lUrl=new Link(sShell, SWT.CENTER);
		// versions[1] goes into the anchor's href unchanged, and the Selection event's text
		// carries that href to the listener.
		lUrl.setText("<a href=\""+versions[1]+"\">"+Messages.getString("msg.checkversion.download")+"</a>");
	    lUrl.setFont(RessourceFactory.getFont12Italic());
	    lUrl.setLayoutData(url);
	    lUrl.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event url) {
                  // The application exits with status 0 right after the launch call, whatever that
                  // call returns.
                  Program.launch(url.text); // ouvre le navigateur par défaut
                  new HGAction().exitApp(0);
            }
	    });
	    
	}
}
