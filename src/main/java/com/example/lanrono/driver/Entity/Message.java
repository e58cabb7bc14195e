package com.example.lanrono.driver.Entity;

/**
 * A message from the service to the driver, and whether it has been read.
 */
public class Message {
	private String Content;
	private String CreateTime;
	/**
	 * False until set.
	 */
	private boolean IsRead;

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	/**
	 * The getter name isIsRead gives the bean property name "isRead", not "IsRead".
	 */
	public boolean isIsRead() {
		return IsRead;
	}

	public void setIsRead(boolean isRead) {
		IsRead = isRead;
	}
}
