package com.valvalor.client;

import static org.junit.Assert.assertEquals;

import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.system.Md5Password;
import com.valvalor.srv.common.pub.objects.user.HGUserRef;
import com.valvalor.srv.user.pub.objects.user.HGUser;
import com.valvalor.system.impl.manager.UserManager;
import com.valvalor.system.pub.request.user.HGCreateUserRequest;
import com.valvalor.system.impl.install.ValvaLorInstall;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonGroup;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTabFolder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Shared by the client tests. In the client process: start ValvaLor.main with a script on a second
 * thread, reach the widgets through display.syncExec, answer the client's message boxes. In the
 * test process: install a database in a temporary directory and run a client there.
 */
public class ClientHarness {

	public interface Script {
		void run() throws Exception;
	}

	public static Display display;

	/** Runs the client; the script runs on a second thread once the display exists. */
	public static void start(final Script script) {
		final Thread ui = Thread.currentThread();
		Thread probe = new Thread() {
			public void run() {
				while ((display = Display.findDisplay(ui)) == null)
					pause(100);
				try {
					script.run();
				} catch (Throwable e) {
					e.printStackTrace(System.out);
					System.out.println("probe: failed " + e);
				}
				async(() -> { if (!ValvaLor.getHG().getUI().getShell().isDisposed()) ValvaLor.getHG().getUI().getShell().close(); });
			}
		};
		probe.setDaemon(true);
		probe.start();
		ValvaLor.main(new String[0]);
	}

	public static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	public static void print(Object line) {
		System.out.println("probe: " + line);
	}

	public static <T> T ui(final Callable<T> call) {
		final List<T> result = new ArrayList<T>();
		display.syncExec(() -> {
			try {
				result.add(call.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return result.get(0);
	}

	/** Runs an action that may open a message box, without waiting for it. */
	public static void async(Runnable action) {
		display.asyncExec(action);
	}

	public static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child) && (text == null || text.equals((child instanceof Label ? ((Label) child).getText() : ((Button) child).getText()).trim())))
				return type.cast(child);
			T found = child instanceof Composite ? find((Composite) child, type, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** All the controls of a type under the parent, in creation order. */
	public static <T extends Control> List<T> all(Composite parent, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child))
				list.add(type.cast(child));
			if (child instanceof Composite)
				list.addAll(all((Composite) child, type));
		}
		return list;
	}

	public static void click(Composite parent, String text) {
		find(parent, Button.class, text).notifyListeners(SWT.Selection, new Event());
	}

	/** Picks an entry (through sub-menus) of the table's pop-up menu, with the rows named so selected; false if it is disabled. */
	public static boolean menu(final Table table, final String row, final String... entries) {
		return ui(() -> {
			for (TableItem item : table.getItems())
				if (item.getText(0).equals(row))
					table.setSelection(item);
			table.notifyListeners(SWT.Selection, new Event());
			Menu menu = table.getMenu();
			for (int i = 0; i < entries.length; i++) {
				menu.notifyListeners(SWT.Show, new Event());
				MenuItem found = null;
				for (MenuItem item : menu.getItems())
					if (item.getText().equals(Messages.getString(entries[i])))
						found = item;
				if (!found.isEnabled())
					return false;
				if (i < entries.length - 1)
					menu = found.getMenu();
				else {
					final MenuItem pick = found;
					async(() -> pick.notifyListeners(SWT.Selection, new Event()));
				}
			}
			return true;
		});
	}

	/** Waits for a message box of the client, answers it (SWT.OK, SWT.YES...) and returns its text. */
	public static String answer(final int button) throws Exception {
		return answer(button, false);
	}

	/** As answer; printFirst prints the text before answering, for a box after which the client ends at once. */
	public static String answer(final int button, final boolean printFirst) throws Exception {
		final Field field = Display.class.getDeclaredField("modalDialog");
		final Field handle = MessageBox.class.getDeclaredField("handle");
		field.setAccessible(true);
		handle.setAccessible(true);
		// asyncExec, posted again each time: SWT's idle handler can miss one message (a race in Display.idleProc),
		// and a syncExec would then wait for ever behind the box
		final java.util.concurrent.atomic.AtomicReference<String> message = new java.util.concurrent.atomic.AtomicReference<String>();
		for (int i = 0; i < 300 && message.get() == null; i++) {
			async(() -> {
				try {
					Object box = field.get(display);
					if (message.get() != null || !(box instanceof MessageBox) || handle.getLong(box) == 0)
						return;
					if (printFirst)
						print(((MessageBox) box).getMessage());
					OS.g_signal_emit_by_name(handle.getLong(box), "response\0".getBytes(), button);
					message.set(((MessageBox) box).getMessage());
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			});
			pause(100);
		}
		return message.get();
	}

	/** Logs on with the form (more than one user) or waits for the single user's logon, then closes the free box. */
	public static void logon(final String user, final String password) {
		while (ui(() -> ValvaLor.getHG() == null || ValvaLor.getHG().getLogon() == null || ValvaLor.getHG().getLogon().getShell().isDisposed()
				|| !find(ValvaLor.getHG().getLogon().getShell(), Combo.class, null).isVisible()) && !isMain())
			pause(100);
		if (user != null)
			print(ui(() -> {
				Shell logon = ValvaLor.getHG().getLogon().getShell();
				find(logon, Combo.class, null).setText(user);
				find(logon, Text.class, null).setText(password);
				click(logon, Messages.getString("login.button.logon"));
				return find(logon, Label.class, Messages.getString("login.action.failed")).isVisible() ? "refused " + password : "logon " + user;
			}));
	}

	/** Waits for the main window after a logon and closes the free box. */
	public static void mainWindow() {
		while (!isMain())
			pause(100);
		Shell box;
		while ((box = ui(() -> {
			for (Shell shell : ValvaLor.getHG().getUI().getShell().getShells())
				if (find(shell, Button.class, Messages.getString("msg.freeversion.continue")) != null)
					return shell;
			return null;
		})) == null)
			pause(100);
		final Shell freeBox = box;
		ui(() -> { click(freeBox, Messages.getString("msg.freeversion.continue")); return null; });
	}

	/** Selects the universe of the tab as a click on it does; returns the universe composite. */
	public static Composite universe(final RibbonTab tab) {
		return ui(() -> {
			tab.getTabFolder().selectTab(tab);
			return ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite();
		});
	}

	/**
	 * Clicks with the mouse the ribbon button of that label in the selected tab (null: the help
	 * button); false if it is not shown or disabled. Call it on the display thread.
	 */
	public static boolean press(String name) throws Exception {
		RibbonTabFolder folder = ValvaLor.getHG().getUI().getUniverseBar().getConfigTab().getTabFolder();
		folder.redraw();
		for (int i = 0; i < 5; i++) {
			while (display.readAndDispatch())
				;
			pause(50);
		}
		List<Object> buttons = new ArrayList<Object>(Arrays.asList(folder.getHelpButton()));
		for (Object group : (List<?>) field(folder.getSelectedTab(), "groups"))
			if (((RibbonGroup) group).isVisible())
				for (Object child : (List<?>) field(group, "children"))
					buttons.addAll(child instanceof RibbonButtonGroup ? (List<?>) field(child, "buttons") : Arrays.asList(child));
		for (Object button : buttons)
			if (button instanceof RibbonButton && (name == null ? button == folder.getHelpButton() : name.equals(field(button, "name")))) {
				Rectangle bounds = ((RibbonButton) button).getBounds();
				if (bounds == null || !(Boolean) field(button, "enabled"))
					return false;
				Event event = new Event();
				event.button = 1;
				event.x = bounds.x + bounds.width / 2;
				event.y = bounds.y + bounds.height / 2;
				folder.notifyListeners(SWT.MouseDown, event);
				folder.notifyListeners(SWT.MouseUp, event);
				return true;
			}
		return false;
	}

	private static Object field(Object object, String name) throws Exception {
		for (Class<?> type = object.getClass();; type = type.getSuperclass())
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) {
				if (type.getSuperclass() == null)
					throw e;
			}
	}

	private static boolean isMain() {
		return ui(() -> ValvaLor.getHG() != null && ValvaLor.getHG().getUI() != null && ValvaLor.getHG().getUI().getShell().isVisible()
				&& (ValvaLor.getHG().getLogon() == null || ValvaLor.getHG().getLogon().getShell().isDisposed()));
	}

	// test process

	/** Adds the users named (password secret) to the database of the working directory. */
	public static class AddUsers {
		public static void main(String[] args) {
			int anomalies = 0;
			for (String id : args) {
				HGUser user = new HGUser();
				user.setUserRef(new HGUserRef());
				user.getUserRef().setId(id);
				user.setMd5Password(Md5Password.getMD5Password("secret"));
				HGCreateUserRequest request = new HGCreateUserRequest();
				request.setUser(user);
				anomalies += new UserManager().createUser(request).getAnomalyList().size();
			}
			System.exit(anomalies);
		}
	}


	public static Process java(File dir, String log, String... args) throws Exception {
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		List<String> cmd = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				dir + File.pathSeparator + cp, "-Dderby.system.home=" + dir, "-Djava.rmi.server.hostname=127.0.0.1"));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, log));
		// desktop settings of the directory: the programs that open files and links (Program.launch)
		builder.environment().put("XDG_CONFIG_HOME", dir.getPath());
		builder.environment().put("XDG_DATA_HOME", dir.getPath());
		return builder.start();
	}

	/** An installed directory whose valvalor.properties names the server host and a free port. */
	public static File install(String product, String host) throws Exception {
		File dir = Files.createTempDirectory("valvalor-client").toFile();
		try (ServerSocket socket = new ServerSocket(0)) {
			Files.write(new File(dir, "valvalor.properties").toPath(), Arrays.asList("valvalor.lockfile=valvalor.lock", "valvalor.lucene=lucene",
					"valvalor.server.host=" + host, "valvalor.server.port=" + socket.getLocalPort(), "valvalor.imagemagick=/usr/bin"));
		}
		assertEquals(0, java(dir, "install.log", ValvaLorInstall.class.getName(), new File(dir, "data").getPath(), product).waitFor());
		return dir;
	}

	/** Runs a main class in the directory until it ends; returns the lines its probe printed. */
	public static List<String> run(File dir, Class<?> main, String... args) throws Exception {
		List<String> all = new ArrayList<String>(Arrays.asList(main.getName()));
		all.addAll(Arrays.asList(args));
		Process process = java(dir, "client.log", all.toArray(new String[0]));
		process.getOutputStream().close();
		if (!process.waitFor(120, TimeUnit.SECONDS))
			process.destroyForcibly();
		return probe(dir, "client.log");
	}

	/** The lines a probe printed into that log of the directory. */
	public static List<String> probe(File dir, String log) throws Exception {
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(new File(dir, log).toPath(), StandardCharsets.UTF_8))
			if (line.startsWith("probe: "))
				lines.add(line.substring(7));
		return lines;
	}
}
