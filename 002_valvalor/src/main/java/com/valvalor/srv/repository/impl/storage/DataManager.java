package com.valvalor.srv.repository.impl.storage;

import com.valvalor.srv.common.pub.objects.data.content.HGByteContent;
import com.valvalor.srv.common.pub.objects.data.content.HGContent;
import com.valvalor.srv.common.pub.objects.data.content.HGContentType;
import com.valvalor.srv.common.pub.objects.data.content.HGFileNameContent;
import com.valvalor.srv.common.pub.objects.data.element.HGCompressMode;
import com.valvalor.srv.common.pub.objects.data.element.HGCryptMode;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.repository.impl.dao.objects.FormatElementImpl;
import com.valvalor.srv.repository.impl.dao.objects.StorageInfoElementImpl;
import com.valvalor.srv.repository.impl.dao.objects.StorageRefImpl;
import com.valvalor.srv.repository.impl.storage.objects.DataHeader;
import com.valvalor.srv.repository.impl.storage.objects.DiskHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataManager {

	/** Logger */
	private static final Log log = LogFactory.getLog(DataManager.class);

	/**
	 * Get cipher.
	 * 
	 * @param pMode
	 *            cipher mode (encrypt or decrypt)
	 * @return cipher
	 */
	private Cipher getCipher(int pMode) throws java.io.IOException {
		byte[] iv = { (byte) 0xC9, 0x36, 0x78, (byte) 0x99, 0x52, 0x3E, (byte) 0xEA, (byte) 0xF2 };
		IvParameterSpec ivspec = new IvParameterSpec(iv);

		byte[] keyData = "CHANGE_ME_BLOWFISH_KEY".getBytes();
		SecretKeySpec key = new SecretKeySpec(keyData, "Blowfish");
		try {
			Cipher cKEy1 = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
			cKEy1.init(pMode, key, ivspec);
			return cKEy1;
		} catch (Exception e) {
			log.fatal("Cipher", e);
			throw new java.io.IOException("Cipher");
		}
	}

	/**
	 * Store data.
	 * 
	 * @param pStorageRef
	 *            storage reference
	 * @param pFormatElement
	 *            format element
	 * @param pStorageInfoElement
	 *            storage information
	 * @param pData
	 *            data to store
	 * @param pResult
	 *            expected results
	 */
	public void storeData(StorageRefImpl pStorageRef, FormatElementImpl pFormatElement, StorageInfoElementImpl pStorageInfoElement, HGContent pData,
			List<HGAnomaly> pResult) {

		boolean compress = HGCompressMode.values()[pFormatElement.getCompressMode()].equals(HGCompressMode.ZIP);
		boolean crypt = HGCryptMode.values()[pFormatElement.getCryptMode()].equals(HGCryptMode.CRYPT);
		if (compress || crypt) {
			storeDataCompressCrypt(compress, crypt, pStorageRef, pFormatElement, pStorageInfoElement, pData, pResult);
		} else {

			if (HGContentType.FILE_NAME.equals(pData.getType())) {
				storeData(pStorageRef, pFormatElement, pStorageInfoElement, new File(((HGFileNameContent) pData).getServerFileName()), pResult);
			} else {
				if (HGContentType.BYTE.equals(pData.getType())) {
					storeData(pStorageRef, pFormatElement, pStorageInfoElement, ((HGByteContent) pData).getData(), pResult);
				}
			}
		}
	}

	/**
	 * Store data - a compress or a crypt has been requested.
	 * 
	 * @param pCompress
	 *            compress has been requested
	 * @param pCrypt
	 *            crypt has been requested
	 * @param pStorageRef
	 *            storage reference
	 * @param pFormatElement
	 *            format element
	 * @param pStorageInfoElement
	 *            storage information
	 * @param pData
	 *            data to store
	 * @param pResult
	 *            expected results
	 */
	private void storeDataCompressCrypt(boolean pCompress, boolean pCrypt, StorageRefImpl pStorageRef, FormatElementImpl pFormatElement,
			StorageInfoElementImpl pStorageInfoElement, HGContent pData, List<HGAnomaly> pResult) {
		InputStream inStream = null;
		OutputStream outStream = null;
		File newFile = null;
		try {
			if (HGContentType.FILE_NAME.equals(pData.getType())) {
				inStream = new FileInputStream(new File(((HGFileNameContent) pData).getServerFileName()));
			} else if (HGContentType.BYTE.equals(pData.getType())) {
				inStream = new ByteArrayInputStream(((HGByteContent) pData).getData());
			}
			// Create a new file
			newFile = File.createTempFile("hgcc", ".tmp");
			outStream = new FileOutputStream(newFile);
			if (pCrypt) {
				Cipher cEnc = getCipher(Cipher.ENCRYPT_MODE);
				outStream = new CipherOutputStream(outStream, cEnc);
			}
			if (pCompress) {
				outStream = new GZIPOutputStream(outStream);
			}
			int dataLen;
			final int BUF_SIZE = 8192;
			byte[] buffer = new byte[BUF_SIZE];
			while ((dataLen = inStream.read(buffer, 0, BUF_SIZE)) != -1) {
				outStream.write(buffer, 0, dataLen);
			}
			outStream.flush();
			// !!! Must be closed because it is used to compute compressed size
			outStream.close();
			outStream = null;
			// Forward to store atomic data
			storeData(pStorageRef, pFormatElement, pStorageInfoElement, newFile, pResult);
		} catch (Exception e) {
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("ST_DA_01_04");
			pResult.add(anomaly);
			log.fatal("ST_DA_01_04", e);
			return;
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception e) {
					// Ignored
				}
			}
			if (newFile != null) {
				newFile.delete();
			}
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception e) {
					// Ignored
				}
			}
		}
	}

	/**
	 * Store data.
	 * 
	 * @param pStorageRef
	 *            storage reference
	 * @param pFormatElement
	 *            format element
	 * @param pStorageInfoElement
	 *            storage information
	 * @param pData
	 *            data to store
	 * @param pResult
	 *            expected results
	 */
	private void storeData(StorageRefImpl pStorageRef, FormatElementImpl pFormatElement, StorageInfoElementImpl pStorageInfoElement, File pData,
			List<HGAnomaly> pResult) {

		FileChannel inChannel = null;
		try {
			inChannel = new FileInputStream(pData).getChannel();
			storeData(pStorageRef, pFormatElement, pStorageInfoElement, inChannel, pResult);

		} catch (java.io.IOException e) {
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("ST_DA_02_02");
			anomaly.getParamList().add(pData);
			pResult.add(anomaly);
			log.fatal("ST_DA_02_02 : " + pData.getAbsolutePath(), e);
			return;
		} finally {
			try {
				// Close the channel and the stream
				if (inChannel != null) {
					inChannel.close();
				}
			} catch (java.io.IOException e) {
				HGAnomaly anomaly = new HGAnomaly();
				anomaly.setCode("ST_DA_02_02");
				anomaly.getParamList().add(pData);
				pResult.add(anomaly);
				log.fatal("ST_DA_02_02 : " + pData.getAbsolutePath(), e);
				return;
			}
		}
	}

	/**
	 * Store data.
	 * 
	 * @param pStorageRef
	 *            storage reference
	 * @param pFormatElement
	 *            format element
	 * @param pStorageInfoElement
	 *            storage information
	 * @param pData
	 *            data to store
	 * @param pResult
	 *            expected results
	 */
	private void storeData(StorageRefImpl pStorageRef, FormatElementImpl pFormatElement, StorageInfoElementImpl pStorageInfoElement, FileChannel pData,
			List<HGAnomaly> pResult) {

		// Get disk
		File disk = new File(pStorageRef.getDiskInfoImpl().getFile());
		// Exist ?
		if (!disk.isFile()) {
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("ST_DA_01_01");
			anomaly.getParamList().add(disk);
			pResult.add(anomaly);
			log.fatal("ST_DA_01_01 : " + disk.getAbsolutePath());
			return;
		}

		FileChannel outChannel = null;
		long startOfData = 0;
		try {
			outChannel = new RandomAccessFile(disk, "rw").getChannel();
			DiskHeader header = IOManagerUtil.readDiskHeader(outChannel, pResult, disk);
			if (!pResult.isEmpty()) {
				return;
			}
			// ATTENTION !!!!
			// The flag "append" is not usable in our process, a negociation
			// must exists between all layers how can store data, before set
			// the disk size value in the DB:
			// 2 process could set the same value !
			//
			// Go to the end of disk
			startOfData = outChannel.size();
			outChannel.position(startOfData);
			//
			// Data to store must not exceed the maximum size of the disk - 109
			// = header size
			long srcSize = pData.size();
			if (startOfData + IOManagerUtil.DATA_HEADER_SIZE + srcSize > header.getMaxSize()) {
				HGAnomaly anomaly = new HGAnomaly();
				anomaly.setCode("ST_DA_01_03");
				anomaly.getParamList().add(disk);
				pResult.add(anomaly);
				log.info("ST_DA_01_03 : " + disk.getAbsolutePath());
				return;
			}

			// Set sizes
			pStorageInfoElement.setContentSize(srcSize);
			pStorageInfoElement.setTotalSize(pStorageInfoElement.getTotalSize() + IOManagerUtil.DATA_HEADER_SIZE + srcSize);

			// Write data header in disk
			IOManagerUtil.writeDataHeader(IOManagerUtil.toHeader(pStorageRef, pFormatElement, pStorageInfoElement), outChannel);

			// Write the data
			IOManagerUtil.writeData(pData, srcSize, outChannel);

		} catch (java.io.IOException e) {
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("ST_DA_01_02");
			anomaly.getParamList().add(disk);
			pResult.add(anomaly);
			log.fatal("ST_DA_01_02 : " + disk.getAbsolutePath(), e);
			return;
		} finally {
			try {
				// Close the channel
				if (outChannel != null) {
					outChannel.close();
				}
			} catch (java.io.IOException e) {
				HGAnomaly anomaly = new HGAnomaly();
				anomaly.setCode("ST_DA_01_02");
				anomaly.getParamList().add(disk);
				pResult.add(anomaly);
				log.fatal("ST_DA_01_02 : " + disk.getAbsolutePath(), e);
				return;
			}
		}

		// update disk offset into reference
		pStorageRef.setDiskOffset(new Long(startOfData));
	}

	/**
	 * Store data.
	 * 
	 * @param pStorageRef
	 *            storage reference
	 * @param pFormatElement
	 *            format element
	 * @param pStorageInfoElement
	 *            storage information
	 * @param pData
	 *            data to store
	 * @param pResult
	 *            expected results
	 */
	private void storeData(StorageRefImpl pStorageRef, FormatElementImpl pFormatElement, StorageInfoElementImpl pStorageInfoElement, byte[] pData,
			List<HGAnomaly> pResult) {

		// Get disk
		File disk = new File(pStorageRef.getDiskInfoImpl().getFile());
		// Exist ?
		if (!disk.isFile()) {
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("ST_DA_01_01");
			anomaly.getParamList().add(disk);
			pResult.add(anomaly);
			log.fatal("ST_DA_01_01 : " + disk.getAbsolutePath());
			return;
		}

		FileChannel chan = null;
		long startOfData = 0;
		try {
			chan = new RandomAccessFile(disk, "rw").getChannel();
			DiskHeader header = IOManagerUtil.readDiskHeader(chan, pResult, disk);
			if (!pResult.isEmpty()) {
				return;
			}
			// ATTENTION !!!!
			// The flag "append" is not usable in our process, a negociation
			// must exists between all layers how can store data, before set
			// the disk size value in the DB:
			// 2 process could set the same value !
			//
			// Go to the end of disk
			startOfData = chan.size();
			chan.position(startOfData);
			//
			// Data to store must not exceed the maximum size of the disk - 109
			// = header size
			if (startOfData + IOManagerUtil.DATA_HEADER_SIZE + pData.length > header.getMaxSize()) {
				HGAnomaly anomaly = new HGAnomaly();
				anomaly.setCode("ST_DA_01_03");
				anomaly.getParamList().add(disk);
				pResult.add(anomaly);
				log.info("ST_DA_01_03 : " + disk.getAbsolutePath());
				return;
			}

			// Set sizes
			pStorageInfoElement.setContentSize(pData.length);
			pStorageInfoElement.setTotalSize(pStorageInfoElement.getTotalSize() + IOManagerUtil.DATA_HEADER_SIZE + pData.length);

			// Write data header in disk
			IOManagerUtil.writeDataHeader(IOManagerUtil.toHeader(pStorageRef, pFormatElement, pStorageInfoElement), chan);

			// Write the data
			IOManagerUtil.writeData(pData, chan);

		} catch (java.io.IOException e) {
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("ST_DA_01_02");
			anomaly.getParamList().add(disk);
			pResult.add(anomaly);
			log.fatal("ST_DA_01_02 : " + disk.getAbsolutePath(), e);
			return;
		} finally {
			try {
				// Close the channel
				if (chan != null) {
					chan.close();
				}
			} catch (java.io.IOException e) {
				HGAnomaly anomaly = new HGAnomaly();
				anomaly.setCode("ST_DA_01_02");
				anomaly.getParamList().add(disk);
				pResult.add(anomaly);
				log.fatal("ST_DA_01_02 : " + disk.getAbsolutePath(), e);
				return;
			}
		}

		// update disk offset into reference
		pStorageRef.setDiskOffset(new Long(startOfData));
	}

	/**
	 * get data.
	 * 
	 * @param pStorageRef
	 *            storage reference
	 * @param pData
	 *            file name container
	 * @param pResult
	 *            expected results
	 */
	public void getData(StorageRefImpl pStorageRef, HGFileNameContent pData, List<HGAnomaly> pResult) {
		// obtain disk
		File disk = getDisk(pStorageRef.getDiskInfoImpl().getFile(), pResult);
		if (!pResult.isEmpty()) {
			return;
		}
		FileChannel chan = null;
		File newFile = null;
		FileChannel outChan = null;
		String ext = null;
		boolean compress = false;
		boolean crypt = false;

		try {
			chan = new RandomAccessFile(disk, "r").getChannel();
			// Read disk header
			IOManagerUtil.readDiskHeader(chan, pResult, disk);
			if (!pResult.isEmpty()) {
				return;
			}

			// Go to the beginning of data
			chan.position(pStorageRef.getDiskOffset().longValue());

			// Read the data header
			DataHeader header = IOManagerUtil.readDataHeader(chan, pResult, disk);
			if (!pResult.isEmpty()) {
				return;
			}
			try {
				ext = new String(header.getExtention()).trim();
				newFile = File.createTempFile("HG_", (ext.length() <= 0 ? "" : "." + ext));
				newFile.deleteOnExit();
				pData.setServerFileName(newFile.getAbsolutePath());
			} catch (IOException e) {
				HGAnomaly anomaly = new HGAnomaly();
				anomaly.setCode("RT_RT_01_01");
				anomaly.getParamList().add(e.toString());
				pResult.add(anomaly);
				log.fatal("RT_RT_01_01 : IOException", e);
				return;
			}
			try {
				outChan = new FileOutputStream(newFile).getChannel();
			} catch (java.io.IOException e) {
				HGAnomaly anomaly = new HGAnomaly();
				anomaly.setCode("ST_DA_01_02");
				anomaly.getParamList().add(newFile);
				pResult.add(anomaly);
				log.fatal("ST_DA_01_02 : " + newFile.getAbsolutePath(), e);
				return;
			}
			// Write the data
			IOManagerUtil.readData(chan, header.getSize(), outChan);
			compress = HGCompressMode.values()[header.getCompressMode()].equals(HGCompressMode.ZIP);
			crypt = HGCryptMode.values()[header.getCryptMode()].equals(HGCryptMode.CRYPT);
		} catch (java.io.IOException e) {
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("ST_DA_02_02");
			anomaly.getParamList().add(disk);
			pResult.add(anomaly);
			log.fatal("ST_DA_02_02 : " + disk.getAbsolutePath(), e);
			return;
		} finally {
			try {
				// Close the channels
				if (outChan != null) {
					outChan.close();
				}
			} catch (java.io.IOException e) {
				HGAnomaly anomaly = new HGAnomaly();
				anomaly.setCode("ST_DA_01_02");
				anomaly.getParamList().add(newFile);
				pResult.add(anomaly);
				log.fatal("ST_DA_01_02 : " + (newFile != null ? newFile.getAbsolutePath() : "???"), e);
				return;
			}
			try {
				// Close the channels
				if (chan != null) {
					chan.close();
				}
			} catch (java.io.IOException e) {
				HGAnomaly anomaly = new HGAnomaly();
				anomaly.setCode("ST_DA_02_02");
				anomaly.getParamList().add(disk);
				pResult.add(anomaly);
				log.fatal("ST_DA_02_02 : " + disk.getAbsolutePath(), e);
				return;
			}
		}
		// Uncompress and/or decrypt once the channels are closed
		if (compress || crypt) {
			getDataCompressCrypt(compress, crypt, ext, pData, pResult);
		}
	}

	/**
	 * Get a compressed or/and crypted file to a new temporary file.
	 * 
	 * @param pCompress
	 *            compress has been requested
	 * @param pCrypt
	 *            crypt has been requested
	 * @param pExt
	 *            file extension
	 * @param pData
	 *            the expected content (it must be a file name, the rest of
	 *            the object is not used)
	 * @param pResult
	 *            expected results
	 */
	private void getDataCompressCrypt(boolean pCompress, boolean pCrypt, String pExt, HGFileNameContent pData, List<HGAnomaly> pResult) {
		InputStream inStream = null;
		OutputStream outStream = null;
		File newFile = null;
		try {
			inStream = new FileInputStream(pData.getServerFileName());
			if (pCrypt) {
				Cipher cEnc = getCipher(Cipher.DECRYPT_MODE);
				inStream = new CipherInputStream(inStream, cEnc);
			}
			if (pCompress) {
				inStream = new GZIPInputStream(inStream);
			}
			// Create a new file
			newFile = File.createTempFile("HG_", (pExt.length() <= 0 ? "" : "." + pExt));
			newFile.deleteOnExit();
			outStream = new FileOutputStream(newFile);

			int dataLen;
			final int BUF_SIZE = 8192;
			byte[] buffer = new byte[BUF_SIZE];
			while ((dataLen = inStream.read(buffer, 0, BUF_SIZE)) != -1) {
				outStream.write(buffer, 0, dataLen);
			}
			outStream.flush();

		} catch (Exception e) {
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("ST_DA_01_04");
			pResult.add(anomaly);
			log.fatal("ST_DA_01_04", e);
			return;
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception e) {
					// Ignored
				}
			}
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception e) {
					// Ignored
				}
			}
			new File(pData.getServerFileName()).delete();
		}
		pData.setServerFileName(newFile.getAbsolutePath());
	}

	/**
	 * get data.
	 * 
	 * @param pStorageRef
	 *            storage reference
	 * @param pData
	 *            content container
	 * @param pResult
	 *            expected results
	 */
	public void getData(StorageRefImpl pStorageRef, HGByteContent pData, List<HGAnomaly> pResult) {
		// obtain disk
		File disk = getDisk(pStorageRef.getDiskInfoImpl().getFile(), pResult);
		if (!pResult.isEmpty()) {
			return;
		}
		FileChannel chan = null;
		boolean compress = false;
		boolean crypt = false;

		try {
			chan = new RandomAccessFile(disk, "r").getChannel();
			// Read disk header
			IOManagerUtil.readDiskHeader(chan, pResult, disk);
			if (!pResult.isEmpty()) {
				return;
			}

			// Go to the beginning of data
			chan.position(pStorageRef.getDiskOffset().longValue());

			// Read the data header
			DataHeader header = IOManagerUtil.readDataHeader(chan, pResult, disk);
			if (!pResult.isEmpty()) {
				return;
			}
			// Read the data
			pData.setData(IOManagerUtil.readData(chan, header.getSize()));
			compress = HGCompressMode.values()[header.getCompressMode()].equals(HGCompressMode.ZIP);
			crypt = HGCryptMode.values()[header.getCryptMode()].equals(HGCryptMode.CRYPT);
		} catch (java.io.IOException e) {
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("ST_DA_02_02");
			anomaly.getParamList().add(disk);
			pResult.add(anomaly);
			log.fatal("ST_DA_02_02 : " + disk.getAbsolutePath(), e);
			return;
		} finally {
			try {
				// Close the channels
				if (chan != null) {
					chan.close();
				}
			} catch (java.io.IOException e) {
				HGAnomaly anomaly = new HGAnomaly();
				anomaly.setCode("ST_DA_02_02");
				anomaly.getParamList().add(disk);
				pResult.add(anomaly);
				log.fatal("ST_DA_02_02 : " + disk.getAbsolutePath(), e);
				return;
			}
		}
		// Uncompress and/or decrypt once the channel is closed
		if (compress || crypt) {
			getDataCompressCrypt(compress, crypt, pData, pResult);
		}
	}

	/**
	 * Get a compressed or/and crypted file to a list of bytes.
	 * 
	 * @param pCompress
	 *            compress has been requested
	 * @param pCrypt
	 *            crypt has been requested
	 * @param pData
	 *            the expected content (it must be a list of bytes, the rest
	 *            of the object is not used)
	 * @param pResult
	 *            expected results
	 */
	private void getDataCompressCrypt(boolean pCompress, boolean pCrypt, HGByteContent pData, List<HGAnomaly> pResult) {
		InputStream inStream = null;
		ByteArrayOutputStream outStream = null;
		try {
			inStream = new ByteArrayInputStream(pData.getData());
			if (pCrypt) {
				Cipher cEnc = getCipher(Cipher.DECRYPT_MODE);
				inStream = new CipherInputStream(inStream, cEnc);
			}
			if (pCompress) {
				inStream = new GZIPInputStream(inStream);
			}
			outStream = new ByteArrayOutputStream();

			int dataLen;
			final int BUF_SIZE = 8192;
			byte[] buffer = new byte[BUF_SIZE];
			while ((dataLen = inStream.read(buffer, 0, BUF_SIZE)) != -1) {
				outStream.write(buffer, 0, dataLen);
			}
			outStream.flush();
			pData.setData(outStream.toByteArray());
		} catch (Exception e) {
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("ST_DA_01_04");
			pResult.add(anomaly);
			log.fatal("ST_DA_01_04", e);
			return;
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception e) {
					// Ignored
				}
			}
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception e) {
					// Ignored
				}
			}
		}
	}

	/**
	 * get disk.
	 * 
	 * @param pName
	 *            disk name
	 * @param pResult
	 *            expected results
	 */
	private File getDisk(String pName, List<HGAnomaly> pResult) {
		// Get disk
		File disk = new File(pName);
		// Exist ?
		if (!disk.isFile()) {
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("ST_DA_02_01");
			anomaly.getParamList().add(disk);
			pResult.add(anomaly);
			log.fatal("ST_DA_02_01 : " + disk.getAbsolutePath());
			return null;
		}
		return disk;
	}
}
