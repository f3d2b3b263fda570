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
import com.valvalor.srv.common.pub.objects.wrap.HGWrap;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
import com.valvalor.srv.indexingMetadata.pub.objects.data.content.HGMetaDataContent;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindAllOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindFulltextOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGStringTagValue;
import com.valvalor.srv.repository.pub.objects.find.HGFindQuery;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryPreview;
import com.valvalor.system.ValvaLorInitialize;
import com.valvalor.system.impl.install.ValvaLorInstall;
import com.valvalor.system.pub.request.converter.HGConvertToPdfRequest;
import com.valvalor.system.pub.request.converter.HGConvertToThumbnailRequest;
import com.valvalor.system.pub.request.disk.HGGetDiskRequest;
import com.valvalor.system.pub.request.disk.HGGetDiskRequestMode;
import com.valvalor.system.pub.request.file.HGCreateFileTicketRequest;
import com.valvalor.system.pub.request.file.HGGetFileRequest;
import com.valvalor.system.pub.request.file.HGSendFileRequest;
import com.valvalor.system.pub.request.fulltext.HGFindFulltextPreviewRequest;
import com.valvalor.system.pub.request.repository.HGGetRepositoryRequest;
import com.valvalor.system.pub.request.repository.HGGetRepositoryRequestMode;
import com.valvalor.system.pub.request.repository.HGImportRepositoryRequest;
import com.valvalor.system.pub.request.repository.HGRemoveRepositoryRequest;
import com.valvalor.system.pub.request.repository.HGRepairRepositoryRequest;
import com.valvalor.system.pub.request.system.HGGetDocumentNumberRequest;
import com.valvalor.system.pub.request.user.HGConnectUserRequest;
import com.valvalor.system.pub.request.user.HGConnectUserResult;
import com.valvalor.system.pub.request.user.HGDisconnectUserRequest;
import com.valvalor.system.pub.request.wrap.HGCreateWrapRequest;
import com.valvalor.system.pub.request.wrap.HGFindWrapPreviewRequest;
import com.valvalor.system.pub.request.wrap.HGGetWrapRequest;
import com.valvalor.system.pub.service.SystemServiceInterface;

import java.io.File;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The server's jobs through SystemServiceInterface, joined as the local client does
 * (SystemServiceInterceptor) and as a remote client does (the client's SystemServiceSession over
 * RMI on loopback), on one Enterprise install in this JVM. The converters are the Debian programs
 * named in valvalor.properties.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SystemServiceTest {

	private static File home;
	private static SystemServiceInterface local;
	private static SystemServiceInterface rmi;
	private static SystemServiceInterface remote;
	private static HGConnectUserResult connected;
	private static HGRepository repository;
	private static byte[] crypted;
	private static final String WORD = "valvalor" + Long.toString(System.nanoTime(), 36).replaceAll("[0-9]", "x");

	@BeforeClass
	public static void setUp() throws Exception {
		home = Files.createTempDirectory("valvalor-service").toFile();
		System.setProperty("derby.system.home", home.getPath());
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		ValvaLorInstall.main(new String[] { new File(home, "data").getPath(), "Enterprise" });
		assertNull(ValvaLorInitialize.startValvaLorSystem());
		int port;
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
		send.setServerFile(service.createFileTicket(new HGCreateFileTicketRequest()).getServerFile());
		send.setData(Files.readAllBytes(file.toPath()));
		assertTrue(service.sendFile(send).getAnomalyList().isEmpty());
		HGFileNameContent content = new HGFileNameContent();
		content.setServerFileName(send.getServerFile());
		return content;
	}

	/** Stores a sent file with its thumbnail and file name tag, as the store universe does. */
	private static HGThumbmainElement store(SystemServiceInterface service, HGFileNameContent content, String name, boolean crypt, List<HGAnomaly> anomalies) throws Exception {
		String ext = name.substring(name.lastIndexOf('.') + 1);
		HGConvertToThumbnailRequest thumbnail = new HGConvertToThumbnailRequest();
		thumbnail.setContent(content);
		thumbnail.setExtention(ext.toUpperCase());
		HGThumbmainElement thumbmain = new HGThumbmainElement();
		HGByteContent image = service.convertToThumbnail(thumbnail).getContent();
		if (image != null)
			thumbmain.setData(image.getData());
		HGData document = new HGData();
		document.setType(HGDataType.DOCUMENT);
		document.setContent(content);
		HGFormatElement format = new HGFormatElement();
		format.setCompressMode(crypt ? HGCompressMode.ZIP : HGCompressMode.NONE);
		format.setCryptMode(crypt ? HGCryptMode.CRYPT : HGCryptMode.NONE);
		format.setExtention(ext);
		document.setElement(format);
		document.setElement(thumbmain);
		HGMetaDataContent tags = new HGMetaDataContent();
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
		request.setWrapRef(preview.getMetadataData().getParentRef());
		request.getDataTypeList().add(HGDataType.DOCUMENT);
		request.setWithDocumentContent(true);
		HGWrap wrap = service.getWrap(request).getWrap();
		HGGetFileRequest get = new HGGetFileRequest();
		get.setServerFile(((HGFileNameContent) wrap.getDocumentData().getContent()).getServerFileName());
		return service.getFile(get).getData();
	}

	@Test
	public void job1ConnectUser() throws Exception {
		assertTrue(connected.isConnected());
		assertNotNull(connected.getSession().getSessionId());
		assertFalse(connect(remote, "wrong").isConnected());
	}

	@Test
	public void job2StoreFindFetch() throws Exception {
		List<HGAnomaly> anomalies = new ArrayList<HGAnomaly>();
		byte[] text = ("Une facture de test: " + WORD + "\n").getBytes();
		// ImageMagick 6.9 renders no thumbnail for plain text
		store(remote, send(remote, file("note.txt", text)), "note.txt", false, anomalies);
		HGConvertToPdfRequest office = new HGConvertToPdfRequest();
		office.setContent(send(remote, file("lettre.rtf", "{\\rtf1\\ansi Lettre de test}".getBytes())));
		office.setExtention("rtf");
		assertNotNull(store(remote, remote.convertToPdf(office).getContent(), "lettre.pdf", false, anomalies).getData());
		File image = new File(home, "image.png");
		assertEquals(0, new ProcessBuilder("/usr/bin/convert", "-size", "640x480", "gradient:blue-yellow", image.getPath()).start().waitFor());
		crypted = Files.readAllBytes(image.toPath());
		assertNotNull(store(local, send(local, image), "image.png", true, anomalies).getData());
		HGConvertToPdfRequest pdf = new HGConvertToPdfRequest();
		pdf.setContent(send(local, image));
		pdf.setExtention("png");
		assertNotNull(store(local, local.convertToPdf(pdf).getContent(), "image.pdf", false, anomalies).getData());
		assertTrue(anomalies.toString(), anomalies.isEmpty());

		assertEquals(4, list(local).size());
		assertEquals(4, list(remote).size());
		HGFindFulltextPreviewRequest find = new HGFindFulltextPreviewRequest();
		find.getRepositoryRefList().add(repository.getRef());
		find.setRepositoryRefResult(repository.getRef());
		find.setMaxResult(10);
		find.setFulltextOperator(new HGFindFulltextOperator());
		find.getFulltextOperator().setQuery(WORD);
		HGRepositoryPreview found = remote.findFulltextPreview(find).getRepositoryPreviewList().get(0);
		assertEquals(1, found.getWrapPreviewList().size());
		assertArrayEquals(text, fetch(remote, found.getWrapPreviewList().get(0)));
	}

	@Test
	public void job3WrongSessionRefused() throws Exception {
		HGFindWrapPreviewRequest request = new HGFindWrapPreviewRequest();
		request.setSessionId("wrong");
		assertFalse(rmi.findWrapPreview(request).isSessionValidate());
	}

	private static HGWrapPreview image(SystemServiceInterface service) throws Exception {
		for (HGWrapPreview preview : list(service))
			if ("png".equals(preview.getDocumentFormatElement().getExtention()))
				return preview;
		return null;
	}

	@Test
	public void job4Repair() throws Exception {
		HGRepairRepositoryRequest request = new HGRepairRepositoryRequest();
		request.setRepositoryRef(repository.getRef());
		SystemServiceInterface other = new com.valvalor.client.system.SystemServiceSession(rmi);
		connect(other, "admin");
		// refused while another session is open
		assertEquals("AD_UN_01_01", remote.repairRepository(request).getAnomalyList().get(0).getCode());
		other.disconnectUser(new HGDisconnectUserRequest());
		assertTrue(remote.repairRepository(request).getAnomalyList().isEmpty());
		assertEquals(4, list(remote).size());
		assertNotNull(image(remote).getThumbmainElement().getData());
		assertArrayEquals(crypted, fetch(remote, image(remote)));
	}

	@Test
	public void job5Import() throws Exception {
		HGGetDiskRequest disks = new HGGetDiskRequest();
		disks.setRepositoryRef(repository.getRef());
		disks.setRequestMode(HGGetDiskRequestMode.ALL);
		File disk = new File(local.getDisk(disks).getDiskList().get(0).getFile());
		File copy = new File(Files.createTempDirectory("valvalor-import").toFile(), disk.getName());
		Files.copy(disk.toPath(), copy.toPath());
		HGRemoveRepositoryRequest remove = new HGRemoveRepositoryRequest();
		remove.setRef(repository.getRef());
		assertTrue(local.removeRepository(remove).getAnomalyList().isEmpty());
		HGImportRepositoryRequest request = new HGImportRepositoryRequest();
		request.setFileName(copy.getPath());
		request.setUserRef(connect(local, "admin").getUser().getUserRef());
		assertTrue(local.importRepository(request).getAnomalyList().isEmpty());
		assertEquals(4, list(local).size());
		assertArrayEquals(crypted, fetch(local, image(local)));
	}

	@Test
	public void job6FreeVersionCap() throws Exception {
		List<HGAnomaly> anomalies = new ArrayList<HGAnomaly>();
		for (int i = 0; anomalies.isEmpty() && i < 30; i++)
			store(local, send(local, file("n.txt", new byte[] { 'n' })), "n.txt", false, anomalies);
		// unregistered: refused past 20 documents
		assertEquals("RG_SY_01_01", anomalies.get(0).getCode());
		assertEquals(20, local.getDocumentNumber(new HGGetDocumentNumberRequest()).getDocumentNumber());
	}
}
