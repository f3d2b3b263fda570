/*
 * Stand-in for the office bootstrap connector (outside code that no registry serves): starts the
 * office program headless with a private profile, accepting UNO on a free loopback socket, and
 * returns its remote component context. The office ends with this JVM.
 */
package ooo.connector;

import com.sun.star.bridge.UnoUrlResolver;
import com.sun.star.bridge.XUnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.connection.NoConnectException;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.net.ServerSocket;

public class BootstrapPipeConnector {

	public static XComponentContext bootstrap(String programDir) throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String connection = "socket,host=127.0.0.1,port=" + port + ";urp;";
		File profile = new File(System.getProperty("java.io.tmpdir"), "hgoffice" + port);
		Process office = new ProcessBuilder(programDir + "soffice", "--headless", "--invisible", "--nologo", "--norestore", "--nodefault",
			"-env:UserInstallation=" + profile.toPath().toUri(), "--accept=" + connection)
			.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> office.descendants().forEach(ProcessHandle::destroy)));
		XUnoUrlResolver resolver = UnoUrlResolver.create(Bootstrap.createInitialComponentContext(null));
		for (int i = 0;; i++) {
			try {
				return UnoRuntime.queryInterface(XComponentContext.class, resolver.resolve("uno:" + connection + "StarOffice.ComponentContext"));
			} catch (NoConnectException e) {
				if (i == 240)
					throw e;
				Thread.sleep(250);
			}
		}
	}
}
