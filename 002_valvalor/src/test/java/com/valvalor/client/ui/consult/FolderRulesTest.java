/*
 * Checks folder visibility and direct-store rules without a UI by filling the client's shared
 * connected-user bean with one user, two repositories and three folders. The helpers build
 * folders, tag values, EQUAL queries and sub-folder levels as plain objects. Each test calls
 * marie() first to set the state that HGConsultUniverseAction and FolderUtils are then run
 * against. folders() prints, for each HGFolderMode, the folders generateFolderList returns. The
 * store test reads isCompleteForDirectStore and the full name FolderUtils builds.
 */
package com.valvalor.client.ui.consult;

import static org.junit.Assert.assertEquals;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedBean;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGFolderMode;
import com.valvalor.client.constant.HGUserFolderStore;
import com.valvalor.client.ui.consult.action.HGConsultUniverseAction;
import com.valvalor.client.ui.utils.data.FolderUtils;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.common.pub.objects.user.HGUserRef;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderRef;
import com.valvalor.srv.folder.pub.objects.folderValue.HGFolderTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindBinaryOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindBinaryOperatorType;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindLogicalOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindLogicalOperatorType;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGDateTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGStringTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;
import com.valvalor.srv.repository.pub.objects.find.HGFindQuery;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.user.pub.objects.user.HGUser;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;

/** The rules consult rests on: which folders a user sees in each mode, and when adding into a folder stores at once, with the sub-folder names. */
public class FolderRulesTest {

	static HGRepositoryRef repository(String id) {
		HGRepositoryRef ref = new HGRepositoryRef();
		ref.setId(id);
		return ref;
	}

	/**
	 * A null owner leaves the folder without user ref, which the expected lines treat as public; a
	 * null query leaves the metadata query empty.
	 */
	static HGFolder folder(long id, String name, String repository, HGUserRef owner, HGFindOperator query) {
		HGFolder folder = new HGFolder();
		folder.setRef(new HGFolderRef());
		folder.getRef().setId(new Long(id));
		folder.setName(name);
		folder.setRepositoryRef(repository(repository));
		folder.setUserRef(owner);
		folder.setQuery(new HGFindQuery());
		folder.getQuery().setMetadataQuery(query);
		return folder;
	}

	/**
	 * Sets the tag ref on the given object and returns that same object, so callers can cast the
	 * result back to its concrete type.
	 */
	static HGTagValue value(HGTagValue value, String tag) {
		value.setRef(new HGTagRef());
		value.getRef().setId(tag);
		return value;
	}

	static HGStringTagValue text(String tag, String text) {
		HGStringTagValue value = (HGStringTagValue) value(new HGStringTagValue(), tag);
		value.setValue(text);
		return value;
	}

	static HGFindOperator equal(HGTagValue value) {
		HGFindBinaryOperator operator = new HGFindBinaryOperator();
		operator.setType(HGFindBinaryOperatorType.EQUAL);
		operator.setValue(value);
		return operator;
	}

	static HGFolderTagValue level(HGTagValue value, HGTagDecomposeType decompose) {
		HGFolderTagValue level = new HGFolderTagValue();
		level.setTagValue(value);
		level.setTagDecomposeType(decompose);
		return level;
	}

	/** marie may store in repository A (private folders only with the flag), not in B; she bookmarked folder 300. */
	static HGUserConnectedBean marie(boolean privateFolders) {
		// Overwrites user, repositories, folders and config of the application-wide bean, so each
		// call replaces whatever an earlier test left there.
		HGUserConnectedBean bean = ValvaLor.getHGBean().getUserConnectedBean();
		HGUser user = new HGUser();
		user.setUserRef(new HGUserRef());
		user.getUserRef().setId("marie");
		HGUserRepositoryRight right = new HGUserRepositoryRight();
		right.setRepositoryRef(repository("A"));
		right.setStoreDocument(true);
		right.setManagedPrivateFolder(privateFolders);
		user.getRepositoryRightList().add(right);
		user.getBookmarkFolderRefList().add(new HGFolderRef());
		user.getBookmarkFolderRefList().get(0).setId(new Long(300));
		bean.setUser(user);
		List<HGRepository> repositories = new ArrayList<HGRepository>();
		for (String id : new String[] { "A", "B" }) {
			HGRepository repository = new HGRepository();
			repository.setRef(repository(id));
			repositories.add(repository);
		}
		bean.setRepositoryList(repositories);
		// Folders 300 and 302 have no owner and 301 belongs to the user; 302 lies in B, where the
		// user has no right.
		bean.setFolderList(new ArrayList<HGFolder>(Arrays.asList(folder(300, "Public A", "A", null, null),
				folder(301, "Mine", "A", user.getUserRef(), null), folder(302, "Public B", "B", null, null))));
		bean.setConfig(new HGUserConnectedConfigData());
		// DIRECT_STORE is the starting store mode; the store test switches to FORM_STORE at its
		// end.
		bean.getConfig().setUserFolderStore(HGUserFolderStore.DIRECT_STORE);
		return bean;
	}

	static String folders() {
		String line = "";
		// Modes come in enum declaration order, which the expected strings show as ALL, PUBLIC,
		// PRIVATE, BOOKMARK.
		for (HGFolderMode mode : HGFolderMode.values()) {
			line += mode + ":";
			for (HGFolder folder : new HGConsultUniverseAction().generateFolderList(mode))
				line += " " + folder.getName();
			line += "; ";
		}
		return line;
	}

	@Test
	public void foldersFollowRepositoryRightsModesAndBookmarks() {
		marie(false);
		// Without the private-folder flag the owned folder is hidden even in ALL; Public B never
		// appears, as the user has no right on B.
		assertEquals("ALL: Public A; PUBLIC: Public A; PRIVATE:; BOOKMARK: Public A; ", folders());
		marie(true);
		// With the flag the owned folder shows in ALL and PRIVATE, listed before Public A.
		assertEquals("ALL: Mine Public A; PUBLIC: Public A; PRIVATE: Mine; BOOKMARK: Public A; ", folders());
	}

	@Test
	public void addingIntoAFolderStoresAtOnceOnlyWithOneValuePerTag() {
		HGUserConnectedBean bean = marie(false);
		HGFolder bank = folder(300, "Banque", "A", null, equal(text("kind", "bank")));
		HGDateTagValue date = (HGDateTagValue) value(new HGDateTagValue(), "date");
		date.setValue(new GregorianCalendar(2025, 6, 7).getTime());
		String line = "";
		// Four level lists are tried on a folder whose query is kind EQUAL bank: one string level,
		// a date split by YEAR then DAY, a level on the tag kind itself, and one date split by
		// YEAR twice; the first two are expected complete and the last two not, each still giving
		// a full name.
		for (List<HGFolderTagValue> levels : Arrays.asList(Arrays.asList(level(text("bank", "BNP"), HGTagDecomposeType.NONE)),
				Arrays.asList(level(date, HGTagDecomposeType.YEAR), level(date, HGTagDecomposeType.DAY)),
				Arrays.asList(level(text("kind", "loan"), HGTagDecomposeType.NONE)),
				Arrays.asList(level(date, HGTagDecomposeType.YEAR), level(date, HGTagDecomposeType.YEAR))))
			line += FolderUtils.createStoreFolderData(bank, levels).isCompleteForDirectStore() + " "
					+ FolderUtils.createStoreFolderData(bank, levels).getFolderFullName() + "; ";
		assertEquals("true Banque / BNP; true Banque / 2025 / 07; false Banque / loan; false Banque / 2025 / 2025; ", line);
		HGFindLogicalOperator either = new HGFindLogicalOperator();
		either.setType(HGFindLogicalOperatorType.OR);
		either.getOperatorList().add(equal(text("kind", "bank")));
		// The same folder with an OR query holding one operand and no levels is expected not
		// complete.
		bank.getQuery().setMetadataQuery(either);
		assertEquals(false, FolderUtils.createStoreFolderData(bank, new ArrayList<HGFolderTagValue>()).isCompleteForDirectStore());
		// Under FORM_STORE a folder with no query at all is expected not complete either.
		bean.getConfig().setUserFolderStore(HGUserFolderStore.FORM_STORE);
		assertEquals(false, FolderUtils.createStoreFolderData(folder(300, "Divers", "A", null, null), new ArrayList<HGFolderTagValue>()).isCompleteForDirectStore());
	}
}
