/*
 * No-op implementation of the callback interface for callers that need an instance but ignore
 * start, info and end calls.
 */
package com.valvalor.srv.common.pub.objects.generic;

public class HGClientCallbackRequest implements HGClientCallbackRequestInterface 
{


  @Override
  public void start() 
  {


  }

  @Override
  public void info(boolean error, String msg) 
  {


  }

  @Override
  public void end() 
  {


  }

}
