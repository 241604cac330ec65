/*
 * Holds one emoji entry that Gson fills from the keys pos, status, _id, tapped and setInfo. It
 * also carries a list type that the constructor sets and setListType changes. getViewType returns
 * that list type.
 */
package com.velronix.model.network.data.emoji;

import com.google.gson.annotations.SerializedName;

public class EmojiData {

	/**
	 * An int, so a missing "pos" reads as 0.
	 */
	@SerializedName("pos")
	private int mPos;

	@SerializedName("status")
	private String mStatus;

	@SerializedName("_id")
	private String mId;

	/**
	 * Boxed Boolean, so a missing key gives null, which callers can tell apart from false.
	 */
	@SerializedName("tapped")
	private Boolean mTapped;

	@SerializedName("setInfo")
	private SetInfo mSetInfo;

	/**
	 * Has no SerializedName, so Gson uses the field name itself as its key.
	 */
	private int mListType = 0;

	public EmojiData(int listType) {
		mListType = listType;
	}


	public int getPos() {
		return mPos;
	}

	public void setPos(int pos) {
		this.mPos = pos;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String status) {
		this.mStatus = status;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public Boolean getTapped() {
		return mTapped;
	}

	public void setTapped(final Boolean tapped) {
		this.mTapped = tapped;
	}

	public SetInfo getSetInfo() {
		return mSetInfo;
	}

	public void setSetInfo(final SetInfo setInfo) {
		this.mSetInfo = setInfo;
	}


	public int getViewType() {
		return mListType;
	}

	public void setListType(int listType) {
		mListType = listType;
	}


}
