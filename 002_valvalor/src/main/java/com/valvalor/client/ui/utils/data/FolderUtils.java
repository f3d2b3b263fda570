/*
 * Turns folders and folder modes into their icons and localized labels, and builds the
 * HGStoreFolderData that describes storing into a folder. createStoreFolderData walks the folder's
 * metadata query tree and turns each EQUAL comparison into a tag value, then adds the user's
 * selected values. Every value passes through addFolderTagValueList, which appends it and checks
 * it against the values already collected. A single flag, completeForDirectStore, starts from the
 * user's store setting and can only be cleared along the way: by an OR operator, by a comparison
 * other than EQUAL, or by two conflicting values for the same tag.
 */
package com.valvalor.client.ui.utils.data;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGStoreFolderData;
import com.valvalor.client.bean.HGStoreFolderValueData;
import com.valvalor.client.bean.HGUserConnectedBean;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGFolderMode;
import com.valvalor.client.constant.HGUserFolderStore;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folderValue.HGFolderTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindBinaryOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindBinaryOperatorType;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindLogicalOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindLogicalOperatorType;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.graphics.Image;

public class FolderUtils {

	/**
	 * A folder with no user reference is public and one with a reference is private. The bookmark
	 * flag picks the bookmark variant, and a null folder gets the plain public icon.
	 */
	public final static Image getImage(final HGFolder folder, final boolean isBookmark) {
		if (folder == null) {
			return RessourceFactory.getRessourceImage("22", "Folder_Public.png"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// The four checks cover every combination of reference presence and flag, so the final
		// return is not reached for a non-null folder.
		if ((folder.getUserRef() == null) & (isBookmark)) {
			return RessourceFactory.getRessourceImage("22", "Folder_Public_Bookmark.png"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if ((folder.getUserRef() == null) & !(isBookmark)) {
			return RessourceFactory.getRessourceImage("22", "Folder_Public.png"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if ((folder.getUserRef() != null) & (isBookmark)) {
			return RessourceFactory.getRessourceImage("22", "Folder_Private_Bookmark.png"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if ((folder.getUserRef() != null) & !(isBookmark)) {
			return RessourceFactory.getRessourceImage("22", "Folder_Private.png"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}

	public final static String getAccess(final HGFolder folder) {
		// A null folder yields the empty string through getName(null).
		if (folder == null) {
			return getName(null); 
		}
		if (folder.getUserRef() == null) {
			return getName(HGFolderMode.PUBLIC); 
		} else 	if (folder.getUserRef() != null) {
			return getName(HGFolderMode.PRIVATE); 
		}
		return StringUtils.EMPTY;
	}

	// ---------------------------------------------------------

	public final static Image getImage22(final HGFolderMode folderMode) {
		// A null mode falls back to the public icon; a mode that matches none of the four checks
		// returns null.
		if (folderMode == null) {
			return RessourceFactory.getRessourceImage("22", "Folder_Public.png"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (folderMode.equals(HGFolderMode.ALL)) {
			return RessourceFactory.getRessourceImage("22", "Folder_All.png"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (folderMode.equals(HGFolderMode.PUBLIC)) {
			return RessourceFactory.getRessourceImage("22", "Folder_Public.png"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (folderMode.equals(HGFolderMode.PRIVATE)) {
			return RessourceFactory.getRessourceImage("22", "Folder_Private.png"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (folderMode.equals(HGFolderMode.BOOKMARK)) {
			return RessourceFactory.getRessourceImage("22", "Folder_Bookmark.png"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}

	/**
	 * Same mapping as getImage22, but it loads the 16-pixel files instead.
	 */
	public final static Image getImage16(final HGFolderMode folderMode) {
		if (folderMode == null) {
			return RessourceFactory.getRessourceImage("16", "Folder_Public.png"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (folderMode.equals(HGFolderMode.ALL)) {
			return RessourceFactory.getRessourceImage("16", "Folder_All.png"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (folderMode.equals(HGFolderMode.PUBLIC)) {
			return RessourceFactory.getRessourceImage("16", "Folder_Public.png"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (folderMode.equals(HGFolderMode.PRIVATE)) {
			return RessourceFactory.getRessourceImage("16", "Folder_Private.png"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (folderMode.equals(HGFolderMode.BOOKMARK)) {
			return RessourceFactory.getRessourceImage("16", "Folder_Bookmark.png"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}

	/**
	 * Labels come from the message bundle. A null or unmatched mode gives the empty string, never
	 * null.
	 */
	public final static String getName(final HGFolderMode folderMode) {
		if (folderMode == null) {
			return StringUtils.EMPTY;
		}
		if (folderMode.equals(HGFolderMode.ALL)) {
			return Messages.getString("msg.folder.mode.all");  //$NON-NLS-1$
		}
		if (folderMode.equals(HGFolderMode.PUBLIC)) {
			return Messages.getString("msg.folder.mode.public");  //$NON-NLS-1$
		}
		if (folderMode.equals(HGFolderMode.PRIVATE)) {
			return Messages.getString("msg.folder.mode.private");  //$NON-NLS-1$
		}
		if (folderMode.equals(HGFolderMode.BOOKMARK)) {
			return Messages.getString("msg.folder.mode.bookmark");  //$NON-NLS-1$
		}
		return StringUtils.EMPTY;
	}

	// --------------------------------------------------------

	public final static HGStoreFolderData createStoreFolderData(final HGFolder folder, final List<HGFolderTagValue> selectedValueList) {
		// Needs the connected user's bean from ValvaLor and a folder whose query is non-null. Null
		// arguments, or a repository reference for which getRepository returns null, produce null
		// instead of data.
		if ((folder == null) || (selectedValueList == null)) {
			return null;
		}

		final HGUserConnectedBean userConnectedBean = ValvaLor.getHGBean().getUserConnectedBean();
		final HGUserConnectedConfigData userConfig = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		final HGRepository repository = userConnectedBean.getRepository(folder.getRepositoryRef());
		if (repository == null) {
			return null;
		}

		final HGStoreFolderData _data = new HGStoreFolderData();
		_data.setFolderRef(folder.getRef());
		_data.setFolderName(folder.getName());
		_data.setFolderRepositoryRef((repository != null) ? repository.getRef() : null);
		// The flag starts true only when the user's folder store setting is DIRECT_STORE. The
		// steps below can only clear it, never set it.
		_data.setCompleteForDirectStore(HGUserFolderStore.DIRECT_STORE.equals(userConfig.getUserFolderStore()));

		// Parcourir tous les operateurs avec general
		createFolderTagValueList(_data, folder.getQuery().getMetadataQuery());

		// Parcourir tous les operateurs avec les Selected values
		createFolderTagValueList(_data, selectedValueList);

		// Query values are added before the selected ones, so each selected value is checked
		// against them. For example, query tag T = a with a selected T = b clears the flag
		// whatever b's decompose type is, because the query value's type is NONE.
		return _data;
	}

	public final static HGStoreFolderData createStoreFolderData(final HGFolder folder, final List<HGFolderTagValue> selectedValueList, final HGStoreFolderValueData storeValueData) {
		// The extra value goes in last and is checked against every query and selected value; a
		// null storeValueData leaves the data as built.
		final HGStoreFolderData _data = createStoreFolderData(folder, selectedValueList);
		if (_data == null) {
			return null;
		}
		if (storeValueData != null) {
			addFolderTagValueList(_data, storeValueData);
		}
		return _data;
	}

	private final static void addFolderTagValueList(final HGStoreFolderData storeFolderData, final HGStoreFolderValueData valueData) {
		// The new value's tag id is compared with each value already in the list, so
		// getTagValue().getRef() must be non-null on both sides.
		final String tagId = valueData.getTagValue().getRef().getId();
		boolean _isCompleteForDirectStore = true;

		// Parcourir la liste existante, si on trouve une autre tagValue egale, on est en OR -> une seule valeur possible
		for (final HGStoreFolderValueData _sfvd : storeFolderData.getFolderValueDataList()) {
			if (tagId.equals(_sfvd.getTagValue().getRef().getId())) {
				// meme Tag
				// OR
				if (valueData.getTagDecomposeType().equals(HGTagDecomposeType.NONE) || _sfvd.getTagDecomposeType().equals(HGTagDecomposeType.NONE)) {
					_isCompleteForDirectStore = false;
					break;
				}
				// AND
				if (valueData.getTagDecomposeType().equals(_sfvd.getTagDecomposeType())) {
					_isCompleteForDirectStore = false;
					break;
				}
			}
		}

		// The value is appended even when it conflicts. Only the flag records the conflict, and
		// the & keeps an earlier false.
		storeFolderData.getFolderValueDataList().add(valueData);
		storeFolderData.setCompleteForDirectStore(storeFolderData.isCompleteForDirectStore() & _isCompleteForDirectStore);

	}

	private final static void createFolderTagValueList(final HGStoreFolderData storeFolderData, final HGFindOperator findOperator) {
		// Recursive walk: logical nodes recurse into every child, binary nodes produce values, and
		// any other node, including null, adds nothing.
		if (findOperator instanceof HGFindLogicalOperator) {
			final HGFindLogicalOperator _logicalOp = (HGFindLogicalOperator)findOperator;
			// Rechercher les operateurs OR
			if (_logicalOp.getType().equals(HGFindLogicalOperatorType.OR)) {
				// An OR anywhere in the tree clears the flag, yet its children are still visited
				// so their values are collected.
				storeFolderData.setCompleteForDirectStore(false);
			}
			for (final HGFindOperator _op : _logicalOp.getOperatorList()) {
				createFolderTagValueList(storeFolderData, _op);
			}
		}
		if (findOperator instanceof HGFindBinaryOperator) {
			final HGFindBinaryOperator _binOp = (HGFindBinaryOperator)findOperator;
			if (_binOp.getType().equals(HGFindBinaryOperatorType.EQUAL)) {
				// Query values are marked as not sub-folder values and given decompose type NONE,
				// so they conflict with any value for the same tag added later.
				final HGStoreFolderValueData _storeValueData = new HGStoreFolderValueData();
				_storeValueData.setSubFolderValue(false);
				_storeValueData.setTagValue(_binOp.getValue());
				_storeValueData.setTagDecomposeType(HGTagDecomposeType.NONE);
				addFolderTagValueList(storeFolderData, _storeValueData);
			} else {
				// accepter que l'equal dans Store
				storeFolderData.setCompleteForDirectStore(false);
			}
		}

		// Rien d'autre ne doit etre traite

	}

	private final static void createFolderTagValueList(final HGStoreFolderData storeFolderData, final List<HGFolderTagValue> folderTagValueList) {
		// Selected values are marked as sub-folder values and keep their own decompose type. An
		// empty list adds nothing and leaves the flag as it was.
		for (final HGFolderTagValue _ftv : folderTagValueList) {
			final HGStoreFolderValueData _storeValueData = new HGStoreFolderValueData();
			_storeValueData.setSubFolderValue(true);
			_storeValueData.setTagValue(_ftv.getTagValue());
			_storeValueData.setTagDecomposeType(_ftv.getTagDecomposeType());
			addFolderTagValueList(storeFolderData, _storeValueData);
		}

	}

}
