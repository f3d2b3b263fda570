/*
 * Hosts the find mode's detail panel inside a StackLayout, so only one child panel is visible at a
 * time. selectTab reads the level-0 search type and the level-1 preview item from the find
 * universe bean. It updates the find toolbar from them, builds the matching panel through
 * createDetailsComposite, puts that panel on top and disposes the previous one.
 * restoreDefaultButton and maximizeWindows forward to whichever of the three search panels is
 * current; the document panel receives neither call.
 */
package com.valvalor.client.ui.find;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.constant.HGFindSelectItemType;
import com.valvalor.client.ui.find.document.HGDocumentComposite;
import com.valvalor.client.ui.find.documentlist.HGDocumentListPreviewComposite;
import com.valvalor.client.ui.find.findadvance.HGFindAdvanceComposite;
import com.valvalor.client.ui.find.findfulltext.HGFindFulltextComposite;
import com.valvalor.client.ui.find.findsimple.HGFindSimpleComposite;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Interface globale du mode "Find".
 * 
 */
public class HGFindComposite extends Composite {
	// Composants ---------------------------------------
	private StackLayout stackLayout = null;
	/**
	 * Panel currently on top of the stack; it is replaced on each selectTab call and is null
	 * before the first call or when createDetailsComposite matched no branch.
	 */
	private Composite detailsComposite = null;

	// ---------------------------------------------------
	/**
	 * Constructeur.
	 * 
	 * @param parent le composant conteneur.
	 * @param style le style d'affichage.
	 */
	public HGFindComposite(Composite parent, int style)
	{
		super(parent, style);
		this.initialize();
	}

	// -------------------------------------------------------------------
	// Getters/Setters
	// - Composants
	/**
	 * Retourne le composant de detail.
	 * 
	 * @return le composant de detail.
	 */
	public Composite getDetailsComposite()
	{
		return this.detailsComposite;
	}

	// -------------------------------------------------------------------
	// Methodes internes
	// - Initialisation de l'interface
	/**
	 * Initialisation de l'interface.
	 */
	private void initialize()
	{
		// Kept in a field because selectTab must change its topControl later; a StackLayout shows
		// only its topControl child.
		this.stackLayout = new StackLayout();

		// Fills and grabs space in both directions, which only takes effect when the parent lays
		// out its children with a GridLayout.
		GridData formData = new GridData();
		formData.horizontalAlignment = GridData.FILL;
		formData.verticalAlignment = GridData.FILL;
		formData.grabExcessVerticalSpace = true;
		formData.grabExcessHorizontalSpace = true;

		this.setLayout(this.stackLayout);
		this.setLayoutData(formData);
	}

	// -------------------------------------------------------------------
	// Methodes externes
	/**
	 * Selectionne un onglet.
	 */
	public void selectTab()
	{
		// Recuperation de la selection
		HGFindSelectItemType type = ValvaLor.getHGBean().getFindUniverseBean().getSelectionLevel0();
		// A non-null preview item here overrides the search type when the panel is built.
		HGWrapPreview wrapItem = ValvaLor.getHGBean().getFindUniverseBean().getSelectionLevel1();

		// Ajustement des boutons
		HGFindToolBar toolBar = ValvaLor.getHG().getUI().getUniverseBar().getFindTab().getToolBar();
		// The toolbar is updated from the same two values before the panel is rebuilt, so the
		// buttons and the panel reflect one selection.
		toolBar.selectTab(type, wrapItem);

		// Destruction du composant precedent
		if (this.detailsComposite != null)
		{
			// A list preview panel stores its sash size before it is replaced and disposed below.
			if (this.detailsComposite instanceof HGDocumentListPreviewComposite)
			{
				((HGDocumentListPreviewComposite) this.detailsComposite).saveSashSize();
			}
		}
		// The old panel is held until the new one is on top, so it is disposed only after the
		// stack has switched away from it.
		Composite oldComposite = this.detailsComposite;
		this.detailsComposite = this.createDetailsComposite(type, wrapItem);
		// The first layout sizes the newly added child; setting topControl has no visible effect
		// until layout runs again.
		this.layout();
		this.stackLayout.topControl = this.detailsComposite;
		this.layout();
		if (oldComposite != null)
		{
			oldComposite.dispose();
		}
	}

	// -------------------------------------------------------------------
	// Methodes internes
	/**
	 * Creates a composite for a given type.
	 * 
	 * @param type the type.
	 * @param wrapItem the wrap item.
	 * 
	 * @return a composite.
	 */
	private Composite createDetailsComposite(HGFindSelectItemType type, HGWrapPreview wrapItem)
	{
		Composite composite = null;

		// Order of checks matters: any selected preview item yields a read-only document panel
		// whatever the type, e.g. type FIND_SIMPLE with an item still gives HGDocumentComposite.
		if (wrapItem != null)
		{
			// Composant document
			boolean modyfiable = false;
			composite = new HGDocumentComposite(this, SWT.DOUBLE_BUFFERED, wrapItem, modyfiable);
		}
		else if (HGFindSelectItemType.FIND_FULLTEXT.equals(type))
		{
			// Composant recherche
			composite = new HGFindFulltextComposite(this, SWT.DOUBLE_BUFFERED);
		}
		else if (HGFindSelectItemType.FIND_SIMPLE.equals(type))
		{
			// Composant recherche
			composite = new HGFindSimpleComposite(this, SWT.DOUBLE_BUFFERED);
		}
		else if (HGFindSelectItemType.FIND_ADVANCE.equals(type))
		{
			// Composant recherche
			composite = new HGFindAdvanceComposite(this, SWT.DOUBLE_BUFFERED);
		}

		// Null when wrapItem is null and type is none of the three search types, including a null
		// type, since equals is called on the constant; the stack then shows no child.
		return composite;
	}

	// -------------------------------------------------------------------
	// Methodes externes
	/**
	 * Restaure le bouton par defaut.
	 */
	public void restoreDefaultButton()
	{
		// Only the three search panels have a default button to restore; a document panel, a list
		// panel or null falls through every check and nothing happens.
		if (this.detailsComposite instanceof HGFindFulltextComposite)
		{
			HGFindFulltextComposite uiFindComposite = (HGFindFulltextComposite) this.detailsComposite;
			uiFindComposite.restoreDefaultButton();
		}
		else if (this.detailsComposite instanceof HGFindSimpleComposite)
		{
			HGFindSimpleComposite uiFindSimpleComposite = (HGFindSimpleComposite) this.detailsComposite;
			uiFindSimpleComposite.restoreDefaultButton();
		}
		else if (this.detailsComposite instanceof HGFindAdvanceComposite)
		{
			HGFindAdvanceComposite uiFindAdvanceComposite = (HGFindAdvanceComposite) this.detailsComposite;
			uiFindAdvanceComposite.restoreDefaultButton();
		}
	}

	// -------------------------------------------------------------------
	// Methodes externes
	/**
	 * Launches the maximize windows.
	 */
	public void maximizeWindows()
	{
		if (this.detailsComposite == null)
		{
			return;
		}

		// These are separate ifs rather than else-if, so each check is tested against the same
		// current panel.
		if (this.detailsComposite instanceof HGFindFulltextComposite)
		{
			HGFindFulltextComposite uiFind = (HGFindFulltextComposite) this.detailsComposite;
			uiFind.maximizeWindows();
		}
		if (this.detailsComposite instanceof HGFindSimpleComposite)
		{
			HGFindSimpleComposite uiFindSimple = (HGFindSimpleComposite) this.detailsComposite;
			uiFindSimple.maximizeWindows();
		}
		if (this.detailsComposite instanceof HGFindAdvanceComposite)
		{
			HGFindAdvanceComposite uiFindAdvance = (HGFindAdvanceComposite) this.detailsComposite;
			uiFindAdvance.maximizeWindows();
		}
	}
}
