/*
 * Holds what the order server needs to confirm one paid order; Gson writes its non-transient
 * fields as the JSON body that OrderScheduleTask posts.
 */
package com.zenrotor.huounion.txmsdk.order;

import com.zenrotor.huounion.sdk.domain.NotProguard;

/**
 * 已支付的YSDK订单，以及服务端确认订单所需的登录信息
 */
@NotProguard
public class YsdkOrder {
    private String orderId;
    private String openId;
    private String openKey;
    private String pf;
    private String pfKey;
    private String platform;
    private long time;
    /**
     * 已查询次数，不发给服务端
     */
    transient int tries;

    /**
     * There are no setters, so an order's content is fixed once it is queued.
     */
    public YsdkOrder(String orderId, String openId, String openKey, String pf, String pfKey, String platform, long time) {
        this.orderId = orderId;
        this.openId = openId;
        this.openKey = openKey;
        this.pf = pf;
        this.pfKey = pfKey;
        this.platform = platform;
        this.time = time;
    }

    public String getOrderId() {
        return orderId;
    }
}
