/*
 * Runs the installer twice in this JVM and then as child processes, checking what each run leaves
 * in the database and the data directory. The methods run in name order and share state. test1
 * installs into the temporary Derby home set in setUp. test2 reruns on that same database and
 * compares against a snapshot it takes first, so it depends on test1 having run. test3 and test4
 * each work in their own temporary directory, read the child's exit code, and check results
 * through JDBC or the file system.
 */
package com.valvalor.system.impl.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.system.impl.manager.FolderManager;
import com.valvalor.system.impl.manager.RepositoryManager;
import com.valvalor.system.impl.manager.SystemManager;
import com.valvalor.system.impl.manager.UserManager;
import com.valvalor.system.pub.request.folder.HGGetFolderRequest;
import com.valvalor.system.pub.request.folder.HGGetFolderRequestMode;
import com.valvalor.system.pub.request.repository.HGGetRepositoryRequest;
import com.valvalor.system.pub.request.repository.HGGetRepositoryRequestMode;
import com.valvalor.system.pub.request.system.HGGetSystemConfigRequest;
import com.valvalor.system.pub.request.user.HGGetUserSingleRequest;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The installer. The fresh install and the re-run run in this JVM on an embedded Derby database
 * under a temporary derby.system.home; the actions alone and the PostgreSQL install need a fresh
 * database or another hibernate.cfg.xml and an exit code, so they run the installer as a separate
 * process. The PostgreSQL install runs only when -Dvalvalor.test.pg.url (with .user and
 * .password) names an empty PostgreSQL database.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ValvaLorInstallTest {

	/**
	 * Derby system home for the in-JVM runs; dir, the data directory passed as the first installer
	 * argument, lives inside it.
	 */
	private static File home;
	private static File dir;

	@BeforeClass
	public static void setUp() throws Exception {
		home = Files.createTempDirectory("valvalor-install").toFile();
		dir = new File(home, "data");
		// Must be set before the first manager opens the database, so the relative Derby database
		// name in hibernate.cfg.xml resolves under this temporary home.
		System.setProperty("derby.system.home", home.getPath());
	}

	/**
	 * Collects the ids of every repository in the order the manager returns them; test2 compares
	 * two such lists unsorted, so that order must be stable between calls.
	 */
	private static List<String> repositoryIds() {
		HGGetRepositoryRequest request = new HGGetRepositoryRequest();
		request.setRequestMode(HGGetRepositoryRequestMode.ALL);
		List<String> ids = new ArrayList<String>();
		for (HGRepository repository : new RepositoryManager().getRepository(request).getRepositoryList()) {
			ids.add(repository.getRef().getId());
			// Side check made on every repository listed: each has at least two tags in its
			// config.
			assertTrue(repository.getConfig().getTagList().size() >= 2);
		}
		return ids;
	}

	private static int publicFolders() {
		HGGetFolderRequest request = new HGGetFolderRequest();
		request.setRequestMode(HGGetFolderRequestMode.PUBLIC);
		return new FolderManager().getFolder(request).getFolderList().size();
	}

	@Test
	public void test1FreshInstall() throws Exception {
		// The arguments are the data directory, then the edition name, which test1 then expects to
		// find under system.data1.
		ValvaLorInstall.main(new String[] { dir.getPath(), "Family" });

		Map<String, String> config = new SystemManager().getSystemConfig(new HGGetSystemConfigRequest()).getSystemConfig().getConfig();
		assertEquals("Family", config.get("system.data1"));
		assertEquals("2010.1.0.0", config.get("system.data3"));
		assertEquals(dir.getPath(), config.get("system.data8"));
		assertEquals("admin", new UserManager().getUserSingle(new HGGetUserSingleRequest()).getUserId());
		// one repository per category, each with its first disk file and its public folder
		assertEquals(9, repositoryIds().size());
		assertEquals(9, dir.list().length);
		assertEquals(9, publicFolders());
	}

	@Test
	public void test2RerunKeepsEverything() throws Exception {
		// Snapshot taken before the rerun; the file names are sorted because File.list gives no
		// fixed order.
		List<String> ids = repositoryIds();
		List<String> files = Arrays.asList(dir.list());
		Collections.sort(files);

		ValvaLorInstall.main(new String[] { dir.getPath(), "Family" });

		assertEquals(ids, repositoryIds());
		List<String> after = Arrays.asList(dir.list());
		Collections.sort(after);
		assertEquals(files, after);
		assertEquals(9, publicFolders());
	}

	/**
	 * Starts a separate JVM on the installer's main class and returns its exit code once it ends.
	 * It uses surefire's test class path when that property is set, otherwise java.class.path. A
	 * non-null cfgDir goes first on the class path, so a hibernate.cfg.xml placed there is found
	 * before the bundled one. The child runs in home with Derby home also set to home, and its
	 * output and errors are merged into home/install.log.
	 */
	private static int install(File cfgDir, File home, String... args) throws Exception {
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		List<String> cmd = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", cfgDir == null ? cp : cfgDir + File.pathSeparator + cp,
				"-Dderby.system.home=" + home, ValvaLorInstall.class.getName()));
		cmd.addAll(Arrays.asList(args));
		return new ProcessBuilder(cmd).directory(home).redirectErrorStream(true)
				.redirectOutput(new File(home, "install.log")).start().waitFor();
	}

	/**
	 * The table argument is concatenated into the SQL, which lets callers append a where clause,
	 * as test4 does for HG_FOLDER.
	 */
	private static int count(String url, String user, String password, String table) throws Exception {
		try (Connection c = DriverManager.getConnection(url, user, password)) {
			ResultSet rs = c.createStatement().executeQuery("select count(*) from " + table);
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	public void test3ActionsAlone() throws Exception {
		// New directory, so the child processes create a fresh Derby database rather than reusing
		// test1's.
		File other = Files.createTempDirectory("valvalor-actions").toFile();
		// Same location the child uses: the relative name valvalor-db under
		// derby.system.home=other, made absolute so this JVM can open it.
		String url = "jdbc:derby:" + new File(other, "valvalor-db").getAbsolutePath();
		String data = new File(other, "data").getPath();

		// The createTable action alone exits 0 and writes no disk file; createHG then adds the
		// nine.
		assertEquals(0, install(null, other, data, "Family", "createTable"));
		assertEquals(0, new File(data).list().length);
		assertEquals(0, install(null, other, data, "Family", "createHG"));
		assertEquals(9, new File(data).list().length);
		// Run with no arguments, the installer exits with code 1.
		assertEquals(1, install(null, other));
		assertEquals(9, count(url, null, null, "HG_REPOSITORY"));
	}

	@Test
	public void test4PostgreSql() throws Exception {
		String url = System.getProperty("valvalor.test.pg.url");
		Assume.assumeNotNull(url);
		String user = System.getProperty("valvalor.test.pg.user", "valvalor");
		String password = System.getProperty("valvalor.test.pg.password", "valvalor");
		File pg = Files.createTempDirectory("valvalor-pg").toFile();
		String cfg;
		try (InputStream in = ValvaLorInstall.class.getResourceAsStream("/hibernate.cfg.xml")) {
			cfg = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Three text replacements on the bundled config: the driver, the URL, and the dialect. The
		// URL replacement also closes the URL property and adds username and password properties,
		// so it depends on the URL being the text of its own property element.
		cfg = cfg.replace("org.apache.derby.jdbc.EmbeddedDriver", "org.postgresql.Driver")
				.replace("jdbc:derby:valvalor-db;create=true", url + "</property><property name=\"connection.username\">" + user
						+ "</property><property name=\"connection.password\">" + password)
				.replace("org.hibernate.dialect.DerbyDialect", "org.hibernate.dialect.PostgreSQLDialect");
		Files.write(new File(pg, "hibernate.cfg.xml").toPath(), cfg.getBytes(StandardCharsets.UTF_8));

		assertEquals(0, install(pg, pg, new File(pg, "data").getPath(), "Family"));
		assertEquals(9, count(url, user, password, "HG_REPOSITORY"));
		// Rows with a null USER_ID are counted as the public folders, so this is the same nine
		// that test1 checks through FolderManager.
		assertEquals(9, count(url, user, password, "HG_FOLDER where USER_ID is null"));
		assertEquals(9, new File(pg, "data").list().length);
	}
}
