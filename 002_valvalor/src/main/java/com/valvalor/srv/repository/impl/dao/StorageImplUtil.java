/*
 * Maps storage persistence objects to and from their API counterparts: disk info, storage
 * references, and format, storage-info and thumbnail elements. Each method builds a fresh target
 * object and copies fields across. Linked ids become new ref objects, and enums become ordinals
 * and back. The disk conversion also checks the disk file on the file system to fill in its
 * current size and online flag.
 */
package com.valvalor.srv.repository.impl.dao;

import com.valvalor.srv.common.impl.dao.objects.DataImpl;
import com.valvalor.srv.common.pub.objects.data.element.HGCompressMode;
import com.valvalor.srv.common.pub.objects.data.element.HGCryptMode;
import com.valvalor.srv.common.pub.objects.data.element.HGFormatElement;
import com.valvalor.srv.common.pub.objects.data.element.HGThumbmainElement;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.repository.impl.dao.objects.DiskInfoImpl;
import com.valvalor.srv.repository.impl.dao.objects.FormatElementImpl;
import com.valvalor.srv.repository.impl.dao.objects.StorageInfoElementImpl;
import com.valvalor.srv.repository.impl.dao.objects.StorageRefImpl;
import com.valvalor.srv.repository.impl.dao.objects.ThumbmainElementImpl;
import com.valvalor.srv.storage.pub.objects.data.element.HGStorageInfoElement;
import com.valvalor.srv.storage.pub.objects.data.ref.HGStorageRef;
import com.valvalor.srv.storage.pub.objects.disk.HGDiskInfo;
import com.valvalor.srv.storage.pub.objects.disk.HGDiskRef;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StorageImplUtil {

	private static final Log log = LogFactory.getLog(StorageImplUtil.class);

	public static HGDiskInfo convertDiskInfoImpl(DiskInfoImpl imp){
		HGDiskInfo disk = new HGDiskInfo();
		HGDiskRef ref = new HGDiskRef();
		ref.setDiskID(imp.getId());
		disk.setRef(ref);
		// Neighbour links are set only when the stored ids exist, so a disk at either end of a
		// chain gets no before or next ref.
		if (imp.getIdBefore()!= null){
			HGDiskRef refbefore = new HGDiskRef();
			refbefore.setDiskID(imp.getIdBefore());
			disk.setRefBefore(refbefore);
		}
		if (imp.getIdNext()!= null){
			HGDiskRef refnext = new HGDiskRef();
			refnext.setDiskID(imp.getIdNext());
			disk.setRefNext(refnext);
		}
		
		HGRepositoryRef repositoryRef = new HGRepositoryRef();
		repositoryRef.setId(imp.getRepositoryId());
		disk.setRepositoryRef(repositoryRef);
		disk.setMaxSize(imp.getMaxSize());
		disk.setCreateDate(imp.getCreateDate());
		disk.setCloseDate(imp.getCloseDate());
		disk.setFile(imp.getFile());
		// A stored close size takes priority; otherwise the size comes from the file itself.
		// File.length returns 0 for a missing file. A null path makes new File throw, and that is
		// logged and leaves the size unset.
		if (imp.getCloseSize() != null){
			disk.setCurrentSize(imp.getCloseSize());
		}else{
			try{
				File file = new File(imp.getFile());
				disk.setCurrentSize(file.length());

			}catch(Exception e){
				log.error("Echec de la recherche de la taille du disque "+imp.getFile(), e);
			}
		}
		// Online means the path names an existing regular file. Any exception here is dropped and
		// leaves the flag unset.
		try{	
			File file = new File(imp.getFile());
			disk.setOnline(file.isFile());
		}catch(Exception e){
		}
		return disk;
	}
	
	public static HGStorageRef convertStorageRefImpl(StorageRefImpl imp){
		HGStorageRef storageRef  = new HGStorageRef();
		// The storage id is the linked data's id, and both the disk and repository ids come from
		// the linked disk, so getData and getDiskInfoImpl must return non-null objects.
		storageRef.setId(imp.getData().getId());
		
		HGDiskRef diskRef = new HGDiskRef();
		diskRef.setDiskID(imp.getDiskInfoImpl().getId());
		
		storageRef.setDiskRef(diskRef);
		storageRef.setDiskOffset(imp.getDiskOffset());
		
		HGRepositoryRef repositoryRef = new HGRepositoryRef();
		repositoryRef.setId(imp.getDiskInfoImpl().getRepositoryId());
		storageRef.setRepositoryRef(repositoryRef);
		
		return storageRef;
	}
	
	public static FormatElementImpl convertFormatElement(DataImpl dataImpl, HGFormatElement element){
		FormatElementImpl imp = new FormatElementImpl();
		imp.setData(dataImpl);
		// Enums are stored by ordinal, and convertFormatElementImpl reads them back with
		// values()[n]. For example, stored 1 returns the second declared constant, so the
		// declaration order of HGCompressMode and HGCryptMode must stay fixed.
		imp.setCompressMode(element.getCompressMode().ordinal());
		imp.setCryptMode(element.getCryptMode().ordinal());
		imp.setExtention(element.getExtention());
		return imp;
	}
	
	public static HGFormatElement convertFormatElementImpl(FormatElementImpl impl){
		HGFormatElement element = new HGFormatElement();
		element.setCompressMode(HGCompressMode.values()[impl.getCompressMode()]);
		element.setCryptMode(HGCryptMode.values()[impl.getCryptMode()]);
		element.setExtention(impl.getExtention());
		return element;
	}
	
	public static HGStorageInfoElement convertStorageInfoElementImpl(StorageInfoElementImpl impl){
		HGStorageInfoElement element = new HGStorageInfoElement();
		
		// Copies the version into a boxed Integer and both sizes into boxed Long values.
		element.setVersion(new Integer(impl.getVersion()));
		element.setCreateDate(impl.getCreateDate());
		element.setUpdateDate(impl.getUpdateDate());
		element.setContentSize(new Long(impl.getContentSize()));
		element.setTotalSize(new Long(impl.getTotalSize()));
		
		return element;
	}

	/**
	 * Stores only the thumbnail payload and the data link. The reverse conversion below copies the
	 * payload back without the data link.
	 */
	public static ThumbmainElementImpl convertThumbnailElement(DataImpl dataImpl, HGThumbmainElement element){
		ThumbmainElementImpl imp = new ThumbmainElementImpl();
		imp.setData(dataImpl);
		imp.setThumbmainData(element.getData());
		return imp;
	}
	
	public static HGThumbmainElement convertThumbnailElementImpl(ThumbmainElementImpl impl){
		HGThumbmainElement element = new HGThumbmainElement();
		element.setData(impl.getThumbmainData());
		return element;
	}
	
}
