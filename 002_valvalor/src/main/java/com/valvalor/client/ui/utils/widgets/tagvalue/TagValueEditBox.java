/*
 * Builds a modal dialog that edits one tag value and returns the new value only if it changed.
 * initialise builds the shell, sizes it, centres it over the parent and fades it in. It picks an
 * editor widget from the tag's type, then createOkCancelButton adds the button row. The validate
 * listener reads the editor's selection, wraps it in the tag value class that matches the tag
 * type, and stores it in selectValue only when it is non-empty and differs from initValue. Date,
 * time and timestamp values compare only the calendar fields named by the decompose type, unless
 * that type is NONE. Callers read getSelectValue once the shell has closed; null covers a cancel,
 * an unchanged or empty entry, and a tag type with no editor.
 */
package com.valvalor.client.ui.utils.widgets.tagvalue;

import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.swt.TitleLineComposite;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGDateTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGLongTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGStringTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimeTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimestampTagValue;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang.SystemUtils;
import org.eclipse.nebula.animation.AnimationRunner;
import org.eclipse.nebula.animation.effects.AlphaEffect;
import org.eclipse.nebula.animation.movement.ExpoOut;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class TagValueEditBox {

	/**
	 * The dialog shell, created in initialise and closed by both button listeners.
	 */
	Shell sShell = null;
	/**
	 * Holds a TagValueStringEdit, TagValueLongEdit or TagValueDateTimeEdit, chosen by tag type, or
	 * stays null when no branch matches; the validate listener works out which kind it is by its
	 * runtime class.
	 */
	Object tagEdit = null;

	private Composite exitComposite = null;
	/**
	 * The value shown when the dialog opens; validate casts it to the value class of the current
	 * editor, so it must be of the class that matches the tag type.
	 */
	HGTagValue initValue = null;
	/**
	 * Result for getSelectValue; it stays null unless validate finds a non-empty value that
	 * differs from initValue.
	 */
	HGTagValue selectValue = null;

	/**
	 * NONE means exact comparison of date values; only the second constructor changes it.
	 */
	HGTagDecomposeType tagDecomposeType = HGTagDecomposeType.NONE;

	public Shell getShell() {
		return sShell;
	}

	/**
	 * Here readonly only picks the title and icon; the decompose type stays NONE.
	 */
	public TagValueEditBox(Shell parent, HGRepository repository, HGTag tag,
			HGTagValue initValue, boolean readonly) {
		super();

		this.initValue = initValue;
		initialise(parent, repository, tag, initValue, readonly);
	}

	/**
	 * Always opens in edit mode; the decompose type limits which date fields count as a change.
	 */
	public TagValueEditBox(Shell parent, HGRepository repository, HGTag tag,
			HGTagValue initValue, HGTagDecomposeType tagDecomposeType) {
		super();

		this.initValue = initValue;
		this.tagDecomposeType = tagDecomposeType;
		initialise(parent, repository, tag, initValue, false);
	}

	/**
	 * The parent shell arrives as composite; it owns the dialog and its bounds are used for
	 * centring.
	 */
	private void initialise(final Shell composite, final HGRepository repository, final HGTag tag,
			final HGTagValue value, final boolean readonly) {

		GridData sShellGridData = new GridData();
		sShellGridData.horizontalAlignment = GridData.FILL;
		sShellGridData.grabExcessHorizontalSpace = true;
		sShellGridData.verticalAlignment = GridData.FILL;
		sShellGridData.grabExcessVerticalSpace = true;
		GridLayout sShellGridLayout = new GridLayout();
		sShellGridLayout.marginWidth = 5;
		sShellGridLayout.marginHeight = 5;
		sShellGridLayout.numColumns = 1;
		sShellGridLayout.horizontalSpacing = 0;
		sShellGridLayout.verticalSpacing = 5;

		// PRIMARY_MODAL blocks input to the parent shell while this dialog is open.
		sShell = new Shell(composite, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.PRIMARY_MODAL);
		if (readonly) {
			sShell.setText(tag.getName());
		} else {
			sShell.setText(Messages.getString("msg.tagvalueeditbox.title", tag //$NON-NLS-1$
					.getName()));
		}
		if (readonly) {
			sShell.setImage(RessourceFactory.getRessourceImage("16", "Tag.png")); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			sShell.setImage(RessourceFactory.getRessourceImage("16", "Folder_Sub.png")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// The shell starts fully transparent; the effect then raises alpha from 0 to 255 with an
		// ExpoOut curve, and fadeOnClose fades it out again when the shell closes.
		sShell.setAlpha(0);

		AnimationRunner ar = new AnimationRunner();

		AlphaEffect alphaEffect = new AlphaEffect(sShell, 0, 255, 1000,
				new ExpoOut(), null, null);
		ar.runEffect(alphaEffect);
		AlphaEffect.fadeOnClose(sShell, 100, new ExpoOut(), ar);

		sShell.setLayout(sShellGridLayout);
		sShell.setLayoutData(sShellGridData);
		// The width depends on the platform, 650 on Linux and 500 elsewhere; the height is always
		// 110.
		if (SystemUtils.IS_OS_LINUX) {
			sShell.setSize(new Point(650, 110));
		} else {
			sShell.setSize(new Point(500, 110));
		}
		// center the dialog over its parent
		final Rectangle rect = composite.getBounds();
		// The size must be set before this call, because centring uses the dialog's current
		// bounds.
		final Rectangle rect2 = sShell.getBounds();
		// Example: a parent at x=100 and 1000 wide with a 500-wide dialog gives x = 100 +
		// (1000-500)/2 = 350; a dialog wider than its parent gets a negative offset and sits left
		// of the parent's edge.
		final int x = rect.x + (rect.width - rect2.width) / 2;
		final int y = rect.y + (rect.height - rect2.height) / 2;
		sShell.setLocation(new Point(x, y));

		// A vertical FillLayout makes the single editor fill the area above the button row.
		FillLayout sComposLayout = new FillLayout(SWT.VERTICAL);
		sComposLayout.spacing = 3;

		GridData sComposGridData = new GridData();
		sComposGridData.grabExcessHorizontalSpace = true;
		sComposGridData.grabExcessVerticalSpace = true;
		sComposGridData.verticalAlignment = GridData.FILL;
		sComposGridData.horizontalAlignment = GridData.FILL;
		final Composite sCompos = new Composite(sShell, SWT.NONE);
		sCompos.setLayoutData(sComposGridData);
		sCompos.setLayout(sComposLayout);

		// The three string case types and FILE_NAME, FILE_EXTENTION and FILE_TYPE use the string
		// editor. LONG and FILE_SIZE use the long editor, and the date, time, timestamp and
		// FILE_DATE types use the date-time editor. Each cast of value must match that type, or a
		// ClassCastException is thrown.
		final HGTagType tagType = tag.getType();
		if (HGTagType.STRING_UPPER_CASE.equals(tagType) || HGTagType.STRING_LOWER_CASE.equals(tagType) || HGTagType.STRING_NO_CASE.equals(tagType)) {
			// With no initial value the string editor starts from an empty string.
			if (value == null) {
				this.tagEdit = new TagValueStringEdit(null, sCompos, repository, tag,
						"", true);
			} else {
				this.tagEdit = new TagValueStringEdit(null, sCompos, repository, tag,
						((HGStringTagValue) value).getValue(), true);
			}
		} else if (HGTagType.LONG.equals(tagType)) {
			if (value == null) {
				this.tagEdit = new TagValueLongEdit(null, sCompos, tag, null);
			} else {
				this.tagEdit = new TagValueLongEdit(null, sCompos, tag,
						((HGLongTagValue) value).getValue());
			}
		} else if (HGTagType.DATE_INIT.equals(tagType) || HGTagType.DATE_NO_INIT.equals(tagType)) {
			if (value == null) {
				this.tagEdit = new TagValueDateTimeEdit(null, sCompos, tag, false, null);
			} else {
				this.tagEdit = new TagValueDateTimeEdit(null, sCompos, tag, false,
						((HGDateTagValue) value).getValue());
			}
		} else if (HGTagType.TIME_INIT.equals(tagType) || HGTagType.TIME_NO_INIT.equals(tagType)) {
			if (value == null) {
				this.tagEdit = new TagValueDateTimeEdit(null, sCompos, tag, false, null);
			} else {
				this.tagEdit = new TagValueDateTimeEdit(null, sCompos, tag, false,
						((HGTimeTagValue) value).getValue());
			}
		} else if (HGTagType.TIMESTAMP_INIT.equals(tagType) || HGTagType.TIMESTAMP_NO_INIT.equals(tagType)) {
			if (value == null) {
				this.tagEdit = new TagValueDateTimeEdit(null, sCompos, tag, false, null);
			} else {
				this.tagEdit = new TagValueDateTimeEdit(null, sCompos, tag, false,
						((HGTimestampTagValue) value).getValue());
			}
		} else if (HGTagType.FILE_NAME.equals(tagType)) {
			if (value == null) {
				this.tagEdit = new TagValueStringEdit(null, sCompos, repository, tag,
						"", true);
			} else {
				this.tagEdit = new TagValueStringEdit(null, sCompos, repository, tag,
						((HGStringTagValue) value).getValue(), true);
			}
		} else if (HGTagType.FILE_EXTENTION.equals(tagType)) {
			if (value == null) {
				this.tagEdit = new TagValueStringEdit(null, sCompos, repository, tag,
						"", true);
			} else {
				this.tagEdit = new TagValueStringEdit(null, sCompos, repository, tag,
						((HGStringTagValue) value).getValue(), true);
			}
		} else if (HGTagType.FILE_TYPE.equals(tagType)) {
			if (value == null) {
				this.tagEdit = new TagValueStringEdit(null, sCompos, repository, tag,
						"", true);
			} else {
				this.tagEdit = new TagValueStringEdit(null, sCompos, repository, tag,
						((HGStringTagValue) value).getValue(), true);
			}
		} else if (HGTagType.FILE_SIZE.equals(tagType)) {
			if (value == null) {
				this.tagEdit = new TagValueLongEdit(null, sCompos, tag, null);
			} else {
				this.tagEdit = new TagValueLongEdit(null, sCompos, tag,
						((HGLongTagValue) value).getValue());
			}
		} else if (HGTagType.FILE_DATE.equals(tagType)) {
			// FILE_DATE reads its initial value as a timestamp, matching the timestamp branch in
			// the validate listener.
			if (value == null) {
				this.tagEdit = new TagValueDateTimeEdit(null, sCompos, tag, false, null);
			} else {
				this.tagEdit = new TagValueDateTimeEdit(null, sCompos, tag, false,
						((HGTimestampTagValue) value).getValue());
			}
		}

		// The buttons are created after the editor, so the shell's one-column grid places them
		// below it.
		createOkCancelButton();
	}

	/**
	 * Builds a four-column row below the editor: an empty label that grabs the extra width pushes
	 * Cancel and Validate to the right, and a second empty label fills the last column.
	 */
	private void createOkCancelButton() {
		GridData ExitGridData = new GridData();
		ExitGridData.grabExcessVerticalSpace = false;
		ExitGridData.grabExcessHorizontalSpace = true;
		ExitGridData.verticalAlignment = GridData.CENTER;
		ExitGridData.horizontalAlignment = GridData.FILL;
		exitComposite = new Composite(sShell, SWT.NONE);
		exitComposite.setLayoutData(ExitGridData);

		GridLayout sGridLayout = new GridLayout();
		sGridLayout.makeColumnsEqualWidth = false;
		sGridLayout.horizontalSpacing = 15;
		sGridLayout.verticalSpacing = 5;
		sGridLayout.marginWidth = 0;
		sGridLayout.marginHeight = 0;
		sGridLayout.marginLeft = 0;
		sGridLayout.numColumns = 4;
		exitComposite.setLayout(sGridLayout);

		new TitleLineComposite(exitComposite, SWT.NONE, 6, 4, 1);

		GridData sGridData7 = new GridData();
		sGridData7.grabExcessVerticalSpace = false;
		sGridData7.grabExcessHorizontalSpace = true;
		sGridData7.verticalAlignment = GridData.CENTER;
		sGridData7.horizontalAlignment = GridData.FILL;
		Label sLabel5 = new Label(exitComposite, SWT.NONE);
		sLabel5.setLayoutData(sGridData7);

		GridData sGridData = new GridData();
		sGridData.grabExcessVerticalSpace = false;
		sGridData.grabExcessHorizontalSpace = false;
		sGridData.verticalAlignment = GridData.CENTER;
		sGridData.horizontalAlignment = GridData.CENTER;
		Button closeButton = new Button(exitComposite, SWT.NONE);
		closeButton.setText(Messages.getString("msg.tagvalueeditbox.button.cancel")); //$NON-NLS-1$
		// The button icons are left out on Windows 2000.
		if (!SystemUtils.IS_OS_WINDOWS_2000) {
			closeButton.setImage(RessourceFactory.getRessourceImage("16", "Cancel.png")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		closeButton.setLayoutData(sGridData);
		closeButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// Cancel always leaves the caller with null, whatever the editor holds.
				selectValue = null;
				sShell.close();
			}
		});

		GridData editButtonGridData = new GridData();
		editButtonGridData.grabExcessVerticalSpace = false;
		editButtonGridData.grabExcessHorizontalSpace = false;
		editButtonGridData.verticalAlignment = GridData.CENTER;
		editButtonGridData.horizontalAlignment = GridData.CENTER;
		Button validButton = new Button(exitComposite, SWT.NONE);
		validButton.setText(Messages.getString("msg.tagvalueeditbox.button.validate")); //$NON-NLS-1$
		if (!SystemUtils.IS_OS_WINDOWS_2000) {
			validButton.setImage(RessourceFactory.getRessourceImage("16", "Ok.png")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		validButton.setLayoutData(editButtonGridData);
		validButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@SuppressWarnings("deprecation")
			public void widgetSelected(SelectionEvent e) {
				// With no editor the dialog just closes and selectValue stays null.
				if (tagEdit != null) {
					if (tagEdit instanceof TagValueStringEdit) {
						TagValueStringEdit ret = (TagValueStringEdit) tagEdit;
						String tmp = ret.getSelection();

						// An empty string counts as no entry, so clearing the field never yields a
						// value.
						if (tmp != null && tmp.length() > 0) {
							HGStringTagValue value = new HGStringTagValue();
							// The new value takes the tag's ref, so callers know which tag it
							// belongs to.
							value.setRef(ret.getTag().getRef());
							value.setValue(tmp);

							if (initValue == null) {
								selectValue = value;
							} else if (!tmp.equals(((HGStringTagValue) initValue).getValue())) {
								selectValue = value;
							}
						}
					} else if (tagEdit instanceof TagValueLongEdit) {
						TagValueLongEdit ret = (TagValueLongEdit) tagEdit;
						Long tmp = ret.getSelection();

						// The long editor gives null for an empty field, and then nothing is
						// selected.
						if (tmp != null) {
							HGLongTagValue value = new HGLongTagValue();
							value.setRef(ret.getTag().getRef());
							value.setValue(tmp);

							if (initValue == null) {
								selectValue = value;
							} else if (tmp.longValue() != ((HGLongTagValue) initValue).getValue()
									.longValue()) {
								selectValue = value;
							}
						}
					} else if (tagEdit instanceof TagValueDateTimeEdit) {
						TagValueDateTimeEdit ret = (TagValueDateTimeEdit) tagEdit;
						Date tmp = ret.getSelection();

						if (tmp != null) {
							// The tag type is checked again to choose the value class, because one
							// editor class serves dates, times and timestamps.
							final HGTagType tagType = ret.getTag().getType();
							if (HGTagType.DATE_INIT.equals(tagType) || HGTagType.DATE_NO_INIT.equals(tagType)) {
								HGDateTagValue value = new HGDateTagValue();
								value.setRef(ret.getTag().getRef());
								value.setValue(tmp);

								if (initValue == null) {
									selectValue = value;
								} else if (tagDecomposeType.equals(HGTagDecomposeType.NONE)) {
									if (!tmp.equals(((HGDateTagValue) initValue).getValue())) {
										selectValue = value;
									}
								} else {
									// Both dates are split into fields in the default time zone.
									// Example with YEAR_MONTH: same year, MONTH 2 in both and only
									// the day differs, so nothing is selected; MONTH 2 against 3
									// sets selectValue.
									GregorianCalendar gc1 = new GregorianCalendar();
									gc1.setTime(tmp);

									GregorianCalendar gc2 = new GregorianCalendar();
									gc2.setTime(((HGDateTagValue) initValue).getValue());

									if (tagDecomposeType.equals(HGTagDecomposeType.YEAR_MONTH)) {
										if (gc1.get(GregorianCalendar.YEAR) != gc2
												.get(GregorianCalendar.YEAR)
												|| gc1.get(GregorianCalendar.MONTH) != gc2
														.get(GregorianCalendar.MONTH)) {
											selectValue = value;
										}
									} else if (tagDecomposeType.equals(HGTagDecomposeType.YEAR)) {
										if (gc1.get(GregorianCalendar.YEAR) != gc2
												.get(GregorianCalendar.YEAR)) {
											selectValue = value;
										}
									} else if (tagDecomposeType.equals(HGTagDecomposeType.MONTH)) {
										if (gc1.get(GregorianCalendar.MONTH) != gc2
												.get(GregorianCalendar.MONTH)) {
											selectValue = value;
										}
									} else if (tagDecomposeType.equals(HGTagDecomposeType.DAY)) {
										if (gc1.get(GregorianCalendar.DAY_OF_MONTH) != gc2
												.get(GregorianCalendar.DAY_OF_MONTH)) {
											selectValue = value;
										}
									}
								}
							} else if (HGTagType.TIME_INIT.equals(tagType) || HGTagType.TIME_NO_INIT.equals(tagType)) {
								// Time values follow the same NONE and decompose rules as dates.
								HGTimeTagValue value = new HGTimeTagValue();
								value.setRef(ret.getTag().getRef());
								value.setValue(tmp);

								if (initValue == null) {
									selectValue = value;
								} else if (tagDecomposeType.equals(HGTagDecomposeType.NONE)) {
									if (!tmp.equals(((HGTimeTagValue) initValue).getValue())) {
										selectValue = value;
									}
								} else {
									GregorianCalendar gc1 = new GregorianCalendar();
									gc1.setTime(tmp);

									GregorianCalendar gc2 = new GregorianCalendar();
									gc2.setTime(((HGTimeTagValue) initValue).getValue());

									if (tagDecomposeType.equals(HGTagDecomposeType.YEAR_MONTH)) {
										if (gc1.get(GregorianCalendar.YEAR) != gc2
												.get(GregorianCalendar.YEAR)
												|| gc1.get(GregorianCalendar.MONTH) != gc2
														.get(GregorianCalendar.MONTH)) {
											selectValue = value;
										}
									} else if (tagDecomposeType.equals(HGTagDecomposeType.YEAR)) {
										if (gc1.get(GregorianCalendar.YEAR) != gc2
												.get(GregorianCalendar.YEAR)) {
											selectValue = value;
										}
									} else if (tagDecomposeType.equals(HGTagDecomposeType.MONTH)) {
										if (gc1.get(GregorianCalendar.MONTH) != gc2
												.get(GregorianCalendar.MONTH)) {
											selectValue = value;
										}
									} else if (tagDecomposeType.equals(HGTagDecomposeType.DAY)) {
										if (gc1.get(GregorianCalendar.DAY_OF_MONTH) != gc2
												.get(GregorianCalendar.DAY_OF_MONTH)) {
											selectValue = value;
										}
									}
								}
							} else if (HGTagType.TIMESTAMP_INIT.equals(tagType)
									|| HGTagType.TIMESTAMP_NO_INIT.equals(tagType) || HGTagType.FILE_DATE.equals(tagType)) {
								HGTimestampTagValue value = new HGTimestampTagValue();
								value.setRef(ret.getTag().getRef());
								value.setValue(tmp);

								if (initValue == null) {
									selectValue = value;
								} else if (tagDecomposeType.equals(HGTagDecomposeType.NONE)) {
									if (!tmp.equals(((HGTimestampTagValue) initValue).getValue())) {
										selectValue = value;
									}
								} else {
									GregorianCalendar gc1 = new GregorianCalendar();
									gc1.setTime(tmp);

									GregorianCalendar gc2 = new GregorianCalendar();
									gc2.setTime(((HGTimestampTagValue) initValue).getValue());

									if (tagDecomposeType.equals(HGTagDecomposeType.YEAR_MONTH)) {
										if (gc1.get(GregorianCalendar.YEAR) != gc2
												.get(GregorianCalendar.YEAR)
												|| gc1.get(GregorianCalendar.MONTH) != gc2
														.get(GregorianCalendar.MONTH)) {
											selectValue = value;
										}
									} else if (tagDecomposeType.equals(HGTagDecomposeType.YEAR)) {
										if (gc1.get(GregorianCalendar.YEAR) != gc2
												.get(GregorianCalendar.YEAR)) {
											selectValue = value;
										}
									} else if (tagDecomposeType.equals(HGTagDecomposeType.MONTH)) {
										if (gc1.get(GregorianCalendar.MONTH) != gc2
												.get(GregorianCalendar.MONTH)) {
											selectValue = value;
										}
									} else if (tagDecomposeType.equals(HGTagDecomposeType.DAY)) {
										if (gc1.get(GregorianCalendar.DAY_OF_MONTH) != gc2
												.get(GregorianCalendar.DAY_OF_MONTH)) {
											selectValue = value;
										}
									}
								}
							}
						}
					}
				}
				// The dialog closes whether or not a change was found.
				sShell.close();
			}
		});
		// Making Validate the default button lets Enter validate the dialog.
		sShell.setDefaultButton(validButton);

		GridData sGridData1 = new GridData();
		sGridData1.grabExcessVerticalSpace = false;
		sGridData1.grabExcessHorizontalSpace = false;
		sGridData1.verticalAlignment = GridData.CENTER;
		sGridData1.horizontalAlignment = GridData.CENTER;
		Label sLabel2 = new Label(exitComposite, SWT.NONE);
		sLabel2.setLayoutData(sGridData1);
	}

	/**
	 * Read only after the shell has closed; before that it holds null or the result of an earlier
	 * validate.
	 */
	public HGTagValue getSelectValue() {
		return selectValue;
	}
}
