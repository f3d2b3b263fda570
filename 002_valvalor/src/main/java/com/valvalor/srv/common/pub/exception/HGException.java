/*
 * Checked exception type for this application, taking an optional message and cause.
 */
package com.valvalor.srv.common.pub.exception;

public class HGException extends Exception {
	
	public HGException() {
	}
	
	public HGException(String msg) {
		super(msg);
	}
	
	public HGException(Throwable t) {
		super(t);
	}
	
	public HGException(String msg, Throwable t) {
		super(msg, t);
	}
}
