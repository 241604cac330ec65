/*
 * Gson-mapped pair of a message and a path, read from the JSON keys "message" and "path"; either
 * stays null when its key is absent.
 */
package com.velronix.model.network.data;

import com.google.gson.annotations.SerializedName;

public class Details {
	
	@SerializedName("message")
	private String mMessage;
	
	@SerializedName("path")
	private String mPath;
	
	
	public String getMessage() {
	
		return mMessage;
	}
	
	
	public void setMessage(String message) {
	
		this.mMessage = message;
	}
	
	
	public String getPath() {
	
		return mPath;
	}
	
	
	public void setPath(String path) {
	
		this.mPath = path;
	}
	
}
