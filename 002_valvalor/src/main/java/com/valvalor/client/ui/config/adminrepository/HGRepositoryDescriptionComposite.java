package com.valvalor.client.ui.config.adminrepository;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.listener.EditTextModifyListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.RepositoryUtils;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryDescription;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryStateMode;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Description tab: the repository name and description, plus a read-only state field shown only in
 * update mode.
 */
public class HGRepositoryDescriptionComposite extends Composite
{

	HGRepository repository = null;

	private Composite mainComposite = null;

	private Text idText = null;

	private Text descriptionText = null;

	private Text stateText = null;

	/**
	 * constructeur de HGRepositoryDescriptionComposite
	 * 
	 * @param parent
	 * @param style
	 * @param hgRepository
	 *            le depot a afficher
	 */
	public HGRepositoryDescriptionComposite(Composite parent, int style, HGRepository hgRepository)
	{
		super(parent, style);
		repository = hgRepository;
		initialize();
	}

	/**
	 * methode pour l'initialisation de la fenetre
	 * 
	 */
	private void initialize() 
	{
		// creation du composite principal
		createMainComposite();
		// creation du groupe d'info
		createInfoGroup();
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;
		this.setLayout(gridLayout);
	}

	/**
	 * methode pour creer le composite principal
	 * 
	 */
	private void createMainComposite()
	{
		// LAYOUT GENERAL
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 15;
		gridLayout.horizontalSpacing = 15;
		gridLayout.marginTop = 5;
		// LAYOUT GENERAL
		GridData gridData1 = new GridData();
		gridData1.verticalAlignment = GridData.FILL;
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;
		mainComposite = new Composite(this, SWT.DOUBLE_BUFFERED);
		mainComposite.setLayout(gridLayout);
		mainComposite.setLayoutData(gridData1);

	}

	/**
	 * methode pour creer le composite pour l'info
	 * 
	 */
	private void createInfoGroup()
	{
		// LAYOUT DU GROUPE
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 20;
		gridLayout.marginHeight = 8;
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 4;
		gridLayout.horizontalSpacing = 15;
		// LAYOUT GENERAL
		GridData gridData3 = new GridData();
		gridData3.verticalAlignment = GridData.CENTER;
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		// LAYOUT DES TEXTES
		GridData gridData4 = new GridData();
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.verticalAlignment = GridData.CENTER;
		gridData4.horizontalAlignment = GridData.FILL;
		Group group1 = new Group(mainComposite, RessourceFactory.getGroupStyle());
		group1.setText(Messages.getString("config.adminrepository.description.title.info"));
		group1.setLayout(gridLayout);
		group1.setLayoutData(gridData3);
		// LABEL POUR L'ID
		Label label = new Label(group1, SWT.NONE);
		label.setText(Messages.getString("config.adminrepository.description.label.id"));
		label.setFont(RessourceFactory.getFont9Italic());
		// TEXT POUR L'ID
		idText = new Text(group1, SWT.BORDER);
		// The name is limited to 32 characters; the description field below is limited to 512.
		idText.setTextLimit(32);
		idText.setLayoutData(gridData4);
		// Only in update mode. The listener is given the stored name so edits can be compared
		// against it. Create mode is already flagged as changed by the parent.
		if (repository != null)
		{
			idText.addModifyListener(new EditTextModifyListener((HGEditInterface) getParent().getParent(), repository.getDescription().getName()));
		}
		// ajout d'ivenement pour les charactere interdits
		idText.addListener(SWT.Verify, new Listener()
		{
			public void handleEvent(Event e)
			{
				String string = e.text;
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for (int i = 0; i < chars.length; i++)
				{
					// les lettres ou chiffres ou espace
					if (!Character.isLetterOrDigit(chars[i]) && !Character.isWhitespace(chars[i]))
					{
						e.doit = false;
						Display.getDefault().beep();
						return;
					}
				}
			}
		});
		// LABEL POUR LA DESCRIPTION
		Label label1 = new Label(group1, SWT.NONE);
		label1.setText(Messages.getString("config.adminrepository.description.label.description"));
		label1.setFont(RessourceFactory.getFont9Italic());
		// TEXT POUR LA DESCRIPTION
		descriptionText = new Text(group1, SWT.BORDER);
		descriptionText.setTextLimit(512);
		descriptionText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
		if (repository != null)
		{
			descriptionText.addModifyListener(new EditTextModifyListener((HGEditInterface) getParent().getParent(), repository.getDescription().getDescription()));
		}
		// stateText exists only in update mode. initData writes to it only in that branch.
		if (repository != null)
		{
			// LABEL POUR LE STATUT
			Label label2 = new Label(group1, SWT.NONE);
			label2.setText(Messages.getString("config.adminrepository.description.label.state"));
			label2.setFont(RessourceFactory.getFont9Italic());
			// TEXT POUR LE STATUT
			stateText = new Text(group1, SWT.BORDER);
			stateText.setEditable(false);
			stateText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
		}
	}

	/********************************************************************************
	 * METHODE POUR L'INITIALISATION ET RECUPERATION DES DONNEES DU COMPOSITE
	 ********************************************************************************/

	/**
	 * methode pour initialiser les donnees
	 * 
	 */
	public void initData()
	{
		// initialisation des donnees
		if (repository != null)
		{
			idText.setText(repository.getDescription().getName());
			descriptionText.setText(repository.getDescription().getDescription());
			stateText.setText(RepositoryUtils.getStatusName(repository.getState()));
		}
		else
		{
			idText.setText("");
			descriptionText.setText("");
		}
	}

	/**
	 * methode pour verifcation de completude des donnees
	 * 
	 */
	public boolean validateComplete()
	{
		// verification de l'id
		boolean bError = true;
		// A name made only of spaces counts as empty. The error message is shown here, so callers
		// only need the boolean.
		if (idText.getText().trim().length() <= 0)
		{
			bError = false;
		}
		if (!bError)
		{
			ValvaLor.getHG().errorMessage(Messages.getString("msg.verify.complet"));
		}
		return bError;
	}

	/**
	 * methode pour recuperer les donnees
	 * 
	 * @param repository
	 *            le depot charge avec les donnees
	 */
	public void getRepository(final HGRepository repository)
	{
		// valeurs par defaut
		if (this.repository != null)
		{
			// l'identifiant
			repository.setRef(this.repository.getRef());
			// le statut par defaut du depot
			repository.setState(this.repository.getState());
		}
		else
		{
			repository.setState(HGRepositoryStateMode.ONLINE);
		}
		// definition des donnees
		HGRepositoryDescription description = new HGRepositoryDescription();
		// Replaces any description on the target object. The name is stored as typed, without
		// trimming.
		repository.setDescription(description);
		// nom
		description.setName(idText.getText());
		// description
		description.setDescription(descriptionText.getText());
	}

}
