/*
 * Carries one exception record as six plain fields with getters and setters. Nothing is checked,
 * derived or copied, so each getter returns whatever its setter last stored, or null or 0 before
 * that.
 */
package com.info.runninginfo.entity;

/**
 * One recorded exception, as ExceptionManager formats it.
 */
public class ExceptionEntity {
	/**
	 * 记录时间（毫秒），兼作ID
	 */
	private long eid;

	private String className;

	private String message;

	/**
	 * 异常类名
	 */
	private String type;

	/**
	 * The stack trace is held as one String rather than as separate stack elements.
	 */
	private String stack;

	private String date;

	public long getEid() {
		return eid;
	}

	public void setEid(long eid) {
		this.eid = eid;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStack() {
		return stack;
	}

	public void setStack(String stack) {
		this.stack = stack;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
