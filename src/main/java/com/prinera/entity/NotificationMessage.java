/*
 * Holds one stored message row with its id, text, creation time and read flag. The field names
 * follow the table's column names. It is Serializable, so the whole object can be written with
 * Java serialization.
 */
package com.prinera.entity;

import java.io.Serializable;

/**
 * A pushed message as stored in the Messages table. is_read 0 means unread.
 */
public class NotificationMessage implements Serializable {
	private int message_id;
	private String message;
	private String created_at;
	private int is_read;

	public int getMessage_id() {
		return message_id;
	}
	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public int getIs_read() {
		return is_read;
	}
	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}
}
