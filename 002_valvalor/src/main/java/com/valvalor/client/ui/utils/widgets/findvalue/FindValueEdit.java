/*
 * Holds the operator combo and a value area for one search criterion, and builds typed value
 * editors that match the tag's type and the chosen operator. init stores the tag, fills the combo
 * for the edit mode (0 string, 1 long, 2 date/time) and selects an operator through
 * selectOperator, which each later combo selection calls again. Editors are rebuilt only when the
 * operator moves onto or off "all" (index 0) or the range operator, giving one editor or two
 * editors around an "and" label. validateOperator and getQueryTagData read the editors back, and
 * init must run first because tag is null until then.
 */
package com.valvalor.client.ui.utils.widgets.findvalue;

import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.widgets.query.FindQueryTagData;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.client.ui.utils.widgets.tagvalue.TagValueDateTimeEdit;
import com.valvalor.client.ui.utils.widgets.tagvalue.TagValueLongEdit;
import com.valvalor.client.ui.utils.widgets.tagvalue.TagValueStringEdit;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class FindValueEdit {

	private HGEditInterface editInterface = null;

	private Combo operatorCombo = null;
	private Composite tagValueComposite = null;
	/**
	 * First and second value editors, typed by mode. edit1 and andLabel are non-null only while
	 * the range operator is selected.
	 */
	private Object edit0 = null;
	private Object edit1 = null;
	private Label andLabel = null;
	
	private HGRepository repository;
	private HGTag tag;
	/**
	 * -1 until the first selectOperator. It holds the previous index that doChange compares
	 * against, so it must be updated after doChange runs.
	 */
	private int operatorSelectIndex = -1;

	public FindValueEdit(HGEditInterface editInterface, Composite parent, HGRepository repository) {
		this.editInterface = editInterface;
		this.repository = repository;
		createEdit(parent);
	}


	/**
	 * Adds exactly two controls to parent, the combo and then the value area that grabs the extra
	 * width, so the parent is expected to lay out two columns.
	 */
	private void createEdit(Composite parent) {
		
		GridData operatorComboGridData = new GridData();
		operatorComboGridData.verticalAlignment = GridData.CENTER;
		operatorComboGridData.horizontalAlignment = GridData.CENTER;
		operatorCombo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		operatorCombo.setLayoutData(operatorComboGridData);
		operatorCombo.setVisibleItemCount(7);
		operatorCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent selectionEvent) {
			}
			public void widgetSelected(SelectionEvent selectionEvent) {
				// A user selection passes no initial values and no force, so rebuilt editors start
				// empty, or on the current date in date mode.
				selectOperator(null, false);
			}	
        });
		
		GridLayout tagValueGridLayout = new GridLayout();
		tagValueGridLayout.makeColumnsEqualWidth = false;
		tagValueGridLayout.marginWidth = 0;
		tagValueGridLayout.marginHeight = 0;
		// Three columns hold editor, "and" label and editor in range mode. A single editor spans
		// all three.
		tagValueGridLayout.numColumns = 3;
		tagValueGridLayout.verticalSpacing = 0;
		tagValueGridLayout.horizontalSpacing = 10;
		
		GridData tagValueGridData = new GridData();
		tagValueGridData.verticalAlignment = GridData.CENTER;
		tagValueGridData.horizontalAlignment = GridData.FILL;
		tagValueGridData.grabExcessHorizontalSpace = true;
		tagValueComposite = new Composite(parent, SWT.NONE);
		tagValueComposite.setLayout(tagValueGridLayout);
		tagValueComposite.setLayoutData(tagValueGridData);
	}


	/**
	 * Example: FILE_SIZE gives 1. A type outside the three lists gives -1, which leaves the combo
	 * empty and creates no editors.
	 */
	private int getEditMode() {
		HGTagType tagType = tag.getType();

		if ( HGTagType.STRING_UPPER_CASE.equals(tagType) || HGTagType.STRING_LOWER_CASE.equals(tagType) || HGTagType.STRING_NO_CASE.equals(tagType)
			|| HGTagType.FILE_NAME.equals(tagType) || HGTagType.FILE_EXTENTION.equals(tagType) || HGTagType.FILE_TYPE.equals(tagType) ) {
			return 0;
		}
		if ( HGTagType.LONG.equals(tagType) || HGTagType.FILE_SIZE.equals(tagType) ) {
			return 1;
		}
		if ( HGTagType.DATE_INIT.equals(tagType) || HGTagType.DATE_NO_INIT.equals(tagType) || HGTagType.TIME_INIT.equals(tagType) || HGTagType.TIME_NO_INIT.equals(tagType) ||
			 HGTagType.TIMESTAMP_INIT.equals(tagType) || HGTagType.TIMESTAMP_NO_INIT.equals(tagType) || HGTagType.FILE_DATE.equals(tagType) ) {
			return 2;
		}

		return -1;
	}

	/**
	 * Item order defines the indexes the rest of the class relies on. Index 0 is "all" in every
	 * mode, and the range operator ("entre") is index 6 in mode 0 and index 4 in modes 1 and 2.
	 */
	private void initCombo() {
		if ( operatorCombo.getItemCount() != 0 ) operatorCombo.removeAll();

		int mode = getEditMode();
		if ( mode == 0 ) {
			operatorCombo.add(Messages.getString("msq.query.operator.all"));
			operatorCombo.add(Messages.getString("msq.query.operator.equal"));
			operatorCombo.add(Messages.getString("msq.query.operator.like"));
			operatorCombo.add(Messages.getString("msq.query.operator.different"));
			operatorCombo.add(Messages.getString("msq.query.operator.before"));
			operatorCombo.add(Messages.getString("msq.query.operator.next"));
			operatorCombo.add(Messages.getString("msq.query.operator.entre"));
		} else if ( mode == 1 ) {
			operatorCombo.add(Messages.getString("msq.query.operator.all"));
			operatorCombo.add(Messages.getString("msq.query.operator.equal"));
			operatorCombo.add(Messages.getString("msq.query.operator.inf"));
			operatorCombo.add(Messages.getString("msq.query.operator.sup"));
			operatorCombo.add(Messages.getString("msq.query.operator.entre"));
		} else if ( mode == 2 ) {
			operatorCombo.add(Messages.getString("msq.query.operator.all"));
			operatorCombo.add(Messages.getString("msq.query.operator.equal"));
			operatorCombo.add(Messages.getString("msq.query.operator.before"));
			operatorCombo.add(Messages.getString("msq.query.operator.next"));
			operatorCombo.add(Messages.getString("msq.query.operator.entre"));
		}
	}

	/**
	 * For an unknown mode this always asks for a rebuild.
	 */
	private boolean doChange(int newOperator) {
		int mode = getEditMode();
		if ( mode == 0 ) {
			return doChangeMode0String(newOperator);
		} else if ( mode == 1 ) {
			return doChangeMode1Long(newOperator);
		} else if ( mode == 2 ) {
			return doChangeMode2Date(newOperator);
		}

		return true;
	}

	/**
	 * A rebuild is needed on the first selection or when crossing the "all" or range boundary.
	 * Example: equal (1) to like (2) returns false and keeps the editors, while equal (1) to
	 * between (6) returns true. The long and date variants differ only in the range index.
	 */
	private boolean doChangeMode0String(int newOperator) {
		if ( operatorSelectIndex == -1 ) {	
			return true;
		}
		
		if ( operatorSelectIndex != 6 && newOperator == 6 ) {
			return true;
		}
		if ( operatorSelectIndex == 6 && newOperator != 6 ) {
			return true;
		}

		if ( operatorSelectIndex != 0 && newOperator == 0 ) {
			return true;
		}
		if ( operatorSelectIndex == 0 && newOperator != 0 ) {
			return true;
		}
		return false;
	}

	private boolean doChangeMode1Long(int newOperator) {
		if ( operatorSelectIndex == -1 ) {	
			return true;
		}
		
		if ( operatorSelectIndex != 4 && newOperator == 4 ) {
			return true;
		}
		if ( operatorSelectIndex == 4 && newOperator != 4 ) {
			return true;
		}

		if ( operatorSelectIndex != 0 && newOperator == 0 ) {
			return true;
		}
		if ( operatorSelectIndex == 0 && newOperator != 0 ) {
			return true;
		}
		return false;
	}

	private boolean doChangeMode2Date(int newOperator) {
		if ( operatorSelectIndex == -1 ) {	
			return true;
		}
		
		if ( operatorSelectIndex != 4 && newOperator == 4 ) {
			return true;
		}
		if ( operatorSelectIndex == 4 && newOperator != 4 ) {
			return true;
		}

		if ( operatorSelectIndex != 0 && newOperator == 0 ) {
			return true;
		}
		if ( operatorSelectIndex == 0 && newOperator != 0 ) {
			return true;
		}
		return false;
	}


	/**
	 * Returns 2 only for the mode's range index, 1 for other operators and 0 for an unknown mode.
	 * The unknown-mode case falls into the single-editor branch of createTagValueComposite.
	 */
	private int getNumberEdit() {
		int mode = getEditMode();
		if ( mode == 0 ) {
			if ( operatorSelectIndex == 6 ) {
				return 2;
			}
			return 1;
		} else if ( mode == 1 ) {
			if ( operatorSelectIndex == 4 ) {
				return 2;
			}
			return 1;
		} else if ( mode == 2 ) {
			if ( operatorSelectIndex == 4 ) {
				return 2;
			}
			return 1;
		}
		return 0;
	}

	/**
	 * Disposes the editors and the label in reverse order of creation. It nulls each field so that
	 * later reads see null for edit1 outside range mode.
	 */
	private void clearTagValueComposite() {
		if ( edit1 != null ) {
			if ( edit1 instanceof TagValueStringEdit ) {
				((TagValueStringEdit) edit1).dispose();
			} else if ( edit1 instanceof TagValueLongEdit ) {
				((TagValueLongEdit) edit1).dispose();
			} else if ( edit1 instanceof TagValueDateTimeEdit ) {
				((TagValueDateTimeEdit) edit1).dispose();
			}
		}
		edit1 = null;

		if ( andLabel != null ) {
			andLabel.dispose();
		}
		andLabel = null;

		if ( edit0 != null ) {
			if ( edit0 instanceof TagValueStringEdit ) {
				((TagValueStringEdit) edit0).dispose();
			} else if ( edit0 instanceof TagValueLongEdit ) {
				((TagValueLongEdit) edit0).dispose();
			} else if ( edit0 instanceof TagValueDateTimeEdit ) {
				((TagValueDateTimeEdit) edit0).dispose();
			}
		}
		edit0 = null;
	}

	/**
	 * initValue is cast to String, Long or Date according to the mode, so initial values must
	 * match the tag type. Because _visible goes to setEnable, the "all" operator gets a disabled
	 * editor. An unknown mode returns null.
	 */
	private Object createTagValue(int horizontalSpan, Object initValue, boolean _visible) {
		Object object = null;

		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.CENTER;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = horizontalSpan;

		int mode = getEditMode();
		if ( mode == 0 ) {
			TagValueStringEdit string = new TagValueStringEdit(editInterface, tagValueComposite, repository, tag, (String) initValue, _visible);
			string.setLayoutData(gridData);
			string.setEnable(_visible);
			object = string;
		} else if ( mode == 1 ) {
			TagValueLongEdit longEdit = new TagValueLongEdit(editInterface, tagValueComposite, tag, (Long) initValue );
			longEdit.setLayoutData(gridData);
			longEdit.setEnable(_visible);
			object = longEdit;
		} else if (  mode == 2 ) {
			TagValueDateTimeEdit dateTime = new TagValueDateTimeEdit(editInterface, tagValueComposite, tag, true, (Date) initValue);
			dateTime.setLayoutData(gridData);
			dateTime.setEnable(_visible);
			object = dateTime;
		}

		return object;
	}

	private void createAndLabel() {
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.CENTER;
		gridData.horizontalAlignment = GridData.CENTER;

		andLabel = new Label(tagValueComposite, SWT.NONE);
		andLabel.setLayoutData(gridData);
		andLabel.setText(Messages.getString("msq.query.operator.and"));
	}

	/**
	 * In range mode a non-null init must have at least two elements. Date mode with no init
	 * defaults to the current date, except for a single editor under "all".
	 */
	private void createTagValueComposite(Object[] init) {
		clearTagValueComposite();

		if ( getNumberEdit() == 2 ) {
			Object init0 = null;
			Object init1 = null;
			if ( init != null ) {
				init0 = init[0];
				init1 = init[1];
			}

			if ( getEditMode() == 2 && init == null ) {
				init0 = new Date();
				init1 = new Date();
			}

			edit0 = createTagValue(1, init0, true);
			createAndLabel();
			edit1 = createTagValue(1, init1, true);
		} else {
			Object init0 = null;
			if ( init != null ) {
				init0 = init[0];
			}

			if ( getEditMode() == 2 && init == null && operatorSelectIndex != 0 ) {
				init0 = new Date();
			}

			// Spanning three columns fills the whole row, and the editor is disabled when the
			// operator is "all".
			edit0 = createTagValue(3, init0, operatorSelectIndex != 0);
		}
	}


	/**
	 * The change notification fires only after the first selection and only when the index
	 * actually differs. It is not sent for the initial selection that init makes.
	 */
	void selectOperator(Object[] init, boolean force) {
		int newOperator = operatorCombo.getSelectionIndex();
		
		if ( editInterface != null ) {
			if ( operatorSelectIndex != -1 && operatorSelectIndex != newOperator ) {
				editInterface.setChange();
			}
		}

		// doChange must see the old operatorSelectIndex, so this call comes before the assignment
		// below. The index is stored even when nothing is rebuilt.
		boolean needCreateEdits = force ? true : doChange(newOperator);

		operatorSelectIndex = newOperator;
		if ( !needCreateEdits ) return;

		createTagValueComposite(init);
		// Relayout is needed so that newly created children get positioned.
		tagValueComposite.layout();
	}

	/**
	 * The stored operator index must be valid for this tag's combo list. Forcing rebuilds the
	 * editors even when the mode's index rules would keep them, for example on a second init with
	 * a different tag type.
	 */
	public void init(HGTag tag, FindQueryTagData queryTagData) {
		this.tag = tag;
		initCombo();
		
		if ( queryTagData != null ) {
			operatorCombo.select(queryTagData.getOperatorIndex());
			selectOperator(new Object[] {queryTagData.getValue0(), queryTagData.getValue1()}, true);
		} else {
			// With no stored criterion the editor starts on "all", with a single disabled editor.
			operatorCombo.select(0);
			selectOperator(null, true);
		}
	}
	
	/**
	 * "All" is always valid. Otherwise strings must be non-empty and longs or dates non-null, the
	 * second editor is checked only in range mode, and an unknown mode is invalid.
	 */
	public boolean validateOperator() {
		if ( operatorSelectIndex == 0 ) {
			return true;
		}

		int mode = getEditMode();
		if ( mode == 0 ) {
			TagValueStringEdit string0 = (TagValueStringEdit) edit0;
			TagValueStringEdit string1 = (TagValueStringEdit) edit1;
			if ( string0.getSelection().length() <= 0 ) {
				return false;
			}
			if ( string1 != null && string1.getSelection().length() <= 0 ) {
				return false;
			}
		} else if ( mode == 1 ) {
			TagValueLongEdit long0 = (TagValueLongEdit) edit0;
			TagValueLongEdit long1 = (TagValueLongEdit) edit1;
			if ( long0.getSelection() == null ) {
				return false;
			}
			if ( long1 != null && long1.getSelection() == null ) {
				return false;
			}
		} else if ( mode == 2 ) {
			TagValueDateTimeEdit dateTime0 = (TagValueDateTimeEdit) edit0;
			TagValueDateTimeEdit dateTime1 = (TagValueDateTimeEdit) edit1;
			if ( dateTime0.getSelection() == null ) {
				return false;
			}
			if ( dateTime1 != null && dateTime1.getSelection() == null ) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
	
	public HGTag getTag() {
		return tag;
	}

	/**
	 * The operator index is copied as the raw combo index. A value is set only for an editor that
	 * exists, so value1 stays unset outside range mode.
	 */
	public FindQueryTagData getQueryTagData() {
		FindQueryTagData queryTagData = new FindQueryTagData();
		
		queryTagData.setOperatorIndex(operatorSelectIndex);
		
		int mode = getEditMode();
		if ( mode == 0 ) {
			TagValueStringEdit string0 = (TagValueStringEdit) edit0;
			TagValueStringEdit string1 = (TagValueStringEdit) edit1;
			if ( string0 != null ) {
				queryTagData.setValue0(string0.getSelection());
			}
			if ( string1 != null ) {
				queryTagData.setValue1(string1.getSelection());
			}
		} else if ( mode == 1 ) {
			TagValueLongEdit long0 = (TagValueLongEdit) edit0;
			TagValueLongEdit long1 = (TagValueLongEdit) edit1;
			if ( long0 != null ) {
				queryTagData.setValue0(long0.getSelection());
			}
			if ( long1 != null ) {
				queryTagData.setValue1(long1.getSelection());
			}
		} else if ( mode == 2 ) {
			TagValueDateTimeEdit dateTime0 = (TagValueDateTimeEdit) edit0;
			TagValueDateTimeEdit dateTime1 = (TagValueDateTimeEdit) edit1;
			if ( dateTime0 != null ) {
				queryTagData.setValue0(dateTime0.getSelection());
			}
			if ( dateTime1 != null ) {
				queryTagData.setValue1(dateTime1.getSelection());
			}
		}
	
		return queryTagData;
	}
}
