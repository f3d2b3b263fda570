/*
 * Command-line installer that either starts or stops the database, or brings the schema and stored
 * system config up to the latest level. main takes an install directory, a product and an optional
 * action: with no action both the schema step and the data step run, "createTable" runs only the
 * schema step, and "createHG" runs only the data step. The stored version level picks the path. At
 * -1 it is a fresh install: the schema is created and ValvaLorCreate runs. Otherwise the schema is
 * updated in place and updateValvaLor replays each numbered update above the stored level in
 * ascending order.
 */
package com.valvalor.system.impl.install;

import com.valvalor.system.ValvaLorService;
import com.valvalor.system.impl.manager.SystemManager;
import com.valvalor.system.pub.request.system.HGGetSystemConfigRequest;
import com.valvalor.system.pub.request.system.HGGetSystemConfigResult;

import java.io.File;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.cfg.Configuration;
import org.hibernate.exception.SQLGrammarException;
import org.hibernate.tool.hbm2ddl.SchemaExport;
import org.hibernate.tool.hbm2ddl.SchemaUpdate;

public class ValvaLorInstall {
	private static final Log log = LogFactory.getLog(ValvaLorInstall.class);

	/**
	 * Reads the Hibernate configuration from the classpath, then prints the DDL and runs it,
	 * dropping and recreating the mapped tables; main calls this only when the version level is
	 * -1.
	 */
	private static void createSchema() {
		Configuration cfg = new Configuration().configure();
		new SchemaExport(cfg).create(true, true);
	}

	/**
	 * Alters the database to match the mappings, adding what is missing without dropping tables;
	 * in the default path it runs before updateValvaLor.
	 */
	private static void updateSchema() {
		Configuration cfg = new Configuration().configure();
		new SchemaUpdate(cfg).execute(true, true);
	}

	/**
	 * Maps the stored full version to an upgrade level; for example, "2009.2.1.0" gives 6. Returns
	 * -1 if the config or its table is missing, has anomalies, or holds an unlisted version. If
	 * reading the config fails otherwise, the process exits with status 1.
	 */
	private static int getValvaLorVersionLevel() {
		try {
			HGGetSystemConfigRequest request = new HGGetSystemConfigRequest();
			HGGetSystemConfigResult result = null;
			try {
				// Any failure other than the two fresh-install cases below ends the process here
				// with status 1 instead of returning -1.
				result = new SystemManager().getSystemConfig(request);
			} catch (ObjectNotFoundException e) {
				// no stored config: fresh install
			} catch (SQLGrammarException e) {
				// no config table: fresh install into an empty database
			} catch (RuntimeException e) {
				log.fatal("Install Error", e);
				System.exit(1);
			} catch (Exception e) {
				log.fatal("Install Error", e);
				System.exit(1);
			}
			// A level of -1 sends main down the fresh-install path, including createSchema.
			if (result == null || !result.getAnomalyList().isEmpty() || result.getSystemConfig() == null) {
				return -1;
			}
			// If this value is null, equals throws a NullPointerException, which the outer catch
			// turns into -1.
			String version = result.getSystemConfig().getConfig().get("system.data3");
			if (version.equals("2009.1.0.0")) {
				return 0;
			}
			if (version.equals("2009.1.0.1")) {
				return 1;
			}
			if (version.equals("2009.1.0.2")) {
				return 2;
			}
			if (version.equals("2009.1.0.3")) {
				return 3;
			}
			if (version.equals("2009.1.1.0")) {
				return 4;
			}
			if (version.equals("2009.2.0.0")) {
				return 5;
			}
			if (version.equals("2009.2.1.0")) {
				return 6;
			}
			if (version.equals("2009.2.1.1")) {
				return 7;
			}
			if (version.equals("2009.2.2.0")) {
				return 8;
			}
			if (version.equals("2009.3.0.0")) {
				return 9;
			}
			if (version.equals("2009.3.1.0")) {
				return 10;
			}
			if (version.equals("2009.3.1.1")) {
				return 11;
			}
			if (version.equals("2010.1.0.0")) {
				return 12;
			}
			// Any other string, including a version above 2010.1.0.0, also yields -1 and is
			// treated as a fresh install.
			return -1;
		} catch (Exception e) {
			return -1;
		}
	}

	private static void installValvaLor(String installDir, String product) throws IOException {
		new ValvaLorCreate(installDir, product).create();
	}

	/**
	 * The checks are independent rather than else-if, so level k runs updates k+1 through 12 in
	 * order; for example level 9 runs 10, 11 and 12, and level 12 runs none. From update 5 on, the
	 * product is also written to the config.
	 */
	private static void updateValvaLor(int versionLevel, String product) {
		if (versionLevel < 1) {
			new ValvaLorUpdate_1().update();
		}
		if (versionLevel < 2) {
			new ValvaLorUpdate_2().update();
		}
		if (versionLevel < 3) {
			new ValvaLorUpdate_3().update();
		}
		if (versionLevel < 4) {
			new ValvaLorUpdate_4().update();
		}
		if (versionLevel < 5) {
			new ValvaLorUpdate_5().update(product);
		}
		if (versionLevel < 6) {
			new ValvaLorUpdate_6().update(product);
		}
		if (versionLevel < 7) {
			new ValvaLorUpdate_7().update(product);
		}
		if (versionLevel < 8) {
			new ValvaLorUpdate_8().update(product);
		}
		if (versionLevel < 9) {
			new ValvaLorUpdate_9().update(product);
		}
		if (versionLevel < 10) {
			new ValvaLorUpdate_10().update(product);
		}
		if (versionLevel < 11) {
			new ValvaLorUpdate_11().update(product);
		}
		if (versionLevel < 12) {
			new ValvaLorUpdate_12().update(product);
		}
	}

	public static void main(String[] args) throws IOException {
		try {
			// Fewer than two arguments throw ArrayIndexOutOfBoundsException, which the
			// RuntimeException handler logs before exiting with status 1.
			String installDir = args[0];
			new File(installDir).mkdirs();
			String product = args[1];
			String action = "";
			if (args.length > 2) {
				action = args[2];
			}
			log.warn("// ---- Install : " + installDir + " - " + product + " - " + action);
			// startdb and stopdb return before the version is read, so they never touch the schema
			// or the config.
			if (action.equals("startdb")) {
				ValvaLorService.startDB();
				try {
					// An interrupt only ends this five-second wait early and is otherwise ignored.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
				}
				return;
			}
			if (action.equals("stopdb")) {
				ValvaLorService.stopDB();
				return;
			}
			int version = getValvaLorVersionLevel();
			if (version == -1) {
				// An unrecognised action matches neither branch, so nothing is changed and the
				// success line is still logged.
				if (action.length() <= 0 || action.equals("createTable")) {
					createSchema();
				}
				if (action.length() <= 0 || action.equals("createHG")) {
					installValvaLor(installDir, product);
				}
			} else {
				if (action.length() <= 0 || action.equals("createTable")) {
					updateSchema();
				}
				if (action.length() <= 0 || action.equals("createHG")) {
					updateValvaLor(version, product);
				}
			}
			log.fatal("// ---- Install OK : " + installDir + " - " + product + " - " + action);
		} catch (RuntimeException e) {
			log.fatal("Install Error", e);
			System.exit(1);
		} catch (Exception e) {
			log.fatal("Install Error", e);
			System.exit(1);
		}
	}

}
