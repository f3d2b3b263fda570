package com.valvalor.client.ui.utils.widgets.tagvalue;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.request.HGActionRepository;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGUserFilterTagValue;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGStringTagValue;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.system.pub.request.tag.HGGetTagValueListRequest;
import com.valvalor.system.pub.request.tag.HGGetTagValueListResult;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Combo for editing a string tag value, with server-loaded suggestions that start with the typed
 * text.
 */
public class TagValueStringEdit {

	private static final int MAX_ELEMENT_LIST = 200;

	HGEditInterface editInterface = null;

	private HGRepository repository;

	HGTag tag;

	Combo edit;
	String value = null;
	private boolean listLoaded = false;
	private String startListValue = null;

	boolean enableFilter = false;
	boolean listVisible = false;

	public TagValueStringEdit(HGEditInterface editInterface, Composite parent, HGRepository repository, HGTag tag,
	        String initialValue, boolean initElementList) {
		this.editInterface = editInterface;
		this.repository = repository;
		this.tag = tag;

		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		enableFilter = (config != null && config.getUserFilterTagValue().equals(HGUserFilterTagValue.FILTER_ENABLE));

		// the edit text
		if (parent != null) {
			edit = new Combo(parent, SWT.DROP_DOWN | SWT.BORDER);
			edit.setTextLimit(256);
			edit.setVisibleItemCount(20);
		}
		// value is never null from here on; later length, startsWith and equals calls rely on it.
		this.value = initialValue != null ? initialValue : "";

		// Listener on the edit string
		if (parent != null) {
			// Listener on the edit string (prevent input of *?%_)
			edit.addListener(SWT.Verify, new Listener() {
				public void handleEvent(Event e) {
					String string = e.text;
					char[] chars = new char[string.length()];
					string.getChars(0, chars.length, chars, 0);
					for (int i = 0; i < chars.length; i++) {
						// The whole insertion is refused if it holds any of these characters,
						// because the server filter appends '%' for a starts-with match.
						if (chars[i] == '*' || chars[i] == '?' || chars[i] == '%' || chars[i] == '_') {
							e.doit = false;
							Display.getDefault().beep();
							return;
						}
					}

					// Case is normalised before the text reaches the control, so the stored value
					// and the server filter use the same case.
					if (tag.getType().equals(HGTagType.STRING_UPPER_CASE)) {
						e.text = string.toUpperCase();
					} else if (tag.getType().equals(HGTagType.STRING_LOWER_CASE)
					        || tag.getType().equals(HGTagType.FILE_EXTENTION)) {
						e.text = string.toLowerCase();
					}

					if (enableFilter) {
						// In filter mode the first verify event after the drop-down opens is
						// cancelled and value keeps the field's current text; listVisible then lets later
						// edits through.
						if (!listVisible && edit.getListVisible()) {
							listVisible = edit.getListVisible();
							// displays the list, stay on edition
							e.doit = false;
							value = edit.getText();
							return;
						} else {
							listVisible = edit.getListVisible();
						}
					}
				}
			});
			// Listener on the edit
			edit.addListener(SWT.Modify, new Listener() {

				public void handleEvent(Event event) {
					String newValue = edit.getText();
					// Modify also fires from setText and from list changes; unchanged text sets no
					// change flag and makes no server call.
					if (newValue.equals(value)) {
						return;
					}
					value = newValue;
					if (editInterface != null) {
						editInterface.setChange();
					}
					updateItemList();
				}

			});

			// Runs after the constructor returns, so the combo may already be disposed when this
			// executes.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if (initElementList) {
						loadItemList();
					}
					if (edit != null && edit.isDisposed() == false) {
						// An empty value is never added as an item.
						if (edit.indexOf(value) == -1 && value.length() > 0) {
							// add the current value if not persent in the
							// list
							edit.add(value, 0);
						}
						edit.setText(value);
					}
				}
			});
		}
	}

	public Control getEdit() {
		return edit;
	}

	public void setLayoutData(Object data) {
		if (edit != null) {
			edit.setLayoutData(data);
		}
	}

	public void setEnable(boolean enable) {
		if (edit != null) {
			edit.setEnabled(enable);
		}
	}

	public void dispose() {
		if (edit != null) {
			edit.dispose();
		}
	}

	/**
	 * avoid calling the server too often
	 */
	void updateItemList() {
		if (edit == null) {
			return;
		}

		// Without the filter, text that extends the loaded prefix is already covered by the loaded
		// list; with the filter, any difference reloads.
		if (!enableFilter) {
			// check if the typed string is just an update of the previous
			// string
			if (listLoaded && value.startsWith(startListValue)) {
				return;
			}
		} else {
			// filter enable
			if (listLoaded && value.equals(startListValue)) {
				return;
			}
		}

		// need to refresh the list
		loadItemList();
	}

	/**
	 * Load the list with value starting with the text box
	 */
	void loadItemList() {
		if (tag.getRef() == null) {
			// new tag not save yet, no refresh.
			return;
		}
		if (edit == null || edit.isDisposed()) {
			return;
		}

		// Stays false on an anomaly or an oversized result, so the next edit reloads.
		listLoaded = false;

		HGGetTagValueListRequest getTagValueListRequest = new HGGetTagValueListRequest();
		getTagValueListRequest.setRepositoryRef(repository.getRef());
		getTagValueListRequest.setTagRef(tag.getRef());
		getTagValueListRequest.setOnlySize(false);
		getTagValueListRequest.setMaxResult(new Integer(MAX_ELEMENT_LIST));

		// set the filter
		if (value.length() > 0) {
			HGStringTagValue tagValue = new HGStringTagValue();
			tagValue.setRef(tag.getRef());
			// starts with instead of equals
			tagValue.setValue(value + "%");
			getTagValueListRequest.setFilterValue(tagValue);
		}

		HGActionRepository valvaLorActionRepository = new HGActionRepository();
		HGGetTagValueListResult getTagValueListResult = valvaLorActionRepository
		        .getTagValueList(getTagValueListRequest);
		if (!getTagValueListResult.getAnomalyList().isEmpty()) {
			return;
		}
		// Above 200 matches every item is replaced by one message entry.
		if (getTagValueListResult.getSize().intValue() > MAX_ELEMENT_LIST) {
			// not value found (too many)
			int nbElements = edit.getItemCount();
			if (nbElements != 0) {
				edit.remove(0, nbElements - 1);
			}
			edit.add(Messages.getString("msq.query.toomany"));
		} else {
			// Items already shown stay in place, new ones are inserted in order and leftovers
			// removed, so the control is never cleared.
			List<String> oldItemsList = new ArrayList<String>();
			for (String oldItem : edit.getItems()) {
				oldItemsList.add(oldItem);
			}
			int size = getTagValueListResult.getTagValueList().size();
			for (int i = 0; i < size; i++) {
				String newItem = ((HGStringTagValue) getTagValueListResult.getTagValueList().get(i)).getValue();
				int oldPosition = oldItemsList.indexOf(newItem);
				if (oldPosition != -1) {
					// remove the existing item from the list (not removed
					// from the control)
					oldItemsList.remove(oldPosition);
				} else {
					int position = getInsertPosition(newItem);
					edit.add(newItem, position);
				}
			}
			// remove not present items from the list
			for (String item : oldItemsList) {
				int index = edit.indexOf(item);
				if (index != -1) {
					edit.remove(index);
				}
			}
			// fill the list up to 20 elements
			for (int i = edit.getItemCount(); i < 20; i++) {
				edit.add("");
			}
			listLoaded = true;
			startListValue = value;
		}
	}

	/**
	 * get the position to insert the item
	 * 
	 * @param label the value to insert
	 * @return the index position
	 */
	private int getInsertPosition(String label) {
		String oldValues[] = edit.getItems();
		for (int i = 0; i < oldValues.length; i++) {
			if (oldValues[i].compareTo(label) >= 0) {
				// insert before (position i).
				return i;
			}
		}
		// insert at the end
		return oldValues.length;
	}

	public HGTag getTag() {
		return tag;
	}

	/**
	 * With the filter, a selected list item wins over the typed text.
	 */
	public String getSelection() {
		if (!enableFilter) {
			return value;
		}
		if (edit != null && edit.getSelectionIndex() != -1) {
			return edit.getItem(edit.getSelectionIndex());
		}
		// failover
		return value;
	}
}
