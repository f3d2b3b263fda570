/*
 * Callback hooks for a request's start, its messages flagged as error or not, and its end.
 */
package com.valvalor.srv.common.pub.objects.generic;

public interface HGClientCallbackRequestInterface 
{

  public void start();
  public void info(boolean error, String msg);
  public void end();
  
}
