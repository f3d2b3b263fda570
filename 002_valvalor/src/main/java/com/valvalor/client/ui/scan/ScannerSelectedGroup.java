/*
 * Builds the ribbon group that shows and edits the scan settings kept in the connected user's
 * config: chosen device, color mode, resolution and interface mode. init lays out four buttons,
 * fills the fixed color, resolution and interface menus once, and wires each button to open its
 * menu. It then calls initScanner, which resolves a device and hands it to selectScanner to sync
 * the labels, images and enabled flags with the config. The device menu is rebuilt from
 * ScannerUtils.getDeviceNames on each click, so it lists what that call returns at that moment.
 * The config object is the shared state: menu listeners write their choice into it and refresh
 * their own button. selectScanner reads it for every button and also toggles the scan action on
 * the loaded HGScanComposite.
 */
package com.valvalor.client.ui.scan;

import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonGroupSeparator;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGScanMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.scanner.ScannerUtils;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;

import org.apache.commons.lang.SystemUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Ribbon du groupe de scan Scanner
 */
public class ScannerSelectedGroup
{

	// Groupe du ribbon
	private HGRibbonGroup group = null;

	/**
	 * Its label becomes the selected device name, or a default text when none is chosen; its menu
	 * is refilled on each click.
	 */
	RibbonButton scannerButton = null;

	/**
	 * Color, resolution and interface buttons are enabled or disabled together by selectScanner.
	 */
	RibbonButton colorButton = null;
	RibbonButton dpiButton = null;
	RibbonButton interfaceButton = null;

	/**
	 * Constructeur
	 * 
	 * @param tab
	 *            Onglet parent
	 */
	public ScannerSelectedGroup(RibbonTab tab)
	{
		init(tab);
	}

	/**
	 * Initialisation du Ribbon
	 * 
	 * @param tab
	 *            Onglet parent
	 */
	private void init(RibbonTab tab)
	{
		RibbonTooltip tooltip = null;
		// Reused for both button groups: the first holds scanner, color and resolution, the second
		// holds only the interface button.
		RibbonButtonGroup btnGroup = null;

		// Ribbon
		tooltip = new RibbonTooltip(Messages.getString("scan.toolbar.scanner.title"), Messages.getString("scan.toolbar.scanner.title.tooltip"));
		this.group = new HGRibbonGroup(tab, Messages.getString("scan.toolbar.scanner.title"));
		this.group.setTooltip(tooltip);

		// Scanner + Couleur + Resolution
		btnGroup = new RibbonButtonGroup(this.group);
		// Each button group gets a tooltip with null title and text; the buttons get their own
		// tooltips at the end of init.
		btnGroup.setToolTip(new RibbonTooltip(null, null));

		// Scanner
		this.scannerButton = new RibbonButton(btnGroup, RessourceFactory.getRessourceImage("22", "Scanner.png"), "12345678901234567890123456789012", 1);
		this.scannerButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "Scanner_Disable.png"));

		// Couleur
		this.colorButton = new RibbonButton(btnGroup, RessourceFactory.getRessourceImage("22", "Scan_Color.png"), "12345678901234567890123456789012", 1);
		this.colorButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "Scan_Color_Disable.png"));

		// Résolution
		this.dpiButton = new RibbonButton(btnGroup, RessourceFactory.getRessourceImage("22", "Scan_Resolution.png"), "12345678901234567890123456789012", 1);
		this.dpiButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "Scan_Resolution_Disable.png"));

		// Separator
		new RibbonGroupSeparator(this.group);

		// Interface
		btnGroup = new RibbonButtonGroup(this.group);
		btnGroup.setToolTip(new RibbonTooltip(null, null));
		this.interfaceButton = new RibbonButton(btnGroup, RessourceFactory.getRessourceImage("22", "Scan_Interface.png"), "1234567890123456789012345", 1);
		this.interfaceButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "Scan_Interface_Disable.png"));

		// Création des menus
		createColorMenu();
		createDpiMenu();
		createInterfaceMenu();

		// Création des listeners
		// Scanner
		this.scannerButton.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

			public void widgetSelected(SelectionEvent e)
			{
				// Disposes the previous items before createScannerMenu appends new ones, so
				// entries do not pile up across clicks and the list matches getDeviceNames at
				// click time.
				MenuItem[] items = scannerButton.getMenu().getItems();
				for (int i = 0; i < items.length; i++)
				{
					items[i].dispose();
				}

				createScannerMenu();
				// The menu opens only after the rebuild, so it shows the fresh list.
				scannerButton.showMenu();
			}
		});

		// Couleur
		this.colorButton.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

			public void widgetSelected(SelectionEvent e)
			{
				// Color, resolution and interface buttons only open their prebuilt menus; the
				// choice is applied by the menu item listeners.
				colorButton.showMenu();
			}
		});

		// Résolution
		this.dpiButton.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

			public void widgetSelected(SelectionEvent e)
			{
				dpiButton.showMenu();
			}
		});

		// Interface
		this.interfaceButton.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

			public void widgetSelected(SelectionEvent e)
			{
				interfaceButton.showMenu();
			}
		});

		// Init des composants
		initScanner();

		// Tooltip
		tooltip = new RibbonTooltip(Messages.getString("scan.toolbar.scanner.title"), Messages.getString("scan.toolbar.scanner.button.scanner.tooltip"));
		this.scannerButton.setToolTip(tooltip);
		tooltip = new RibbonTooltip(Messages.getString("scan.toolbar.scanner.title"), Messages.getString("scan.toolbar.scanner.button.color.tooltip"));
		this.colorButton.setToolTip(tooltip);
		tooltip = new RibbonTooltip(Messages.getString("scan.toolbar.scanner.title"), Messages.getString("scan.toolbar.scanner.button.dpi.tooltip"));
		this.dpiButton.setToolTip(tooltip);
		tooltip = new RibbonTooltip(Messages.getString("scan.toolbar.scanner.title"), Messages.getString("scan.toolbar.scanner.button.interface.tooltip"));
		this.interfaceButton.setToolTip(tooltip);
	}

	/**
	 * Initialisation du scanner
	 */
	private void initScanner()
	{
		// Affiche le scanner sélectionné
		String scanSelectedScanner = ValvaLor.getHGBean().getUserConnectedBean().getConfig().getScanSelectedScanner();
		String[] devices = ScannerUtils.getDeviceNames();
		// Keeps the saved name if it is still listed, otherwise falls back to the first listed
		// device, or to an empty name if none are listed. Examples: saved "A" with devices A, B
		// keeps "A"; saved "A" with B, C gives "B"; saved "A" with no devices gives ""; an empty
		// saved name with B gives "B". The saved name must be non-null, since length() is called
		// on it.
		if (scanSelectedScanner.length() > 0)
		{
			if (devices.length > 0)
			{
				boolean exists = false;
				for (String element : devices)
				{
					if (scanSelectedScanner.equals(element))
					{
						exists = true;
						break;
					}
				}
				if (!exists)
					scanSelectedScanner = devices[0];
			}
			else
			{
				scanSelectedScanner = "";
			}
		}
		else
		{
			if (devices.length > 0)
				scanSelectedScanner = devices[0];
		}

		// The resolved name is passed on even when unchanged, so selectScanner also writes it back
		// to the config and syncs every button.
		selectScanner(scanSelectedScanner);
	}

	/**
	 * Sélectionne un scanner
	 * 
	 * @param scannerName
	 *            Nom du scanner permettant de le sélectionner OU '' si aucun
	 */
	void selectScanner(String scannerName)
	{
		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		// An empty name means no scanner. It is stored as is and turns off the color, resolution
		// and interface buttons, except on Linux, where the SANE dialog picks the device at scan time.
		config.setScanSelectedScanner(scannerName);

		boolean enableScaner = scannerName.length() > 0 || SystemUtils.IS_OS_LINUX;
		colorButton.setEnabled(enableScaner);
		dpiButton.setEnabled(enableScaner);
		interfaceButton.setEnabled(enableScaner);

		// Scanner
		if (scannerName.length() > 0)
		{
			scannerButton.setName(scannerName);
		}
		else
		{
			// With an empty name the button shows a default label from the messages instead of an
			// empty string.
			scannerButton.setName(Messages.getString("scan.toolbar.scanner.button.scanner"));
		}

		// Color
		HGScanMode colorValue = config.getScanSelectedColor();
		// If the saved color is neither COLOR_COLOR nor COLOR_GRAY, the button keeps its previous
		// name and image; the interface block below behaves the same way.
		if (HGScanMode.COLOR_COLOR.equals(colorValue))
		{
			colorButton.setName(Messages.getString("scan.toolbar.scanner.button.color.color"));
			colorButton.setImage(RessourceFactory.getRessourceImage("22", "Scan_Color.png"));
		}
		else if (HGScanMode.COLOR_GRAY.equals(colorValue))
		{
			colorButton.setName(Messages.getString("scan.toolbar.scanner.button.color.gray"));
			colorButton.setImage(RessourceFactory.getRessourceImage("22", "Scan_Gray.png"));
		}

		// DPI
		String dpi = config.getScanSelectedDPI();
		// The saved resolution string is the message argument, so a saved "300" yields the
		// dpi.value message filled with 300.
		dpiButton.setName(Messages.getString("scan.toolbar.scanner.button.dpi.value", dpi));

		// Interface
		HGScanMode interfaceValue = config.getScanSelectedInterface();
		if (HGScanMode.INTERFACE_HIDE.equals(interfaceValue))
		{
			interfaceButton.setName(Messages.getString("scan.toolbar.scanner.button.interface.hide"));
			interfaceButton.setImage(RessourceFactory.getRessourceImage("22", "Scan_Interface_Hide.png"));
		}
		else if (HGScanMode.INTERFACE_SHOW.equals(interfaceValue))
		{
			interfaceButton.setName(Messages.getString("scan.toolbar.scanner.button.interface.show"));
			interfaceButton.setImage(RessourceFactory.getRessourceImage("22", "Scan_Interface.png"));
		}

		// Ordonne un repaint du ribbon
		group.redraw();

		// Active / désactive le bouton de scan
		if (ValvaLor.getHG().getUI().getUniverseComposite() != null)
			((HGScanComposite) ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite()).getDetailsComposite().setScanEnable(enableScaner);
	}

	/**
	 * Crée le menu pour le choix du scanner
	 */
	void createScannerMenu()
	{
		// Appends to the button's existing menu; the click listener disposes the old items before
		// calling this.
		Menu scannerMenu = scannerButton.getMenu();

		// Each item gets its own listener holding its device name, so a click calls selectScanner
		// with exactly that name.
		class SelectScannerListener implements SelectionListener
		{
			String	scannerName;

			public SelectScannerListener(String scannerName)
			{
				this.scannerName = scannerName;
			}

			public void widgetDefaultSelected(SelectionEvent event)
			{
			}

			public void widgetSelected(SelectionEvent event)
			{
				selectScanner(this.scannerName);
			}
		}

		// Recherche les scanners
		String[] devices = ScannerUtils.getDeviceNames();
		// With no devices the menu shows a single disabled entry instead of being empty; its
		// listener would select the empty name, but a disabled SWT item cannot be chosen.
		if (devices.length == 0)
		{
			MenuItem item = new MenuItem(scannerMenu, SWT.PUSH);
			item.setText(Messages.getString("scan.toolbar.scanner.button.scanner.empty"));
			item.setImage(RessourceFactory.getRessourceIcon("Scanner"));
			item.addSelectionListener(new SelectScannerListener(""));
			item.setEnabled(false);
		}
		else
		{
			// One item per device, in the order getDeviceNames returns them.
			for (String deviceName : devices)
			{
				MenuItem item = new MenuItem(scannerMenu, SWT.PUSH);
				item.setText(deviceName);
				item.setImage(RessourceFactory.getRessourceIcon("Scanner"));
				item.addSelectionListener(new SelectScannerListener(deviceName));
			}
		}
	}

	/**
	 * Crée le menu du bouton Couleur
	 */
	private void createColorMenu()
	{
		Menu colorMenu = colorButton.getMenu();

		// Unlike selectScanner, this listener only saves the color and relabels the color button;
		// enabled states, redraw and the scan action are left unchanged.
		class SelectColorListener implements SelectionListener
		{
			HGScanMode	color;

			public SelectColorListener(HGScanMode color)
			{
				this.color = color;
			}

			public void widgetDefaultSelected(SelectionEvent event)
			{
			}

			public void widgetSelected(SelectionEvent event)
			{
				// Sauvegarde le choix
				ValvaLor.getHGBean().getUserConnectedBean().getConfig().setScanSelectedColor(color);

				// Affiche le choix
				if (HGScanMode.COLOR_COLOR.equals(color))
				{
					colorButton.setName(Messages.getString("scan.toolbar.scanner.button.color.color"));
					colorButton.setImage(RessourceFactory.getRessourceImage("22", "Scan_Color.png"));

				}
				else if (HGScanMode.COLOR_GRAY.equals(color))
				{
					colorButton.setName(Messages.getString("scan.toolbar.scanner.button.color.gray"));
					colorButton.setImage(RessourceFactory.getRessourceImage("22", "Scan_Gray.png"));
				}
			}
		}

		// Couleur
		MenuItem itemColor = new MenuItem(colorMenu, SWT.PUSH);
		itemColor.setText(Messages.getString("scan.toolbar.scanner.button.color.color"));
		itemColor.setImage(RessourceFactory.getRessourceIcon("Scan_Color"));
		// Only these two modes are offered, matching the two cases that this listener and
		// selectScanner handle.
		itemColor.addSelectionListener(new SelectColorListener(HGScanMode.COLOR_COLOR));

		// Niveau de gris
		MenuItem itemGray = new MenuItem(colorMenu, SWT.PUSH);
		itemGray.setText(Messages.getString("scan.toolbar.scanner.button.color.gray"));
		itemGray.setImage(RessourceFactory.getRessourceIcon("Scan_Gray"));
		itemGray.addSelectionListener(new SelectColorListener(HGScanMode.COLOR_GRAY));
	}

	/**
	 * Crée le menu de la résolution
	 */
	private void createDpiMenu()
	{
		Menu dpiMenu = dpiButton.getMenu();

		class SelectDpiListener implements SelectionListener
		{
			String	dpi;

			public SelectDpiListener(String dpi)
			{
				this.dpi = dpi;
			}

			public void widgetDefaultSelected(SelectionEvent event)
			{
			}

			/**
			 * The resolution is stored as the same string the menu shows, for example "150", and
			 * reused as the message argument.
			 */
			public void widgetSelected(SelectionEvent event)
			{
				// Sauvegarde le choix
				ValvaLor.getHGBean().getUserConnectedBean().getConfig().setScanSelectedDPI(dpi);

				// Affiche le choix
				dpiButton.setName(Messages.getString("scan.toolbar.scanner.button.dpi.value", dpi));
			}
		}

		// Résolution 100
		MenuItem item100 = new MenuItem(dpiMenu, SWT.PUSH);
		item100.setText(Messages.getString("scan.toolbar.scanner.button.dpi.value", "100"));
		item100.setImage(RessourceFactory.getRessourceIcon("Scan_Resolution"));
		// Four fixed resolutions are offered, 100, 150, 200 and 300; no other value can be picked
		// from this menu.
		item100.addSelectionListener(new SelectDpiListener("100"));

		// Résolution 150
		MenuItem item150 = new MenuItem(dpiMenu, SWT.PUSH);
		item150.setText(Messages.getString("scan.toolbar.scanner.button.dpi.value", "150"));
		item150.setImage(RessourceFactory.getRessourceIcon("Scan_Resolution"));
		item150.addSelectionListener(new SelectDpiListener("150"));

		// Résolution 200
		MenuItem item200 = new MenuItem(dpiMenu, SWT.PUSH);
		item200.setText(Messages.getString("scan.toolbar.scanner.button.dpi.value", "200"));
		item200.setImage(RessourceFactory.getRessourceIcon("Scan_Resolution"));
		item200.addSelectionListener(new SelectDpiListener("200"));

		// Résolution 300
		MenuItem item300 = new MenuItem(dpiMenu, SWT.PUSH);
		item300.setText(Messages.getString("scan.toolbar.scanner.button.dpi.value", "300"));
		item300.setImage(RessourceFactory.getRessourceIcon("Scan_Resolution"));
		item300.addSelectionListener(new SelectDpiListener("300"));
	}

	/**
	 * Crée le menu d'interface du scanner
	 */
	private void createInterfaceMenu()
	{
		Menu interfaceMenu = interfaceButton.getMenu();

		class SelectInterfaceListener implements SelectionListener
		{
			HGScanMode	mode;

			public SelectInterfaceListener(HGScanMode mode)
			{
				this.mode = mode;
			}

			public void widgetDefaultSelected(SelectionEvent event)
			{
			}

			/**
			 * Saves the mode first, then sets the button text and image to match, like the color
			 * listener.
			 */
			public void widgetSelected(SelectionEvent event)
			{
				// Sauvegarde le choix
				ValvaLor.getHGBean().getUserConnectedBean().getConfig().setScanSelectedInterface(mode);

				// Affiche le choix
				if (HGScanMode.INTERFACE_HIDE.equals(mode))
				{
					interfaceButton.setName(Messages.getString("scan.toolbar.scanner.button.interface.hide"));
					interfaceButton.setImage(RessourceFactory.getRessourceImage("22", "Scan_Interface_Hide.png"));
				}
				else if (HGScanMode.INTERFACE_SHOW.equals(mode))
				{
					interfaceButton.setName(Messages.getString("scan.toolbar.scanner.button.interface.show"));
					interfaceButton.setImage(RessourceFactory.getRessourceImage("22", "Scan_Interface.png"));
				}

			}
		}

		// Interface hide
		MenuItem itemHide = new MenuItem(interfaceMenu, SWT.PUSH);
		itemHide.setText(Messages.getString("scan.toolbar.scanner.button.interface.hide"));
		itemHide.setImage(RessourceFactory.getRessourceIcon("Scan_Interface_Hide"));
		// The hide entry comes first in the menu, followed by show.
		itemHide.addSelectionListener(new SelectInterfaceListener(HGScanMode.INTERFACE_HIDE));

		// Interface show
		MenuItem itemShow = new MenuItem(interfaceMenu, SWT.PUSH);
		itemShow.setText(Messages.getString("scan.toolbar.scanner.button.interface.show"));
		itemShow.setImage(RessourceFactory.getRessourceIcon("Scan_Interface"));
		itemShow.addSelectionListener(new SelectInterfaceListener(HGScanMode.INTERFACE_SHOW));
	}
}
