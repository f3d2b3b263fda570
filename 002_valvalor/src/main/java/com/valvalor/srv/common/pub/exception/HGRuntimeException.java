/*
 * Unchecked exception type offering the usual constructors for no argument, a message, a cause, or
 * both.
 */
package com.valvalor.srv.common.pub.exception;

public class HGRuntimeException extends RuntimeException {
	
	public HGRuntimeException() {
	}
	
	public HGRuntimeException(String msg) {
		super(msg);
	}
	
	public HGRuntimeException(Throwable t) {
		super(t);
	}
	
	public HGRuntimeException(String msg, Throwable t) {
		super(msg, t);
	}
}
