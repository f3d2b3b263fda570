/*
 * Keeps a repository's tag definitions (TagImpl rows) and its metadata table
 * HG_METADATA_<repository id> in step, with one bigint column TAG_<tag id>_ID per tag. The public
 * set, update and repair methods make sure the table exists and read the current tags. Incoming
 * tags are then matched against them: matched tags are updated or rewritten, and new ones get a
 * row and a column. Old tags left unmatched lose their column, their values and their row, and an
 * empty incoming list drops the table. Each helper opens its own session and commits on its own,
 * so a failure partway through leaves the earlier steps committed.
 */
package com.valvalor.srv.repository.impl.indexingMetadata;

import com.valvalor.srv.common.impl.dao.HibernateMode;
import com.valvalor.srv.common.impl.dao.HibernateUtil;
import com.valvalor.srv.common.pub.exception.HGRuntimeException;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.indexingMetadata.pub.objects.data.content.HGMetaDataConfigContent;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;
import com.valvalor.srv.repository.impl.dao.IndexingImplUtil;
import com.valvalor.srv.repository.impl.dao.objects.DateTagValueImpl;
import com.valvalor.srv.repository.impl.dao.objects.LongTagValueImpl;
import com.valvalor.srv.repository.impl.dao.objects.StringTagValueImpl;
import com.valvalor.srv.repository.impl.dao.objects.TagImpl;
import com.valvalor.srv.repository.impl.dao.objects.TimeTagValueImpl;
import com.valvalor.srv.repository.impl.dao.objects.TimestampTagValueImpl;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.ReplicationMode;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class MetadataConfigManager {
  private static final Log log = LogFactory.getLog(MetadataConfigManager.class);

  /**
   * Checks a value before it is pasted into DDL text: null, empty, or any character other than a
   * letter, digit or '_' throws HGRuntimeException, and otherwise the value comes back
   * upper-cased. For example, "ab_12" gives "AB_12" and "a-b" throws. Character.isLetterOrDigit
   * also accepts non-ASCII letters such as 'é'.
   */
  private static String toIdentifierPart(final String value) {
    if (value == null || value.length() == 0) {
      throw new HGRuntimeException("Identifiant invalide <" + value + ">");
    }
    for (int i = 0; i < value.length(); i++) {
      char ch = value.charAt(i);
      if (!Character.isLetterOrDigit(ch) && ch != '_') {
        throw new HGRuntimeException("Identifiant invalide <" + value + ">");
      }
    }
    return value.toUpperCase();
  }

  /**
   * Tests for the table by running a count over it; any exception from the query counts as "table
   * absent". An invalid repository id is rejected before the try block, so it throws rather than
   * returning false.
   */
  private boolean isMetadataTableExist(final HGRepositoryRef repositoryRef) {

    StringBuffer qbuf = new StringBuffer();

    qbuf.append("SELECT count(*) FROM HG_METADATA_");
    qbuf.append(toIdentifierPart(repositoryRef.getId()));

    Session session = HibernateUtil.getSessionFactory().openSession();

    try {
      session.createSQLQuery(qbuf.toString()).uniqueResult();
      return true;
    } catch (Exception e) {
      return false;
    } finally {
      session.close();
    }

  }

  /**
   * Creates the table with only the data_id primary key; tag columns are added later, one per tag.
   * In PostgreSQL mode the DDL runs on the session's JDBC connection with autocommit on, so it
   * commits by itself, and an SQLException is rethrown wrapped in HibernateException. Other modes
   * run it inside a Hibernate transaction that is rolled back and rethrown on a RuntimeException.
   */
  private void createMetadataTable(final HGRepositoryRef repositoryRef) {

    StringBuffer qbuf = new StringBuffer();

    qbuf.append("create table HG_METADATA_");
    qbuf.append(toIdentifierPart(repositoryRef.getId()));
    qbuf.append(" (data_id varchar(32) not null, primary key (data_id))");

    if (HibernateUtil.getHibernateMode().equals(HibernateMode.POSTGRESQL)) {
      Session s = HibernateUtil.getSessionFactory().openSession();

      try {
        final Connection c = s.connection();
        Statement st = null;

        try {
          c.setAutoCommit(true);
          st = c.createStatement();
          st.executeUpdate(qbuf.toString());
        } catch (SQLException e) {
          throw new HibernateException(e);
        } finally {
          // The statement is closed before the connection, and close errors are ignored so they
          // cannot hide an exception already thrown.
          if (st != null)
            try {
              st.close();
            } catch (SQLException e) {
            }
          if (c != null)
            try {
              c.close();
            } catch (SQLException e) {
            }
        }
      } finally {
        s.close();
      }
    } else {

      Session session = HibernateUtil.getSessionFactory().openSession();
      Transaction tx = null;

      try {
        tx = session.beginTransaction();
        session.createSQLQuery(qbuf.toString()).executeUpdate();
        tx.commit();
      } catch (RuntimeException e) {
        if (tx != null) {
          tx.rollback();
        }
        throw e;
      } finally {
        session.close();
      }
    }

  }

  /**
   * Drops the whole table, with the same PostgreSQL/other split as table creation; all of its tag
   * columns and rows go with it.
   */
  private void dropMetadataTable(final HGRepositoryRef repositoryRef) {

    StringBuffer qbuf = new StringBuffer();

    qbuf.append("drop table HG_METADATA_");
    qbuf.append(toIdentifierPart(repositoryRef.getId()));

    if (HibernateUtil.getHibernateMode().equals(HibernateMode.POSTGRESQL)) {
      Session s = HibernateUtil.getSessionFactory().openSession();

      try {
        final Connection c = s.connection();
        Statement st = null;

        try {
          c.setAutoCommit(true);
          st = c.createStatement();
          st.executeUpdate(qbuf.toString());
        } catch (SQLException e) {
          throw new HibernateException(e);
        } finally {
          if (st != null)
            try {
              st.close();
            } catch (SQLException e) {
            }
          if (c != null)
            try {
              c.close();
            } catch (SQLException e) {
            }
        }
      } finally {
        s.close();
      }
    } else {

      Session session = HibernateUtil.getSessionFactory().openSession();
      Transaction tx = null;

      try {
        tx = session.beginTransaction();
        session.createSQLQuery(qbuf.toString()).executeUpdate();
        tx.commit();
      } catch (RuntimeException e) {
        if (tx != null) {
          tx.rollback();
        }
        throw e;
      } finally {
        session.close();
      }
    }
  }

  /**
   * Builds DDL from both ids. For example, repository "r1" and tag "abc" give "alter table
   * HG_METADATA_R1 ADD COLUMN TAG_ABC_ID bigint". Both parts go through the identifier check, so a
   * tag id with other characters throws before any SQL runs.
   */
  private void addTagToMetadataTable(final HGRepositoryRef repositoryRef, final String tagId) {

    StringBuffer qbuf = new StringBuffer();

    qbuf.append("alter table HG_METADATA_");
    qbuf.append(toIdentifierPart(repositoryRef.getId()));
    qbuf.append(" ADD COLUMN TAG_");
    qbuf.append(toIdentifierPart(tagId));
    qbuf.append("_ID bigint");

    if (HibernateUtil.getHibernateMode().equals(HibernateMode.POSTGRESQL)) {

      Session s = HibernateUtil.getSessionFactory().openSession();

      try {
        final Connection c = s.connection();
        Statement st = null;

        try {
          c.setAutoCommit(true);
          st = c.createStatement();
          st.executeUpdate(qbuf.toString());
        } catch (SQLException e) {
          throw new HibernateException(e);
        } finally {
          if (st != null)
            try {
              st.close();
            } catch (SQLException e) {
            }
          if (c != null)
            try {
              c.close();
            } catch (SQLException e) {
            }
        }
      } finally {
        s.close();
      }
    } else {

      Session session = HibernateUtil.getSessionFactory().openSession();
      Transaction tx = null;

      try {
        tx = session.beginTransaction();
        session.createSQLQuery(qbuf.toString()).executeUpdate();
        tx.commit();
      } catch (RuntimeException e) {
        if (tx != null) {
          tx.rollback();
        }
        throw e;
      } finally {
        session.close();
      }
    }
  }

  /**
   * Builds the matching DROP COLUMN statement. The tag id must map to the same upper-cased name
   * that addTagToMetadataTable produced, or the database rejects the statement.
   */
  private void removeTagToMetadataTable(final HGRepositoryRef repositoryRef, final String tagId) {

    StringBuffer qbuf = new StringBuffer();

    qbuf.append("alter table HG_METADATA_");
    qbuf.append(toIdentifierPart(repositoryRef.getId()));
    qbuf.append(" DROP COLUMN TAG_");
    qbuf.append(toIdentifierPart(tagId));
    qbuf.append("_ID");

    if (HibernateUtil.getHibernateMode().equals(HibernateMode.POSTGRESQL)) {

      Session s = HibernateUtil.getSessionFactory().openSession();

      try {
        final Connection c = s.connection();
        Statement st = null;

        try {
          c.setAutoCommit(true);
          st = c.createStatement();
          st.executeUpdate(qbuf.toString());
        } catch (SQLException e) {
          throw new HibernateException(e);
        } finally {
          if (st != null)
            try {
              st.close();
            } catch (SQLException e) {
            }
          if (c != null)
            try {
              c.close();
            } catch (SQLException e) {
            }
        }
      } finally {
        s.close();
      }
    } else {

      Session session = HibernateUtil.getSessionFactory().openSession();
      Transaction tx = null;

      try {
        tx = session.beginTransaction();
        session.createSQLQuery(qbuf.toString()).executeUpdate();
        tx.commit();
      } catch (RuntimeException e) {
        if (tx != null) {
          tx.rollback();
        }
        throw e;
      } finally {
        session.close();
      }
    }

  }

  /**
   * Removes every value row of the tag across the five value types, one HQL query per type keyed
   * on tagImpl.id. All five deletes share one transaction, so a failure rolls back every type
   * together. Callers run this before deleteTag, so the values pointing at the TagImpl are gone
   * before its row is removed.
   */
  private void deleteAllTagValue(final HGTag tag) {

    Session session = HibernateUtil.getSessionFactory().openSession();
    Transaction tx = null;

    try {
      tx = session.beginTransaction();

      @SuppressWarnings("rawtypes")
      List tagValueList = session.createQuery("from StringTagValueImpl as tagValue where tagValue.tagImpl.id = ?").setString(0, tag.getRef().getId())
              .list();

      for (Iterator<StringTagValueImpl> iter = tagValueList.iterator(); iter.hasNext();) {
        session.delete(iter.next());
      }

      tagValueList = session.createQuery("from LongTagValueImpl as tagValue where tagValue.tagImpl.id = ?").setString(0, tag.getRef().getId()).list();

      for (Iterator<LongTagValueImpl> iter = tagValueList.iterator(); iter.hasNext();) {
        session.delete(iter.next());
      }

      tagValueList = session.createQuery("from DateTagValueImpl as tagValue where tagValue.tagImpl.id = ?").setString(0, tag.getRef().getId()).list();

      for (Iterator<DateTagValueImpl> iter = tagValueList.iterator(); iter.hasNext();) {
        session.delete(iter.next());
      }

      tagValueList = session.createQuery("from TimeTagValueImpl as tagValue where tagValue.tagImpl.id = ?").setString(0, tag.getRef().getId()).list();

      for (Iterator<TimeTagValueImpl> iter = tagValueList.iterator(); iter.hasNext();) {
        session.delete(iter.next());
      }

      tagValueList = session.createQuery("from TimestampTagValueImpl as tagValue where tagValue.tagImpl.id = ?").setString(0, tag.getRef().getId())
              .list();

      for (Iterator<TimestampTagValueImpl> iter = tagValueList.iterator(); iter.hasNext();) {
        session.delete(iter.next());
      }

      tx.commit();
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
   * Inserts a new TagImpl row for a tag that has no ref yet and returns the id it holds after
   * save. Callers use that id as the suffix of the new column.
   */
  private String addTag(final HGRepositoryRef repositoryRef, final HGTag tag, final int position) {

    Session session = HibernateUtil.getSessionFactory().openSession();
    Transaction tx = null;

    try {
      tx = session.beginTransaction();

      TagImpl newTag = new TagImpl();
      newTag.setName(tag.getName());
      // The type is stored as its enum ordinal, so reordering the enum constants would change the
      // meaning of stored rows.
      newTag.setType(tag.getType().ordinal());
      newTag.setRepositoryId(repositoryRef.getId());
      newTag.setPosition(position);
      session.save(newTag);
      tx.commit();

      return newTag.getId();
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
   * Changes only the name and position of an existing row; the type is never changed here. The
   * loaded object is persistent, so the setter changes are written at commit. A missing row leaves
   * the database unchanged.
   */
  private void updateTag(final HGTag tag, final int position) {

    Session session = HibernateUtil.getSessionFactory().openSession();
    Transaction tx = null;

    try {
      tx = session.beginTransaction();

      TagImpl oldTagImpl = (TagImpl) session.get(TagImpl.class, tag.getRef().getId());

      if (oldTagImpl == null) {
        return;
      }
      oldTagImpl.setName(tag.getName());
      oldTagImpl.setPosition(position);
      tx.commit();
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
   * A tag whose row is already gone is tolerated, and the commit still runs.
   */
  private void deleteTag(final HGTag tag) {

    Session session = HibernateUtil.getSessionFactory().openSession();
    Transaction tx = null;

    try {
      tx = session.beginTransaction();

      TagImpl oldTagImpl = (TagImpl) session.get(TagImpl.class, tag.getRef().getId());

      if (oldTagImpl != null) {
        session.delete(oldTagImpl);
      }
      tx.commit();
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
   * Applies a full tag list. Each tag's position is its index in the list. For example, with old
   * tags [A, B] and new [A', X], where A' carries A's ref: A is taken off the old list and updated
   * at position 0. X has no ref, so it gets a new row at position 1 and a column. B is left over,
   * so its column, values and row are removed. A ref missing from the old list, or used twice,
   * makes removeTag throw after earlier tags were already committed.
   */
  public HGMetaDataConfigContent setMetaDataConfig(final HGRepositoryRef repositoryRef, final HGMetaDataConfigContent metaDataConfigContent) {

    if (!isMetadataTableExist(repositoryRef)) {
      createMetadataTable(repositoryRef);
    }

    HGMetaDataConfigContent oldConfig = getMetaDataConfig(repositoryRef);

    List<HGTag> oldTagList = oldConfig.getTagList();

    List<HGTag> newTagList = metaDataConfigContent.getTagList();

    int newSize = newTagList.size();

    for (int i = 0; i < newSize; i++) {

      HGTag newTag = newTagList.get(i);

      if (newTag.getRef() != null) {
        // On doit faire un update du tag
        removeTag(newTag.getRef().getId(), oldTagList);

        updateTag(newTag, i);
      } else {

        String tagId = addTag(repositoryRef, newTag, i);
        addTagToMetadataTable(repositoryRef, tagId);

      }

    }

    // Whatever remains in oldTagList was not named in the new list. The column is dropped first,
    // then the values, then the TagImpl row.
    for (Iterator<HGTag> ite = oldTagList.iterator(); ite.hasNext();) {
      HGTag tag = ite.next();

      removeTagToMetadataTable(repositoryRef, tag.getRef().getId());
      deleteAllTagValue(tag);
      deleteTag(tag);

    }

    // With an empty list the table, created above if it was missing, is dropped again. A failed
    // drop is only logged, so the call still returns the (empty) config.
    if (newSize <= 0) {

      try {
        dropMetadataTable(repositoryRef);
      } catch (Exception e) {
        log.warn("Drop Metadata Table <" + repositoryRef.getId() + ">", e);
      }

    }

    // Re-reads from the database, so the result carries the ids assigned to new tags.
    return getMetaDataConfig(repositoryRef);
  }

  /**
   * Same flow as setMetaDataConfig, but it takes the tag list directly and reports removed tags
   * through the caller's returnTagRefList.
   */
  public HGMetaDataConfigContent updateMetaDataConfig(final HGRepositoryRef repositoryRef, final List<HGTag> tagList, final List<HGTagRef> returnTagRefList) {

    if (!isMetadataTableExist(repositoryRef)) {
      createMetadataTable(repositoryRef);
    }

    HGMetaDataConfigContent oldConfig = getMetaDataConfig(repositoryRef);

    List<HGTag> oldTagList = oldConfig.getTagList();

    int newSize = tagList.size();

    for (int i = 0; i < newSize; i++) {

      HGTag newTag = tagList.get(i);

      if (newTag.getRef() != null) {
        // On doit faire un update du tag
        removeTag(newTag.getRef().getId(), oldTagList);

        updateTag(newTag, i);
      } else {

        String tagId = addTag(repositoryRef, newTag, i);
        addTagToMetadataTable(repositoryRef, tagId);

      }

    }

    for (Iterator<HGTag> ite = oldTagList.iterator(); ite.hasNext();) {
      HGTag tag = ite.next();

      // The ref is appended before its removal runs, so the caller's list includes it even if a
      // later step in this loop throws.
      returnTagRefList.add(tag.getRef());

      removeTagToMetadataTable(repositoryRef, tag.getRef().getId());
      deleteAllTagValue(tag);
      deleteTag(tag);

    }

    if (newSize <= 0) {

      try {
        dropMetadataTable(repositoryRef);
      } catch (Exception e) {
        log.warn("Drop Metadata Table <" + repositoryRef.getId() + ">", e);
      }

    }

    return getMetaDataConfig(repositoryRef);
  }

  /**
   * Writes a tag row under the id the tag already carries instead of a generated one. The id is
   * checked first because it also becomes part of the column name. A tag without a ref throws
   * NullPointerException here.
   */
  private String addTagRepair(final HGRepositoryRef repositoryRef, final HGTag tag, final int position) {

    toIdentifierPart(tag.getRef().getId());

    Session session = HibernateUtil.getSessionFactory().openSession();
    Transaction tx = null;

    try {
      tx = session.beginTransaction();

      TagImpl newTag = new TagImpl();
      newTag.setId(tag.getRef().getId());
      newTag.setName(tag.getName());
      newTag.setType(tag.getType().ordinal());
      newTag.setRepositoryId(repositoryRef.getId());
      newTag.setPosition(position);
      // Replicate with OVERWRITE inserts the row if the id is new and overwrites name, type,
      // repository and position if it exists.
      session.replicate(newTag, ReplicationMode.OVERWRITE);

      tx.commit();

      return newTag.getId();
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
   * Rebuilds the configuration from tags that all carry their ids, without needing them to exist
   * yet. Each tag is upserted at its list index and its column added. Old tags not named are
   * removed as in the normal mode.
   */
  public HGMetaDataConfigContent setMetaDataConfigRepairMode(final HGRepositoryRef repositoryRef, final HGMetaDataConfigContent metaDataConfigContent) {

    if (!isMetadataTableExist(repositoryRef)) {
      createMetadataTable(repositoryRef);
    }

    HGMetaDataConfigContent oldConfig = getMetaDataConfig(repositoryRef);

    List<HGTag> oldTagList = oldConfig.getTagList();

    List<HGTag> newTagList = metaDataConfigContent.getTagList();

    int newSize = newTagList.size();

    for (int i = 0; i < newSize; i++) {

      HGTag newTag = newTagList.get(i);

      String tagId = addTagRepair(repositoryRef, newTag, i);

      // Any failure to add the column is logged at info level and the loop continues, so a column
      // that is already present does not stop the rebuild.
      try {
        addTagToMetadataTable(repositoryRef, tagId);
      } catch (Exception e) {
        log.info("Add Tag to Metadata Table <" + repositoryRef.getId() + ">", e);
      }

      // Drops the first old tag with the same id from oldTagList; unlike removeTag, finding none
      // is not an error.
      for (Iterator<HGTag> ite = oldTagList.iterator(); ite.hasNext();) {
        HGTag oldTag = ite.next();

        if (oldTag.getRef().getId().equals(newTag.getRef().getId())) {
          ite.remove();
          break;
        }
      }

    }

    for (Iterator<HGTag> ite = oldTagList.iterator(); ite.hasNext();) {
      HGTag tag = ite.next();

      removeTagToMetadataTable(repositoryRef, tag.getRef().getId());
      deleteAllTagValue(tag);
      deleteTag(tag);

    }

    if (newSize <= 0) {

      try {
        dropMetadataTable(repositoryRef);
      } catch (Exception e) {
        log.warn("Drop Metadata Table <" + repositoryRef.getId() + ">", e);
      }

    }

    return getMetaDataConfig(repositoryRef);

  }

  /**
   * Reads the repository's TagImpl rows ordered by position and converts each into an HGTag. The
   * returned tag list is added to here, and callers go on to remove entries from it, so they
   * depend on it being mutable.
   */
  public HGMetaDataConfigContent getMetaDataConfig(final HGRepositoryRef repositoryRef) {

    HGMetaDataConfigContent metaDataConfig = new HGMetaDataConfigContent();

    Session session = HibernateUtil.getSessionFactory().openSession();

    try {

      @SuppressWarnings("rawtypes")
      List tagList = session.createQuery("from TagImpl as tag where tag.repositoryId = ? order by tag.position").setString(0, repositoryRef.getId()).list();

      for (Iterator<TagImpl> iter = tagList.iterator(); iter.hasNext();) {

        TagImpl tagImpl = iter.next();
        metaDataConfig.getTagList().add(IndexingImplUtil.convertTagImpl(tagImpl));
      }

      return metaDataConfig;

    } finally {
      session.close();
    }
  }

  /**
   * Same query on a session the caller owns; the session is neither closed nor wrapped in a
   * transaction here.
   */
  public HGMetaDataConfigContent getMetaDataConfig(final Session session, final HGRepositoryRef repositoryRef) {

    HGMetaDataConfigContent metaDataConfig = new HGMetaDataConfigContent();

    @SuppressWarnings("rawtypes")
    List tagList = session.createQuery("from TagImpl as tag where tag.repositoryId = ? order by tag.position").setString(0, repositoryRef.getId()).list();

    for (Iterator<TagImpl> iter = tagList.iterator(); iter.hasNext();) {

      TagImpl tagImpl = iter.next();
      metaDataConfig.getTagList().add(IndexingImplUtil.convertTagImpl(tagImpl));
    }

    return metaDataConfig;

  }

  /**
   * Removes the first tag with the given id from the list in place and returns it. This in-place
   * removal is how the set and update methods tell kept tags from ones to delete. An id not in the
   * list is logged and thrown as HGRuntimeException.
   */
  private HGTag removeTag(final String tagId, final List<HGTag> tagList) {

    for (Iterator<HGTag> ite = tagList.iterator(); ite.hasNext();) {
      HGTag tag = ite.next();

      if (tag.getRef().getId().equals(tagId)) {
        ite.remove();
        return tag;
      }

    }

    log.error("L'\u00e9tiqu\u00eate <" + tagId + "> n'existe pas");
    throw new HGRuntimeException("L'\u00e9tiqu\u00eate <" + tagId + "> n'existe pas");
  }

}
