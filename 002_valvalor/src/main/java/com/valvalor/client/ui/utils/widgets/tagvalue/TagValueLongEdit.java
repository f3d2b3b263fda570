/*
 * Provides a bordered text field for a Long tag value that accepts only digits. On each
 * modification it reparses the text into value and notifies an optional edit interface. With a
 * null composite no widget is built, the wrapper methods do nothing, and getSelection returns the
 * constructor's value.
 */
package com.valvalor.client.ui.utils.widgets.tagvalue;

import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class TagValueLongEdit {

	HGEditInterface editInterface = null;

	private HGTag tag;
	Text edit;
	/**
	 * The last number parsed from the text, or null when the field is empty.
	 */
	Long value = null;

	public TagValueLongEdit(HGEditInterface editInterface, Composite composite, HGTag tag,
			Long value) {
		super();
		this.editInterface = editInterface;
		this.tag = tag;
		if (composite != null) {
			edit = new Text(composite, SWT.BORDER);
			// The limit is the digit count of Long.MAX_VALUE, 19, but a 19-digit number larger
			// than that can still be typed.
			edit.setTextLimit(Long.toString(Long.MAX_VALUE).length());
		}
		this.value = value;
		if (composite != null) {
			if (value == null) {
				edit.setText("");
			} else {
				edit.setText(Long.toString(value));
			}

			// Rejects any insertion that contains a non-digit, including a minus sign; deletions
			// carry empty text and pass.
			edit.addListener(SWT.Verify, new Listener() {
				public void handleEvent(Event e) {
					String string = e.text;
					char[] chars = new char[string.length()];
					string.getChars(0, chars.length, chars, 0);
					for (int i = 0; i < chars.length; i++) {
						if (!Character.isDigit(chars[i])) {
							e.doit = false;
							Display.getDefault().beep();
							return;
						}
					}
				}
			});
			edit.addListener(SWT.Modify, new Listener() {

				public void handleEvent(Event event) {
					// The interface is notified before parsing, even when the new text then fails
					// to parse.
					if (TagValueLongEdit.this.editInterface != null) {
						TagValueLongEdit.this.editInterface.setChange();
					}
					try {
						if (TagValueLongEdit.this.edit.getText().length() > 0) {
							TagValueLongEdit.this.value = new Long(Long
									.parseLong(TagValueLongEdit.this.edit.getText()));
						} else {
							TagValueLongEdit.this.value = null;
						}
					} catch (Exception ex1) {
						Display.getDefault().beep();
						
						if (TagValueLongEdit.this.value == null) {
							TagValueLongEdit.this.edit.setText("");
						} else {
							TagValueLongEdit.this.edit.setText(Long.toString(TagValueLongEdit.this.value));
						}
					}
				}
			});
		}
	}

	public Control getEdit() {
		return edit;
	}

	public void setLayoutData(Object layoutData) {
		if (edit != null) edit.setLayoutData(layoutData);
	}

	public void setEnable(boolean enable) {
		if (edit != null) edit.setEnabled(enable);
	}

	public void dispose() {
		if (edit != null) edit.dispose();
	}

	public HGTag getTag() {
		return tag;
	}

	public Long getSelection() {
		return value;
	}
}
