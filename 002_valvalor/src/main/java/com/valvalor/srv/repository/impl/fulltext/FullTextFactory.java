/*
 * Owns one process-wide Lucene IndexWriter and its Directory as static state.
 * loadFullTextRepository opens them and closeFullTextRepository releases them. getFullTextWriter
 * wraps the shared writer in a new FullTextWriter on each call, so every wrapper writes through
 * the same IndexWriter. getFullTextSearcher opens a fresh IndexSearcher on the same directory.
 * Loading must come first: the writer getter throws while nothing is loaded, and the searcher
 * getter returns null whenever opening fails.
 */
package com.valvalor.srv.repository.impl.fulltext;

import com.valvalor.srv.common.impl.utils.ValvaLorConfig;
import com.valvalor.srv.common.impl.utils.Messages;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.fr.FrenchAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

public class FullTextFactory {

	private static final Log log = LogFactory.getLog(FullTextFactory.class);

	private static IndexWriter fulltextWriter;
	private static Directory directory;

	/**
	 * Analyzer de l'indexer
	 * 
	 * @return createAnalyzer
	 */
	public static final Analyzer getAnalyzer() {
		// The configured name must equal "FrenchAnalyzer" exactly, including case. Any other value
		// falls back to StandardAnalyzer.
		if(Messages.getString("fulltext.analyzer").equals("FrenchAnalyzer")) {
			return new FrenchAnalyzer(Version.LUCENE_30);
		}
		
		return new StandardAnalyzer(Version.LUCENE_30);
	}

	/**
	 * Chargement de l'indexer
	 * 
	 * @throws Exception : Exception
	 */
	public static final void loadFullTextRepository() throws Exception {
		// A second load is refused, so an open writer, which holds the index lock, is never
		// replaced.
		if(fulltextWriter != null) {
			throw new Exception("Fulltext directory is already loaded...");
		}

		File dataDirectory = new File(ValvaLorConfig.getString("valvalor.lucene"));
		// A folder holding no index makes the writer create a new index; an existing one is opened
		// and appended to.
		directory = FSDirectory.open(dataDirectory);
		boolean create = IndexReader.indexExists(directory) == false;

		// UNLIMITED field length means long parsed file contents are indexed in full rather than
		// cut at a term limit.
		fulltextWriter = new IndexWriter(directory, getAnalyzer(), create, IndexWriter.MaxFieldLength.UNLIMITED);

		// An OutOfMemoryError during optimize closes and clears the writer, so a later load can
		// start over. Any other failure is only logged, and the unoptimized index stays open for
		// writing.
		try {
			fulltextWriter.optimize();
		}
		catch (OutOfMemoryError tr) {
			try {
				fulltextWriter.close();
			}
			catch (Exception ex) {
				// nothing
			}

			fulltextWriter = null;

			throw new Exception("Optimization fulltext failed...");
		}
		catch (Exception ex) {
			log.warn("Optimization fulltext failed...", ex);
		}
	}

	/**
	 * fermeture de l'indexer
	 * 
	 * @throws Exception : Exception
	 */
	public static final void closeFullTextRepository() throws Exception {
		if(fulltextWriter == null) {
			return;
		}
		
		try {
			fulltextWriter.close();
		} finally {
			// The finally releases the directory lock even when close throws. In that case the
			// exception propagates before the two fields are reset.
			if (IndexWriter.isLocked(directory) == true) {
				IndexWriter.unlock(directory);
			}
		}
		
		fulltextWriter = null;
		directory = null;
	}

	/**
	 * @return fulltextWriter
	 */
	public static final FullTextWriter getFullTextWriter() {
		if(fulltextWriter == null) {
			throw new RuntimeException("Fulltext directory isn't loaded...");
		}
		
		return new FullTextWriter(fulltextWriter);
	}

	/**
	 * @return fulltextSearcher
	 */
	public static final FullTextSearcher getFullTextSearcher() {
		try {
			// A new searcher is built on each call, so it sees only what was committed when it
			// opened. Failures are logged and null is returned instead of thrown.
			return new FullTextSearcher(new IndexSearcher(directory));
		}
		catch (Exception ex) {
			log.fatal("Fulltext searcher open failed ...", ex);
		}
		
		return null;
	}
}
