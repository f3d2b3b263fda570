/*
 * Builds an SWT editor for a tag value that holds a date, a time, or both, chosen by the tag's
 * type, and reads the edited value back as a Date. Each part sits in a StackLayout composite that
 * shows either an empty Text, meaning no value, or a DateTime picker. Typing into the Text swaps
 * in the picker set to the current moment, and Delete on a picker swaps back and clears the Text.
 * User changes are reported through the edit interface's setChange when one is given. Without a
 * parent composite no widgets are built, and getSelection returns the initial date kept aside.
 */
package com.valvalor.client.ui.utils.widgets.tagvalue;

import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class TagValueDateTimeEdit
{
	/**
	 * May be null; every listener checks it before calling setChange.
	 */
	HGEditInterface 		editInterface 	= null;
	private HGTag 			tag				= null;
	/**
	 * Root widget handed out by getEdit and disposed by dispose; stays null when no parent was
	 * given or the tag type matched none of the handled types.
	 */
	Composite 				dateTimeComposite= null;
	
	/**
	 * Whichever child is topControl here is the state getSelection reads: the Text on top means
	 * the value is empty.
	 */
	StackLayout 			stackLayoutDate = null;
	Text 					dateText 		= null;
	DateTime 				dateEdit 		= null;
	
	StackLayout 			stackLayoutTime = null;
	Text 					timeText 		= null;
	DateTime 				timeEdit 		= null;
	
	/**
	 * Set only when constructed without a parent; all widget fields then stay null, so
	 * getSelection falls through to this value.
	 */
	Date					saveDate		= null;


	/**
	 * When composite is non-null, init calls tag.getType(), so a null tag throws
	 * NullPointerException there.
	 */
	public TagValueDateTimeEdit(HGEditInterface editInterface,
			Composite composite, HGTag tag, boolean dateOnly, Date initDate)
	{
		this.editInterface = editInterface;
		this.tag=tag;
		
		if (composite!=null) this.init(composite, dateOnly, initDate);
		else this.saveDate = initDate;
	}


	public Control getEdit()
	{
		return this.dateTimeComposite;
	}
	


	/**
	 * dateOnly matters only for the timestamp and file-date types, where it picks the date-only
	 * editor over date plus time. Any other type builds nothing and leaves every widget field
	 * null.
	 */
	private void init(Composite parent, boolean dateOnly, Date initDate)
	{
		HGTagType tagType = tag.getType();
		
		if (HGTagType.DATE_INIT.equals(tagType) || HGTagType.DATE_NO_INIT.equals(tagType))
		{
			this.initDate(parent, initDate);
		}
		else if (HGTagType.TIME_INIT.equals(tagType) || HGTagType.TIME_NO_INIT.equals(tagType))
		{
			this.initTime(parent, initDate);
		}
		else if (HGTagType.TIMESTAMP_INIT.equals(tagType) || HGTagType.TIMESTAMP_NO_INIT.equals(tagType)
				|| HGTagType.FILE_DATE.equals(tagType))
		{
			if (dateOnly) this.initDate(parent, initDate);
			else this.initDateTime(parent, initDate);
		}
	}
	
	

	private void initDate(Composite parent, Date initDate)
	{
		dateTimeComposite = new Composite(parent, SWT.NONE);
		stackLayoutDate  = new StackLayout();
		dateTimeComposite.setLayout(stackLayoutDate);
		
		// An empty text field stands for "no value"; the picker is shown once a value exists
		dateText = new Text(dateTimeComposite, SWT.BORDER);
		dateEdit = new DateTime(dateTimeComposite, SWT.DATE | SWT.DROP_DOWN
				| SWT.LONG | SWT.BORDER);
		
		// Calendar.MONTH is zero-based, as is the month taken by DateTime.setDate, so the value
		// passes straight through.
		if (initDate != null)
		{
			stackLayoutDate.topControl = dateEdit;
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(initDate);
			dateEdit.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		}
		else stackLayoutDate.topControl = dateText;
		// The StackLayout shows its new topControl only after layout() runs.
		dateTimeComposite.layout();
		
		dateText.addListener(SWT.Modify, new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
                if (editInterface != null) editInterface.setChange();
                
                // The typed characters are never parsed; any non-empty text just switches to the
                // picker set to now. The setText("") in the Delete handler also fires this
                // listener, but with empty text it only reports a change and leaves the Text on
                // top.
                if (dateText.getText().length() > 0)
                {
					stackLayoutDate.topControl = dateEdit;
					dateTimeComposite.layout();
					// Focus moves to the picker so further keys, including Delete, reach its key
					// listener instead of the hidden Text.
					dateEdit.setFocus();
					
					GregorianCalendar calendar = new GregorianCalendar();
					dateEdit.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)); 
				}
			}
		});
		dateEdit.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
                if (editInterface != null) editInterface.setChange();
            }
		});
		// The Delete key clears the value and brings back the empty text field
		dateEdit.addKeyListener(new KeyListener()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				if (e.keyCode != SWT.DEL) return;
				
                if (editInterface != null) editInterface.setChange();
                
                // The stack is switched before the text is cleared; the Modify event raised by
                // setText("") then sees empty text and does not switch back.
                stackLayoutDate.topControl = dateText;
				dateTimeComposite.layout();
				dateText.setFocus();
				dateText.setText("");
			}
			public void keyReleased(KeyEvent e) {}
		});
	}

	private void initTime(Composite parent, Date initDate)
	{
		dateTimeComposite = new Composite(parent, SWT.NONE);
		stackLayoutTime = new StackLayout();
		dateTimeComposite.setLayout(stackLayoutTime);

		timeText = new Text(dateTimeComposite, SWT.BORDER);
		timeEdit = new DateTime(dateTimeComposite, SWT.TIME
				| SWT.LONG | SWT.BORDER);
		
		if (initDate != null)
		{
			stackLayoutTime.topControl = timeEdit;
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(initDate);
			// HOUR_OF_DAY is the 0 to 23 hour that DateTime.setTime expects, not the 12-hour
			// Calendar.HOUR.
			timeEdit.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
		}
		else stackLayoutTime.topControl = timeText;
		dateTimeComposite.layout();


		timeText.addListener(SWT.Modify, new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
                if (editInterface != null) editInterface.setChange();
                
                if (timeText.getText().length() > 0)
                {
                	stackLayoutTime.topControl = timeEdit;
                	dateTimeComposite.layout();
                	timeEdit.setFocus();
					
					GregorianCalendar calendar = new GregorianCalendar();
					timeEdit.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)); 
				}
			}
		});
		timeEdit.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
                if (editInterface != null) editInterface.setChange();
            }
		});
		timeEdit.addKeyListener(new KeyListener()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				if (e.keyCode != SWT.DEL) return;
				
                if (editInterface != null) editInterface.setChange();
                
                stackLayoutTime.topControl = timeText;
                dateTimeComposite.layout();
                timeText.setFocus();
				timeText.setText("");
			}
			public void keyReleased(KeyEvent e) {}
		});

	}

	/**
	 * Lays the date stack and the time stack side by side in a two-column grid; only the date
	 * stack grabs the extra space, so the time picker keeps its preferred width.
	 */
	private void initDateTime(Composite parent, Date initDate)
	{
		GridLayout gridLayoutTime = new GridLayout();
		gridLayoutTime.makeColumnsEqualWidth = false;
		gridLayoutTime.verticalSpacing = 0;
		gridLayoutTime.marginWidth = 2;
		gridLayoutTime.marginHeight = 0;
		gridLayoutTime.numColumns=2;
		gridLayoutTime.horizontalSpacing=0;
		dateTimeComposite = new Composite(parent, SWT.NONE);
		dateTimeComposite.setLayout(gridLayoutTime);

		GridData gridDataDate = new GridData();
		gridDataDate.grabExcessHorizontalSpace = true;
		gridDataDate.grabExcessVerticalSpace = true;
		gridDataDate.horizontalAlignment = SWT.FILL;
		gridDataDate.verticalAlignment = SWT.FILL;

		final Composite dateComposite= new Composite(dateTimeComposite, SWT.NONE);		
		dateComposite.setLayoutData(gridDataDate);
		stackLayoutDate  = new StackLayout();
		dateComposite.setLayout(stackLayoutDate);
		
		dateText = new Text(dateComposite, SWT.BORDER);
		dateEdit = new DateTime(dateComposite, SWT.DATE | SWT.DROP_DOWN | SWT.LONG | SWT.BORDER);
		
		final Composite timeComposite= new Composite(dateTimeComposite, SWT.NONE);
		stackLayoutTime = new StackLayout();
		timeComposite.setLayout(stackLayoutTime);
		timeText = new Text(timeComposite, SWT.BORDER);
		timeEdit = new DateTime(timeComposite, SWT.TIME | SWT.LONG | SWT.BORDER);
		
		if (initDate != null)
		{
			stackLayoutDate.topControl = dateEdit;
			stackLayoutTime.topControl = timeEdit;
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(initDate);
			dateEdit.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			timeEdit.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
		}
		else
		{
			stackLayoutDate.topControl = dateText;
			stackLayoutTime.topControl = timeText;
		}
		dateTimeComposite.layout();

		// Date and time parts always switch together between empty and set
		dateText.addListener(SWT.Modify, new Listener() {
			@Override
			public void handleEvent(Event e)
			{
                if (editInterface != null) editInterface.setChange();
                
                if (dateText.getText().length() > 0)
                {
					stackLayoutDate.topControl = dateEdit;
					stackLayoutTime.topControl = timeEdit;
					// Each half has its own composite and StackLayout, so both need layout() for
					// the switch to show.
					timeComposite.layout();
					dateComposite.layout();
					dateEdit.setFocus();
					
					GregorianCalendar calendar = new GregorianCalendar();
					dateEdit.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
					timeEdit.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
				}
			}
		});
		timeText.addListener(SWT.Modify, new Listener() {
			@Override
			public void handleEvent(Event e)
			{
                if (editInterface != null) editInterface.setChange();
                
                if (timeText.getText().length() > 0)
                {
                	stackLayoutDate.topControl = dateEdit;
                	stackLayoutTime.topControl = timeEdit;
					timeComposite.layout();
					dateComposite.layout();
                	timeEdit.setFocus();

					GregorianCalendar calendar = new GregorianCalendar();
					dateEdit.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
					timeEdit.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));	 
				}
			}
		});
		
		dateEdit.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
                if (editInterface!=null) editInterface.setChange();
            }
		});
		// Delete on either picker clears both halves, keeping the two stacks in step.
		dateEdit.addKeyListener(new KeyListener()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				if (e.keyCode != SWT.DEL) return;
				
                if (editInterface != null) editInterface.setChange();
                
                stackLayoutDate.topControl = dateText;
                stackLayoutTime.topControl = timeText;
				timeComposite.layout();
				dateComposite.layout();
				dateText.setFocus();
				// Both texts are cleared, and each setText raises its Modify listener; with empty
				// text those listeners only call setChange again.
				dateText.setText("");
				timeText.setText("");

			}
			public void keyReleased(KeyEvent e) {}
		});
		timeEdit.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
                if (editInterface != null) editInterface.setChange();
            }
		});
		timeEdit.addKeyListener(new KeyListener()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				if (e.keyCode != SWT.DEL) return;
				
                if (editInterface != null) editInterface.setChange();
                
                stackLayoutDate.topControl = dateText;
                stackLayoutTime.topControl = timeText;
				timeComposite.layout();
				dateComposite.layout();
				timeText.setFocus();
				dateText.setText("");
				timeText.setText("");
			}
			public void keyReleased(KeyEvent e) {}
		});

	}



	public void setLayoutData(Object layoutData)
	{
		if (dateTimeComposite != null) dateTimeComposite.setLayoutData(layoutData);
	}
	
	/**
	 * Fields for parts that were never built are still null and are skipped.
	 */
	public void setEnable(boolean enabled)
	{
        if (dateText != null) dateText.setEnabled(enabled);
        if (dateEdit != null) dateEdit.setEnabled(enabled);
        if (timeText != null) timeText.setEnabled(enabled);
        if (timeEdit != null) timeEdit.setEnabled(enabled);
    }

	public void dispose()
	{
		// Disposing the root composite also disposes every child widget created under it.
		if (dateTimeComposite != null) dateTimeComposite.dispose();
	}

	public HGTag getTag()
	{
		return this.tag;
	}

	/**
	 * The branch follows which Text fields exist, and that mirrors which init method ran. In the
	 * combined case only the date stack is checked, because every handler switches both stacks
	 * together. For time only, the picker showing 14:30:05 gives today's date at 14:30:05, with
	 * milliseconds kept from the current moment.
	 */
	public Date getSelection()
	{
		GregorianCalendar calendar = null;

		if ((dateText!=null) && (timeText!=null))
		{
			if (stackLayoutDate.topControl.equals(dateText)) return null;
			
			calendar = new GregorianCalendar(dateEdit.getYear(), dateEdit.getMonth(), dateEdit.getDay(),
					timeEdit.getHours(), timeEdit.getMinutes(), timeEdit.getSeconds()); 
		}
		else if (dateText!=null)
		{
			if (stackLayoutDate.topControl.equals(dateText)) return null;
			
			// The three-argument constructor leaves the time fields at midnight of the picked day.
			calendar = new GregorianCalendar(dateEdit.getYear(), dateEdit.getMonth(), dateEdit.getDay()); 
		}
		else if (timeText!=null)
		{
			if (stackLayoutTime.topControl.equals(timeText)) return null;
			
			calendar = new GregorianCalendar();
			calendar.set(Calendar.HOUR_OF_DAY, timeEdit.getHours());
			calendar.set(Calendar.MINUTE, timeEdit.getMinutes());
            calendar.set(Calendar.SECOND, timeEdit.getSeconds()); 
		}
		else if (saveDate!=null) return saveDate;
		else return null;
		
		return calendar.getTime();
	}

}
