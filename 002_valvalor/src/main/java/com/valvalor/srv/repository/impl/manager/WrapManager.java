/*
 * Stores, updates, reads and deletes a wrap: a WRAP parent record with optional document, metadata
 * and note child records linked to it by parent id. Each public write method opens its own
 * Hibernate session and transaction. It runs the child steps in a fixed order, checks the shared
 * anomalies list after each step, and rolls back and returns null as soon as that list is
 * non-empty. The full-text index is written only after commit. Lookups go through HQL queries that
 * match a child by repository id, type ordinal and parent id.
 */
package com.valvalor.srv.repository.impl.manager;

import com.valvalor.srv.common.impl.dao.HibernateUtil;
import com.valvalor.srv.common.impl.dao.objects.DataImpl;
import com.valvalor.srv.common.pub.objects.data.HGData;
import com.valvalor.srv.common.pub.objects.data.HGDataType;
import com.valvalor.srv.common.pub.objects.data.content.HGByteContent;
import com.valvalor.srv.common.pub.objects.data.content.HGContent;
import com.valvalor.srv.common.pub.objects.data.content.HGFileNameContent;
import com.valvalor.srv.common.pub.objects.data.element.HGCompressMode;
import com.valvalor.srv.common.pub.objects.data.element.HGCryptMode;
import com.valvalor.srv.common.pub.objects.data.element.HGFormatElement;
import com.valvalor.srv.common.pub.objects.data.element.HGThumbmainElement;
import com.valvalor.srv.common.pub.objects.data.ref.HGDataRef;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.common.pub.objects.wrap.HGWrap;
import com.valvalor.srv.indexingMetadata.pub.objects.data.content.HGMetaDataContent;
import com.valvalor.srv.repository.impl.fulltext.FullTextFactory;
import com.valvalor.srv.repository.impl.util.HGMetadataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Inherits createDataFull, updateDataFull, deleteDataFull, loadData, the two-argument indexData
 * and the metaDataManager field from CommonManager.
 */
public class WrapManager extends CommonManager {

    /**
     * The anomalies list must be empty on entry, because any entry already present makes the first
     * check roll back and return null. The returned wrap holds the created wrap record in its data
     * list and the created children, any of which is null when the input had no such child.
     */
    public HGWrap createWrap(HGRepositoryRef repositoryRef, HGWrap wrap, List<HGAnomaly> anomalies) {
        HGWrap wrapResult = new HGWrap();
        Session session = HibernateUtil.getSessionFactory().openSession();
        Transaction tx = null;
        try {
            tx = session.beginTransaction();

            // The wrap record is created first because its ref becomes the parent ref of every
            // child created below.
            HGData wrapData = createWrapData(session, repositoryRef, anomalies);
            if (!anomalies.isEmpty()) {
                tx.rollback();
                return null;
            }
            wrapResult.getDataList().add(wrapData);

            // The document content is taken from the caller's object before createDocumentData
            // passes that object on to createDataFull, and this captured value is what the
            // full-text writer indexes.
            HGContent content = null;
            // Can be null at this time, we check it later.
            if (wrap.getDocumentData() != null) {
                content = wrap.getDocumentData().getContent();
            }
            HGData dataResult = createDocumentData(session, repositoryRef, wrap.getDocumentData(), wrapData.getRef(), anomalies);
            if (!anomalies.isEmpty()) {
                tx.rollback();
                return null;
            }
            wrapResult.setDocumentData(dataResult);

            HGData metaResult = createMetaData(session, repositoryRef, wrap.getMetaData(), wrapData.getRef(), anomalies);
            if (!anomalies.isEmpty()) {
                tx.rollback();
                return null;
            }
            wrapResult.setMetaData(metaResult);

            HGData noteResult = createNoteData(session, repositoryRef, wrap.getNoteData(), wrapData.getRef(), anomalies);
            if (!anomalies.isEmpty()) {
                tx.rollback();
                return null;
            }
            wrapResult.setNoteData(noteResult);

            // Setting tx to null after commit means a RuntimeException from the full-text call is
            // rethrown without rolling back a transaction that has already been committed.
            tx.commit();
            tx = null;
            FullTextFactory.getFullTextWriter().indexData(repositoryRef, content, metaResult);
        } catch (RuntimeException e) {
            if (tx != null) {
                tx.rollback();
            }
            throw e;
        } finally {
            session.close();
        }
        return wrapResult;
    }

    /**
     * Each flag chooses what happens to one child. When false, the caller's child object is copied
     * into the result untouched. When true, a non-null child is written and a null child is
     * deleted. For example, updateDocument=true with a null document deletes the stored document
     * and leaves the result's document null.
     */
    public HGWrap updateWrap(HGRepositoryRef repositoryRef, HGWrap wrap, boolean updateDocument, boolean updateMetaData, boolean updateNoteData, List<HGAnomaly> anomalies) {
        HGWrap wrapResult = new HGWrap();
        Session session = HibernateUtil.getSessionFactory().openSession();
        Transaction tx = null;
        try {
            tx = session.beginTransaction();

            // updateWrapData reads wrap.getWrapData() with no null check, so the caller must
            // supply the wrap record with its ref.
            HGData wrapData = updateWrapData(session, repositoryRef, wrap.getWrapData(), anomalies);
            if (!anomalies.isEmpty()) {
                // Any anomaly rolls back the transaction before returning.
                tx.rollback();
                return null;
            }
            wrapResult.getDataList().add(wrapData);

            // content stays null unless a document is updated here or read back below, and null
            // content is what the full-text writer receives in that case.
            HGContent content = null;
            HGData updatedData = wrap.getDocumentData();
            if (updateDocument) {
                if (updatedData != null) {
                    content = updatedData.getContent();
                    updatedData = updateDocumentData(session, repositoryRef, updatedData, anomalies);
                } else {
                    // Deletion finds the document by the wrap's ref rather than by a child ref,
                    // since no document object was supplied.
                    deleteDocumentData(session, repositoryRef, wrapData.getRef(), anomalies);
                }
            }
            if (!anomalies.isEmpty()) {
                tx.rollback();
                return null;
            }
            wrapResult.setDocumentData(updatedData);

            HGData metaDataResult = wrap.getMetaData();
            if (updateMetaData) {
                if (metaDataResult != null) {
                    metaDataResult = updateMetaData(session, repositoryRef, metaDataResult, anomalies);
                } else {
                    deleteMetaData(session, repositoryRef, wrapData.getRef(), anomalies);
                }
            }
            if (!anomalies.isEmpty()) {
                tx.rollback();
                return null;
            }
            wrapResult.setMetaData(metaDataResult);

            HGData noteDataResult = wrap.getNoteData();
            if (updateNoteData) {
                if (noteDataResult != null) {
                    // A note without a ref is created under the wrap, so a note can be added to an
                    // existing wrap through this update path.
                    if (noteDataResult.getRef() == null) {
                        noteDataResult = createNoteData(session, repositoryRef, noteDataResult, wrapData.getRef(), anomalies);
                    } else {
                        noteDataResult = updateNoteData(session, repositoryRef, noteDataResult, anomalies);
                    }
                } else {
                    deleteNoteData(session, repositoryRef, wrapData.getRef(), anomalies);
                }
            }
            if (!anomalies.isEmpty()) {
                tx.rollback();
                return null;
            }
            wrapResult.setNoteData(noteDataResult);

            tx.commit();
            tx = null;

            // The index is refreshed only when the document or the metadata changed, because a
            // note-only change writes nothing to the full-text index. The side that was not
            // changed is read back so that the index gets both.
            if (updateDocument || updateMetaData) {
                // Read anomalies go to this separate list, so a failed read-back does not alter
                // the caller's list after the commit.
                List<HGAnomaly> anomaliesRead = new ArrayList<HGAnomaly>();
                boolean isTemp = false;
                if (!updateDocument) {
                    // Only withCopyRef is set, and the content obtained this way is cast below to
                    // a file-name content whose server file is deleted once indexing is done.
                    HGData doc = getData(session, repositoryRef, wrapData.getRef(), HGDataType.DOCUMENT, false, false, false, true, anomaliesRead);
                    if (doc != null) {
                        content = doc.getContent();
                        isTemp = true;
                    }
                }
                if (!updateMetaData) {
                    // Reusing metaDataResult here means the structured metadata read back from the
                    // store is what gets indexed.
                    metaDataResult = getMetadata(session, repositoryRef, wrapData.getRef(), anomaliesRead);
                }
                if (anomalies.isEmpty()) {
                    FullTextFactory.getFullTextWriter().updateData(repositoryRef, wrapData.getRef(), content, metaDataResult);
                } else {
                    FullTextFactory.getFullTextWriter().deleteData(wrapData.getRef());
                }
                // isTemp is true only for the document read back above, so a document supplied by
                // the caller never has its file deleted here.
                if ((content != null) && isTemp) {
                    File f = new File(((HGFileNameContent) content).getServerFileName());
                    f.delete();
                }
            }
        } catch (RuntimeException e) {
            if (tx != null) {
                tx.rollback();
            }
            throw e;
        } finally {
            session.close();
        }
        return wrapResult;
    }

    /**
     * Children are deleted before the wrap record: notes, then metadata, then document, then the
     * wrap itself. Any anomaly rolls back every delete made so far in this call.
     */
    public void deleteWrap(HGRepositoryRef repositoryRef, HGDataRef wrapRef, List<HGAnomaly> anomalies) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Transaction tx = null;
        try {
            tx = session.beginTransaction();
            deleteNoteData(session, repositoryRef, wrapRef, anomalies);
            if (!anomalies.isEmpty()) {
                tx.rollback();
                return;
            }
            deleteMetaData(session, repositoryRef, wrapRef, anomalies);
            if (!anomalies.isEmpty()) {
                tx.rollback();
                return;
            }
            deleteDocumentData(session, repositoryRef, wrapRef, anomalies);
            if (!anomalies.isEmpty()) {
                tx.rollback();
                return;
            }
            deleteWrapData(session, repositoryRef, wrapRef, anomalies);
            if (!anomalies.isEmpty()) {
                tx.rollback();
                return;
            }
            tx.commit();
            tx = null;
            // The full-text entry is removed only after the database deletes are committed.
            FullTextFactory.getFullTextWriter().deleteData(wrapRef);
        } catch (RuntimeException e) {
            if (tx != null) {
                tx.rollback();
            }
            throw e;
        } finally {
            session.close();
        }
    }

    /**
     * Builds the parent record. It has empty byte content, a format element with no compression,
     * no encryption and an empty extension, and a thumbnail element with null data.
     */
    private HGData createWrapData(Session session, HGRepositoryRef repositoryRef, List<HGAnomaly> anomalies) {
        HGData data = new HGData();
        data.setType(HGDataType.WRAP);
        HGByteContent byteContent = new HGByteContent();
        byteContent.setData(new byte[0]);
        data.setContent(byteContent);
        HGFormatElement formatElement = new HGFormatElement();
        formatElement.setCompressMode(HGCompressMode.NONE);
        formatElement.setCryptMode(HGCryptMode.NONE);
        formatElement.setExtention("");
        data.setElement(formatElement);
        HGThumbmainElement thumbnailMainElement = new HGThumbmainElement();
        thumbnailMainElement.setData(null);
        data.setElement(thumbnailMainElement);
        data = createDataFull(session, repositoryRef, data, anomalies);
        return data;
    }

    /**
     * Returns null without touching the database when the wrap has no document. The caller sees no
     * anomaly for that case.
     */
    private HGData createDocumentData(Session session, HGRepositoryRef repositoryRef, HGData data, HGDataRef wrapRef, List<HGAnomaly> anomalies) {
        if (data == null) {
            return null;
        }
        data.setParentRef(wrapRef);
        data = createDataFull(session, repositoryRef, data, anomalies);
        return data;
    }

    /**
     * The structured metadata is serialized to XML bytes for storage and tagged with extension
     * xml. After a successful create, the original structured object is put back on the result so
     * that indexing and the caller see structured content rather than bytes.
     */
    private HGData createMetaData(Session session, HGRepositoryRef repositoryRef, HGData data, HGDataRef wrapRef, List<HGAnomaly> anomalies) {
        if (data == null) {
            return null;
        }
        HGMetaDataContent metadataContent = (HGMetaDataContent) data.getContent();
        HGByteContent byteContent = HGMetadataUtil.toXmlContent(metadataContent);
        data.setParentRef(wrapRef);
        data.setContent(byteContent);
        HGFormatElement formatElement = new HGFormatElement();
        formatElement.setCompressMode(HGCompressMode.NONE);
        formatElement.setCryptMode(HGCryptMode.NONE);
        formatElement.setExtention("xml");
        data.setElement(formatElement);
        HGThumbmainElement thumbnailMainElement = new HGThumbmainElement();
        thumbnailMainElement.setData(null);
        data.setElement(thumbnailMainElement);
        HGData dataResult = createDataFull(session, repositoryRef, data, anomalies);
        // If createDataFull reported an anomaly, null is returned before the content swap and the
        // indexing.
        if (!anomalies.isEmpty()) {
            return null;
        }
        dataResult.setContent(metadataContent);
        indexData(session, repositoryRef, dataResult, anomalies);
        return dataResult;
    }

    /**
     * Stores the note under the wrap with a txt format element. Unlike the metadata path, the note
     * content is stored as supplied.
     */
    private HGData createNoteData(Session session, HGRepositoryRef repositoryRef, HGData data, HGDataRef wrapRef, List<HGAnomaly> anomalies) {
        if (data == null) {
            return null;
        }
        data.setParentRef(wrapRef);
        HGFormatElement formatElement = new HGFormatElement();
        formatElement.setCompressMode(HGCompressMode.NONE);
        formatElement.setCryptMode(HGCryptMode.NONE);
        formatElement.setExtention("txt");
        data.setElement(formatElement);
        HGThumbmainElement thumbnailMainElement = new HGThumbmainElement();
        thumbnailMainElement.setData(null);
        data.setElement(thumbnailMainElement);
        data = createDataFull(session, repositoryRef, data, anomalies);
        return data;
    }

    /**
     * A wrap record sent without content is given an empty byte array, the same content
     * createWrapData stores.
     */
    private HGData updateWrapData(Session session, HGRepositoryRef repositoryRef, HGData data, List<HGAnomaly> anomalies) {
        if (data.getContent() == null) {
            HGByteContent byteContent = new HGByteContent();
            byteContent.setData(new byte[0]);
            data.setContent(byteContent);
        }
        return updateDataFull(session, repositoryRef, data, anomalies);
    }

    private HGData updateDocumentData(Session session, HGRepositoryRef repositoryRef, HGData data, List<HGAnomaly> anomalies) {
        return updateDataFull(session, repositoryRef, data, anomalies);
    }

    /**
     * The same swap as in createMetaData: XML bytes are written, then the structured object is
     * restored for indexing and the return value. The format element already on the data is kept,
     * not reset to xml.
     */
    private HGData updateMetaData(Session session, HGRepositoryRef repositoryRef, HGData data, List<HGAnomaly> anomalies) {
        HGMetaDataContent metadataContent = (HGMetaDataContent) data.getContent();
        HGByteContent byteContent = HGMetadataUtil.toXmlContent(metadataContent);
        data.setContent(byteContent);
        data = updateDataFull(session, repositoryRef, data, anomalies);
        if (!anomalies.isEmpty()) {
            return null;
        }
        data.setContent(metadataContent);
        indexData(session, repositoryRef, data, anomalies);
        return data;
    }

    private HGData updateNoteData(Session session, HGRepositoryRef repositoryRef, HGData data, List<HGAnomaly> anomalies) {
        return updateDataFull(session, repositoryRef, data, anomalies);
    }

    private void deleteWrapData(Session session, HGRepositoryRef repositoryRef, HGDataRef dataRef, List<HGAnomaly> anomalies) {
        deleteDataFull(session, repositoryRef, dataRef, anomalies);
    }

    private void deleteDocumentData(Session session, HGRepositoryRef repositoryRef, HGDataRef wrapRef, List<HGAnomaly> anomalies) {
        HGDataRef docRef = getDataRef(session, repositoryRef, wrapRef, HGDataType.DOCUMENT);
        if (docRef == null) {
            return;
        }
        deleteDataFull(session, repositoryRef, docRef, anomalies);
    }

    /**
     * A missing metadata child is not an error and leaves the anomalies list unchanged.
     */
    private void deleteMetaData(Session session, HGRepositoryRef repositoryRef, HGDataRef wrapRef, List<HGAnomaly> anomalies) {
        HGDataRef metaRef = getDataRef(session, repositoryRef, wrapRef, HGDataType.METADATA);
        if (metaRef == null) {
            return;
        }
        // A metadata record carrying an empty HGMetaDataContent is passed through indexData for
        // this ref before the stored row is deleted.
        HGData data = new HGData();
        data.setType(HGDataType.METADATA);
        data.setRef(metaRef);
        data.setParentRef(wrapRef);
        data.setContent(new HGMetaDataContent());
        indexData(session, repositoryRef, data, anomalies);
        if (!anomalies.isEmpty()) {
            return;
        }
        deleteDataFull(session, repositoryRef, metaRef, anomalies);
    }

    private void deleteNoteData(Session session, HGRepositoryRef repositoryRef, HGDataRef wrapRef, List<HGAnomaly> anomalies) {
        HGDataRef noteRef = getDataRef(session, repositoryRef, wrapRef, HGDataType.NOTE);
        if (noteRef == null) {
            return;
        }
        deleteDataFull(session, repositoryRef, noteRef, anomalies);
    }

    /**
     * Delegates to the inherited two-argument indexData. The repository ref and anomalies
     * arguments are not used, so the anomaly checks that follow calls to this method only see
     * anomalies added earlier.
     */
    private void indexData(Session session, HGRepositoryRef repositoryRef, HGData data, List<HGAnomaly> anomalies) {
        indexData(session, data);
    }

    /**
     * A read-only lookup with no transaction. Only the types listed in dataTypes are fetched, in
     * the fixed order wrap, document, metadata, note, and the first anomaly makes the method
     * return null instead of a partial wrap.
     */
    public HGWrap getWrap(HGRepositoryRef repositoryRef, HGDataRef wrapRef, List<HGDataType> dataTypes, boolean withThumbnail, List<HGAnomaly> anomalies) {
        HGWrap wrap = new HGWrap();
        Session session = HibernateUtil.getSessionFactory().openSession();
        try {
            if (dataTypes.contains(HGDataType.WRAP)) {
                HGData data = getWrap(session, repositoryRef, wrapRef, anomalies);
                if (!anomalies.isEmpty()) {
                    return null;
                }
                wrap.getDataList().add(data);
            }
            if (dataTypes.contains(HGDataType.DOCUMENT)) {
                // The wrap ref is passed where getDocument names its parameter documentRef,
                // because the underlying query matches on parent id. withThumbnail arrives in
                // getData as withCopyRef.
                HGData data = getDocument(session, repositoryRef, wrapRef, withThumbnail, anomalies);
                if (!anomalies.isEmpty()) {
                    return null;
                }
                wrap.setDocumentData(data);
            }
            if (dataTypes.contains(HGDataType.METADATA)) {
                HGData data = getMetadata(session, repositoryRef, wrapRef, anomalies);
                if (!anomalies.isEmpty()) {
                    return null;
                }
                wrap.setMetaData(data);
            }
            if (dataTypes.contains(HGDataType.NOTE)) {
                HGData data = getNote(session, repositoryRef, wrapRef, true, anomalies);
                if (!anomalies.isEmpty()) {
                    return null;
                }
                wrap.setNoteData(data);
            }
        } finally {
            session.close();
        }
        return wrap;
    }

    // get the mother/wrap for his ref.
    private HGData getWrap(Session session, HGRepositoryRef repositoryRef, HGDataRef wrapRef, List<HGAnomaly> anomalies) {
        return getData(session, wrapRef, true, true, false, false, anomalies);
    }

    // get document for wrap ref.
    private HGData getDocument(Session session, HGRepositoryRef repositoryRef, HGDataRef documentRef, boolean withContentRef, List<HGAnomaly> anomalies) {
        return getData(session, repositoryRef, documentRef, HGDataType.DOCUMENT, true, true, false, withContentRef, anomalies);
    }

    /**
     * Loads the stored metadata record by parent and type, then replaces its content with what
     * metaDataManager returns for the record's ref.
     */
    private HGData getMetadata(Session session, HGRepositoryRef repositoryRef, HGDataRef metaRef, List<HGAnomaly> anomalies) {
        HGData data = getData(session, repositoryRef, metaRef, HGDataType.METADATA, true, true, false, false, anomalies);
        if (!anomalies.isEmpty()) {
            return null;
        }
        HGData indexData = getIndexData(session, data.getRef());
        // A missing index entry yields null without adding an anomaly, so callers cannot tell it
        // apart from an anomaly-free absence.
        if (!anomalies.isEmpty() || indexData == null) {
            return null;
        }
        data.setContent(indexData.getContent());
        return data;
    }

    // get Notedata for wrap ref.
    private HGData getNote(Session session, HGRepositoryRef repositoryRef, HGDataRef wrapRef, boolean withThumbnail, List<HGAnomaly> anomalies) {
        // A missing note is not an error. Otherwise the note is loaded by its own ref with data,
        // elements and storage info but no copy ref.
        HGDataRef noteRef = getDataRef(session, repositoryRef, wrapRef, HGDataType.NOTE);
        if (noteRef == null) {
            return null;
        }
        return getData(session, noteRef, true, true, true, false, anomalies);
    }

    private HGData getIndexData(Session session, HGDataRef metaRef) {
        return metaDataManager.getIndexData(session, metaRef);
    }

    private HGDataRef getDataRef(Session session, HGRepositoryRef repositoryReference, HGDataRef wrapRef, HGDataType type) {
        // The type is matched by enum ordinal, so reordering HGDataType constants would change
        // which stored rows match.
        List list = session.createQuery("from DataImpl as data where data.repositoryId = ? " + "and data.type = ? " + "and data.parentId = ?").
                setString(0, repositoryReference.getId()).
                setInteger(1, type.ordinal()).
                setString(2, wrapRef.getId()).list();
        if (list.isEmpty()) {
            return null;
        }
        // If several children of the same type exist, only the first row returned is used. The ref
        // gets the row id and the caller's repository ref.
        DataImpl data = (DataImpl) list.get(0);
        HGDataRef dataRef = new HGDataRef();
        dataRef.setId(data.getId());
        dataRef.setRepositoryRef(repositoryReference);
        return dataRef;
    }

    private HGData getData(Session session, HGRepositoryRef repositoryRef, HGDataRef wrapRef, HGDataType type, boolean withData,
            boolean withElements, boolean withStorageInfo, boolean withCopyRef, List<HGAnomaly> anomalies) {
        // uniqueResult throws a Hibernate runtime exception when more than one storage row
        // matches, which the public callers catch, roll back and rethrow. The columns come back in
        // the order data, storage ref, format, storage info, thumbnail, which is the order
        // loadData receives them.
        Object[] objectArray = (Object[]) session.createQuery("select storage.data, storage.storageRefImpl, storage.formatElementImpl " +
                ", storage.storageInfoElementImpl , storage.thumbmainElementImpl " +
                "from StorageImpl as storage " +
                "where storage.data.repositoryId = ? " + "and storage.data.type = ? " +
                "and storage.data.parentId = ? ").
                setString(0, repositoryRef.getId()).
                setInteger(1, type.ordinal()).
                setString(2, wrapRef.getId()).uniqueResult();
        if ((objectArray != null) && (objectArray.length > 0)) {
            return loadData(session, objectArray, withData, withElements, withStorageInfo, withCopyRef, anomalies);
        }
        // No matching row is reported as anomaly WP_DL_01_01, the same code the lookup by ref
        // below uses.
        HGAnomaly anomaly = new HGAnomaly();
        anomaly.setCode("WP_DL_01_01");
        anomalies.add(anomaly);
        return null;
    }

    /**
     * Looks up a single record by its ref, matching the id of the storage row rather than
     * searching by parent and type.
     */
    private HGData getData(Session session, HGDataRef dataRef, boolean withData, boolean withElements, boolean withStorageInfo, boolean withCopyRef, List<HGAnomaly> anomalies) {
        Object[] objectArray = (Object[]) session.createQuery("select storage.data, storage.storageRefImpl, storage.formatElementImpl " +
                ", storage.storageInfoElementImpl , storage.thumbmainElementImpl " +
                "from StorageImpl as storage " +
                "where storage.id = ? ").
                setString(0, dataRef.getId()).
                uniqueResult();
        if ((objectArray != null) && (objectArray.length > 0)) {
            return loadData(session, objectArray, withData, withElements, withStorageInfo, withCopyRef, anomalies);
        }
        HGAnomaly anomaly = new HGAnomaly();
        anomaly.setCode("WP_DL_01_01");
        anomalies.add(anomaly);
        return null;
    }
}
