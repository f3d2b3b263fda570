package com.valvalor.client.ui.find.findadvance;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGFindUniverseBean;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.ui.find.action.HGFindUniverseAction;
import com.valvalor.client.ui.find.documentlist.HGDocumentListPreviewComposite;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Three panes: repositories on the left, with the filter above the results on the right. Both sash
 * splits are read from the user config at creation and written back when each sash is disposed.
 */
public class HGFindAdvanceComposite extends Composite {

	// Les composants graphiques
	SashForm						leftSashForm			= null;
	SashForm						middleSashForm			= null;
	private HGFindRepositoryComposite	repositoryComposite	= null;
	HGFindFilterComposite			filterComposite			= null;
	private Composite				documentStackComposite	= null;
	private StackLayout				documentStackLayout		= null;
	private HGDocumentListPreviewComposite	documentComposite	= null;

	public HGFindAdvanceComposite(Composite parent, int style) {
		super(parent, style);

		// Les préférence utilisateur
		HGUserConnectedConfigData config = ValvaLor.getHGBean()
				.getUserConnectedBean().getConfig();

		// Pour le composite principal
		GridData gData = new GridData();
		gData.grabExcessVerticalSpace = true;
		gData.grabExcessHorizontalSpace = true;
		gData.verticalAlignment = GridData.FILL;
		gData.horizontalAlignment = GridData.FILL;
		this.setLayoutData(gData);
		GridLayout layout = new GridLayout();

		layout.makeColumnsEqualWidth = true;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginLeft = 0;
		layout.numColumns = 1;
		setLayout(layout);

		// Le layout du sash principal
		GridData gData2 = new GridData();
		gData2.grabExcessHorizontalSpace = true;
		gData2.grabExcessVerticalSpace = true;
		gData2.horizontalAlignment = GridData.FILL;
		gData2.verticalAlignment = GridData.FILL;

		// On met un composite
		leftSashForm = new SashForm(this, SWT.DOUBLE_BUFFERED);
		leftSashForm.setLayoutData(gData2);

		// Panneau repository
		repositoryComposite = new HGFindRepositoryComposite(leftSashForm,
				SWT.NONE);

		// Le layout du sash du milieu
		GridData gSash2 = new GridData();
		gSash2.grabExcessHorizontalSpace = true;
		gSash2.grabExcessVerticalSpace = true;
		gSash2.horizontalAlignment = GridData.FILL;
		gSash2.verticalAlignment = GridData.FILL;

		// On met un composite dans le sash principal
		middleSashForm = new SashForm(leftSashForm, SWT.DOUBLE_BUFFERED);
		middleSashForm.setLayoutData(gSash2);
		middleSashForm.setOrientation(SWT.VERTICAL);

		// Le Filtre de recherche
		filterComposite = new HGFindFilterComposite(middleSashForm,
				SWT.DOUBLE_BUFFERED);

		// RESULTATS
		createDocumentStackComposite();

		// Les tailles de fenêtre
		int tailleWindows1 = config.getTableColumnSize(
				HGTableType.FIND_SASHFORM,
				HGColumnType.FIND_SASHFORM_ADVANCE_REPOSITORY);
		int tailleWindows2 = config.getTableColumnSize(
				HGTableType.FIND_SASHFORM,
				HGColumnType.FIND_SASHFORM_ADVANCE_RIGHT);
		// The weights array must have one entry per sash child. leftSashForm has exactly two: the
		// repository pane and middleSashForm.
		leftSashForm.setWeights(new int[] { tailleWindows1, tailleWindows2 });
		// On sauvegarde les tailles à la destruction du sash
		leftSashForm.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				HGUserConnectedConfigData config = ValvaLor.getHGBean()
						.getUserConnectedBean().getConfig();

				// Index 0 is the repository pane and index 1 the right side, in the same order the
				// children were created.
				int tab[] = HGFindAdvanceComposite.this.leftSashForm
						.getWeights();
				config
						.setTableColumnSize(
								HGTableType.FIND_SASHFORM,
								HGColumnType.FIND_SASHFORM_ADVANCE_REPOSITORY,
								tab[0]);
				config.setTableColumnSize(HGTableType.FIND_SASHFORM,
						HGColumnType.FIND_SASHFORM_ADVANCE_RIGHT, tab[1]);

			}
		});

		// Maintenant les tailles
		tailleWindows1 = config.getTableColumnSize(
				HGTableType.FIND_SASHFORM,
				HGColumnType.FIND_SASHFORM_ADVANCE_FILTER);
		tailleWindows2 = config.getTableColumnSize(
				HGTableType.FIND_SASHFORM,
				HGColumnType.FIND_SASHFORM_ADVANCE_DOCUMENT);
		// Only valid now that createDocumentStackComposite has added the second child; called
		// earlier, the two-entry array would not match the child count.
		middleSashForm
				.setWeights(new int[] { tailleWindows1, tailleWindows2 });
		// On sauvegarde les tailles à la destruction du sash
		middleSashForm.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				HGUserConnectedConfigData config = ValvaLor.getHGBean()
						.getUserConnectedBean().getConfig();

				// Index 0 is the filter and index 1 the results stack.
				int tab[] = HGFindAdvanceComposite.this.middleSashForm
						.getWeights();
				config
						.setTableColumnSize(
								HGTableType.FIND_SASHFORM,
								HGColumnType.FIND_SASHFORM_ADVANCE_FILTER,
								tab[0]);
				config.setTableColumnSize(HGTableType.FIND_SASHFORM,
						HGColumnType.FIND_SASHFORM_ADVANCE_DOCUMENT, tab[1]);

			}
		});

		// On charge les repositorys
		repositoryComposite.loadRepositoryList();
	}

	/**
	 * Le composite des résultats
	 */
	private void createDocumentStackComposite() {

		// On utilise un stacklayout
		documentStackLayout = new StackLayout();

		// Pour le composite principal
		GridData gData1 = new GridData();
		gData1.horizontalAlignment = GridData.FILL;
		gData1.verticalAlignment = GridData.FILL;
		gData1.grabExcessVerticalSpace = true;
		gData1.grabExcessHorizontalSpace = true;

		documentStackComposite = new Composite(middleSashForm,
				SWT.DOUBLE_BUFFERED);
		documentStackComposite.setLayout(documentStackLayout);
		documentStackComposite.setLayoutData(gData1);
	}

	void initDocumentComposite() {
		// With no stored result list, a new search runs. Otherwise the stored list is shown again
		// with no error message.
		if (ValvaLor.getHGBean().getFindUniverseBean().getWrapPreviewList() == null) {
			searchDocument();
		} else { // Je remets en place le document
			createDocumentComposite(null);
		}
	}

	/**
	 * errorMsg is null when there is no error. Steps in order: the old view saves its sash sizes,
	 * the new view is made top, and only then is the old one disposed, so the stack is never left
	 * without a top control.
	 */
	private void createDocumentComposite(String errorMsg) {

		// On sauvegarde la taille des sash de l'ancien si necessaire
		HGDocumentListPreviewComposite oldComposite = documentComposite;
		if (oldComposite != null) {
			oldComposite.saveSashSize();
		}

		// On instancie le composant document
		documentComposite = new HGDocumentListPreviewComposite(
				documentStackComposite, SWT.NONE, errorMsg);
		// On le met devant !
		documentStackComposite.layout();
		// The second layout() is what brings the new top control to the front.
		documentStackLayout.topControl = documentComposite;
		documentStackComposite.layout();

		// On supprime le composite precedent
		if (oldComposite != null) {
			oldComposite.dispose();
		}
		// Le maximize windows
		maximizeWindows();
	}

	/**
	 * Evenement de selection du repository
	 * @param defaultSelection
	 * @param force
	 * @param _selectedRepository
	 */
	public void selectRepositoryEvent(boolean defaultSelection, boolean force,
			HGRepository _selectedRepository) {

		this.filterComposite.getSelectComposite().selectRepositoryEvent(
				defaultSelection, force, _selectedRepository);

		HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();
		// Results are cleared when the selection goes from a repository to none, or to a
		// repository that is not equal to the stored one. Reselecting an equal repository keeps
		// them.
		if (_selectedRepository == null && bean.getRepository() != null) {
			new HGFindUniverseAction().clearFindResultList();

		} else if (_selectedRepository != null
				&& (!_selectedRepository.equals(bean.getRepository()))) {
			new HGFindUniverseAction().clearFindResultList();
		}
		initDocumentComposite();
	}

	/**
	 * Remet le bouton de recherche en bouton par défaut
	 */
	public void restoreDefaultButton() {
		this.filterComposite.restoreDefaultButton();
	}

	/**
	 * On lance la requete et c'est bon!!
	 */
	public void searchDocument() {
		String errorMsg = filterComposite.getSelectComposite()
				.searchDocument();
		createDocumentComposite(errorMsg);
	}

	/**
	 * Maximise la fenêtre choisie (0 : aucune, 1 : repository, 2 : filtre,
	 * 3 et 4 : documents)
	 */
	public void maximizeWindows() {
		// 3 and 4 give the same sash state. A value outside 0–4 leaves both sashes as they were
		// but still refreshes the child panes.
		int max = ValvaLor.getHGBean().getFindUniverseBean().getMaximizeWindows();

		if (max == 0) {
			middleSashForm.setMaximizedControl(null);
			leftSashForm.setMaximizedControl(null);

		} else if (max == 1) {
			middleSashForm.setMaximizedControl(null);
			leftSashForm.setMaximizedControl(repositoryComposite);

		} else if (max == 2) {
			middleSashForm.setMaximizedControl(filterComposite);
			leftSashForm.setMaximizedControl(middleSashForm);
		} else if (max == 3) {
			middleSashForm.setMaximizedControl(documentStackComposite);
			leftSashForm.setMaximizedControl(middleSashForm);
		} else if (max == 4) {
			middleSashForm.setMaximizedControl(documentStackComposite);
			leftSashForm.setMaximizedControl(middleSashForm);
		}
		// on force les rafraichissement !!!
		if (repositoryComposite != null) {
			// On raffraichi la TabFolder
			repositoryComposite.refreshMaximizeWindows();
		}
		if (filterComposite != null) {
			// On raffraichi la TabFolder
			filterComposite.refreshMaximizeWindows();
		}
		// on force les rafraichissement !!!
		if (documentComposite != null) {
			// On raffraichi la TabFolder
			documentComposite.maximizeWindows();
		}
	}

}
