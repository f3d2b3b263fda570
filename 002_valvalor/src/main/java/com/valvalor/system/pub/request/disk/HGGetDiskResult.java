/*
 * Result of a disk lookup whose list starts empty, so an unfilled result reports no disks instead
 * of null.
 */
package com.valvalor.system.pub.request.disk;

import com.valvalor.srv.common.pub.objects.generic.HGResult;
import com.valvalor.srv.storage.pub.objects.disk.HGDiskInfo;

import java.util.ArrayList;
import java.util.List;

public class HGGetDiskResult extends HGResult
{
  private List<HGDiskInfo> diskList = new ArrayList<HGDiskInfo>();

  public List<HGDiskInfo> getDiskList()
  {
    return this.diskList;
  }

  public void setDiskList(List<HGDiskInfo> diskList)
  {
    this.diskList = diskList;
  }

}
