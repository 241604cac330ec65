package com.velronix.model.network.data.template;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of PATCH /user/cloud/templates/: the moved sets with their new positions and status.
 */
public class TemplateOrderItem {

    @SerializedName("order")
    private List<Order> mOrders;

    public TemplateOrderItem() {
    }

    public void setOrders(List<Order> orders) {
        mOrders = orders;
    }
}
