/*
 * Gson-mapped entry of an emoji order with position, status and setInfo. Here setInfo is read as a
 * plain string, while EmojiData reads the same key as a SetInfo object.
 */
package com.velronix.model.network.data.emoji;

import com.google.gson.annotations.SerializedName;

public class EmojiOrderItem {

	/**
	 * The JSON key "pos" fills mPosition; it reads as 0 when absent.
	 */
	@SerializedName("pos")
	private int mPosition;

	@SerializedName("status")
	private String mStatus;

	@SerializedName("setInfo")
	private String mSetInfo;


	public String getSetInfo() {
		return mSetInfo;
	}

	public void setSetInfo(String setInfo) {
		this.mSetInfo = setInfo;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String status) {
		this.mStatus = status;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int position) {
		this.mPosition = position;
	}

}
