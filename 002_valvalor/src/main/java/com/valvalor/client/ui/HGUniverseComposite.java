package com.valvalor.client.ui;

import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.constant.HGUniverseMode;
import com.valvalor.client.ui.config.HGConfigComposite;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.consult.HGConsultComposite;
import com.valvalor.client.ui.consult.action.HGConsultUniverseAction;
import com.valvalor.client.ui.find.HGFindComposite;
import com.valvalor.client.ui.find.action.HGFindUniverseAction;
import com.valvalor.client.ui.info.HGInfoComposite;
import com.valvalor.client.ui.info.action.HGInfoUniverseAction;
import com.valvalor.client.ui.scan.HGScanComposite;
import com.valvalor.client.ui.scan.action.HGScanUniverseAction;
import com.valvalor.client.ui.store.HGStoreComposite;
import com.valvalor.client.ui.store.action.HGStoreUniverseAction;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * <p>
 * HGUniverseComposite class.
 * </p>
 * 
 * This class is the main dispatcher of ValvaLor.
 * It creates the universe composites lazily and shows the selected one.
 */
public class HGUniverseComposite extends Composite {

	/** The stack layout. */
	private StackLayout			stackLayout			= null;

	/** The currently loaded universe composite. */
	Composite loadedComposite = null;
	
	/** The consult composite. */
	private HGConsultComposite			consultComposite = null;

	/** The find composite. */
	private HGFindComposite			findComposite = null;

	/** The store composite. */
	private HGStoreComposite			storeComposite = null;

	/** The scan composite. */
	private HGScanComposite			scanComposite = null;

	/** The config composite. */
	private HGConfigComposite			configComposite = null;

	/** The info composite. */
	private HGInfoComposite			infoComposite = null;
	/**
	 * This is the default constructor.
	 * 
	 * @param parent the parent
	 * @param style the style
	 */
	public HGUniverseComposite(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	/**
	 * Gets the loaded composite.
	 * 
	 * @return the loaded composite
	 */
	public Composite getLoadedComposite() {
		return loadedComposite;
	}
	
	/**
	 * This method initializes this.
	 */
	private void initialize() {
		stackLayout = new StackLayout();
		// One-pixel margin around whichever universe composite is on top.
		stackLayout.marginWidth = 1;
		stackLayout.marginHeight = 1;
		setLayout(stackLayout);
	}

    /**
     * Select a Universe Composite
     * @param value
     */
	public void selected(final HGUniverseMode value) {
		Runnable runnable = new Runnable(){
			@Override
			public void run() {
				activateUniverseComposite(value);
			}
		};
		// The switch runs synchronously on the calling thread under a busy cursor, since a first
		// activation builds a whole universe composite.
		BusyIndicator.showWhile(Display.getDefault(), runnable );
	}
	
	
    /**
     * Activate a Universe Composite
     * @param universeMode
     */
	void activateUniverseComposite(HGUniverseMode universeMode) {
		// Stays null when the mode matches no branch, including null. loadedComposite then keeps
		// its previous value and is simply laid out again.
		Composite detailsComposite = null;

		if (HGUniverseMode.CONSULT.equals(universeMode)){
       		createConsultUniverseComposite();
       		loadedComposite = consultComposite;
       		detailsComposite = consultComposite.getDetailsComposite();
		}
		else if (HGUniverseMode.FIND.equals(universeMode)){
			createFindUniverseComposite();
       		loadedComposite = findComposite;
       		detailsComposite = findComposite.getDetailsComposite();
		}
		else if (HGUniverseMode.STORE.equals(universeMode)){
			createStoreUniverseComposite();
       		loadedComposite = storeComposite;
       		detailsComposite = storeComposite.getDetailsComposite();
		}
		else if (HGUniverseMode.SCAN.equals(universeMode)){
			createScanUniverseComposite();
       		loadedComposite = scanComposite;
       		detailsComposite = scanComposite.getDetailsComposite();
		}
		else if (HGUniverseMode.CONFIG.equals(universeMode)){
			createConfigUniverseComposite();
       		loadedComposite = configComposite;
       		detailsComposite = configComposite.getDetailsComposite();
		}
		else if (HGUniverseMode.INFO.equals(universeMode)){
			createInfoUniverseComposite();
       		loadedComposite = infoComposite;
       		detailsComposite = infoComposite.getDetailsComposite();
		}

    	// StackLayout shows only topControl, and a change takes effect only after layout(). Every
    	// universe composite is created with this as parent, as StackLayout requires.
    	stackLayout.topControl = loadedComposite;
		layout();
		// Only details composites implementing HGEditInterface are registered for edit actions,
		// and this happens on every activation.
		if (detailsComposite != null && detailsComposite instanceof HGEditInterface){
			new HGActionCommon().registerEditUI((HGEditInterface) detailsComposite);
		}
	}

	/**
	 * Creates the comosite to manage the consult universe.
	 */
	public void createConsultUniverseComposite() {
		HGConsultUniverseAction action = new HGConsultUniverseAction();
		
		// Init the consult universe.
		// If the universe must be init, we return true. Else, the universe exists and we only select the consult tab
		boolean mustInit = action.initConsultUniverse(false);
		
		// The consult composite exists ?
		if (consultComposite == null){
			consultComposite = new HGConsultComposite(this, SWT.DOUBLE_BUFFERED);
		}
		loadedComposite = consultComposite;
		
		// Select the consult tab
		action.selectConsultTab(mustInit);
	}
	
	/**
	 * Creates the composite to manage the find universe.
	 */
	public void createFindUniverseComposite() {
		HGFindUniverseAction action = new HGFindUniverseAction();
		
		// Init the find universe.
		boolean mustInit = action.initFindUniverse();
		
		// The find composite exists ?
		if (findComposite == null){
			findComposite = new HGFindComposite(this, SWT.DOUBLE_BUFFERED);
		}
		// restoreDefaultButton runs on every activation, not only when the composite is first
		// built.
		loadedComposite = findComposite;
		
		// Select the find tab
		action.selectFindTab(mustInit);
		// Just restore Default Button
		findComposite.restoreDefaultButton();
	}

	/**
	 * Creates the composite to manage the store universe.
	 */
	public void createStoreUniverseComposite() {
		HGStoreUniverseAction action = new HGStoreUniverseAction();
		
		// Init the store universe.
		boolean mustInit = action.initStoreUniverse();
		
		// The store composite exists ?
		if (storeComposite == null){
			storeComposite = new HGStoreComposite(this, SWT.DOUBLE_BUFFERED);
		}
		loadedComposite = storeComposite;
		
		// Select the store tab
		action.selectStoreTab(mustInit);
	}
	
	/**
	 * Creates the composite to manage the scan universe.
	 */
	public void createScanUniverseComposite() {
		HGScanUniverseAction action = new HGScanUniverseAction();
		
		// Init the scan universe.
		boolean mustInit = action.initScanUniverse();
		
		// The scan composite is recreated when missing or when the universe must be initialized
		HGScanComposite tmpComposite = scanComposite;
		// Unlike the other universes, scan rebuilds its composite whenever init reports it must,
		// not only on first use. Otherwise the existing one is reused without reloading its page
		// list.
		if (tmpComposite == null || mustInit) {
			scanComposite = new HGScanComposite(this, SWT.DOUBLE_BUFFERED);
		} else {
			loadedComposite = scanComposite;
			return;
		}
		loadedComposite = scanComposite;
		// Only a freshly built composite loads its page list.
		scanComposite.initScanPageList();
		// We dispose the old one if it exists
		if (tmpComposite != null) {
			// The old composite is disposed only after loadedComposite points to its replacement,
			// so loadedComposite never refers to a disposed control. topControl is updated by the
			// caller.
			tmpComposite.dispose();
		}
	}

	/**
	 * Creates the comosite to manage the config universe.
	 */
	public void createConfigUniverseComposite() {
		HGConfigUniverseAction action = new HGConfigUniverseAction();
		
		// Init the config universe.
		boolean mustInit = action.initConfigUniverse();
		
		// The config composite exists ?
		if (configComposite == null){
			configComposite = new HGConfigComposite(this, SWT.DOUBLE_BUFFERED);
		}
		loadedComposite = configComposite;
		
		// Select the config tab
		action.selectConfigTab(mustInit);
	}
	
	/**
	 * Creates the comosite to manage the info universe.
	 */
	public void createInfoUniverseComposite() {
		HGInfoUniverseAction action = new HGInfoUniverseAction();
		
		// Init the info universe.
		boolean mustInit = action.initInfoUniverse();
		
		// The info composite exists ?
		if (infoComposite == null){
			infoComposite = new HGInfoComposite(this, SWT.DOUBLE_BUFFERED);
		}
		loadedComposite = infoComposite;
		
		// Select the info tab
		action.selectInfoTab(mustInit);
	}
}
