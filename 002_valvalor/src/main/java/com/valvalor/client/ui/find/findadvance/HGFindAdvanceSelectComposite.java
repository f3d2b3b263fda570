package com.valvalor.client.ui.find.findadvance;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGFindUniverseBean;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.find.action.HGFindUniverseAction;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.client.ui.utils.widgets.query.FindQueryComposite;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.repository.pub.objects.find.HGFindQuery;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Holds the query editor for the selected repository; the editor is rebuilt whenever the selection
 * changes or a refresh is forced.
 */
public class HGFindAdvanceSelectComposite extends Composite {

	// LA liste des requetes
	private FindQueryComposite queryComposite = null;

	// Le repository sélectionné
	HGRepository						selectedRepository	= null;

	// LES MENUS CLICK-DROIT
	Menu								tableMenu			= null;

	/**
	 * Ce composite contient la requete
	 */
	public HGFindAdvanceSelectComposite(Composite parent, int style) {
		super(parent, style);
		initialize();
		createMenu();
	}

	private void initialize() {
		GridLayout layout = new GridLayout();
		layout.makeColumnsEqualWidth = false;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.numColumns = 1;
		layout.verticalSpacing = 15;
		layout.horizontalSpacing = 15;
		layout.marginTop = 5;
		setLayout(layout);
	}

	/**
	 * On a choisit le repository
	 */
	public void selectRepositoryEvent(boolean defaultSelection,
			boolean forceRefresh, HGRepository _selectedRepository) {
		// The parent must be a ScrolledComposite, or this cast throws ClassCastException.
		ScrolledComposite parentComposite = (ScrolledComposite) this
				.getParent();
		HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();

		// Pas de rafraichissement
		if (selectedRepository == _selectedRepository && !forceRefresh) {
			return;
		}
		selectedRepository = _selectedRepository;

		// Je supprime les composants precedents
		if (queryComposite != null) {
			queryComposite.dispose();
			queryComposite = null;
		}
		// On instancie
		if (selectedRepository != null) {
			// Pour le composite principal

			GridData gData = new GridData();
			gData.verticalAlignment = GridData.FILL;
			gData.horizontalAlignment = GridData.FILL;
			gData.grabExcessHorizontalSpace = true;
			gData.grabExcessVerticalSpace = true;
			queryComposite = new FindQueryComposite(this, SWT.DOUBLE_BUFFERED,
					parentComposite, null, selectedRepository);
			queryComposite.setLayoutData(gData);

			// On reprend la requete du bean si demandé, sinon requete vide
			if (defaultSelection && bean.getQuery() != null) {
				queryComposite.setFindQuery(bean.getQuery());
			} else {
				queryComposite.setFindQuery(null);
			}
		}
		// Je remets tout en place !
		layout();

		// On recalcule la taille de la fenêtre
		parentComposite.setMinSize(this.computeSize(parentComposite
				.getClientArea().width, SWT.DEFAULT));
	}

	/**
	 * la gestion des menus (clic droit...)
	 */
	private void createMenu() {
		tableMenu = new Menu(this);
		createMenu(tableMenu);
	}


	/**
	 * Le menu pour effacer la requete
	 */
	private void createMenu(Menu menu) {
		// item
		MenuItem deleteQueryItem = new MenuItem(menu, SWT.PUSH);
		deleteQueryItem.setText(Messages
				.getString("find.findadvance.button.cleartag.tooltip"));
		deleteQueryItem.setImage(RessourceFactory.getRessourceIcon("Clear"));
		deleteQueryItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// false skips the query stored in the bean, and true forces a rebuild even though
				// the repository is unchanged. Together they give an empty query on the same
				// repository.
				selectRepositoryEvent(false,true, selectedRepository);
			}
		});
	}

	/**
	 * S'il y a erreur il y a affichage d'un message !!!
	 * @param anomalyList
	 * @return null si pas d'anomalie
	 */
	private String error(List<HGAnomaly> anomalyList) {
		if (anomalyList.isEmpty()) {
			return null;
		} else {
			return ErrorMessageUtils.getErrorMsgFindDocument(anomalyList);
		}
	}

	/**
	 * L'action lancée par le bouton "Recherche"
	 * @return null si ya pas eut d'erreur
	 */
	public String searchDocument() {
		// No repository means no search; the message is returned for display instead.
		if (selectedRepository == null) {
			return Messages.getString("msg.repository.empty");

		} else {
			HGFindQuery query = new HGFindQuery();
			// The query is filled in place. A non-null return is a validation message, and the
			// search is then not run.
			String error = queryComposite.getFindQuery(query);
			if (error != null) {
				return error;
			}

			// On lance la recherche
			List<HGAnomaly> errorList = new ArrayList<HGAnomaly>();
			new HGFindUniverseAction().findFirstWrapPreviewList(
					selectedRepository, query, null, HGTagDecomposeType.NONE,
					errorList);

			// On affiche l'erreur si besoin
			return error(errorList);
		}
	}// Fin du search action
}
