/*
 * Stores folders through Hibernate and converts between the persistent FolderImpl, FolderTagImpl
 * and FolderTreeNodeImpl rows and the public HGFolder objects. Each public method opens its own
 * session and closes it in finally; methods that write also run in a transaction that is rolled
 * back and rethrown on a RuntimeException. Reads go through convertFolder, which loads the
 * folder's tags ordered by level and copies the node tree recursively. Writes convert the tree
 * back into freshly saved nodes, update the folder, and only then delete the old tree.
 * createFolder and updateFolder commit, then reload the result through getFolder in a new session.
 */
package com.valvalor.srv.folder.impl.manager;

import com.valvalor.srv.common.impl.dao.HibernateUtil;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.common.pub.objects.user.HGUserRef;
import com.valvalor.srv.folder.impl.dao.objects.FolderImpl;
import com.valvalor.srv.folder.impl.dao.objects.FolderTagImpl;
import com.valvalor.srv.folder.impl.dao.objects.FolderTreeNodeImpl;
import com.valvalor.srv.folder.impl.util.HGFindQueryUtil;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderRef;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderTag;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderTagRef;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderTreeNode;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindAllOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindBinaryOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindLogicalOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;
import com.valvalor.srv.repository.pub.objects.find.HGFindQuery;
import com.valvalor.srv.user.impl.dao.objects.UserFolderRightImpl;
import com.valvalor.srv.user.impl.dao.objects.UserImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class FolderManager
{

	public FolderManager ()
	{
		super ();
	}

	/**
	 * Needs an open session, because it runs a query for the folder's tags, and a lazily loaded
	 * folder must still be attached to that session. A user ref is set only when userId is
	 * non-null; folders with a null userId are the public ones.
	 */
	private HGFolder convertFolder (Session session, FolderImpl folderImpl)
	{
		HGFolder folder = new HGFolder ();

		HGFolderRef folderRef = new HGFolderRef ();
		folderRef.setId (folderImpl.getId ());
		folder.setRef (folderRef);

		HGRepositoryRef repositoryRef = new HGRepositoryRef ();
		repositoryRef.setId (folderImpl.getRepositoryId ());
		folder.setRepositoryRef (repositoryRef);

		folder.setName (folderImpl.getName ());

		folder.setQuery (HGFindQueryUtil.toFindQuery (folderImpl.getXmlQuery ()));

		if (folderImpl.getUserId () != null)
		{
			HGUserRef userRef = new HGUserRef ();
			userRef.setId (folderImpl.getUserId ());
			folder.setUserRef (userRef);
		}

		@SuppressWarnings("unchecked")
		List<FolderTagImpl> resultFolderTagList = session.createQuery ("from FolderTagImpl as folderTag where folderTag.folderImpl = ? order by folderTag.level").setEntity (0, folderImpl).list ();
		for (FolderTagImpl folderTagImpl : resultFolderTagList)
		{
			HGFolderTag hgFolderTag = new HGFolderTag ();

			HGFolderTagRef hgFolderTagRef = new HGFolderTagRef ();
			hgFolderTagRef.setId (folderTagImpl.getId ());
			hgFolderTag.setRef (hgFolderTagRef);

			HGTagRef hgTagRef = new HGTagRef ();
			hgTagRef.setId (folderTagImpl.getTagId ());
			hgFolderTag.setTagRef (hgTagRef);

			hgFolderTag.setLevel (folderTagImpl.getLevel ());

			// The decompose type is stored as the enum ordinal, so reordering HGTagDecomposeType
			// constants changes the meaning of stored rows. A stored value outside the enum's
			// range throws ArrayIndexOutOfBoundsException.
			hgFolderTag.setDecomposeType (HGTagDecomposeType.values ()[folderTagImpl.getDecomposeType ()]);

			folder.getTagList ().add (hgFolderTag);
		}

		// Convert the tree
		if (folderImpl.getTree () != null)
		{
			folder.setTree (convertTree (folderImpl.getTree ()));
		}

		return folder;
	}

	/**
	 * Copies the persistent tree depth first into public nodes. A null child set is treated as a
	 * leaf.
	 */
	private HGFolderTreeNode convertTree (FolderTreeNodeImpl folderTreeNodeImpl)
	{
		HGFolderTreeNode folderTreeNode = new HGFolderTreeNode ();

		folderTreeNode.setTagString (folderTreeNodeImpl.getTagString ());

		if (folderTreeNodeImpl.getChild () != null)
		{
			for (FolderTreeNodeImpl childFolderTreeNodeImpl : folderTreeNodeImpl.getChild ())
			{
				folderTreeNode.getChild ().add (convertTree (childFolderTreeNodeImpl));
			}
		}

		return folderTreeNode;
	}

	public HGFolder getFolder (HGFolderRef folderRef)
	{
		Session session = HibernateUtil.getSessionFactory ().openSession ();
		try
		{
			// session.load can return an uninitialised proxy, so the conversion must run before
			// the session is closed. If no row exists, Hibernate throws ObjectNotFoundException
			// when the proxy is first read.
			return convertFolder (session, (FolderImpl) session.load (FolderImpl.class, new Long (folderRef.getId ())));
		}
		finally
		{
			session.close ();
		}
	}

	public List<HGFolder> getFolderList ()
	{
		List<HGFolder> folderList = new ArrayList<HGFolder> ();

		Session session = HibernateUtil.getSessionFactory ().openSession ();
		try
		{
			@SuppressWarnings("unchecked")
			List<FolderImpl> resultList = session.createQuery ("from FolderImpl").list ();

			for (FolderImpl folderImpl : resultList)
			{
				folderList.add (convertFolder (session, folderImpl));
			}

			return folderList;
		}
		finally
		{
			session.close ();
		}
	}

	public List<HGFolder> getPublicFolderList ()
	{
		List<HGFolder> folderList = new ArrayList<HGFolder> ();

		Session session = HibernateUtil.getSessionFactory ().openSession ();
		try
		{
			@SuppressWarnings("unchecked")
			List<FolderImpl> resultList = session.createQuery ("from FolderImpl as folder where folder.userId is null").list ();

			for (FolderImpl folderImpl : resultList)
			{
				folderList.add (convertFolder (session, folderImpl));
			}

			return folderList;
		}
		finally
		{
			session.close ();
		}
	}

	public List<HGFolder> getPrivateFolderList (HGUserRef userRef)
	{
		List<HGFolder> folderList = new ArrayList<HGFolder> ();

		Session session = HibernateUtil.getSessionFactory ().openSession ();
		try
		{
			@SuppressWarnings("unchecked")
			List<FolderImpl> resultList = session.createQuery ("from FolderImpl as folder where folder.userId = ?").setString (0, userRef.getId ()).list ();

			for (FolderImpl folderImpl : resultList)
			{
				folderList.add (convertFolder (session, folderImpl));
			}

			return folderList;
		}
		finally
		{
			session.close ();
		}
	}

	/**
	 * Returns an empty list when the user id matches no stored user. Admins get their own folders
	 * plus every public folder. Other users get their own folders plus the folders whose ids
	 * appear in their public-folder rights. Every non-empty result is sorted by name.
	 */
	public List<HGFolder> getMyFolderList (HGUserRef userRef)
	{
		List<HGFolder> folderList = new ArrayList<HGFolder> ();

		Session session = HibernateUtil.getSessionFactory ().openSession ();
		try
		{
			// Load the user
			UserImpl userImpl = (UserImpl) session.get (UserImpl.class, userRef.getId ());
			if (userImpl == null)
			{
				return folderList;
			}

			if (userImpl.isAdmin ())
			{
				@SuppressWarnings("unchecked")
				List<FolderImpl> resultList = session.createQuery ("from FolderImpl as folder where folder.userId = ? or folder.userId is null order by folder.name").setString (0, userRef.getId ()).list ();

				for (FolderImpl folderImpl : resultList)
				{
					folderList.add (convertFolder (session, folderImpl));
				}

				return folderList;
			}

			// Get the public folder allowed
			List<Long> messageIdList = new ArrayList<Long> ();
			// Gathers the ids of the folders this user has been granted, to bind them to the in
			// clause below.
			for (UserFolderRightImpl userFolderRight : userImpl.getUserPublicFolderRightSet ())
			{
				messageIdList.add (new Long (userFolderRight.getFolderId ()));
			}

			// If no folder are allowed, just get the folder of the user
			if (messageIdList.isEmpty ())
			{
				@SuppressWarnings("unchecked")
				List<FolderImpl> resultList = session.createQuery ("from FolderImpl as folder where folder.userId = :userID order by folder.name").setString ("userID", userRef.getId ()).list ();
				for (FolderImpl folderImpl : resultList)
				{
					folderList.add (convertFolder (session, folderImpl));
				}

				return folderList;
			}

			@SuppressWarnings("unchecked")
			List<FolderImpl> resultList = session.createQuery ("from FolderImpl as folder where folder.userId = :userID or folder.id in ( :folderID ) order by folder.name").setString ("userID", userRef.getId ()).setParameterList ("folderID", messageIdList).list ();

			for (FolderImpl folderImpl : resultList)
			{
				folderList.add (convertFolder (session, folderImpl));
			}

			return folderList;
		}
		finally
		{
			session.close ();
		}
	}

	/**
	 * Keeps the input order and loads one folder per ref, so a ref that appears twice yields two
	 * entries.
	 */
	public List<HGFolder> getFolderList (List<HGFolderRef> folderRefList)
	{
		List<HGFolder> folderList = new ArrayList<HGFolder> ();

		Session session = HibernateUtil.getSessionFactory ().openSession ();
		try
		{
			for (HGFolderRef folderRef : folderRefList)
			{
				folderList.add (convertFolder (session, (FolderImpl) session.load (FolderImpl.class, new Long (folderRef.getId ()))));
			}

			return folderList;
		}
		finally
		{
			session.close ();
		}
	}

	/**
	 * Converts a public tree into persistent nodes and saves each one in the given session.
	 * Children are converted and saved before their parent is saved. When the public node has no
	 * children, the new node's child set is left as FolderTreeNodeImpl creates it.
	 */
	private FolderTreeNodeImpl convertTree (Session session, HGFolderTreeNode folderTreeNode)
	{
		FolderTreeNodeImpl folderTreeNodeImpl = new FolderTreeNodeImpl ();

		folderTreeNodeImpl.setTagString (folderTreeNode.getTagString ());

		if ((folderTreeNode.getChild () != null) && (!folderTreeNode.getChild ().isEmpty ()))
		{
			folderTreeNodeImpl.setChild (new HashSet<FolderTreeNodeImpl> ());

			for (HGFolderTreeNode child : folderTreeNode.getChild ())
			{
				folderTreeNodeImpl.getChild ().add (convertTree (session, child));
			}
		}

		session.save (folderTreeNodeImpl);

		return folderTreeNodeImpl;
	}

	public HGFolder createFolder (HGFolder folder)
	{
		HGFolderRef folderRef = new HGFolderRef ();

		Session session = HibernateUtil.getSessionFactory ().openSession ();
		Transaction tx = null;
		try
		{
			tx = session.beginTransaction ();

			// Create the folder
			FolderImpl folderImpl = new FolderImpl ();

			folderImpl.setName (folder.getName ());

			if (folder.getUserRef () != null)
			{
				folderImpl.setUserId (folder.getUserRef ().getId ());
			}
			// A repository ref is required here; a null one raises a NullPointerException, which
			// rolls back the transaction.
			folderImpl.setRepositoryId (folder.getRepositoryRef ().getId ());

			folderImpl.setXmlQuery (HGFindQueryUtil.toXmlFindQuery (folder.getQuery ()));

			// Add the tree
			if (folder.getTree () != null)
			{
				// The tree is saved before the folder, so the folder refers to nodes that are
				// already persistent.
				folderImpl.setTree (convertTree (session, folder.getTree ()));
			}

			session.save (folderImpl);
			// save assigns the id. It is copied out so the folder can be reloaded after the
			// session is closed.
			folderRef.setId (folderImpl.getId ());

			// Add the folder tag
			for (HGFolderTag folderTag : folder.getTagList ())
			{
				FolderTagImpl folderTagImpl = new FolderTagImpl ();

				folderTagImpl.setFolderImpl (folderImpl);
				folderTagImpl.setTagId (folderTag.getTagRef ().getId ());
				folderTagImpl.setLevel (folderTag.getLevel ());
				folderTagImpl.setDecomposeType (folderTag.getDecomposeType ().ordinal ());

				session.save (folderTagImpl);
			}

			tx.commit ();
		}
		catch (RuntimeException e)
		{
			if (tx != null)
			{
				tx.rollback ();
			}
			throw e;
		}
		finally
		{
			session.close ();
		}

		// Reloads in a new session, so the caller gets the stored state, including the generated
		// folder and tag ids.
		return getFolder (folderRef);
	}

	// Updates the matching folder tag and removes it from the given list
	private void updateFolderTag (Session session, FolderImpl folderImpl, HGFolderTag folderTag, List<FolderTagImpl> folderTagImplList)
	{
		// A tag whose ref matches no row in the list is skipped: it is neither updated nor
		// re-created.
		FolderTagImpl folderTagImpl = null;

		int i = 0;
		int nbFolderTag = folderTagImplList.size ();
		for (i = 0; i < nbFolderTag; i++)
		{
			FolderTagImpl currentFolderTagImpl = folderTagImplList.get (i);
			if (currentFolderTagImpl.getId () == folderTag.getRef ().getId ())
			{
				folderTagImpl = currentFolderTagImpl;
				// Removing the matched row marks it as kept, so pass 3 of updateFolder will not
				// delete it. The loop must break right after the removal because the list has
				// changed.
				folderTagImplList.remove (i);
				break;
			}
		}

		if (folderTagImpl == null)
		{
			return;
		}

		// Update tag impl
		folderTagImpl.setFolderImpl (folderImpl);
		folderTagImpl.setTagId (folderTag.getTagRef ().getId ());
		folderTagImpl.setLevel (folderTag.getLevel ());
		folderTagImpl.setDecomposeType (folderTag.getDecomposeType ().ordinal ());

		session.update (folderTagImpl);
	}

	public HGFolder updateFolder (HGFolder folder)
	{
		Session session = HibernateUtil.getSessionFactory ().openSession ();
		Transaction tx = null;
		try
		{
			tx = session.beginTransaction ();

			// Load the folder
			FolderImpl folderImpl = (FolderImpl) session.load (FolderImpl.class, new Long (folder.getRef ().getId ()));

			FolderTreeNodeImpl oldTreeImpl = null;
			folderImpl.setName (folder.getName ());
			// A null user ref makes the folder public by clearing its owner.
			if (folder.getUserRef () != null)
			{
				folderImpl.setUserId (folder.getUserRef ().getId ());
			}
			else
			{
				// We remove the user
				folderImpl.setUserId (null);
			}
			folderImpl.setRepositoryId (folder.getRepositoryRef ().getId ());

			folderImpl.setXmlQuery (HGFindQueryUtil.toXmlFindQuery (folder.getQuery ()));

			// Add the tree
			oldTreeImpl = folderImpl.getTree ();
			if (folder.getTree () != null)
			{
				folderImpl.setTree (convertTree (session, folder.getTree ()));
			}
			else
			{
				folderImpl.setTree (null);
			}

			session.update (folderImpl);

			if (oldTreeImpl != null)
			{
				// The old tree is deleted only after the folder has been updated to refer to the
				// new tree or to null.
				session.delete (oldTreeImpl);
			}

			// Do the update of the folder tag in 3 pass
			// Pass 1:
			// - We get the folder tag in the session
			// - Add the folder tag that hasn't an id
			// Pass 2: Update of the remaining folder tag
			// Pass 3: Remove the folder tag not updated

			// Get the folder tag in the session
			@SuppressWarnings("unchecked")
			List<FolderTagImpl> oldFolderTagImplList = session.createQuery ("from FolderTagImpl as folderTag where folderTag.folderImpl = ?").setEntity (0, folderImpl).list ();

			// Pass 1
			for (HGFolderTag folderTag : folder.getTagList ())
			{
				// A tag without a ref is new. A tag with a ref must match an existing row of this
				// folder, or it is dropped.
				if (folderTag.getRef () == null)
				{
					// No id, we add a new one
					FolderTagImpl folderTagImpl = new FolderTagImpl ();

					folderTagImpl.setFolderImpl (folderImpl);
					folderTagImpl.setTagId (folderTag.getTagRef ().getId ());
					folderTagImpl.setLevel (folderTag.getLevel ());
					folderTagImpl.setDecomposeType (folderTag.getDecomposeType ().ordinal ());

					session.save (folderTagImpl);
				}
				else
				{
					// Pass 2:
					updateFolderTag (session, folderImpl, folderTag, oldFolderTagImplList);
				}
			}

			// Pass 3:
			// Remove the folder tag not updated
			for (FolderTagImpl folderTagImpl : oldFolderTagImplList)
			{
				session.delete (folderTagImpl);
			}

			tx.commit ();
		}
		catch (RuntimeException e)
		{
			if (tx != null)
			{
				tx.rollback ();
			}
			throw e;
		}
		finally
		{
			session.close ();
		}

		return getFolder (folder.getRef ());
	}

	/**
	 * Deletes the folder's tags first because they reference the folder. The tree is captured
	 * before the folder is deleted and removed afterwards, once the folder no longer points at it.
	 */
	private void deleteFolder (Session session, FolderImpl folderImpl)
	{
		// load the folder tag
		@SuppressWarnings("unchecked")
		List<FolderTagImpl> folderTagList = session.createQuery ("from FolderTagImpl as folderTag where folderTag.folderImpl = ?").setEntity (0, folderImpl).list ();

		// remove all the folder tag
		for (FolderTagImpl folderTagImpl : folderTagList)
		{
			session.delete (folderTagImpl);
		}

		FolderTreeNodeImpl trrImpl = folderImpl.getTree ();

		session.delete (folderImpl);

		if (trrImpl != null)
		{
			session.delete (trrImpl);
		}

	}

	/**
	 * Deletes one folder together with its tags and tree in a single transaction.
	 */
	public void deleteFolder (HGFolderRef folderRef)
	{
		Session session = HibernateUtil.getSessionFactory ().openSession ();
		Transaction tx = null;
		try
		{
			tx = session.beginTransaction ();

			// load the folder
			FolderImpl folderImpl = (FolderImpl) session.load (FolderImpl.class, new Long (folderRef.getId ()));

			deleteFolder (session, folderImpl);

			tx.commit ();
		}
		catch (RuntimeException e)
		{
			if (tx != null)
			{
				tx.rollback ();
			}
			throw e;
		}
		finally
		{
			session.close ();
		}
	}

	/**
	 * Only folders owned by this user are deleted; public folders are left alone. All deletions
	 * commit or roll back together.
	 */
	public void deleteUserFolder (HGUserRef userRef)
	{
		Session session = HibernateUtil.getSessionFactory ().openSession ();
		Transaction tx = null;
		try
		{
			tx = session.beginTransaction ();

			// Get all the folder from the user
			@SuppressWarnings("unchecked")
			List<FolderImpl> resultList = session.createQuery ("from FolderImpl as folder where folder.userId = ?").setString (0, userRef.getId ()).list ();
			for (FolderImpl folderImpl : resultList)
			{
				deleteFolder (session, folderImpl);
			}

			tx.commit ();
		}
		catch (RuntimeException e)
		{
			if (tx != null)
			{
				tx.rollback ();
			}
			throw e;
		}
		finally
		{
			session.close ();
		}
	}

	/**
	 * Deletes every folder of the repository, public or private, in one transaction, so one
	 * failure leaves all of them in place.
	 */
	public void deleteRepositoryFolder (HGRepositoryRef repositoryRef)
	{
		Session session = HibernateUtil.getSessionFactory ().openSession ();
		Transaction tx = null;
		try
		{
			tx = session.beginTransaction ();

			// Get all the folder from the repository
			@SuppressWarnings("unchecked")
			List<FolderImpl> resultList = session.createQuery ("from FolderImpl as folder where folder.repositoryId = ?").setString (0, repositoryRef.getId ()).list ();
			for (FolderImpl folderImpl : resultList)
			{
				deleteFolder (session, folderImpl);
			}

			tx.commit ();
		}
		catch (RuntimeException e)
		{
			if (tx != null)
			{
				tx.rollback ();
			}
			throw e;
		}
		finally
		{
			session.close ();
		}
	}

	/**
	 * Removes the given tags from every folder of the repository: tag rows, tree levels and
	 * find-query conditions. All folders are changed in one transaction.
	 */
	public void removeTagForAllFolder (HGRepositoryRef repositoryRef, List<HGTagRef> hgTagRefToRemoveList)
	{
		Session session = HibernateUtil.getSessionFactory ().openSession ();
		Transaction tx = null;
		try
		{
			tx = session.beginTransaction ();

			// Get all the folder from the repository
			@SuppressWarnings("unchecked")
			List<FolderImpl> resultList = session.createQuery ("from FolderImpl as folder where folder.repositoryId = ?").setString (0, repositoryRef.getId ()).list ();
			for (FolderImpl folderImpl : resultList)
			{
				removeTagForAllFolder (session, folderImpl, hgTagRefToRemoveList);
			}

			tx.commit ();
		}
		catch (RuntimeException e)
		{
			if (tx != null)
			{
				tx.rollback ();
			}
			throw e;
		}
		finally
		{
			session.close ();
		}
	}

	/**
	 * Matches by id with a linear scan; an empty list never matches.
	 */
	private boolean isRemoveTag (String tagId, List<HGTagRef> hgTagRefToRemoveList)
	{
		for (HGTagRef hgTagRef : hgTagRefToRemoveList)
		{
			if (hgTagRef.getId ().equals (tagId))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Merges newTreeNode into a set of sibling nodes, matching on tag string. If a sibling has the
	 * same tag string, each of the new node's children is merged recursively into that sibling's
	 * children; otherwise the whole new node is added. For example, merging A{y} into {A{x}} gives
	 * {A{x,y}}, while merging B{z} gives {A{x}, B{z}}.
	 */
	private void fusionTreeNode (Set<HGFolderTreeNode> currentTreeNode, HGFolderTreeNode newTreeNode)
	{
		HGFolderTreeNode sameTreeNode = null;

		for (HGFolderTreeNode hgFolderTreeNode : currentTreeNode)
		{
			if (hgFolderTreeNode.getTagString ().equals (newTreeNode.getTagString ()))
			{
				sameTreeNode = hgFolderTreeNode;
				break;
			}
		}

		if (sameTreeNode != null)
		{
			// fusion it in the current hierarchy
			for (HGFolderTreeNode newSubTreeNode : newTreeNode.getChild ())
			{
				this.fusionTreeNode (sameTreeNode.getChild (), newSubTreeNode);
			}
		}
		else
		{
			currentTreeNode.add (newTreeNode);
		}
	}

	/**
	 * Collapses the tree level at depth levelToDelete, with the root at depth 0. When the children
	 * of treeNode form that level, each child is replaced by its own children, and same-named
	 * grandchildren are merged. For example, with levelToDelete 1, root{A{x}, B{x,z}} becomes
	 * root{x, z}, with x holding the merged children of both x nodes.
	 */
	private void removeTreeNodeLevel (HGFolderTreeNode treeNode, int currentLevel, int levelToDelete)
	{
		if ((currentLevel + 1) >= levelToDelete)
		{
			// We are at the last level, we need to push the subtree to the level
			Set<HGFolderTreeNode> oldChildList = treeNode.getChild ();
			// A new child set is installed before the old one is walked. Merging adds to the
			// node's child set, and adding to the set being iterated would throw
			// ConcurrentModificationException.
			treeNode.setChild (new HashSet<HGFolderTreeNode> ());

			for (HGFolderTreeNode child : oldChildList)
			{
				for (HGFolderTreeNode subSubChild : child.getChild ())
				{
					fusionTreeNode (treeNode.getChild (), subSubChild);
				}
			}
		}
		else
		{
			for (HGFolderTreeNode child : treeNode.getChild ())
			{
				removeTreeNodeLevel (child, currentLevel + 1, levelToDelete);
			}
		}
	}

	/**
	 * Prunes conditions on the given tag from a query tree, using the match-all operator as the
	 * marker for removed conditions. A binary condition whose value ref has the tag id becomes
	 * match-all. A logical operator keeps its pruned children that are not match-all: with two or
	 * more it keeps its own list of them, with one it is replaced by that child, and with none it
	 * becomes match-all.
	 */
	private HGFindOperator removeQueryTag (HGFindOperator findOperator, HGTagRef hgTagRefToRemove)
	{
		if (findOperator instanceof HGFindBinaryOperator)
		{
			HGFindBinaryOperator hgFindBinaryOperator = (HGFindBinaryOperator) findOperator;

			if (hgFindBinaryOperator.getValue ().getRef ().getId ().equals (hgTagRefToRemove.getId ()))
			{
				return new HGFindAllOperator ();
			}

			return hgFindBinaryOperator;
		}
		else if (findOperator instanceof HGFindLogicalOperator)
		{
			HGFindLogicalOperator hgFindLogicalOperator = (HGFindLogicalOperator) findOperator;

			List<HGFindOperator> operatorList = new ArrayList<HGFindOperator> ();
			for (HGFindOperator subOperator : hgFindLogicalOperator.getOperatorList ())
			{
				HGFindOperator newOperator = this.removeQueryTag (subOperator, hgTagRefToRemove);

				// Children that were already match-all are dropped as well, since match-all adds
				// no constraint.
				if (newOperator instanceof HGFindAllOperator)
				{
					continue;
				}

				operatorList.add (newOperator);
			}

			int size = operatorList.size ();
			if (size >= 2)
			{
				// The logical operator is changed in place; its old operator list is replaced.
				hgFindLogicalOperator.setOperatorList (operatorList);
				return hgFindLogicalOperator;
			}
			else if (size == 1)
			{
				return operatorList.get (0);
			}
			else if (size <= 0)
			{
				return new HGFindAllOperator ();
			}
		}

		// Reached only for operators that are neither binary nor logical. Match-all is returned
		// unchanged, and any other operator type is replaced by match-all.
		if (findOperator instanceof HGFindAllOperator)
		{
			return findOperator;
		}
		else
		{
			return new HGFindAllOperator ();
		}
	}

	/**
	 * Works on a public copy of the query and tree, then writes both back to the folder. The tree
	 * root is depth 0, so the tag at renumbered level n matches tree depth n + 1.
	 */
	private void removeTagForAllFolder (Session session, FolderImpl folderImpl, List<HGTagRef> hgTagRefToRemoveList)
	{
		HGFindQuery hgFindQuery = HGFindQueryUtil.toFindQuery (folderImpl.getXmlQuery ());
		HGFolderTreeNode hgFolderTreeNode = null;
		if (folderImpl.getTree () != null)
		{
			hgFolderTreeNode = convertTree (folderImpl.getTree ());
		}

		int level = 0;
		@SuppressWarnings("unchecked")
		List<FolderTagImpl> folderTagList = session.createQuery ("from FolderTagImpl as folderTag where folderTag.folderImpl = ? order by folderTag.level").setEntity (0, folderImpl).list ();
		// Kept tags are renumbered consecutively from 0. A removed tag does not advance the level,
		// so the next kept tag takes its place. For example, with tags at levels 0, 1 and 2 and
		// the middle one removed, level 1 is current when it is deleted, tree depth 2 is
		// collapsed, and the last tag moves to level 1.
		for (int i = 0; i < folderTagList.size (); i++)
		{
			FolderTagImpl folderTagImpl = folderTagList.get (i);
			if (!isRemoveTag (folderTagImpl.getTagId (), hgTagRefToRemoveList))
			{
				folderTagImpl.setLevel (level);
				session.update (folderTagImpl);
				level = level + 1;
				continue;
			}

			// Remove the folder tag
			session.delete (folderTagImpl);

			// Change the hierarchy
			if (hgFolderTreeNode != null)
			{
				this.removeTreeNodeLevel (hgFolderTreeNode, 0, level + 1);
				// level stays the same
			}
		}

		// Each removed tag prunes the query in turn, and each pass starts from the previous
		// result.
		if (hgFindQuery != null && hgFindQuery.getMetadataQuery () != null)
		{
			for (HGTagRef hgTagRef : hgTagRefToRemoveList)
			{
				hgFindQuery.setMetadataQuery (this.removeQueryTag (hgFindQuery.getMetadataQuery (), hgTagRef));
			}
		}

		// The query is written back even when no condition was removed.
		folderImpl.setXmlQuery (HGFindQueryUtil.toXmlFindQuery (hgFindQuery));

		// The tree is replaced exactly as in updateFolder: new nodes are saved, the folder is
		// updated, and the old nodes are deleted afterwards.
		FolderTreeNodeImpl oldTreeImpl = folderImpl.getTree ();
		// Add the tree
		if (hgFolderTreeNode != null)
		{
			folderImpl.setTree (convertTree (session, hgFolderTreeNode));
		}
		else
		{
			folderImpl.setTree (null);
		}

		session.update (folderImpl);

		if (oldTreeImpl != null)
		{
			session.delete (oldTreeImpl);
		}
	}
}
