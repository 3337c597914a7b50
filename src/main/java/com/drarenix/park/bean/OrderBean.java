/*
 * Carries the order id read under order_id, on top of the BasisBean fields.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

/**
 * <p>
 * 描述: 订单
 */
public class OrderBean extends BasisBean {

    @JsonName("order_id")
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
