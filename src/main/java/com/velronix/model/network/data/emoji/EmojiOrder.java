/*
 * Gson wrapper for the JSON key "order", whose array becomes a list of EmojiOrderItem; the list is
 * null when the key is missing.
 */
package com.velronix.model.network.data.emoji;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmojiOrder {

	@SerializedName("order")
	private List<EmojiOrderItem> mOrderList;


	public List<EmojiOrderItem> getOrderList() {
		return mOrderList;
	}

	public void setOrderList(List<EmojiOrderItem> orderList) {
		this.mOrderList = orderList;
	}

}
