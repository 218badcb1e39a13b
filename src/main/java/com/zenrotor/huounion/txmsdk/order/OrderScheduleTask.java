/*
 * Polls an order server for each queued YSDK order until the server reports the order paid or
 * failed, or the order runs out of tries. It then reports the outcome to the game on the main
 * thread. start queues an order and schedules run on one background thread if no live schedule
 * exists. run queries every queued order, drops the settled ones and stops the schedule once the
 * queue is empty. cancel stops polling but keeps the queue, so a later start() picks up where
 * polling left off.
 */
package com.zenrotor.huounion.txmsdk.order;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.domain.NotProguard;
import com.zenrotor.huounion.sdk.gson.Gson;
import com.zenrotor.huounion.sdk.pay.HuoUnionPayFetcher;
import com.zenrotor.huounion.sdk.util.CloseUtils;
import com.zenrotor.huounion.sdk.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Description 订单查询：定时向服务端确认已支付的YSDK订单，并回调支付结果
 */
public class OrderScheduleTask implements Runnable {
    /**
     * 订单服务地址的参数名，取自 HuoUnionSDK.getSDKParams()
     */
    public static final String ORDER_URL = "ysdk_order_url";
    /**
     * With MAX_TRIES this fails an unanswered order on its tenth unsettled query, about ten
     * seconds after queuing when queries return fast; slow queries, bounded by the 5 s timeouts,
     * delay later runs rather than overlap them.
     */
    static final long PERIOD_MILLIS = 1000;
    static final int MAX_TRIES = 10;

    private final List<YsdkOrder> orders = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;

    public static OrderScheduleTask getInstance() {
        return SingletonHolder.instance;
    }

    public static class SingletonHolder {
        private static OrderScheduleTask instance = new OrderScheduleTask();
    }

    /**
     * 加入订单并开始查询
     */
    public synchronized void start(YsdkOrder order) {
        orders.add(order);
        start();
    }

    /**
     * 有未确认的订单时开始查询
     */
    public synchronized void start() {
        // A done future (cancelled or ended) is replaced, so start after cancel schedules afresh;
        // a live one is kept, so the orders never get two polling loops.
        if (orders.isEmpty() || (future != null && !future.isDone())) {
            return;
        }
        future = executor.scheduleAtFixedRate(this, 0, PERIOD_MILLIS, TimeUnit.MILLISECONDS);
    }

    /**
     * 停止查询，未确认的订单保留
     */
    public synchronized void cancel() {
        if (future != null) {
            future.cancel(false);
            future = null;
        }
    }

    @Override
    public void run() {
        // The list is copy-on-write, so the loop walks a snapshot and finish may remove from it
        // mid-loop; orders added meanwhile wait for the next run.
        for (YsdkOrder order : orders) {
            OrderResult result = query(order);
            if (result != null && result.status == 1) {
                finish(order, 1, "支付成功");
            } else if (result != null && result.status == -1) {
                finish(order, -1, result.msg);
            } else if (++order.tries >= MAX_TRIES) {
                finish(order, -1, "支付结果查询超时");
            }
        }
        // 与start同步，不会停掉刚加入的订单
        synchronized (this) {
            if (orders.isEmpty()) {
                cancel();
            }
        }
    }

    private void finish(YsdkOrder order, final int code, final String msg) {
        orders.remove(order);
        // The removal happens on the polling thread before the result is posted, so a finished
        // order is never queried again.
        HuoUnionSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                HuoUnionPayFetcher.onChannelPayResult(code, msg);
            }
        });
    }

    /**
     * 向服务端查询订单，无应答时返回null
     */
    private OrderResult query(YsdkOrder order) {
        HttpURLConnection conn = null;
        try {
            Gson gson = new Gson();
            // An unset ORDER_URL throws here and is caught below, so it only costs a try.
            conn = (HttpURLConnection) new URL(HuoUnionSDK.getInstance().getSDKParams().getString(ORDER_URL)).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(gson.toJson(order).getBytes("UTF-8"));
            CloseUtils.closeIO(out);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            CloseUtils.closeIO(in);
            return gson.fromJson(body.toString("UTF-8"), OrderResult.class);
        } catch (Exception e) {
            LogUtils.e("query order " + order.getOrderId() + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 服务端应答：status 1 已支付，-1 失败，其他为未确认
     */
    @NotProguard
    static class OrderResult {
        int status;
        String msg;
    }
}
