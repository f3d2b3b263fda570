/*
 * Creates and caches the SWT images, fonts and colours used across the client UI, and makes a few
 * per-OS style choices. Images are loaded lazily, either from classpath resources under
 * /com/valvalor/client/ressource/img/<size>/ or from the desktop program registered for a file
 * extension. They are kept in a static map keyed by name and size, so repeated requests return the
 * same Image. Fonts and colours are created once, when the class loads, through
 * Display.getDefault(), so the first use must happen on the thread that owns the default Display.
 * disposeAll releases the cache and the created resources together, so it must run only once the
 * UI no longer needs them.
 */
package com.valvalor.client.ui.utils;

import com.valvalor.client.ui.utils.image.ImageUtils;
import com.valvalor.client.ui.utils.system.HGSystemUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;

/**
 * Holds only static members. Callers share the returned images, fonts and colours and must not
 * dispose them, because disposeAll disposes what this class created or cached.
 */
public class RessourceFactory {

	// IMAGES
	// ----------------------------------------------------------------------------------------------------

	// MAP IMAGE
	private static final Map<String, Image> ressourceImageMap = new HashMap<String, Image>();

	// MAP IMAGE for STACK
	private static final Map<String, Image> stackImageMap = new HashMap<String, Image>();

	// FONTS
	// ----------------------------------------------------------------------------------------------------

	private static final Font fontPrint48BoldItalic = new Font(Display.getDefault(), "Segoe Print", 48, SWT.BOLD | SWT.ITALIC); //$NON-NLS-1$
	/**
	 * Each Font built here with new is owned by this class and is disposed in disposeAll.
	 */
	private static final Font fontPrint22BoldItalic = new Font(Display.getDefault(), "Segoe Print", 22, SWT.BOLD | SWT.ITALIC); //$NON-NLS-1$

	/**
	 * The fonts below copy the system font's descriptors and change only the style, so they keep
	 * the system face name and height and differ only in the style set on each descriptor.
	 */
	private static final Font font14BoldItalic;
	static {
		Font _f = Display.getDefault().getSystemFont();
		FontData[] _fontDatas = _f.getFontData();

		// A font can carry several FontData entries, so the style is set on every entry before the
		// new Font is built from the array.
		for (FontData element : _fontDatas) {
			element.setStyle(SWT.BOLD);
		}
		font14BoldItalic = new Font(Display.getDefault(), _fontDatas);
	}

	private static final Font font12Bold;
	static {
		Font _f = Display.getDefault().getSystemFont();
		FontData[] _fontDatas = _f.getFontData();

		for (FontData element : _fontDatas) {
			element.setStyle(SWT.BOLD);
		}
		font12Bold = new Font(Display.getDefault(), _fontDatas);
	}

	private static final Font font12Italic;
	static {
		Font _f = Display.getDefault().getSystemFont();
		FontData[] _fontDatas = _f.getFontData();

		// setStyle replaces the whole style, so SWT.NONE gives the normal style and clears any
		// bold or italic the system font had.
		for (FontData element : _fontDatas) {
			element.setStyle(SWT.NONE);
		}
		font12Italic = new Font(Display.getDefault(), _fontDatas);
	}

	private static final Font font10Bold;
	static {
		Font _f = Display.getDefault().getSystemFont();
		FontData[] _fontDatas = _f.getFontData();

		for (FontData element : _fontDatas) {
			element.setStyle(SWT.BOLD);
		}
		font10Bold = new Font(Display.getDefault(), _fontDatas);
	}

	private static final Font font10Italic;
	static {
		Font _f = Display.getDefault().getSystemFont();
		FontData[] _fontDatas = _f.getFontData();

		for (FontData element : _fontDatas) {
			// This block sets italic, where the neighbouring blocks set bold or normal.
			element.setStyle(SWT.ITALIC);
		}
		font10Italic = new Font(Display.getDefault(), _fontDatas);
	}

	private static final Font font9None;
	static {
		Font _f = Display.getDefault().getSystemFont();
		FontData[] _fontDatas = _f.getFontData();

		for (FontData element : _fontDatas) {
			element.setStyle(SWT.NONE);
		}
		font9None = new Font(Display.getDefault(), _fontDatas);
	}

	private static final Font font9BoldItalic;
	static {
		Font _f = Display.getDefault().getSystemFont();
		FontData[] _fontDatas = _f.getFontData();

		for (FontData element : _fontDatas) {
			element.setStyle(SWT.BOLD);
		}
		font9BoldItalic = new Font(Display.getDefault(), _fontDatas);
	}

	private static final Font font9Italic;
	static {
		Font _f = Display.getDefault().getSystemFont();
		FontData[] _fontDatas = _f.getFontData();

		for (FontData element : _fontDatas) {
			element.setStyle(SWT.NONE);
		}
		font9Italic = new Font(Display.getDefault(), _fontDatas);
	}

	// COLORS
	// ----------------------------------------------------------------------------------------------------

	private static final Color colorWhite = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
	/**
	 * System colours come from the Display and are shared, so disposeAll leaves them alone; only
	 * the RGB colours made with new Color are disposed there.
	 */
	private static final Color colorRed = Display.getDefault().getSystemColor(SWT.COLOR_RED);
	private static final Color colorBlack = Display.getDefault().getSystemColor(SWT.COLOR_BLACK);

	// Blue Dark
	private static final Color colorBlueDark = new Color(Display.getDefault(), 107, 119, 255);

	// Yellow Light
	private static final Color colorYellowLight = new Color(Display.getDefault(), 247, 255, 201);

	// Gray
	private static final Color colorGray = Display.getDefault().getSystemColor(SWT.COLOR_GRAY);

	// Gray Light
	private static final Color colorGrayLight = new Color(Display.getDefault(), 231, 231, 231);

	// Gray Dark
	private static final Color colorGrayDark = Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY);

	// Gray Light Shadow
	private static final Color colorGrayLightShadow = new Color(Display.getDefault(), 227, 227, 227);

	// COLORS
	// ----------------------------------------------------------------------------------------------------
	private static final Color colorDefaultBackground = Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);

	// GETTER IMAGES

	public static Image getRessourceImage(String _size, String _name) {
		// Example: ("22", "Folder_Public.png") gives the key "Folder_Public.png_22" and loads
		// /com/valvalor/client/ressource/img/22/Folder_Public.png.
		final String _key = _name + "_" + _size; //$NON-NLS-1$

		// A cache hit is returned as is. A miss loads the file and stores it, so every later call
		// with the same name and size shares one Image.
		final Image _ret = ressourceImageMap.get(_key);
		if (_ret != null) {
			return _ret;
		}

		// The size is used only as a folder name and a key suffix. A missing resource gives a null
		// stream, which the Image constructor rejects with an exception, so nothing is cached for
		// that key.
		final Image img = loadRessourceImage("/com/valvalor/client/ressource/img/" + _size + "/" + _name); //$NON-NLS-1$ //$NON-NLS-2$
		ressourceImageMap.put(_key, img);
		return img;
	}

	private static Image loadRessourceImage(final String _path) {
		// getResourceAsStream resolves the absolute path against the classpath and returns null
		// when nothing is found there.
		final InputStream _in = RessourceFactory.class.getResourceAsStream(_path);
		try {
			return new Image(Display.getDefault(), _in);
		} finally {
			if (_in != null) {
				try {
					_in.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
	}

	/**
	 * Callers use this value as the style bits for group widgets; SWT.NONE adds no style.
	 */
	public static int getGroupStyle() {
		return SWT.NONE;
	}

	public static int getBorderStyle() {
		int _ret = SWT.NONE;
		// Only Windows 7, Vista, Linux and Mac get a border. Any other system, such as an older
		// Windows version, gets SWT.NONE.
		if (HGSystemUtils.IS_OS_WINDOWS_7 ||
				SystemUtils.IS_OS_WINDOWS_VISTA ||
				SystemUtils.IS_OS_LINUX ||
				SystemUtils.IS_OS_MAC) {
			_ret = SWT.BORDER;
		}
		return _ret;
	}

	public static void setTabFolderBackground(final CTabFolder tabFolder) {
		// Each branch paints the selected tab with a three-colour vertical gradient. The percent
		// array {10,90} has one entry fewer than the colours, as setSelectionBackground requires,
		// so the first colour stays solid over the top 10% and blends into the last by 90%.
		// Systems other than Windows, Linux and Mac leave the folder unchanged.
		if (SystemUtils.IS_OS_WINDOWS) {
			if ((HGSystemUtils.IS_OS_WINDOWS_7)||
					(SystemUtils.IS_OS_WINDOWS_VISTA)) {
				tabFolder.setSelectionBackground(new Color[] {
						Display.getDefault().getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT),
						Display.getDefault().getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT),
						Display.getDefault().getSystemColor(SWT.COLOR_TITLE_BACKGROUND),
				}, new int[] {10,90}, true);
			} else {
				// Windows versions other than 7 and Vista use the list and widget colours. This
				// branch alone also sets the selected tab's text colour; the others leave it as it
				// is.
				tabFolder.setSelectionBackground(new Color[] {
						Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND),
						Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND),
						Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND)
				}, new int[] {10,90}, true);
				tabFolder.setSelectionForeground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
			}
		} else if (SystemUtils.IS_OS_LINUX) {
			tabFolder.setSelectionBackground(new Color[] {
					Display.getDefault().getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT),
					Display.getDefault().getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT),
					Display.getDefault().getSystemColor(SWT.COLOR_TITLE_BACKGROUND),
			}, new int[] {10,90}, true);
		} else if (SystemUtils.IS_OS_MAC) {
			tabFolder.setSelectionBackground(new Color[] {
					Display.getDefault().getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT),
					Display.getDefault().getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT),
					Display.getDefault().getSystemColor(SWT.COLOR_TITLE_BACKGROUND),
			}, new int[] {10,90}, true);
		}
	}

	public static Image getRessourceIcon(String _name) {
		// The extension starts empty, so on a system that matches none of the branches the name is
		// used exactly as given.
		String _ext = StringUtils.EMPTY;
		if (SystemUtils.IS_OS_WINDOWS) {
			if ((HGSystemUtils.IS_OS_WINDOWS_7)||
					(SystemUtils.IS_OS_WINDOWS_VISTA)) {
				_ext = ".ico"; //$NON-NLS-1$
			} else {
				_ext = ".png"; //$NON-NLS-1$
			}
		} else if (SystemUtils.IS_OS_LINUX) {
			_ext = ".png"; //$NON-NLS-1$
		} else if (SystemUtils.IS_OS_MAC) {
			_ext = ".png"; //$NON-NLS-1$
		}

		// Icons always come from the 16 folder. Example: the name "App" on Linux gives "App.png"
		// and the key "App.png_16". getRessourceImage("16", "App.png") uses that same key, so both
		// methods share the cache entry.
		final String _size = "16"; //$NON-NLS-1$
		final String _key = _name + _ext + "_" + _size; //$NON-NLS-1$

		final Image _ret = ressourceImageMap.get(_key);
		if (_ret != null) {
			return _ret;
		}

		final Image img = loadRessourceImage("/com/valvalor/client/ressource/img/" + _size + "/" + _name + _ext); //$NON-NLS-1$ //$NON-NLS-2$
		ressourceImageMap.put(_key, img);
		return img;
	}

	public static Image getFileExtImage(String _size, String _fileExt) {
		// The "fileext_" prefix keeps program-icon keys apart from resource-image keys such as
		// "Folder_Public.png_22".
		final String _key = "fileext_" + _fileExt + "_" + _size; //$NON-NLS-1$ //$NON-NLS-2$
		final Image _ret = ressourceImageMap.get(_key);
		if (_ret != null) {
			return _ret;
		}

		// findProgram asks the desktop for the program tied to the extension. When there is none,
		// or it has no icon, the generic document image is returned and nothing is stored under
		// the fileext key, so the lookup runs again on the next call.
		final Program _program = Program.findProgram(_fileExt);
		if (_program == null) {
			return RessourceFactory.getRessourceImage(_size, "DocumentItem.png"); //$NON-NLS-1$
		}

		final ImageData _imgData = _program.getImageData();
		if (_imgData == null) {
			return RessourceFactory.getRessourceImage(_size, "DocumentItem.png"); //$NON-NLS-1$
		}

		// The size must be a decimal string; a non-numeric value throws NumberFormatException
		// after the program lookup.
		final int _imgSize = Integer.parseInt(_size);

		Image _img = new Image(Display.getDefault(), _imgData);

		// Program icons can come in any size. For example, a 32x32 icon requested at "16" is
		// scaled to 16x16 and the unscaled image is disposed, so only the scaled copy is cached.
		if ((_img.getBounds().width != _imgSize) || (_img.getBounds().height != _imgSize)) {
			final Image _imgResize = ImageUtils.resize(_img, _imgSize, _imgSize);
			_img.dispose();
			_img = _imgResize;
		}

		ressourceImageMap.put(_key, _img);
		return _img;
	}

	public static Image getFileExtImage(String _size, File _file) {
		Object _ret = null;
		final String _name = _file.getName();
		// lastIndexOf keeps only the final extension, with its dot. For example, "report.tar.gz"
		// gives ".gz" and ".bashrc" gives ".bashrc". A name with no dot falls back to the generic
		// document image.
		final int _index = _name.lastIndexOf('.');
		if (_index == -1) {
			return RessourceFactory.getRessourceImage(_size, "DocumentItem.png"); //$NON-NLS-1$
		}
		final String _ext = _name.substring(_index);
		return RessourceFactory.getFileExtImage(_size, _ext);
	}

	public static Image setStackImage(Class<?> _classStack, Image _image) {
		// The image goes into the shared image map under the class's fully qualified name. Map.put
		// returns the image previously stored for that class without disposing it, and the stored
		// image is later disposed by disposeAll.
		return ressourceImageMap.put(_classStack.getName(), _image);
	}

	// GETTER
	public static Font getFontPrint48BoldItalic() {
		return fontPrint48BoldItalic;
	}

	public static Font getFontPrint22BoldItalic() {
		return fontPrint22BoldItalic;
	}

	public static Font getFont14BoldItalic() {
		return font14BoldItalic;
	}

	public static Font getFont12Bold() {
		return font12Bold;
	}

	public static Font getFont12Italic() {
		return font12Italic;
	}

	public static Font getFont10Bold() {
		return font10Bold;
	}

	public static Font getFont10Italic() {
		return font10Italic;
	}

	public static Font getFont9None() {
		return font9None;
	}

	public static Font getFont9BoldItalic() {
		return font9BoldItalic;
	}

	public static Font getFont9Italic() {
		return font9Italic;
	}

	public static Color getColorWhite() {
		return colorWhite;
	}

	public static Color getColorRed() {
		return colorRed;
	}

	public static Color getColorBlack() {
		return colorBlack;
	}

	public static Color getColorBlueDark() {
		return colorBlueDark;
	}

	public static Color getColorYellowLight() {
		return colorYellowLight;
	}

	public static Color getColorGray() {
		return colorGray;
	}

	public static Color getColorGrayLight() {
		return colorGrayLight;
	}

	public static Color getColorGrayDark() {
		return colorGrayDark;
	}

	public static Color getColorGrayLightShadow() {
		return colorGrayLightShadow;
	}

	public static Color getColorDefaultBackground() {
		return colorDefaultBackground;
	}

	/**
	 * Disposes every cached image, including those stored through setStackImage, then the fonts
	 * and the RGB colours. The fonts and colours are final and created only at class load, so
	 * after this call their getters return disposed objects; call it at application shutdown.
	 */
	public static void disposeAll() {
		for (Image _img : ressourceImageMap.values()) {
			if (_img != null) {
				_img.dispose();
			}
		}
		// Clearing the map keeps later lookups from handing out disposed images; a later
		// getRessourceImage call reloads the file.
		ressourceImageMap.clear();


		for (Image _img : stackImageMap.values()) {
			if (_img != null) {
				_img.dispose();
			}
		}
		stackImageMap.clear();

		// Fonts
		fontPrint48BoldItalic.dispose();
		fontPrint22BoldItalic.dispose();

		// These fonts were built with new from the system font's descriptors, so this class owns
		// them and must free them.
		font14BoldItalic.dispose();
		font12Bold.dispose();
		font12Italic.dispose();
		font10Bold.dispose();
		font10Italic.dispose();
		font9None.dispose();
		font9BoldItalic.dispose();
		font9Italic.dispose();


		// DO NOT DISPOSE colorWhite !!!
		// DO NOT DISPOSE colorRed !!!
		// DO NOT DISPOSE colorBlack !!!

		colorBlueDark.dispose();
		// Only colours made with new Color are disposed here; the system colours belong to the
		// Display, which frees them itself.
		colorYellowLight.dispose();

		// DO NOT DISPOSE colorGray !!!

		colorGrayLight.dispose();

		// DO NOT DISPOSE colorGrayDark !!!

		colorGrayLightShadow.dispose();

		// DO NOT DISPOSE colorDefaultBackground !!!

	}
}
