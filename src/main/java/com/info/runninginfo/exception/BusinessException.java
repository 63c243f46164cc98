/*
 * Checked exception that carries only a message.
 */
package com.info.runninginfo.exception;

/**
 * 自定义业务异常
 */
public class BusinessException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public BusinessException(String msg) {
		super(msg);
	}
}
