/*
 * Checks the info universe of a Pro install in a client process. It covers the free-version box at
 * startup, the version panel, a refused registration key, the home, buy and update actions, and
 * the exit confirmation. The test serves a version file from a local HTTP server on a free port
 * and rewrites the bundle's version URL to that port. It also writes a desktop entry whose command
 * appends every opened link or file to "launched". Afterwards it checks Probe's printed lines, the
 * sorted launched list, and that the lock file is gone.
 */
package com.valvalor.client.ui.info;

import static com.valvalor.client.ClientHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;
import com.valvalor.client.ValvaLor;
import com.valvalor.client.constant.HGUserExit;
import com.valvalor.client.ressource.message.Messages;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Assume;
import org.junit.Test;

/** Info (free box, version, a refused key, web links, update check), help and exit, on a Pro install. */
public class InfoTest {

	public static class Probe {
		public static void main(final String[] args) {
			// The first line is the texts of the box that appears before the main window.
			start(() -> {
				print(texts(box(Messages.getString("msg.freeversion.continue"))));
				mainWindow();
				final Composite info = universe(ValvaLor.getHG().getUI().getUniverseBar().getInfoTab());
				print(texts(info));
				ui(() -> {
					// The name goes into the sibling at index 3 of the key field's parent.
					press(Messages.getString("info.toolbar.main.button.register"));
					find(info, Text.class, null).setText("ABCD-1234");
					((Text) find(info, Text.class, null).getParent().getChildren()[3]).setText("Jean");
					return null;
				});
				// Validation opens a message box, so the click runs asynchronously while answer
				// closes the box with OK. The config value is printed in brackets and is expected
				// to be empty.
				async(() -> click(info, Messages.getString("info.register.button.validate")));
				print(answer(SWT.OK) + " [" + ValvaLor.getHGBean().getSystemBean().getConfig().getData("7") + "]");
				// The Java && evaluates the buy press only if the home press returns true.
				ui(() -> press(Messages.getString("info.toolbar.www.button.home")) && press(Messages.getString("info.toolbar.www.button.buy")));
				// Runs asynchronously because the update check opens a box that box waits for.
				// Checked exceptions are rethrown unchecked.
				async(() -> { try { press(Messages.getString("info.toolbar.www.button.update")); } catch (Exception e) { throw new RuntimeException(e); } });
				final Shell update = box(Messages.getString("msg.checkversion.download"));
				print(texts(update));
				ui(() -> { update.close(); return press(null); });
				pause(1000);
				// ASK_ALWAYS makes closing ask first. Answering NO keeps the lock file and the
				// shell visible ("true true"), and the second close answered YES exits during the
				// pause.
				ui(() -> { ValvaLor.getHGBean().getUserConnectedBean().getConfig().setUserExit(HGUserExit.ASK_ALWAYS); return null; });
				async(() -> ValvaLor.getHG().getUI().getShell().close());
				print(answer(SWT.NO) + " " + new File("valvalor.lock").exists() + " " + ui(() -> ValvaLor.getHG().getUI().getShell().isVisible()));
				async(() -> ValvaLor.getHG().getUI().getShell().close());
				answer(SWT.YES);
				pause(30000);
			});
		}

		/** Waits for the dialog shell of the main window that holds that link or button text. */
		static Shell box(final String text) {
			// Polls every 100 ms with no limit and returns null until the client and its UI exist.
			for (;; pause(100)) {
				Shell box = ui(() -> {
					if (ValvaLor.getHG() == null || ValvaLor.getHG().getUI() == null)
						return null;
					for (Shell shell : ValvaLor.getHG().getUI().getShell().getShells())
						if (texts(shell).contains(text))
							return shell;
					return null;
				});
				if (box != null)
					return box;
			}
		}

		/** The texts of the labels, buttons and links shown in the composite. */
		static List<String> texts(final Composite parent) {
			return ui(() -> {
				List<String> texts = new ArrayList<String>();
				for (Control child : parent.getChildren()) {
					// Link text is stripped of markup tags so that only the visible words are
					// compared.
					String text = child instanceof Label ? ((Label) child).getText() : child instanceof Button ? ((Button) child).getText()
							: child instanceof org.eclipse.swt.widgets.Link ? ((org.eclipse.swt.widgets.Link) child).getText().replaceAll("<[^>]*>", "") : "";
					// Only visible, non-blank texts are kept, trimmed. Child composites are
					// searched depth-first whether they are visible or not.
					if (child.isVisible() && text.trim().length() > 0)
						texts.add(text.trim());
					if (child instanceof Composite)
						texts.addAll(texts((Composite) child));
				}
				return texts;
			});
		}
	}

	@Test
	public void infoHelpAndExit() throws Exception {
		Assume.assumeNotNull(System.getenv("DISPLAY"));
		File dir = install("Pro", "");
		// the update file served on this machine, and the bundle that names it
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/valvalor/version.properties", exchange -> {
			// ISO-8859-1 matches the encoding in which the bundle is read and written below.
			byte[] body = "linux.pro.version=2010.2.0.0\nlinux.pro.url=http://127.0.0.1/valvalor/get\n".getBytes(StandardCharsets.ISO_8859_1);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try (InputStream bundle = Messages.class.getResourceAsStream("/client_messages.properties")) {
			Files.write(new File(dir, "client_messages.properties").toPath(), new String(bundle.readAllBytes(), StandardCharsets.ISO_8859_1)
					.replace("http://127.0.0.1/valvalor/version", "http://127.0.0.1:" + server.getAddress().getPort() + "/valvalor/version")
					.getBytes(StandardCharsets.ISO_8859_1));
		}
		// the documentation, and a program for links and html files that writes down what it opens
		Files.write(new File(dir, "valvalor.properties").toPath(), Arrays.asList("valvalor.doc.path=doc"), java.nio.file.StandardOpenOption.APPEND);
		new File(dir, "doc").mkdir();
		Files.write(new File(dir, "doc/index.html").toPath(), Arrays.asList("<html></html>"));
		new File(dir, "applications").mkdir();
		// The Exec command appends its argument to "launched", so each URL or file the client
		// opens adds one line.
		Files.write(new File(dir, "applications/record.desktop").toPath(), Arrays.asList("[Desktop Entry]", "Type=Application", "Name=Record",
				"Exec=sh -c 'echo \"$1\" >> " + dir + "/launched' sh %u", "MimeType=x-scheme-handler/http;text/html;"));
		Files.write(new File(dir, "mimeapps.list").toPath(), Arrays.asList("[Default Applications]", "x-scheme-handler/http=record.desktop",
				"text/html=record.desktop"));
		try {
			List<String> lines = run(dir, Probe.class);
			// The first line must list the startup box texts in this exact order.
			String free = Messages.getString("info.version.msg.free.limit"), left = Messages.getString("info.version.msg.free.docnum", "20");
			assertEquals(Arrays.asList(free, left, Messages.getString("info.toolbar.www.button.buy"), Messages.getString(
					"info.toolbar.main.button.register"), Messages.getString("msg.freeversion.continue")).toString(), lines.get(0));
			// The version panel line only has to contain each of these texts.
			for (String text : new String[] { "ValvaLor Pro 2010.1", Messages.getString("info.version.label.finalversion", "2010.1.0.0"), Messages
					.getString("info.version.label.key.notregister"), Messages.getString("info.version.label.user.notregister"), free, left })
				assertEquals(text, true, lines.get(1).contains(text));
			assertEquals(Arrays.asList(Messages.getString("info.register.msg.validate.failed") + " []", Arrays.asList(Messages.getString(
					"msg.checkversion.newversion", "2010.2.0.0"), Messages.getString("msg.checkversion.licence.ok"), Messages.getString(
							"msg.checkversion.download")).toString(), Messages.getString("system.ask.exit.always") + " true true"), lines.subList(2, lines.size()));
			List<String> launched = Files.readAllLines(new File(dir, "launched").toPath());
			// Sorted because the order in which the handler writes its lines may vary.
			java.util.Collections.sort(launched);
			assertEquals(Arrays.asList(new File(dir, "doc/index.html").getPath(), Messages.getString("info.toolbar.www.value.home"), Messages
					.getString("info.toolbar.www.value.buy.pro")), launched);
			// The lock file is removed once the client exits after the YES answer.
			assertFalse(new File(dir, "valvalor.lock").exists());
		} finally {
			server.stop(0);
		}
	}
}
