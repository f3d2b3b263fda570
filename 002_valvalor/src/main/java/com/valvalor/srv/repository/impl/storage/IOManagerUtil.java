/*
 * Encodes and decodes the two fixed binary records of the storage format: a 157-byte disk header
 * at the start of a file and 109-byte data headers. It also copies content bytes between channels.
 * Headers are written with ByteBuffer's default big-endian order and read back field by field in
 * the same order, so reader and writer must change together. Disk headers use absolute offset 0
 * and leave the channel position alone. Data headers and the content methods work at the channel's
 * current position, so callers must place the channel on a data header before reading it. toHeader
 * and convertDiskHeader map between DiskInfoImpl and DiskHeader, storing absent values as
 * zero-filled ids and a -1 close date.
 */
package com.valvalor.srv.repository.impl.storage;

import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.repository.impl.dao.objects.DiskInfoImpl;
import com.valvalor.srv.repository.impl.dao.objects.FormatElementImpl;
import com.valvalor.srv.repository.impl.dao.objects.StorageInfoElementImpl;
import com.valvalor.srv.repository.impl.dao.objects.StorageRefImpl;
import com.valvalor.srv.repository.impl.storage.objects.DataHeader;
import com.valvalor.srv.repository.impl.storage.objects.DataHeaderV1;
import com.valvalor.srv.repository.impl.storage.objects.DiskHeader;
import com.valvalor.srv.repository.impl.storage.objects.DiskHeaderV1;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IOManagerUtil {
	
	/** variable holder for commons loggin framework */	
	private static final Log log = LogFactory.getLog(IOManagerUtil.class);
	
	/**
	 * 157 is a 4-byte signature, a 1-byte version, four 32-byte ids (128) and three 8-byte longs
	 * (24).
	 */
	public static final int DISK_HEADER_SIZE = 157;
	/**
	 * 109 is a 4-byte signature, a 1-byte version, two 32-byte ids (64), four ints (16), an 8-byte
	 * extension and two longs (16).
	 */
	public static final int DATA_HEADER_SIZE = 109;
	
	public static DiskHeader readDiskHeader(FileChannel disk, List<HGAnomaly> anomalyList, File file) throws IOException{
		
		ByteBuffer buffer = ByteBuffer.allocate(DISK_HEADER_SIZE);
		// A positional read at 0 does not move the channel; if the file is shorter than 157 bytes,
		// the rest of the buffer stays zero.
		disk.read(buffer, 0);
		buffer.rewind();
		
		DiskHeader header = new DiskHeaderV1();
		header.setSignature(buffer.getInt());
		// On a wrong signature the method records ST_CO_01_01, returns null and parses no further
		// fields.
		if (header.getSignature()!=DiskHeader.DISK_HEADER_SIGNATURE){
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("ST_CO_01_01");
			anomaly.getParamList().add(file);
			anomalyList.add(anomaly);
			log.fatal("ST_CO_01_01 : " + file.getAbsolutePath() );
			return null;
		}
		header.setHeaderVersion(buffer.get());
		byte [] id = new byte[32];
		buffer.get(id);
		header.setId(id);
		byte [] repositoryId = new byte[32];
		buffer.get(repositoryId);
		header.setRepositoryId(repositoryId);
		byte [] beforeId = new byte[32];
		buffer.get(beforeId);
		header.setIdBefore(beforeId);
		byte [] nextId = new byte[32];
		buffer.get(nextId);
		header.setIdNext(nextId);
		header.setMaxSize(buffer.getLong());
		header.setCreateDate(buffer.getLong());
		header.setCloseDate(buffer.getLong());
		
		return header;
	}
	
	public static void writeDiskHeader(DiskHeader header, FileChannel disk) throws IOException {
		
		ByteBuffer buffer = ByteBuffer.allocate(DISK_HEADER_SIZE);
		buffer.putInt(header.getSignature());
		buffer.put(header.getHeaderVersion());
		// Each id array must be exactly 32 bytes: a longer one overflows the buffer, and a shorter
		// one shifts every later field away from where readDiskHeader expects it.
		buffer.put(header.getId());
		buffer.put(header.getRepositoryId());
		buffer.put(header.getIdBefore());
		buffer.put(header.getIdNext());
		buffer.putLong(header.getMaxSize());
		buffer.putLong(header.getCreateDate());
		buffer.putLong(header.getCloseDate());
		
		buffer.rewind();
		// rewind rather than flip sends the full 157-byte buffer, so any unset trailing bytes are
		// written as zeros.
		disk.write(buffer, 0);
	}
	

		
	public static DataHeader readDataHeader(FileChannel disk, List<HGAnomaly> anomalyList, File file) throws IOException{
		
		// The position is captured before the relative read advances it, so the anomaly reports
		// the offset where the bad header began.
		long position = disk.position();
		
		ByteBuffer buffer = ByteBuffer.allocate(DATA_HEADER_SIZE);
		// Relative read: on success the channel is left just past the header, at the start of the
		// content.
		disk.read(buffer);
		buffer.rewind();
		
		DataHeader header = new DataHeaderV1();
		header.setSignature(buffer.getInt());
		if (header.getSignature()!=-1350750525){
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("ST_CO_01_02");
			anomaly.getParamList().add(file);
			anomaly.getParamList().add(new Long(position));
			anomalyList.add(anomaly);	
			log.fatal("ST_CO_01_02 : " + file.getAbsolutePath() + "("+Long.toString(position)+")");
			return null;}
		header.setHeaderVersion(buffer.get());
		byte [] dataId = new byte[32];
		buffer.get(dataId);
		header.setDataId(dataId);
		byte [] parentDataId = new byte[32];
		buffer.get(parentDataId);
		header.setParentDataId(parentDataId);
		header.setType(buffer.getInt());
		header.setVersion(buffer.getInt());
		header.setCompressMode(buffer.getInt());
		header.setCryptMode(buffer.getInt());
		byte [] extention = new byte[8];
		buffer.get(extention);
		header.setExtention(extention);
		header.setDate(buffer.getLong());
		header.setSize(buffer.getLong());
		
		return header;
	}
	
	public static void writeDataHeader(DataHeader header, FileChannel disk) throws IOException {
		
		ByteBuffer buffer = ByteBuffer.allocate(DATA_HEADER_SIZE);
		buffer.putInt(header.getSignature());
		buffer.put(header.getHeaderVersion());
		buffer.put(header.getDataId());
		buffer.put(header.getParentDataId());
		buffer.putInt(header.getType());
		buffer.putInt(header.getVersion());
		buffer.putInt(header.getCompressMode());
		buffer.putInt(header.getCryptMode());
		buffer.put(header.getExtention());
		buffer.putLong(header.getDate());
		buffer.putLong(header.getSize());	
		
		buffer.rewind();
		// Written at the current position, which then advances, so the content can be written
		// straight after the header.
		disk.write(buffer);
	}	
	
	public static void readData(FileChannel in, long size, FileChannel out) throws IOException{
		// transferTo starts at the input's current position but does not move it, so the input
		// channel still points at the content start afterwards.
		in.transferTo(in.position(), size, out);

	}
	
	public static byte[] readData(FileChannel in, long size) throws IOException{
		// size is cast to int and the whole content is held in memory; a single read is made and
		// the backing array of length size is returned.
		ByteBuffer buffer = ByteBuffer.allocate((int)size);
		in.read(buffer);
		buffer.rewind();
		return buffer.array();
	}
	
	public static void writeData(FileChannel in, long size, FileChannel out) throws IOException{
		in.transferTo(in.position(), size, out);
	}
	
	public static void writeData(byte[] bytes, FileChannel out) throws IOException{
		// Relative write at out's current position, which then advances by the array length.
		out.write(ByteBuffer.wrap(bytes));
	}
	
	public static DiskHeader toHeader(DiskInfoImpl diskInfo){
		
		DiskHeader header = new DiskHeaderV1();
		header.setSignature(DiskHeader.DISK_HEADER_SIGNATURE);
		header.setHeaderVersion(DiskHeaderV1.HEADER_VERSION);
		header.setId(diskInfo.getId().getBytes());
		header.setRepositoryId(diskInfo.getRepositoryId().getBytes());
		// An absent neighbour is stored as 32 zero bytes; convertDiskHeader maps it back to null
		// because String.trim strips those characters.
		if (diskInfo.getIdBefore()==null){
			header.setIdBefore(new byte[32]);
		} else {
			header.setIdBefore(diskInfo.getIdBefore().getBytes());
		}
		if (diskInfo.getIdNext()==null){
			header.setIdNext(new byte[32]);
		} else {
			header.setIdNext(diskInfo.getIdNext().getBytes());
		}
		header.setMaxSize(diskInfo.getMaxSize());
		header.setCreateDate(diskInfo.getCreateDate().getTime());
		// -1 marks a disk that is not yet closed; convertDiskHeader turns it back into null.
		if (diskInfo.getCloseDate()==null){
			header.setCloseDate(-1);
		} else {
			header.setCloseDate(diskInfo.getCloseDate().getTime());
		}
		
		return header;
	}

	public static DiskInfoImpl convertDiskHeader(DiskHeader header){
		DiskInfoImpl diskInfo = new DiskInfoImpl();
		// Bytes become text with the platform default charset, the same charset getBytes used in
		// toHeader.
		diskInfo.setId(new String(header.getId()));
		diskInfo.setRepositoryId(new String(header.getRepositoryId()));
		String idBefore = new String(header.getIdBefore());
		if (idBefore.trim().length()<=0){
			diskInfo.setIdBefore(null);
		} else {
			diskInfo.setIdBefore(idBefore);
		}
		String idNext = new String(header.getIdNext());
		if (idNext.trim().length()<=0){
			diskInfo.setIdNext(null);
		} else {
			diskInfo.setIdNext(idNext);
		}
		diskInfo.setMaxSize(header.getMaxSize());
		diskInfo.setCreateDate(new Date(header.getCreateDate()));
		if (header.getCloseDate()==-1){
			diskInfo.setCloseDate(null);
		} else {
			diskInfo.setCloseDate(new Date(header.getCloseDate()));
		}
		
		return diskInfo;
		
	}
	
	public static DataHeader toHeader(StorageRefImpl storageRef,
			FormatElementImpl format, StorageInfoElementImpl storageInfo){
		
		DataHeader header = new DataHeaderV1();
		// The signature is written as this literal and checked against the same literal in
		// readDataHeader, so the two must match.
		header.setSignature(-1350750525);
		header.setHeaderVersion(DataHeaderV1.HEADER_VERSION);
		header.setDataId(storageRef.getData().getId().getBytes());
		
		if (storageRef.getData().getParentId()!=null){
			header.setParentDataId(storageRef.getData().getParentId().getBytes());
		} else {
			header.setParentDataId(DataHeader.DATA_ID_NONE);
		}
		header.setType(storageRef.getData().getType());
		header.setVersion(storageInfo.getVersion());
		header.setCompressMode(format.getCompressMode());
		header.setCryptMode(format.getCryptMode());
		byte[] extention = new byte[8];
		// The extension is zero-padded to 8 bytes: a 3-byte extension fills bytes 0 to 2 and
		// leaves 3 to 7 zero. An extension longer than 8 bytes makes arraycopy throw.
		byte[] extBytes = format.getExtention().getBytes();
		System.arraycopy(extBytes, 0, extention, 0, extBytes.length);
		header.setExtention(extention);
		header.setDate(storageInfo.getUpdateDate().getTime());
		header.setSize(storageInfo.getContentSize());
		
		return header;
	}
}
