/*
 * Shows a ribbon group with a window of at most three wrap previews, taken from the consult
 * universe bean, and before/after arrow buttons that page through them three at a time.
 * loadWrapItem copies the previews into wrapPreviewList. updateWrapGroup then fills level1List
 * through initWrapList, sets the arrows and refreshes the three slot buttons, and selectWrap
 * highlights the remembered selection. before and next choose a preview three places from the
 * first one shown and rerun the same update. level1List must be filled before selectWrap, before
 * or next read it.
 */
package com.valvalor.client.ui.consult.documentlist;

import com.hexapixel.widgets.ribbon.ButtonSelectGroup;
import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGConsultUniverseBean;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGUserRibbonList;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.consult.listener.ConsultSelectedListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.WrapUtils;
import com.valvalor.client.ui.utils.system.FormatUtils;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Keeps one ribbon group whose three slot buttons are reused for every page of previews instead of
 * being recreated.
 */
public class DocumentListSelectedGroup {

	/** The group. */
	private HGRibbonGroup group = null;

	/**
	 * Keeps at most one of the three slot buttons marked as selected; selectWrap clears it before
	 * marking again.
	 */
	private ButtonSelectGroup selectGroup = null;

	/** The search level1 button before. */
	private RibbonButton level1ButtonBefore = null;

	private RibbonButton level1Button0 = null;

	private RibbonButton level1Button1 = null;

	private RibbonButton level1Button2 = null;

	/** The search level1 button after. */
	private RibbonButton level1ButtonAfter = null;

	/**
	 * Each slot keeps one listener for its life; updateWrapButton swaps its data through
	 * changeListenerData rather than adding new listeners.
	 */
	private ConsultSelectedListener button0Listener = null;

	private ConsultSelectedListener button1Listener = null;

	private ConsultSelectedListener button2Listener = null;

	/** The wrap preview list. */
	private List<HGWrapPreview> wrapPreviewList = new ArrayList<HGWrapPreview>();

	/** The level1 list. */
	private List<HGWrapPreview> level1List = new ArrayList<HGWrapPreview>();

	/**
	 * Set only by loadWrapItem; selectWrap reads these fields, so paging with before or next keeps
	 * highlighting the preview given at load time.
	 */
	private boolean selectedMode = false;

	private HGWrapPreview selectedWrapPreview = null;

	/**
	 * Builds all widgets at once; nothing is shown with content until loadWrapItem runs.
	 */
	public DocumentListSelectedGroup(RibbonTab ribbonTab) {
		init(ribbonTab);
	}

	/**
	 * The arrows start disabled and the slot listeners start with null data, so clicks do nothing
	 * until updateWrapGroup has run.
	 */
	private void init(RibbonTab ribbonTab) {
		RibbonTooltip tooltip = null;
		tooltip = new RibbonTooltip(Messages.getString("consult.toolbar.documentlistselect.title"),
				Messages.getString("consult.toolbar.documentlistselect.title.tooltip"));
		group = new HGRibbonGroup(ribbonTab, Messages.getString("consult.toolbar.documentlistselect.title"));
		group.setTooltip(tooltip);

		// ///////////////////////////////////////////////////////:
		// Level 1 part

		// BEFORE
		level1ButtonBefore = new RibbonButton(group,
				RessourceFactory.getRessourceImage("32", "Arrow_Before.png"), "", 4);
		level1ButtonBefore.setDisabledImage(RessourceFactory.getRessourceImage("32", "Arrow_Before_Disable.png"));
		level1ButtonBefore.setEnabled(false);

		// Wrap buttons
		RibbonButtonGroup rbg = new RibbonButtonGroup(group);
		level1Button0 = createWrapButton(rbg);
		level1Button1 = createWrapButton(rbg);
		level1Button2 = createWrapButton(rbg);

		// Selection
		selectGroup = new ButtonSelectGroup();
		level1Button0.setButtonSelectGroup(selectGroup);
		level1Button1.setButtonSelectGroup(selectGroup);
		level1Button2.setButtonSelectGroup(selectGroup);

		// AFTER
		level1ButtonAfter = new RibbonButton(group,
				RessourceFactory.getRessourceImage("32", "Arrow_After.png"), "", 4);
		level1ButtonAfter.setDisabledImage(RessourceFactory.getRessourceImage("32", "Arrow_After_Disable.png"));
		level1ButtonAfter.setEnabled(false);

		button0Listener = new ConsultSelectedListener(null, null, null, null);
		level1Button0.addSelectionListener(button0Listener);

		button1Listener = new ConsultSelectedListener(null, null, null, null);
		level1Button1.addSelectionListener(button1Listener);

		button2Listener = new ConsultSelectedListener(null, null, null, null);
		level1Button2.addSelectionListener(button2Listener);

		// ///////////////////////////////////////////////////////////
		// LISTENER
		level1ButtonBefore.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				before();
			}
		});
		level1ButtonAfter.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				next();
			}
		});

	}

	/**
	 * The 32-character starting label is replaced by updateWrapButton with the value of
	 * FormatUtils.getName32.
	 */
	private RibbonButton createWrapButton(RibbonButtonGroup rbg) {
		RibbonButton rb = new RibbonButton(rbg, RessourceFactory.getRessourceImage("16", "DocumentItem.png"),
				"12345678901234567890123456789012", 0);
		return rb;
	}

	// ///////////////////////////////////
	// VISIBLE
	public void visible() {
		// With no config the group stays hidden; otherwise it shows only when the user ribbon list
		// equals ENABLE.
		boolean visible = false;

		HGUserConnectedConfigData cData = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		if (cData != null) {
			visible = cData.getUserRibbonList().equals(HGUserRibbonList.ENABLE);
		}

		group.setVisible(visible);

		group.redraw();
	}

	/**
	 * Hide.
	 */
	public void hide() {
		this.group.setVisible(false);
		// Clearing both lists makes getWrapNumber return 0 while hidden.
		wrapPreviewList.clear();
		level1List.clear();
		this.group.redraw();
	}

	/**
	 * Counts only the previews in the current window, so the result is between 0 and 3.
	 */
	public int getWrapNumber() {
		return this.level1List.size();
	}

	/**
	 * Load wrap item.
	 * 
	 * @param selectedMode
	 *            whether a wrap is selected
	 * @param selectedWrapPreview
	 *            the selected wrap preview
	 */
	public void loadWrapItem(boolean selectedMode, HGWrapPreview selectedWrapPreview) {
		this.selectedMode = selectedMode;
		this.selectedWrapPreview = selectedWrapPreview;

		wrapPreviewList.clear();
		HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();
		// Previews are copied only when a wrap max number is set and there are no search
		// anomalies; otherwise the list stays empty and all three slots are blanked.
		if (consultUniverseBean.getWrapMaxNumber() != null && consultUniverseBean.getSearchAnomalyList().isEmpty()) {
			wrapPreviewList.addAll(consultUniverseBean.getWrapPreviewList());
		}

		updateWrapGroup(selectedMode, selectedWrapPreview);
		selectWrap();
		group.redraw();
	}

	private void selectWrap() {
		this.selectGroup.deSelect();
		if (selectedMode) {
			// If the remembered preview is not in the current window, indexOf gives -1 and no slot
			// is highlighted.
			int index = level1List.indexOf(selectedWrapPreview);
			if (index == 0) {
				level1Button0.setSelected(true);
			} else if (index == 1) {
				level1Button1.setSelected(true);
			} else if (index == 2) {
				level1Button2.setSelected(true);
			}
		}
	}

	/**
	 * Update wrap group.
	 * 
	 * @param selectedMode
	 *            whether a wrap is selected
	 * @param selectedWrapPreview
	 *            the selected wrap preview
	 */
	private void updateWrapGroup(boolean selectedMode, HGWrapPreview selectedWrapPreview) {
		level1List.clear();
		boolean[] disabled = initWrapList(selectedMode, selectedWrapPreview);
		// initWrapList returns enable flags: index 0 for the before arrow and index 1 for the
		// after arrow.
		level1ButtonBefore.setEnabled(disabled[0]);
		level1ButtonAfter.setEnabled(disabled[1]);
		// Expects a level-1 selection, because its repository supplies the tag refs used to read
		// each preview's file name and extension.
		HGFolder selectionLevel1 = ValvaLor.getHGBean().getConsultUniverseBean().getSelectionLevel1();
		HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean()
				.getRepository(selectionLevel1.getRepositoryRef());
		HGTagRef fileNameTagRef = WrapUtils.getFileNameTagRef(repository);
		HGTagRef fileExtTagRef = WrapUtils.getFileExtTagRef(repository);

		updateWrapButton(level1Button0, button0Listener, 0, fileNameTagRef, fileExtTagRef);
		updateWrapButton(level1Button1, button1Listener, 1, fileNameTagRef, fileExtTagRef);
		updateWrapButton(level1Button2, button2Listener, 2, fileNameTagRef, fileExtTagRef);
	}

	private boolean[] initWrapList(boolean selectedMode, HGWrapPreview selectedWrapPreview) {

		boolean beforeEnable = false;
		boolean afterEnable = false;
		boolean[] ret = new boolean[2];
		ret[0] = beforeEnable;
		ret[1] = afterEnable;
		if (!selectedMode) {
			int wrapNumber = wrapPreviewList.size();
			for (int i = 0; i < wrapNumber; i++) {
				// Without a selection the window is the first three previews; before stays
				// disabled and after is enabled only when there are more than three.
				if (i < 3) {
					level1List.add(wrapPreviewList.get(i));
				} else {
					break;
				}
			}

			// AFTER
			afterEnable = wrapNumber > 3;

		} else {
			int selectedIndex = wrapPreviewList.indexOf(selectedWrapPreview);
			// If the selected preview is not in the list, the window stays empty and both arrows
			// stay disabled.
			if (selectedIndex == -1) {
				return ret;
			}
			// Rounds down to a multiple of three; for selected index 7 in a list of 8 the window
			// is 6 and 7, before is enabled and after is not, since 9 is not less than 8.
			int startIndex = selectedIndex - (selectedIndex % 3);
			for (int i = 0; i < 3; i++) {
				if (startIndex + i < wrapPreviewList.size()) {
					level1List.add(wrapPreviewList.get(startIndex + i));
				}
			}

			// BEFORE
			beforeEnable = startIndex > 0;
			// AFTER
			afterEnable = startIndex + 3 < wrapPreviewList.size();
		}
		ret[0] = beforeEnable;
		ret[1] = afterEnable;
		return ret;
	}

	/**
	 * Update wrap button.
	 * 
	 * @param button
	 *            the button
	 * @param listener
	 *            the listener
	 * @param index
	 *            the index
	 * @param fileNameTagRef
	 *            the file name tag ref
	 * @param fileExtTagRef
	 *            the file extension tag ref
	 */
	private void updateWrapButton(RibbonButton button, ConsultSelectedListener listener, int index,
			HGTagRef fileNameTagRef, HGTagRef fileExtTagRef) {
		// A slot past the end of the window is blanked and disabled, and its listener data is
		// cleared, so it does not hold a preview from an earlier page.
		if (index >= level1List.size()) {
			button.setImage(null);
			button.setName("");
			button.setEnabled(false);
			listener.changeListenerData(null, null, null, null);

		} else {
			HGWrapPreview wrapPreview = level1List.get(index);
			// A null entry in the window is blanked in the same way as an empty slot.
			if (wrapPreview != null) {
				String fileName = WrapUtils.getWrapFileName(wrapPreview, fileNameTagRef);
				String fileExt = WrapUtils.getWrapFileExt(wrapPreview, fileExtTagRef);
				button.setName(FormatUtils.getName32(fileName));
				button.setImage(RessourceFactory.getFileExtImage("16", fileExt));
				button.setEnabled(true);
				HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();
				// The listener gets the current level 0, 1 and 2 selections together with this
				// slot's preview.
				listener.changeListenerData(consultUniverseBean.getSelectionLevel0(),
						consultUniverseBean.getSelectionLevel1(), consultUniverseBean.getSelectionLevel2(), wrapPreview);

			} else {
				button.setImage(null);
				button.setName("");
				button.setEnabled(false);
				listener.changeListenerData(null, null, null, null);

			}
		}

	}

	/**
	 * Before.
	 */
	void before() {
		// Display before 3
		int selectedIndex = wrapPreviewList.indexOf(level1List.get(0));

		// Arrows are enabled only when the window is non-empty, so get(0) has an item. Going back
		// from a window that starts at index 3 gives index 0, and initWrapList rounds it to the
		// window starting at 0.
		selectedIndex = selectedIndex - 3;
		if (selectedIndex < 0) {
			selectedIndex = 0;
		}
		HGWrapPreview wrapPreviewSelected = wrapPreviewList.get(selectedIndex);
		updateWrapGroup(true, wrapPreviewSelected);
		selectWrap();
		group.redraw();
	}

	/**
	 * Next.
	 */
	void next() {

		// Display next 3
		int selectedIndex = wrapPreviewList.indexOf(level1List.get(0));
		// A window starting at 3 in a list of 8 moves to index 6, which starts the window 6 to 7.
		selectedIndex = selectedIndex + 3;
		// The index is clamped to the last item, so rounding down in initWrapList still reaches
		// the final window. For example, index 9 in a list of 8 becomes 7, which rounds to 6.
		if (selectedIndex >= wrapPreviewList.size()) {
			selectedIndex = wrapPreviewList.size() - 1;
		}
		// Keeps the index from going below zero when the clamp above gives size minus one.
		if (selectedIndex < 0) {
			selectedIndex = 0;
		}
		HGWrapPreview wrapPreviewSelected = wrapPreviewList.get(selectedIndex);
		updateWrapGroup(true, wrapPreviewSelected);
		selectWrap();
		group.redraw();
	}

}
