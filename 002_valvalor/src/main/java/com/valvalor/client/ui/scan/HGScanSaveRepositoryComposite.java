package com.valvalor.client.ui.scan;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGStoreFolderData;
import com.valvalor.client.bean.HGStoreFolderValueData;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.RepositoryUtils;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.client.ui.utils.widgets.swt.DetailsCompositeUtils;
import com.valvalor.client.ui.utils.widgets.tagvalue.TagValueDateTimeEdit;
import com.valvalor.client.ui.utils.widgets.tagvalue.TagValueLongEdit;
import com.valvalor.client.ui.utils.widgets.tagvalue.TagValueStringEdit;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGDateTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGLongTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGStringTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimeTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimestampTagValue;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Save-to-repository panel: lists the repositories the user may store into and builds one edit per
 * tag of the selected repository. It checks that at least one field is filled and returns the
 * entries as HGStoreFolderData.
 */
public class HGScanSaveRepositoryComposite extends Composite {

	/** repository combo */
	private Combo repositoryCombo = null;

	/** repository list */
	private List<HGRepository> repositoryList = new ArrayList<HGRepository>();

	/** tag info composite */
	private Group tagInfoComposite = null;

	/** edit list */
	private List<Object> editList = new ArrayList<Object>();

	/**
	 * Constructor de la classe HGScanSaveRepositoryComposite.
	 * 
	 * @param parent
	 * @param style
	 */
	public HGScanSaveRepositoryComposite(Composite parent, int style) {
		// initialize must run before initData: initData fills repositoryCombo, and the tag group
		// it builds is added after the repository group, so the single-column layout shows it
		// below.
		super(parent, style);
		initialize();
		initData();
	}

	/**
	 * Initialisation de la classe HGScanSaveRepositoryComposite.
	 */
	private void initialize() {

		createRepositoryGroup();

		GridData gridData11 = new GridData();
		gridData11.verticalAlignment = GridData.FILL;
		gridData11.horizontalAlignment = GridData.FILL;
		gridData11.grabExcessVerticalSpace = true;
		gridData11.grabExcessHorizontalSpace = true;

		GridLayout gridLayout11 = new GridLayout();
		gridLayout11.makeColumnsEqualWidth = true;
		gridLayout11.marginWidth = 0;
		gridLayout11.marginHeight = 0;
		gridLayout11.numColumns = 1;
		gridLayout11.verticalSpacing = 15;
		gridLayout11.horizontalSpacing = 15;

		this.setLayout(gridLayout11);
		this.setLayoutData(gridData11);
	}

	/**
	 * Creation du group repository.
	 */
	private void createRepositoryGroup() {

		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 8;
		gridLayout.marginHeight = 8;
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 4;
		gridLayout.horizontalSpacing = 15;
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.CENTER;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;

		Group group = new Group(this, RessourceFactory.getGroupStyle());
		group.setText(Messages.getString("scan.details.scanner.save.saveto.repository"));
		group.setLayout(gridLayout);
		group.setLayoutData(gridData);

		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.CENTER;
		gridData1.horizontalAlignment = GridData.FILL;

		// combo de choix du repository
		this.repositoryCombo = new Combo(group, SWT.BORDER | SWT.READ_ONLY);
		repositoryCombo.setLayoutData(gridData1);
		repositoryCombo.setVisibleItemCount(15);
		repositoryCombo.setFont(RessourceFactory.getFont9None());

		// combo repository
		repositoryCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				selectRepositoryEvent();
			}
		});
	}

	/**
	 * init data
	 */
	private void initData() {

		// retire les elements
		if (repositoryCombo.getItemCount() != 0) {
			repositoryCombo.removeAll();
		}
		// Combo items and repositoryList are cleared together to keep them parallel when data is
		// reloaded.
		this.repositoryList.clear();

		// remplissage du combo
		List<HGRepository> retList = ValvaLor.getHGBean().getUserConnectedBean().getRepositoryList();
		for (HGRepository repository : retList) {
			// Only repositories where the user may store documents are listed. Combo items and
			// repositoryList are appended together, so a combo index is also a repositoryList
			// index.
			HGUserRepositoryRight right = UserRightManager.getRepositoryRight(repository.getRef());
			if (right != null && right.isStoreDocument()) {
				this.repositoryCombo.add(RepositoryUtils.getLabel(repository));
				this.repositoryList.add(repository);
			}
		}
		// SWT ignores an out-of-range index, so with no storable repository nothing is selected,
		// the index stays -1 and no tag group is built.
		this.repositoryCombo.select(0);
		// selection du repository
		selectRepositoryEvent();
	}

	/**
	 * Evenement de selection du repository.
	 */
	public void selectRepositoryEvent() {
		// on libere la liste
		editList.clear();
		// libere le group
		if (tagInfoComposite != null) {
			// Disposing the group also disposes the widgets of its edits. editList is cleared
			// first, so no edit from the previous repository reaches validateComplete or
			// getFolderData.
			tagInfoComposite.dispose();
			tagInfoComposite = null;
		}
		// on trouve le repository
		int index = repositoryCombo.getSelectionIndex();
		HGRepository repository = null;
		if (index != -1) {
			repository = repositoryList.get(index);
		}
		if (repository != null) {
			// cree le group tag info
			createTagInfoGroup();

			// A separator precedes the first tag and follows each shown tag; hidden tags add none.
			DetailsCompositeUtils.lineGray(tagInfoComposite, 4, 1);

			// list tag
			List<HGTag> tagList = repository.getConfig().getTagList();
			// ajout les tags
			for (HGTag tag : tagList) {
				// cree le tag
				boolean b = createTag(repository, tag);
				// si le champ est cree alors on ajoute un separateur
				if (b) {
					DetailsCompositeUtils.lineGray(tagInfoComposite, 4, 1);
				}
			}
		}
		// layout
		this.layout();

		// Assumes this composite sits three levels below a ScrolledComposite; the cast fails
		// otherwise. The minimum size is recomputed at the client-area width, so the rebuilt tag
		// group stays reachable by vertical scrolling.
		ScrolledComposite sc = (ScrolledComposite) (this.getParent().getParent().getParent());
		Rectangle r = sc.getClientArea();
		sc.setMinSize(this.getParent().getParent().computeSize(r.width, SWT.DEFAULT));
	}

	/**
	 * Creation du group des tags.
	 */
	private void createTagInfoGroup() {

		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 8;
		gridLayout.marginHeight = 8;
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 10;
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		gridData.horizontalAlignment = GridData.FILL;

		tagInfoComposite = new Group(this, RessourceFactory.getGroupStyle());
		tagInfoComposite.setText(Messages.getString("scan.details.scanner.save.tag"));
		tagInfoComposite.setLayout(gridLayout);
		tagInfoComposite.setLayoutData(gridData);
	}

	/**
	 * retourne la valeur en fonction du type.
	 * 
	 * @param tag
	 * @return valeur du tag
	 */
	private Object[] getTagValue(HGTag tag) {

		// type du tag
		HGTagType type = tag.getType();

		// cas de l'extension de fichier
		if (HGTagType.FILE_EXTENTION.equals(type)) {
			// valeur
			HGStringTagValue value = new HGStringTagValue();
			value.setRef(tag.getRef());
			value.setValue("");
			return new Object[] { Boolean.FALSE, value };
		} else if (HGTagType.FILE_TYPE.equals(type)) {
			// valeur
			HGStringTagValue value = new HGStringTagValue();
			value.setRef(tag.getRef());
			value.setValue("");
			return new Object[] { Boolean.FALSE, value };
		} else if (HGTagType.FILE_SIZE.equals(type)) {
			// valeur
			return new Object[] { Boolean.FALSE, null };
		} else {
			return new Object[] { Boolean.TRUE, null };
		}
	}

	/**
	 * Creation du tag en fonction du type.
	 * 
	 * @param repository
	 *            repository selectionne
	 * 
	 * @param tag
	 *            tag
	 * @return resultat de la creation du tag suivant le type (true:champ cree, false:champ non cree)
	 */
	private boolean createTag(HGRepository repository, HGTag tag) {
		// donnees du tag
		Object[] objs = getTagValue(tag);
		// objs is {show flag, preset value}. File extension and file type are hidden with an empty
		// string preset, file size is hidden with no preset, and every other type is shown with no
		// preset. The flag is never null, so the unboxing below cannot fail.
		Boolean show = (Boolean) objs[0];
		HGTagValue value = (HGTagValue) objs[1];

		// cas ou l'on doit montrer le champ
		if (show) {
			// creer le label
			GridData g = new GridData();
			g.verticalAlignment = GridData.BEGINNING;
			g.horizontalAlignment = GridData.BEGINNING;
			Label label = new Label(tagInfoComposite, SWT.NONE);
			label.setText(tag.getName());
			label.setFont(RessourceFactory.getFont9Italic());
			label.setLayoutData(g);

			// creer le composite
			FillLayout layout = new FillLayout(SWT.VERTICAL);
			layout.spacing = 3;

			GridData g1 = new GridData();
			g1.grabExcessHorizontalSpace = true;
			g1.verticalAlignment = GridData.CENTER;
			g1.horizontalAlignment = GridData.FILL;

			Composite composite = new Composite(tagInfoComposite, SWT.NONE);
			composite.setLayoutData(g1);
			composite.setLayout(layout);

			// ajout la saisie de la valeur
			if (value != null) {
				// Only the string presets from getTagValue reach this overload. Each of its
				// branches casts the value to the class its tag type expects, and a value of
				// another class throws ClassCastException.
				addTagValueEdit(repository, tag, value, composite);
			} else {
				// Without a preset, the INIT types and FILE_DATE start at the current time,
				// NO_INIT dates and numbers start empty, and strings start as an empty string.
				// Types with no branch get no edit.
				addTagValueEdit(repository, tag, composite);
			}

		} else {
			// ajout la saisie de la valeur
			if (value != null) {
				// Hidden tags still get an edit, built with a null composite and kept in editList,
				// so validateComplete and getFolderData see them too.
				addTagValueEdit(repository, tag, value, null);
			} else {
				addTagValueEdit(repository, tag, null);
			}
		}

		// Tells the caller whether to draw a separator after this tag.
		return show;
	}

	/**
	 * ajout du champs de saisie du tag.
	 * 
	 * @param tag
	 *            tag
	 * @param value
	 *            valeur du tag
	 * @param composite
	 *            composite
	 */
	private void addTagValueEdit(HGRepository repository, HGTag tag, HGTagValue value, Composite composite) {

		// type du tag
		HGTagType type = tag.getType();

		// cas des type String context (majuscule, minuscule, insensible)
		if (HGTagType.STRING_UPPER_CASE.equals(type) || HGTagType.STRING_LOWER_CASE.equals(type) || HGTagType.STRING_NO_CASE.equals(type)) {
			// creation
			TagValueStringEdit edit = new TagValueStringEdit(null, composite, repository, tag, ((HGStringTagValue) value).getValue(), true);
			editList.add(edit);
		}
		// cas du type long
		else if (HGTagType.LONG.equals(type)) {
			// creation
			TagValueLongEdit edit = new TagValueLongEdit(null, composite, tag, ((HGLongTagValue) value).getValue());
			editList.add(edit);
		}
		// cas du type dates
		else if (HGTagType.DATE_INIT.equals(type) || HGTagType.DATE_NO_INIT.equals(type)) {
			// creation
			TagValueDateTimeEdit edit = new TagValueDateTimeEdit(null, composite, tag, false, ((HGDateTagValue) value).getValue());
			editList.add(edit);
		}
		// cas du type heure
		else if (HGTagType.TIME_INIT.equals(type) || HGTagType.TIME_NO_INIT.equals(type)) {
			// creation
			TagValueDateTimeEdit edit = new TagValueDateTimeEdit(null, composite, tag, false, ((HGTimeTagValue) value).getValue());
			editList.add(edit);
		}
		// cas du timestamp
		else if (HGTagType.TIMESTAMP_INIT.equals(type) || HGTagType.TIMESTAMP_NO_INIT.equals(type)) {
			// creation
			TagValueDateTimeEdit edit = new TagValueDateTimeEdit(null, composite, tag, false, ((HGTimestampTagValue) value).getValue());
			editList.add(edit);
		}
		// cas du nom de fichier
		else if (HGTagType.FILE_NAME.equals(type)) {
			// creation
			TagValueStringEdit edit = new TagValueStringEdit(null, composite, repository, tag, ((HGStringTagValue) value).getValue(), true);
			editList.add(edit);
		}
		// cas de l'extension de fichier
		else if (HGTagType.FILE_EXTENTION.equals(type)) {
			// creation
			TagValueStringEdit edit = new TagValueStringEdit(null, composite, repository, tag, ((HGStringTagValue) value).getValue(), true);
			editList.add(edit);
		}
		// cas du type de fichier
		else if (HGTagType.FILE_TYPE.equals(type)) {
			// creation
			TagValueStringEdit edit = new TagValueStringEdit(null, composite, repository, tag, ((HGStringTagValue) value).getValue(), true);
			editList.add(edit);
		}
		// cas des dates de fichier
		else if (HGTagType.FILE_DATE.equals(type)) {
			// creation
			TagValueDateTimeEdit edit = new TagValueDateTimeEdit(null, composite, tag, false, ((HGTimestampTagValue) value).getValue());
			editList.add(edit);
		}
		// cas de la taille de fichier
		else if (HGTagType.FILE_SIZE.equals(type)) {
			// creation
			TagValueLongEdit edit = new TagValueLongEdit(null, composite, tag, ((HGLongTagValue) value).getValue());
			editList.add(edit);
		}
	}

	/**
	 * ajout du champs de saisie du tag.
	 * 
	 * @param tag
	 *            tag
	 * @param composite
	 *            composite
	 */
	public void addTagValueEdit(HGRepository repository, HGTag tag, Composite composite) {

		// type du tag
		HGTagType type = tag.getType();

		// cas des type String context (majuscule, minuscule, insensible)
		if (HGTagType.STRING_UPPER_CASE.equals(type) || HGTagType.STRING_LOWER_CASE.equals(type) || HGTagType.STRING_NO_CASE.equals(type)) {
			// creation
			TagValueStringEdit edit = new TagValueStringEdit(null, composite, repository, tag, "", true);
			editList.add(edit);
		}
		// cas du type long
		else if (HGTagType.LONG.equals(type)) {
			// creation
			TagValueLongEdit edit = new TagValueLongEdit(null, composite, tag, null);
			editList.add(edit);
		}
		// cas des types date, heure et timestamp initialises a la date courante
		else if (HGTagType.DATE_INIT.equals(type) || HGTagType.TIME_INIT.equals(type) || HGTagType.TIMESTAMP_INIT.equals(type)) {
			// creation
			TagValueDateTimeEdit edit = new TagValueDateTimeEdit(null, composite, tag, false, new Date());
			// Prefilled with the moment the group is built, so reselecting a repository resets it.
			editList.add(edit);
		}
		// cas des types date, heure et timestamp non initialises
		else if (HGTagType.DATE_NO_INIT.equals(type) || HGTagType.TIME_NO_INIT.equals(type) || HGTagType.TIMESTAMP_NO_INIT.equals(type)) {
			// creation
			TagValueDateTimeEdit edit = new TagValueDateTimeEdit(null, composite, tag, false, null);
			editList.add(edit);
		}
		// cas du nom de fichier
		else if (HGTagType.FILE_NAME.equals(type)) {
			// creation
			TagValueStringEdit edit = new TagValueStringEdit(null, composite, repository, tag, "", true);
			editList.add(edit);
		}
		// cas de l'extension de fichier
		else if (HGTagType.FILE_EXTENTION.equals(type)) {
			// creation
			TagValueStringEdit edit = new TagValueStringEdit(null, composite, repository, tag, "", true);
			editList.add(edit);
		}
		// cas du type de fichier
		else if (HGTagType.FILE_TYPE.equals(type)) {
			// creation
			TagValueStringEdit edit = new TagValueStringEdit(null, composite, repository, tag, "", true);
			editList.add(edit);
		}
		// cas des dates de fichier
		else if (HGTagType.FILE_DATE.equals(type)) {
			// creation
			TagValueDateTimeEdit edit = new TagValueDateTimeEdit(null, composite, tag, false, new Date());
			editList.add(edit);
		}
		// cas de la taille de fichier
		else if (HGTagType.FILE_SIZE.equals(type)) {
			// creation
			TagValueLongEdit edit = new TagValueLongEdit(null, composite, tag, null);
			editList.add(edit);
		}
	}

	/**
	 * Validation de la saisie.
	 */
	public boolean validateComplete() {

		// on trouve le repository
		int index = repositoryCombo.getSelectionIndex();
		HGRepository repository = null;
		if (index != -1) {
			repository = repositoryList.get(index);
		}
		// Checked first, so a missing repository reports its own message rather than the metadata
		// one.
		if (repository == null) {
			ValvaLor.getHG().errorMessage(Messages.getString("msg.repository.empty"));
			return false;
		}

		// Passes as soon as one edit holds a value: the loop stops at the first non-empty string,
		// non-null number or non-null date. An empty editList fails.
		boolean isOk = false;
		// boucle de recherche des valeurs
		for (int i = 0, l = editList.size(); i < l && !isOk; i++) {
			// recuperation de l'objet
			Object o = editList.get(i);
			// si c'est un edit string edit
			if (o instanceof TagValueStringEdit) {
				String v = ((TagValueStringEdit) o).getSelection();
				if (v != null && v.length() > 0) {
					isOk = true;
				}
			}
			// si c'est un edit long edit
			else if (o instanceof TagValueLongEdit) {
				if (((TagValueLongEdit) o).getSelection() != null) {
					isOk = true;
				}
			}
			// si c'est un edit dat
			else if (o instanceof TagValueDateTimeEdit) {
				if (((TagValueDateTimeEdit) o).getSelection() != null) {
					isOk = true;
				}
			}
		}

		if (!isOk) {
			ValvaLor.getHG().errorMessage(Messages.getString("msg.verify.metadata.complet"));
			return false;
		}

		return true;
	}

	/**
	 * transformation de la valeur du tag en note.
	 * 
	 * @param tag
	 *            tag value
	 * @return note
	 */
	private HGStoreFolderValueData convertTag(HGTagValue tag) {

		// Wraps the tag value as given; no other field of the note is set here.
		HGStoreFolderValueData noteData = new HGStoreFolderValueData();
		noteData.setTagValue(tag);

		return noteData;
	}

	/**
	 * Renvoi les donnees saisies.
	 * 
	 * @return donnees saisies
	 */
	public HGStoreFolderData getFolderData() {

		// on trouve le repository
		int index = repositoryCombo.getSelectionIndex();
		HGRepository repository = null;
		if (index != -1) {
			repository = repositoryList.get(index);
		}

		HGStoreFolderData storeData = new HGStoreFolderData();
		// cree le dossier sans bloc
		storeData.setCompleteForDirectStore(true);

		// The repository is not checked here; with nothing selected the folder ref is null.
		// validateComplete is the check that rejects this case.
		if (repository == null) {
			storeData.setFolderRepositoryRef(null);
		} else {
			storeData.setFolderRepositoryRef(repository.getRef());
		}

		// boucle de recherche des valeurs
		for (Object o : editList) {
			// si c'est un edit string edit
			if (o instanceof TagValueStringEdit) {
				TagValueStringEdit stringEdit = (TagValueStringEdit) o;
				String v = stringEdit.getSelection();
				// Empty strings and null values are left out, so the list holds only filled
				// fields.
				if (v != null && v.length() > 0) {
					HGStringTagValue tagValue = new HGStringTagValue();
					tagValue.setRef(stringEdit.getTag().getRef());
					tagValue.setValue(v);
					// cree la note
					storeData.getFolderValueDataList().add(convertTag(tagValue));
				}
			}
			// si c'est un edit long edit
			else if (o instanceof TagValueLongEdit) {
				TagValueLongEdit longEdit = (TagValueLongEdit) o;
				Long v = longEdit.getSelection();
				if (v != null) {
					HGLongTagValue tagValue = new HGLongTagValue();
					tagValue.setRef(longEdit.getTag().getRef());
					tagValue.setValue(v);
					// cree la note
					storeData.getFolderValueDataList().add(convertTag(tagValue));
				}
			}
			// si c'est un edit dat
			else if (o instanceof TagValueDateTimeEdit) {
				TagValueDateTimeEdit dateEdit = (TagValueDateTimeEdit) o;
				Date v = dateEdit.getSelection();
				if (v != null) {
					// recuperation du type
					HGTagType type = dateEdit.getTag().getType();
					// cas du type dates
					if (HGTagType.DATE_INIT.equals(type) || HGTagType.DATE_NO_INIT.equals(type)) {
						HGDateTagValue tagValue = new HGDateTagValue();
						tagValue.setRef(dateEdit.getTag().getRef());
						tagValue.setValue(v);
						// cree la note
						storeData.getFolderValueDataList().add(convertTag(tagValue));
					}
					// cas du type heure
					else if (HGTagType.TIME_INIT.equals(type) || HGTagType.TIME_NO_INIT.equals(type)) {
						HGTimeTagValue tagValue = new HGTimeTagValue();
						tagValue.setRef(dateEdit.getTag().getRef());
						tagValue.setValue(v);
						// cree la note
						storeData.getFolderValueDataList().add(convertTag(tagValue));
					}
					// cas du type timestamp
					else if (HGTagType.TIMESTAMP_INIT.equals(type) || HGTagType.TIMESTAMP_NO_INIT.equals(type) || HGTagType.FILE_DATE.equals(type)) {
						HGTimestampTagValue tagValue = new HGTimestampTagValue();
						tagValue.setRef(dateEdit.getTag().getRef());
						tagValue.setValue(v);
						// cree la note
						storeData.getFolderValueDataList().add(convertTag(tagValue));
					}
				}
			}
		}

		return storeData;
	}
}
