/*
 * Creates, closes and reads back the fixed-size header at the start of a disk file. The disk is
 * described by a DiskInfoImpl, and IOManagerUtil handles the byte layout. Instead of throwing
 * IOException, each method appends an HGAnomaly carrying a code and the File to the caller's list,
 * and logs it. closeDisk and readDiskHeader treat any entry in that list as failure, so callers
 * should pass a list with no earlier entries. A disk is made with createDisk and later stamped
 * with closeDisk; readDiskHeader can read its header back at any point.
 */
package com.valvalor.srv.repository.impl.storage;

import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.repository.impl.dao.objects.DiskInfoImpl;
import com.valvalor.srv.repository.impl.storage.objects.DiskHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DiskManager {
	
	/** variable holder for commons loggin framework */	
	private static final Log log = LogFactory.getLog(DiskManager.class);

	public void createDisk(DiskInfoImpl diskInfo, List<HGAnomaly> anomalyList){
		File file = new File(diskInfo.getFile());
		
		try {
			// createNewFile returns false when the file already exists, so an existing disk is
			// never overwritten; that case and an IOException both give code ST_DK_01_01.
			if (!file.createNewFile()){
				HGAnomaly anomaly = new HGAnomaly();
				anomaly.setCode("ST_DK_01_01");
				anomaly.getParamList().add(file);
				anomalyList.add(anomaly);				
				log.fatal("ST_DK_01_01 : " + file.getAbsolutePath());
				return;}
			
		} catch (IOException e) {
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("ST_DK_01_01");
			anomaly.getParamList().add(file);
			anomalyList.add(anomaly);
			log.fatal("ST_DK_01_01 : " + file.getAbsolutePath(), e);
			return;
		} 
		
		FileChannel disk = null;
		try {
			
			// The file was just created empty, so the header written here becomes its first 157
			// bytes.
			disk = new FileOutputStream(file, true).getChannel();
			DiskHeader header = IOManagerUtil.toHeader(diskInfo);
			IOManagerUtil.writeDiskHeader(header, disk);
			
		} catch (IOException e) {
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("ST_DK_01_02");
			anomaly.getParamList().add(file);
			anomalyList.add(anomaly);				
			log.fatal("ST_DK_01_02 : "  + file.getAbsolutePath(), e);
			return;
		} finally {
			// A failure while closing the channel is also reported as ST_DK_01_02, even though the
			// file now exists on disk.
			try {
				if (disk != null) disk.close();
			} catch (IOException e) {
				HGAnomaly anomaly = new HGAnomaly();
				anomaly.setCode("ST_DK_01_02");
				anomaly.getParamList().add(file);
				anomalyList.add(anomaly);				
				log.fatal("ST_DK_01_02 : "+  file.getAbsolutePath(), e);
				return;
			}
		}
	}
	
	public void closeDisk(DiskInfoImpl diskInfo, List<HGAnomaly> anomalyList){
		File file = new File(diskInfo.getFile());
		FileChannel disk = null;

		if (!file.isFile()){
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("ST_DK_02_01");
			anomaly.getParamList().add(file);
			anomalyList.add(anomaly);				
			log.fatal("ST_DK_02_01 : "+file.getAbsolutePath());
			return;
		}
		
		Date closeDate = new Date();
		try {
			disk = new RandomAccessFile(file,"rw").getChannel();
			DiskHeader header = IOManagerUtil.readDiskHeader(disk, anomalyList, file);
			
			// Stops on any anomaly, including a bad signature, in which case header is null;
			// entries already in the list before the call stop it here too.
			if (!anomalyList.isEmpty())return;
			// Only the next id and the close date change; every other field is written back as
			// read, overwriting the whole 157-byte header at offset 0.
			header.setIdNext(diskInfo.getIdNext().getBytes());
			header.setCloseDate(closeDate.getTime());
			
			IOManagerUtil.writeDiskHeader(header, disk);
		} catch (IOException e) {
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("ST_DK_02_02");
			anomaly.getParamList().add(file);
			anomalyList.add(anomaly);				
			log.fatal("ST_DK_02_02 : "+file.getAbsolutePath(), e);
			return;
		} finally {
			try {
				if (disk != null) disk.close();
			} catch (IOException e) {
				HGAnomaly anomaly = new HGAnomaly();
				anomaly.setCode("ST_DK_02_02");
				anomaly.getParamList().add(file);
				anomalyList.add(anomaly);				
				log.fatal("ST_DK_02_02 : "+file.getAbsolutePath(), e);
				return;
			}
		}
		
		// Reached only when reading, writing and closing all succeeded. closeSize is the file
		// length after the rewrite, for example 157 for a disk holding only its header.
		diskInfo.setCloseDate(closeDate);
		diskInfo.setCloseSize(new Long(file.length()));
	}
	
	public DiskInfoImpl readDiskHeader(String filePath, List<HGAnomaly> anomalyList){

		File file = new File(filePath);
		FileChannel disk = null;
		DiskHeader header = null;
		
		try {
			
			// Opened read-only; IOManagerUtil reads at absolute offset 0, so the channel position
			// does not matter.
			disk = new RandomAccessFile(file,"r").getChannel();			
		    header = IOManagerUtil.readDiskHeader(disk, anomalyList, file);
		    
		} catch (IOException e) {
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("ST_DA_02_02");
			anomaly.getParamList().add(file);
			anomalyList.add(anomaly);
			log.fatal("ST_DA_02_02 : " + file.getAbsolutePath(),e);
		} finally {		
			try {
				if (disk != null) disk.close();
			} catch (IOException e) {
				// The anomaly added here already makes the method return null below.
				header = null;
				HGAnomaly anomaly = new HGAnomaly();
				anomaly.setCode("ST_DA_02_02");
				anomaly.getParamList().add(file);
				anomalyList.add(anomaly);
				log.fatal("ST_DA_02_02 : " + file.getAbsolutePath(), e);
			}
		}
		
		// Null is returned whenever the list is non-empty: a bad signature, a read or close error,
		// or entries the caller passed in.
		if (!anomalyList.isEmpty())return null;
		
		DiskInfoImpl diskInfo = IOManagerUtil.convertDiskHeader(header);
		// The stored path is the absolute one, whatever form filePath had.
		diskInfo.setFile(file.getAbsolutePath());
		
		return diskInfo;
	}
	
}
