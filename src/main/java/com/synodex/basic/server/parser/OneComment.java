package com.synodex.basic.server.parser;

/**
 * One reader comment: when it was written, from which address, and its text.
 */
public class OneComment {
	/**
	 * 评论时间
	 */
	private String time;

	/**
	 * 评论者IP
	 */
	private String ip;

	/**
	 * 评论内容
	 */
	private String info;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
