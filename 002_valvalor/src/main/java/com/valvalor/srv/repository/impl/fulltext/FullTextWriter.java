/*
 * Turns stored data into Lucene documents and applies additions, replacements and deletions
 * through an IndexWriter supplied by the factory. Each document gets the parsed file contents,
 * three untokenized reference ids, one field per tag value, and a combined analyzed tags field.
 * indexData, updateData, deleteData and deleteRepository commit after their change, while
 * repairData only adds. Ordinary exceptions are logged and swallowed at each step. An
 * OutOfMemoryError closes the shared writer and is rethrown.
 */
package com.valvalor.srv.repository.impl.fulltext;

import com.valvalor.srv.common.pub.objects.data.HGData;
import com.valvalor.srv.common.pub.objects.data.content.HGContent;
import com.valvalor.srv.common.pub.objects.data.content.HGFileNameContent;
import com.valvalor.srv.common.pub.objects.data.ref.HGDataRef;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.indexingMetadata.pub.objects.data.content.HGMetaDataContent;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGDateTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGLongTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGStringTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimeTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimestampTagValue;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.NumericField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.tika.parser.ParsingReader;

public class FullTextWriter implements FullTextField {

	private static final Log log = LogFactory.getLog(FullTextWriter.class);

	/**
	 * The wrapper keeps no other state. Every instance built by the factory shares one
	 * IndexWriter, so a commit through any of them commits changes made through all of them.
	 */
	private IndexWriter fulltextWriter;

	/**
	 * @param fulltextWriter : fulltextWriter
	 */
	public FullTextWriter(final IndexWriter fulltextWriter) {
		this.fulltextWriter = fulltextWriter;
	}

	/**
	 * Prepare le lucene document pour ecriture sur disque
	 * 
	 * @param lucenedoc : lucenedoc
	 * @param content : content
	 * @return ParsingReader
	 */
	private ParsingReader initDocumentContent(final Document lucenedoc, final HGContent content) {
		// Only HGFileNameContent names a server file that can be parsed. Null or any other content
		// yields a document with no contents field.
		if((content == null) || ((content instanceof HGFileNameContent) == false)) {
			log.debug("FullTextWriter Parsing : null");
			return null;
		}
				
		ParsingReader parser = null;
		
		try {
			// Creation du parser
			parser = new ParsingReader(new File(((HGFileNameContent)content).getServerFileName()));
			
			// Indexe le parser
			lucenedoc.add(new Field(FullTextField.FIELD_CONTENTS, parser));
			
			// The reader is returned still open because Lucene consumes it only during
			// addDocument. indexDocument closes it afterwards in its finally block.
			return parser;
		}
		catch(Exception ex) {
			log.debug("FullTextWriter Parsing", ex);
		}
		
		return null;
	}

	/**
	 * Prepare le lucene document pour ecriture sur disque
	 * 
	 * @param lucenedoc : lucenedoc
	 * @param repositoryRef : repositoryRef
	 * @param metadata : metadata
	 */
	private void initDocumentMetadata(final Document lucenedoc, final HGRepositoryRef repositoryRef, final HGData metadata) {
		// Each reference field is added in its own try, so a missing repository, parent or ref id
		// drops only that field rather than the whole document.
		try {
			// Ajout de l'index : FIELD_REPOSITORY_REF
			lucenedoc.add(new Field(FullTextField.FIELD_REPOSITORY_REF, repositoryRef.getId(), Field.Store.YES, Field.Index.NOT_ANALYZED));
		}
		catch(Exception ex) {
			log.debug("FullTextWriter 'initDocumentMetadata'...", ex);
		}

		// The parent ref id stored here is the term that deleteDocument matches when data is
		// replaced or removed.
		try {
			// Ajout de l'index : FIELD_WRAP_REF
			lucenedoc.add(new Field(FullTextField.FIELD_WRAP_REF, metadata.getParentRef().getId(), Field.Store.YES, Field.Index.NOT_ANALYZED));
		}
		catch(Exception ex) {
			log.debug("FullTextWriter 'initDocumentMetadata'...", ex);
		}

		try {
			// Ajout de l'index : FIELD_METADATA_REF
			lucenedoc.add(new Field(FullTextField.FIELD_METADATA_REF, metadata.getRef().getId(), Field.Store.YES, Field.Index.NOT_ANALYZED));
		}
		catch(Exception ex) {
			log.debug("FullTextWriter 'initDocumentMetadata'...", ex);
		}

		// Collects each tag value as text followed by a space. For example, a string tag "report"
		// and a long tag 42 give "report 42 ", which feeds the single analyzed FIELD_TAGS field.
		StringBuffer tagValues = new StringBuffer();
		
		// Prepare les index de tags
		if((metadata.getContent() != null) && (metadata.getContent() instanceof HGMetaDataContent)) {
			// A failing tag value is logged and skipped on its own, so values appended before it
			// stay in the buffer.
			for(HGTagValue tagValue : ((HGMetaDataContent)metadata.getContent()).getTagValueList()) {
				try {
					initTagValue(lucenedoc, tagValue, tagValues);
				}
				catch(Exception ex) {
					log.debug("FullTextWriter 'initDocumentMetadata'...", ex);
				}
			}
		}

		// Added even when there are no tag values, in which case the text is empty. It is not
		// stored, so it can be searched but not read back.
		try {
			// Ajout de l'index : FIELD_TAGS
			lucenedoc.add(new Field(FullTextField.FIELD_TAGS, tagValues.toString(), Field.Store.NO, Field.Index.ANALYZED));
		}
		catch(Exception ex) {
			log.debug("FullTextWriter 'initDocumentMetadata'...", ex);
		}
	}
	
	/**
	 * Prepare un index de tag pour un lucene document
	 * 
	 * @param lucenedoc : lucenedoc
	 * @param tagValue : tagValue
	 * @param tagValues : buffer des valeurs des tags
	 */
	private void initTagValue(final Document lucenedoc, final HGTagValue tagValue, final StringBuffer tagValues) {
		// Each type check returns after handling its case, and a value of any other type adds
		// nothing. Every per-tag field is named by the tag ref id, so two values of one tag give
		// two fields with the same name.
		if(tagValue == null) {
			return;
		}

		if(tagValue instanceof HGStringTagValue) {
			HGStringTagValue stringTagValue = (HGStringTagValue)tagValue;
			
			// The whole string is indexed as one untokenized term, so this field needs an exact
			// match. The same text is also tokenized through the tags buffer.
			lucenedoc.add(new Field(stringTagValue.getRef().getId(), stringTagValue.getValue(), Field.Store.NO, Field.Index.NOT_ANALYZED));
			tagValues.append(stringTagValue.getValue());
			tagValues.append(" ");

			return;
		}

		if(tagValue instanceof HGLongTagValue) {
			HGLongTagValue longTagValue = (HGLongTagValue)tagValue;
			
			// A NumericField with default settings indexes the long for numeric range queries but
			// does not store it.
			lucenedoc.add(new NumericField(longTagValue.getRef().getId()).setLongValue(longTagValue.getValue().longValue()));
			tagValues.append(longTagValue.getValue().toString());
			tagValues.append(" ");

			return;
		}

		if(tagValue instanceof HGDateTagValue) {
			HGDateTagValue dateTagValue = (HGDateTagValue)tagValue;
			// DAY resolution produces a yyyyMMdd string, so substring(4, 6) gives the two month
			// digits and substring(6, 8) the two day digits. These go into the id_month and id_day
			// fields, letting a month or day match across years.
			String indexedDate = DateTools.dateToString(dateTagValue.getValue(), DateTools.Resolution.DAY);
			
			lucenedoc.add(new Field(dateTagValue.getRef().getId(), indexedDate, Field.Store.NO, Field.Index.NOT_ANALYZED));
			lucenedoc.add(new Field(dateTagValue.getRef().getId() + FullTextField.DATE_MONTH, indexedDate.substring(4, 6), Field.Store.NO, Field.Index.NOT_ANALYZED));
			lucenedoc.add(new Field(dateTagValue.getRef().getId() + FullTextField.DATE_DAY, indexedDate.substring(6, 8), Field.Store.NO, Field.Index.NOT_ANALYZED));
			tagValues.append(indexedDate);
			tagValues.append(" ");

			return;
		}

		if(tagValue instanceof HGTimeTagValue) {
			HGTimeTagValue timeTagValue = (HGTimeTagValue)tagValue;
  			// Time values are formatted HHmmss in the JVM default time zone. They go only into
  			// their own field and never into the tags buffer.
  			SimpleDateFormat formatDate = new SimpleDateFormat("HHmmss");
  			
			lucenedoc.add(new Field(timeTagValue.getRef().getId(), formatDate.format(timeTagValue.getValue()), Field.Store.NO, Field.Index.NOT_ANALYZED));

			return;
		}

		if(tagValue instanceof HGTimestampTagValue) {
			HGTimestampTagValue timestampTagValue = (HGTimestampTagValue)tagValue;
			// Timestamps are cut to day resolution the same way as dates, so their time of day is
			// not indexed.
			String indexedDate = DateTools.dateToString(timestampTagValue.getValue(), DateTools.Resolution.DAY);
			
			lucenedoc.add(new Field(timestampTagValue.getRef().getId(), indexedDate, Field.Store.NO, Field.Index.NOT_ANALYZED));
			lucenedoc.add(new Field(timestampTagValue.getRef().getId() + FullTextField.DATE_MONTH, indexedDate.substring(4, 6), Field.Store.NO, Field.Index.NOT_ANALYZED));
			lucenedoc.add(new Field(timestampTagValue.getRef().getId() + FullTextField.DATE_DAY, indexedDate.substring(6, 8), Field.Store.NO, Field.Index.NOT_ANALYZED));
			tagValues.append(indexedDate);
			tagValues.append(" ");

			return;
		}
	}

	/**
	 * Valide les informations indexés
	 */
	public void commitData() {
		// Any other exception is logged at fatal level and not passed to the caller, so pending
		// changes can stay uncommitted without the caller knowing.
		try {
			fulltextWriter.commit();
		}
		catch(OutOfMemoryError tr) {
			log.fatal("Fulltext commit failed ...", tr);
			
			try {
				fulltextWriter.close();
			}
			catch(Exception ex) {
				log.fatal("Fulltext close failed ...", ex);
			}
			
			throw tr;
		}
		catch(Exception ex) {
			log.fatal("Fulltext commit failed ...", ex);
		}
	}

	/**
	 * @param repositoryRef : repositoryRef
	 * @param content : content
	 * @param metadata : metadata
	 */
	private void indexDocument(final HGRepositoryRef repositoryRef, final HGContent content, final HGData metadata) {
		// Create new empty document
		Document lucenedoc = new Document();
		// Declared outside the try so the finally block can close the reader on every path.
		ParsingReader parser = null;
		
		try {
			// Indexe le contenu
			parser = initDocumentContent(lucenedoc, content);
			
			// Indexe les metadonnées
			initDocumentMetadata(lucenedoc, repositoryRef, metadata);
			
			// Ecriture du document sur disque
			fulltextWriter.addDocument(lucenedoc);
		}
		catch(OutOfMemoryError tr) {
			log.fatal("Fulltext index data failed ...", tr);
			
			try {
				fulltextWriter.close();
			}
			catch(Exception ex) {
				log.fatal("Fulltext close failed ...", ex);
			}
			
			throw tr;
		}
		catch(Exception ex) {
			// Ordinary failures are logged at info and swallowed. The caller's following commit
			// still runs, and the document is simply absent from the index.
			log.info("Fulltext index data failed ...", ex);
		}
		finally {
			if(parser != null) {
				try {
					parser.close();
				} catch (IOException ex) {
					// Ignore
				}
			}
		}
	}
	
	/**
	 * @param wrapRef : wrapRef
	 */
	private void deleteDocument(final HGDataRef wrapRef) {
		// Removes every document whose FIELD_WRAP_REF equals this id, covering all documents
		// indexed under that parent ref.
		try {
			// Suppression du document
			fulltextWriter.deleteDocuments(new Term(FullTextField.FIELD_WRAP_REF, wrapRef.getId()));
		}
		catch(OutOfMemoryError tr) {
			log.fatal("Fulltext delete data failed ...", tr);
			
			try {
				fulltextWriter.close();
			}
			catch(Exception ex) {
				log.fatal("Fulltext close failed ...", ex);
			}
			
			throw tr;
		}
		catch(Exception ex) {
			log.info("Fulltext delete data failed ...", ex);
		}
	}

	/**
	 * Indexe une donnee puis valide
	 */
	public void indexData(HGRepositoryRef repositoryRef, HGContent content, HGData metadata) {
		indexDocument(repositoryRef, content, metadata);
		commitData();
	}

	/**
	 * Remplace l'index d'une donnee anterieure puis valide
	 */
	public void updateData(HGRepositoryRef repositoryRef, HGDataRef anterioriteDataRef, HGContent content, HGData metadata) {
		// With a null prior ref this behaves like indexData. The deletion and the addition become
		// visible together at the single commit.
		if(anterioriteDataRef != null) {
			deleteDocument(anterioriteDataRef);
		}
		
		indexDocument(repositoryRef, content, metadata);
		commitData();
	}
	
	/**
	 * Supprime l'index d'une donnee puis valide
	 */
	public void deleteData(HGDataRef wrapRef) {
		deleteDocument(wrapRef);
		commitData();
	}
	
	/**
	 * @param tagRefs : tagRefs
	 */
	public void deleteTag(List<HGTagRef> tagRefs) {
	}

	/**
	 * Supprime les index d'un repository puis valide
	 */
	public void deleteRepository(HGRepositoryRef repositoryRef) {
		// Deletes every document carrying this repository id in FIELD_REPOSITORY_REF. The commit
		// below still runs when the deletion fails with an ordinary exception.
		try {
			// Suppression du document
			fulltextWriter.deleteDocuments(new Term(FullTextField.FIELD_REPOSITORY_REF, repositoryRef.getId()));
		}
		catch(OutOfMemoryError tr) {
			log.fatal("Fulltext delete repository failed ...", tr);
			
			try {
				fulltextWriter.close();
			}
			catch(Exception ex) {
				log.fatal("Fulltext close failed ...", ex);
			}
			
			throw tr;
		}
		catch(Exception ex) {
			log.info("Fulltext delete repository failed ...", ex);
		}
		
		commitData();
	}
	
	/**
	 * Reindexe une donnee sans valider
	 */
	public void repairData(HGRepositoryRef repositoryRef, HGContent content, HGData metadata) {
		// The added document stays buffered in the shared writer until a later commitData, or a
		// close of the writer, commits it.
		indexDocument(repositoryRef, content, metadata);
		// Interdiction d'executer un commit 
	}
}
