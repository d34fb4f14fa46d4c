/*
 * Unchecked exception for every config and lookup rule the debug component enforces; it passes
 * through callers without being declared, including out of static initialization.
 */
package com.iss.ua.common.component.netintfdebug;

/**
 * 异常
 * 
 * 
 */
class NetIntfDebugException extends RuntimeException {

	private static final long serialVersionUID = 8080660371606687672L;

	protected NetIntfDebugException() {
		super();
	}

	protected NetIntfDebugException(String detailMessage) {
		super(detailMessage);
	}

	protected NetIntfDebugException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	protected NetIntfDebugException(Throwable throwable) {
		super(throwable);
	}
	
}
