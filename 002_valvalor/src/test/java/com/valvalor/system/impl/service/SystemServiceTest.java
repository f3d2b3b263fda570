/*
 * Exercises the server's service calls end to end on one install. setUp installs and starts the
 * system, then opens three handles: the in-process interceptor, a bare RMI stub, and a client
 * session wrapping that stub, which is connected as admin. The tests run in name order and build
 * on one another. test2StoreFindFetch stores the four documents that later tests count, and it
 * keeps the image bytes in crypted. test4b damages a disk byte and restores it. test5 removes and
 * re-imports the repository. test6 fills the document cap, and test7 shrinks the disk size. The
 * helpers send, store, list and fetch take a handle as an argument, so the same path is tested
 * both locally and over RMI.
 */
package com.valvalor.system.impl.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valvalor.srv.common.pub.objects.data.HGData;
import com.valvalor.srv.common.pub.objects.data.HGDataType;
import com.valvalor.srv.common.pub.objects.data.content.HGByteContent;
import com.valvalor.srv.common.pub.objects.data.content.HGFileNameContent;
import com.valvalor.srv.common.pub.objects.data.element.HGCompressMode;
import com.valvalor.srv.common.pub.objects.data.element.HGCryptMode;
import com.valvalor.srv.common.pub.objects.data.element.HGElementType;
import com.valvalor.srv.common.pub.objects.data.element.HGFormatElement;
import com.valvalor.srv.common.pub.objects.data.element.HGThumbmainElement;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.generic.HGClientCallbackRequest;
import com.valvalor.srv.common.pub.objects.wrap.HGWrap;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderTag;
import com.valvalor.srv.folder.pub.objects.folderValue.HGFolderTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.data.content.HGMetaDataContent;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindAllOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindBinaryOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindBinaryOperatorType;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindFulltextOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGDateTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGStringTagValue;
import com.valvalor.srv.repository.pub.objects.find.HGFindQuery;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryPreview;
import com.valvalor.srv.repository.impl.storage.IOManagerUtil;
import com.valvalor.srv.storage.pub.objects.data.element.HGStorageInfoElement;
import com.valvalor.srv.storage.pub.objects.data.ref.HGStorageRef;
import com.valvalor.system.ValvaLorInitialize;
import com.valvalor.system.impl.install.ValvaLorInstall;
import com.valvalor.system.pub.request.converter.HGConvertToPdfRequest;
import com.valvalor.system.pub.request.converter.HGConvertToThumbnailRequest;
import com.valvalor.system.pub.request.disk.HGCloseDiskRequest;
import com.valvalor.system.pub.request.disk.HGGetDiskRequest;
import com.valvalor.system.pub.request.disk.HGGetDiskRequestMode;
import com.valvalor.system.pub.request.file.HGCreateFileTicketRequest;
import com.valvalor.system.pub.request.file.HGGetFileRequest;
import com.valvalor.system.pub.request.file.HGSendFileRequest;
import com.valvalor.system.pub.request.folder.HGCreateFolderRequest;
import com.valvalor.system.pub.request.folder.HGGetFolderTagValueRequest;
import com.valvalor.system.pub.request.fulltext.HGFindFulltextPreviewRequest;
import com.valvalor.system.pub.request.repository.HGGetRepositoryRequest;
import com.valvalor.system.pub.request.repository.HGGetRepositoryRequestMode;
import com.valvalor.system.pub.request.repository.HGImportRepositoryRequest;
import com.valvalor.system.pub.request.repository.HGRemoveRepositoryRequest;
import com.valvalor.system.pub.request.repository.HGRepairRepositoryRequest;
import com.valvalor.system.pub.request.repository.HGUpdateRepositoryRequest;
import com.valvalor.system.pub.request.repository.HGUpdateRepositoryRequestMode;
import com.valvalor.system.pub.request.system.HGGetDocumentNumberRequest;
import com.valvalor.system.pub.request.user.HGConnectUserRequest;
import com.valvalor.system.pub.request.user.HGConnectUserResult;
import com.valvalor.system.pub.request.user.HGDisconnectUserRequest;
import com.valvalor.system.pub.request.wrap.HGCreateWrapRequest;
import com.valvalor.system.pub.request.wrap.HGFindWrapPreviewRequest;
import com.valvalor.system.pub.request.wrap.HGGetWrapRequest;
import com.valvalor.system.pub.request.wrap.HGUpdateWrapRequest;
import com.valvalor.system.pub.service.SystemServiceInterface;

import java.io.File;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The server's calls through SystemServiceInterface, joined as the local client does
 * (SystemServiceInterceptor) and as a remote client does (the client's SystemServiceSession over
 * RMI on loopback), on one Enterprise install in this JVM. The converters are the Debian programs
 * named in valvalor.properties.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SystemServiceTest {

	private static File home;
	/**
	 * In-process handle used the way the local client uses it.
	 */
	private static SystemServiceInterface local;
	/**
	 * Bare RMI stub, with no session handling of its own; test3 calls it directly with a made-up
	 * session id.
	 */
	private static SystemServiceInterface rmi;
	/**
	 * Client session over the stub; it holds the admin session opened in setUp.
	 */
	private static SystemServiceInterface remote;
	private static HGConnectUserResult connected;
	/**
	 * First repository from the ALL listing. Most helpers use it, so every document the helpers
	 * store lands in this repository.
	 */
	private static HGRepository repository;
	/**
	 * Bytes of the generated PNG, which is stored zipped and crypted; test4Repair and test5Import
	 * compare fetched bytes against it.
	 */
	private static byte[] crypted;
	/**
	 * A run-specific word with every digit replaced by x, so it is letters only. For example, a
	 * nanoTime of 123456789 is 21i3v9 in base 36, which becomes xxixvx. The full-text search in
	 * test2StoreFindFetch should match only the note that contains it.
	 */
	private static final String WORD = "valvalor" + Long.toString(System.nanoTime(), 36).replaceAll("[0-9]", "x");

	@BeforeClass
	public static void setUp() throws Exception {
		home = Files.createTempDirectory("valvalor-service").toFile();
		System.setProperty("derby.system.home", home.getPath());
		// Set before any export, so the RMI stubs carry the loopback address.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		ValvaLorInstall.main(new String[] { new File(home, "data").getPath(), "Enterprise" });
		// The test expects startValvaLorSystem to return null when the system starts.
		assertNull(ValvaLorInitialize.startValvaLorSystem());
		int port;
		// Binding port 0 yields a free port number; the socket is closed so the registry can then
		// be created on that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		LocateRegistry.createRegistry(port).rebind("ValvalorRMI", new SystemServiceRMI());
		rmi = (SystemServiceInterface) Naming.lookup("rmi://127.0.0.1:" + port + "/ValvalorRMI");
		remote = new com.valvalor.client.system.SystemServiceSession(rmi);
		local = new SystemServiceInterceptor();
		connected = connect(remote, "admin");
		HGGetRepositoryRequest request = new HGGetRepositoryRequest();
		request.setRequestMode(HGGetRepositoryRequestMode.ALL);
		repository = local.getRepository(request).getRepositoryList().get(0);
	}

	private static HGConnectUserResult connect(SystemServiceInterface service, String password) throws Exception {
		HGConnectUserRequest request = new HGConnectUserRequest();
		request.setUser("admin");
		// The password goes as its MD5 digest in lowercase hex; %032x pads with zeros, so a digest
		// starting with a zero byte still gives 32 characters.
		request.setMd5pwd(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(password.getBytes()))));
		return service.connectUser(request);
	}

	private static File file(String name, byte[] data) throws Exception {
		File file = new File(home, name);
		Files.write(file.toPath(), data);
		return file;
	}

	private static HGFileNameContent send(SystemServiceInterface service, File file) throws Exception {
		HGSendFileRequest send = new HGSendFileRequest();
		// The ticket supplies a server file name; the bytes are uploaded under it, and the
		// returned content names that same server file, so later calls refer to the upload.
		send.setServerFile(service.createFileTicket(new HGCreateFileTicketRequest()).getServerFile());
		send.setData(Files.readAllBytes(file.toPath()));
		assertTrue(service.sendFile(send).getAnomalyList().isEmpty());
		HGFileNameContent content = new HGFileNameContent();
		content.setServerFileName(send.getServerFile());
		return content;
	}

	/** Stores a sent file with its thumbnail and file name tag, as the store universe does. */
	private static HGThumbmainElement store(SystemServiceInterface service, HGFileNameContent content, String name, boolean crypt, List<HGAnomaly> anomalies) throws Exception {
		// The extension is the text after the last dot, for example pdf from lettre.pdf. A name
		// with no dot yields the whole name, since lastIndexOf returns -1 and adding 1 gives 0.
		String ext = name.substring(name.lastIndexOf('.') + 1);
		HGConvertToThumbnailRequest thumbnail = new HGConvertToThumbnailRequest();
		thumbnail.setContent(content);
		// The thumbnail request gets the extension upper-cased, while the format element keeps it
		// as given.
		thumbnail.setExtention(ext.toUpperCase());
		HGThumbmainElement thumbmain = new HGThumbmainElement();
		HGByteContent image = service.convertToThumbnail(thumbnail).getContent();
		// When no thumbnail comes back, the element is stored without data; store returns it so
		// callers can assert whether a thumbnail was made.
		if (image != null)
			thumbmain.setData(image.getData());
		HGData document = new HGData();
		document.setType(HGDataType.DOCUMENT);
		document.setContent(content);
		HGFormatElement format = new HGFormatElement();
		// The crypt flag switches on both ZIP compression and encryption together.
		format.setCompressMode(crypt ? HGCompressMode.ZIP : HGCompressMode.NONE);
		format.setCryptMode(crypt ? HGCryptMode.CRYPT : HGCryptMode.NONE);
		format.setExtention(ext);
		document.setElement(format);
		document.setElement(thumbmain);
		HGMetaDataContent tags = new HGMetaDataContent();
		// Every FILE_NAME tag of the shared repository gets the name. The tags come from
		// repository, so the wrap also goes there, whichever handle is passed.
		for (HGTag tag : repository.getConfig().getTagList())
			if (HGTagType.FILE_NAME.equals(tag.getType())) {
				HGStringTagValue value = new HGStringTagValue();
				value.setRef(tag.getRef());
				value.setValue(name);
				tags.getTagValueList().add(value);
			}
		HGData metadata = new HGData();
		metadata.setType(HGDataType.METADATA);
		metadata.setContent(tags);
		HGWrap wrap = new HGWrap();
		wrap.setDocumentData(document);
		wrap.setMetaData(metadata);
		HGCreateWrapRequest request = new HGCreateWrapRequest();
		request.setRepositoryRef(repository.getRef());
		request.setWrap(wrap);
		// Anomalies are collected instead of asserted, so test2 checks them all at the end and
		// test6 can stop at the first one.
		anomalies.addAll(service.createWrap(request).getAnomalyList());
		return thumbmain;
	}

	private static List<HGWrapPreview> list(SystemServiceInterface service) throws Exception {
		HGFindWrapPreviewRequest request = new HGFindWrapPreviewRequest();
		request.setRepositoryRef(repository.getRef());
		request.setQuery(new HGFindQuery());
		request.getQuery().setMetadataQuery(new HGFindAllOperator());
		request.setOnlySize(false);
		request.setMaxResult(100);
		request.setFirstResult(0);
		return service.findWrapPreview(request).getWrapPreviewList();
	}

	/** Fetches the stored document back through getWrap and getFile. */
	private static byte[] fetch(SystemServiceInterface service, HGWrapPreview preview) throws Exception {
		HGGetWrapRequest request = new HGGetWrapRequest();
		request.setRepositoryRef(repository.getRef());
		// The wrap reference is taken from the preview's metadata, whose parent ref is the wrap.
		request.setWrapRef(preview.getMetadataData().getParentRef());
		request.getDataTypeList().add(HGDataType.DOCUMENT);
		request.setWithDocumentContent(true);
		HGWrap wrap = service.getWrap(request).getWrap();
		HGGetFileRequest get = new HGGetFileRequest();
		// With the document content requested, the content is a server file name, which getFile
		// then downloads.
		get.setServerFile(((HGFileNameContent) wrap.getDocumentData().getContent()).getServerFileName());
		return service.getFile(get).getData();
	}

	@Test
	public void test1ConnectUser() throws Exception {
		assertTrue(connected.isConnected());
		assertNotNull(connected.getSession().getSessionId());
		assertFalse(connect(remote, "wrong").isConnected());
	}

	@Test
	public void test2StoreFindFetch() throws Exception {
		List<HGAnomaly> anomalies = new ArrayList<HGAnomaly>();
		byte[] text = ("Une facture de test: " + WORD + "\n").getBytes();
		// ImageMagick 6.9 renders no thumbnail for plain text
		store(remote, send(remote, file("note.txt", text)), "note.txt", false, anomalies);
		HGConvertToPdfRequest office = new HGConvertToPdfRequest();
		// The RTF is uploaded and converted to PDF on the server; the converted content is stored
		// as lettre.pdf and must get a thumbnail.
		office.setContent(send(remote, file("lettre.rtf", "{\\rtf1\\ansi Lettre de test}".getBytes())));
		office.setExtention("rtf");
		assertNotNull(store(remote, remote.convertToPdf(office).getContent(), "lettre.pdf", false, anomalies).getData());
		File image = new File(home, "image.png");
		// An external convert program draws a 640x480 gradient PNG; its exit code must be 0 before
		// the file is used.
		assertEquals(0, new ProcessBuilder("/usr/bin/convert", "-size", "640x480", "gradient:blue-yellow", image.getPath()).start().waitFor());
		crypted = Files.readAllBytes(image.toPath());
		// Two documents go through each handle, and the image is the only one stored crypted.
		assertNotNull(store(local, send(local, image), "image.png", true, anomalies).getData());
		HGConvertToPdfRequest pdf = new HGConvertToPdfRequest();
		pdf.setContent(send(local, image));
		pdf.setExtention("png");
		assertNotNull(store(local, local.convertToPdf(pdf).getContent(), "image.pdf", false, anomalies).getData());
		assertTrue(anomalies.toString(), anomalies.isEmpty());

		// Both handles must see the same four documents.
		assertEquals(4, list(local).size());
		assertEquals(4, list(remote).size());
		HGFindFulltextPreviewRequest find = new HGFindFulltextPreviewRequest();
		find.getRepositoryRefList().add(repository.getRef());
		find.setRepositoryRefResult(repository.getRef());
		find.setMaxResult(10);
		find.setFulltextOperator(new HGFindFulltextOperator());
		find.getFulltextOperator().setQuery(WORD);
		// Only the note contains WORD, so the first repository preview holds exactly one wrap,
		// whose fetched bytes must equal the original text.
		HGRepositoryPreview found = remote.findFulltextPreview(find).getRepositoryPreviewList().get(0);
		assertEquals(1, found.getWrapPreviewList().size());
		assertArrayEquals(text, fetch(remote, found.getWrapPreviewList().get(0)));
	}

	/** A full-text filter with a not-equal condition on the file name keeps the other matching documents. */
	@Test
	public void test2TextFilterNotEqual() throws Exception {
		HGFindBinaryOperator other = new HGFindBinaryOperator();
		// DIFF on the file name excludes lettre.pdf. The full-text filter test matches the note
		// (Une facture de test) and the letter (Lettre de test), so exactly one result remains:
		// the note.
		other.setType(HGFindBinaryOperatorType.DIFF);
		other.setValue(new HGStringTagValue());
		((HGStringTagValue) other.getValue()).setValue("lettre.pdf");
		for (HGTag tag : repository.getConfig().getTagList())
			if (HGTagType.FILE_NAME.equals(tag.getType()))
				other.getValue().setRef(tag.getRef());
		HGFindWrapPreviewRequest request = new HGFindWrapPreviewRequest();
		request.setRepositoryRef(repository.getRef());
		request.setQuery(new HGFindQuery());
		request.getQuery().setMetadataQuery(other);
		request.setFulltextFilter(new HGFindFulltextOperator());
		request.getFulltextFilter().setQuery("test");
		request.setOnlySize(false);
		request.setMaxResult(100);
		request.setFirstResult(0);
		List<HGWrapPreview> found = remote.findWrapPreview(request).getWrapPreviewList();
		assertEquals(1, found.size());
		assertArrayEquals(("Une facture de test: " + WORD + "\n").getBytes(), fetch(remote, found.get(0)));
	}

	/** A folder level by year and month on the store date of another repository: one entry per month, each with its documents. */
	@Test
	public void test2YearMonthFolderLevels() throws Exception {
		HGGetRepositoryRequest get = new HGGetRepositoryRequest();
		get.setRequestMode(HGGetRepositoryRequestMode.ALL);
		HGRepository other = null;
		// Picks the last listed repository whose id differs from the shared one, so the year-month
		// documents stay out of the four-document count.
		for (HGRepository each : local.getRepository(get).getRepositoryList())
			if (!each.getRef().getId().equals(repository.getRef().getId()))
				other = each;
		// the store date is the last tag of every installed repository
		List<HGTag> tags = other.getConfig().getTagList();
		// GregorianCalendar months count from zero, so 2 is March and 4 is May. The three wraps
		// give one entry, 202403, with one document and a second, 202405, with two, which is the
		// expected string.
		for (int month : new int[] { 2, 4, 4 }) {
			HGDateTagValue date = new HGDateTagValue();
			date.setRef(tags.get(tags.size() - 1).getRef());
			date.setValue(new GregorianCalendar(2024, month, 10).getTime());
			HGData metadata = new HGData();
			metadata.setType(HGDataType.METADATA);
			metadata.setContent(new HGMetaDataContent());
			((HGMetaDataContent) metadata.getContent()).getTagValueList().add(date);
			// These wraps carry only metadata, with no document data.
			HGCreateWrapRequest wrap = new HGCreateWrapRequest();
			wrap.setRepositoryRef(other.getRef());
			wrap.setWrap(new HGWrap());
			wrap.getWrap().setMetaData(metadata);
			assertTrue(local.createWrap(wrap).getAnomalyList().isEmpty());
		}
		HGFolderTag level = new HGFolderTag();
		level.setTagRef(tags.get(tags.size() - 1).getRef());
		level.setDecomposeType(HGTagDecomposeType.YEAR_MONTH);
		HGCreateFolderRequest folder = new HGCreateFolderRequest();
		folder.setFolder(new HGFolder());
		folder.getFolder().setName("Mois");
		folder.getFolder().setRepositoryRef(other.getRef());
		folder.getFolder().setQuery(new HGFindQuery());
		folder.getFolder().getQuery().setMetadataQuery(new HGFindAllOperator());
		folder.getFolder().getTagList().add(level);
		HGGetFolderTagValueRequest request = new HGGetFolderTagValueRequest();
		request.setFolderRef(local.createFolder(folder).getFolder().getRef());
		String months = "";
		// Each folder tag value carries its own query selecting that month; running it gives the
		// document count for that entry.
		for (HGFolderTagValue month : local.getFolderTagValue(request).getFolderTagValueList()) {
			HGFindWrapPreviewRequest find = new HGFindWrapPreviewRequest();
			find.setRepositoryRef(other.getRef());
			find.setQuery(month.getQuery());
			months += " " + new SimpleDateFormat("yyyyMM").format(((HGDateTagValue) month.getTagValue()).getValue()) + ":" + local.findWrapPreview(find).getSize();
		}
		assertEquals(" 202403:1 202405:2", months);
	}

	@Test
	public void test3WrongSessionRefused() throws Exception {
		HGFindWrapPreviewRequest request = new HGFindWrapPreviewRequest();
		// Called on the bare stub so no client session replaces the bogus id; the reply must
		// report the session as not valid.
		request.setSessionId("wrong");
		assertFalse(rmi.findWrapPreview(request).isSessionValidate());
	}

	/**
	 * Returns the first preview whose document extension is png, or null if there is none.
	 */
	private static HGWrapPreview image(SystemServiceInterface service) throws Exception {
		for (HGWrapPreview preview : list(service))
			if ("png".equals(preview.getDocumentFormatElement().getExtention()))
				return preview;
		return null;
	}

	@Test
	public void test4Repair() throws Exception {
		HGRepairRepositoryRequest request = new HGRepairRepositoryRequest();
		request.setRepositoryRef(repository.getRef());
		// A second session on the same stub gives two open sessions, so the first repair must be
		// refused.
		SystemServiceInterface other = new com.valvalor.client.system.SystemServiceSession(rmi);
		connect(other, "admin");
		// refused while another session is open
		assertEquals("AD_UN_01_01", remote.repairRepository(request).getAnomalyList().get(0).getCode());
		other.disconnectUser(new HGDisconnectUserRequest());
		// After the other session disconnects, the repair runs with no anomaly and must keep the
		// four documents, the image thumbnail, and the image bytes after decryption.
		assertTrue(remote.repairRepository(request).getAnomalyList().isEmpty());
		assertEquals(4, list(remote).size());
		assertNotNull(image(remote).getThumbmainElement().getData());
		assertArrayEquals(crypted, fetch(remote, image(remote)));
	}

	@Test
	public void test4bRepairReportsDamagedDocument() throws Exception {
		HGGetWrapRequest get = new HGGetWrapRequest();
		get.setRepositoryRef(repository.getRef());
		get.setWrapRef(image(local).getMetadataData().getParentRef());
		get.getDataTypeList().add(HGDataType.DOCUMENT);
		HGStorageRef ref = (HGStorageRef) local.getWrap(get).getWrap().getDocumentData().getRef();
		HGGetDiskRequest disks = new HGGetDiskRequest();
		disks.setRepositoryRef(repository.getRef());
		disks.setRequestMode(HGGetDiskRequestMode.ALL);
		// one byte of the crypted and zipped image flipped on the disk
		long position = ref.getDiskOffset() + IOManagerUtil.DATA_HEADER_SIZE + 40;
		int value;
		try (RandomAccessFile disk = new RandomAccessFile(local.getDisk(disks).getDiskList().get(0).getFile(), "rw")) {
			disk.seek(position);
			value = disk.read();
			disk.seek(position);
			// XOR with 0xFF flips all eight bits; the original value is kept so the finally block
			// can write it back.
			disk.write(value ^ 0xFF);
		}
		final List<String> failed = new ArrayList<String>();
		HGRepairRepositoryRequest request = new HGRepairRepositoryRequest();
		request.setRepositoryRef(repository.getRef());
		// Collects only the messages reported with success false; exactly one is expected, and it
		// must name the damaged storage ref's id.
		request.setClientCallback(new HGClientCallbackRequest() {
			@Override
			public void info(boolean success, String msg) {
				if (!success)
					failed.add(msg);
			}
		});
		try {
			// the damaged document is reported and left out, the others are repaired
			assertTrue(local.repairRepository(request).getAnomalyList().isEmpty());
			assertEquals(1, failed.size());
			assertTrue(failed.get(0), failed.get(0).contains(ref.getId()));
			assertEquals(4, list(local).size());
		} finally {
			try (RandomAccessFile disk = new RandomAccessFile(local.getDisk(disks).getDiskList().get(0).getFile(), "rw")) {
				disk.seek(position);
				disk.write(value);
			}
			local.repairRepository(request);
		}
	}

	@Test
	public void test5Import() throws Exception {
		HGGetDiskRequest disks = new HGGetDiskRequest();
		disks.setRepositoryRef(repository.getRef());
		disks.setRequestMode(HGGetDiskRequestMode.ALL);
		File disk = new File(local.getDisk(disks).getDiskList().get(0).getFile());
		// The disk file is copied out of the repository before removal, and that copy is what gets
		// imported.
		File copy = new File(Files.createTempDirectory("valvalor-import").toFile(), disk.getName());
		Files.copy(disk.toPath(), copy.toPath());
		HGRemoveRepositoryRequest remove = new HGRemoveRepositoryRequest();
		remove.setRef(repository.getRef());
		assertTrue(local.removeRepository(remove).getAnomalyList().isEmpty());
		HGImportRepositoryRequest request = new HGImportRepositoryRequest();
		request.setFileName(copy.getPath());
		// Connecting again through local supplies the admin user ref that the import requires.
		request.setUserRef(connect(local, "admin").getUser().getUserRef());
		assertTrue(local.importRepository(request).getAnomalyList().isEmpty());
		assertEquals(4, list(local).size());
		assertArrayEquals(crypted, fetch(local, image(local)));
	}

	@Test
	public void test6FreeVersionCap() throws Exception {
		List<HGAnomaly> anomalies = new ArrayList<HGAnomaly>();
		// Stores one-byte notes until the first anomaly or 30 attempts; each try rewrites the same
		// n.txt in home.
		for (int i = 0; anomalies.isEmpty() && i < 30; i++)
			store(local, send(local, file("n.txt", new byte[] { 'n' })), "n.txt", false, anomalies);
		// unregistered: refused past 20 documents
		assertEquals("RG_SY_01_01", anomalies.get(0).getCode());
		assertEquals(20, local.getDocumentNumber(new HGGetDocumentNumberRequest()).getDocumentNumber());
	}

	@Test
	public void test7VersionAfterDiskRollover() throws Exception {
		// disks that hold their header and one wrap entry: the second update goes to a new disk
		HGGetRepositoryRequest get = new HGGetRepositoryRequest();
		get.setRequestMode(HGGetRepositoryRequestMode.ALL);
		HGUpdateRepositoryRequest update = new HGUpdateRepositoryRequest();
		// The repository is read again by id, so the update carries the server's current state
		// after the test5 import rather than the stale shared object.
		for (HGRepository stored : local.getRepository(get).getRepositoryList())
			if (stored.getRef().getId().equals(repository.getRef().getId()))
				update.setRepository(stored);
		update.getRepository().getConfig().getStorageConfig().put("storage.disk.size.default", "266");
		update.getUpdateModeList().add(HGUpdateRepositoryRequestMode.UPDATE_STORAGE_CONFIG);
		assertTrue(local.updateRepository(update).getAnomalyList().isEmpty());
		HGCloseDiskRequest close = new HGCloseDiskRequest();
		close.setRepositoryRef(repository.getRef());
		// Closing the current disk makes the next write open a new disk, which then takes the
		// reduced size.
		assertTrue(local.closeDisk(close).getAnomalyList().isEmpty());
		HGGetWrapRequest request = new HGGetWrapRequest();
		request.setRepositoryRef(repository.getRef());
		request.setWrapRef(image(local).getMetadataData().getParentRef());
		request.getDataTypeList().add(HGDataType.WRAP);
		for (int i = 0; i < 2; i++) {
			HGUpdateWrapRequest wrap = new HGUpdateWrapRequest();
			wrap.setRepositoryRef(repository.getRef());
			// Each pass reads the wrap again, so the second update starts from the state the first
			// one stored.
			wrap.setWrap(local.getWrap(request).getWrap());
			assertTrue(local.updateWrap(wrap).getAnomalyList().isEmpty());
		}
		// After two updates, the version in the wrap's STORAGE_INFO element must be 2.
		assertEquals(2, ((HGStorageInfoElement) local.getWrap(request).getWrap().getWrapData().getElement(HGElementType.STORAGE_INFO)).getVersion().intValue());
	}
}
