/*
 * Confirmation dialog for a purchase priced in game currency: it shows the goods name, the price
 * from gm_cnt and the balance, and works out how much must be topped up. onCreate stores that
 * top-up as the pay button's tag (0 when the balance covers the price) and shows a yuan figure,
 * the top-up divided by game_pay_rate, on the button. A pay click passes the tag value as a string
 * to callYsdkPay, marks isClickPay and dismisses; any other dismissal reports cancel.
 */
package com.zenrotor.huounion.txmsdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrotor.huounion.sdk.app.panel.BasePanel;
import com.zenrotor.huounion.sdk.domain.NotProguard;
import com.zenrotor.huounion.sdk.pay.PayInfoWrapper;
import com.zenrotor.huounion.sdk.util.ResourceUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

@NotProguard
public class YSDKPayView extends BasePanel implements View.OnClickListener, DialogInterface.OnDismissListener {

    private YSDKPayViewListener listener;
    private final PayInfoWrapper wrapper;
    private final YSDKPayExtParam payExtParam;

    private Button btnPay;
    private TextView tvGoodsname;
    private TextView tvAmount;
    private TextView tvGame_cnt;

    /**
     * Set before dismiss() on a pay click so onDismiss does not also report a cancel.
     */
    private boolean isClickPay = false;

    public YSDKPayView(Activity context, PayInfoWrapper wrapper, YSDKPayExtParam payExtParam, YSDKPayViewListener listener) {
        super(context);
        this.listener = listener;
        this.payExtParam = payExtParam;
        this.wrapper = wrapper;

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnDismissListener(this);
    }

    /**
     * "##.##" keeps at most two fraction digits and drops trailing zeros, so 12.5 shows as "12.5",
     * 12.0 as "12" and 3.456 as "3.46" (DecimalFormat rounds half-even by default).
     */
    private String formatMoney(double d) {
        DecimalFormat decimalFormat = new DecimalFormat("##.##");
        String p = decimalFormat.format(d);
        if (p.endsWith(".00")) {
            return (((int) d) + "");
        }
        return p;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v.getId() == btnPay.getId()) {
            Object payAmount = btnPay.getTag();
            // Without a tag the whole gm_cnt, rounded up to a whole number, is charged instead,
            // e.g. "12.3" becomes 13.
            if (payAmount == null) {
                BigDecimal amount = new BigDecimal(payExtParam.getGm_cnt());
                payAmount = amount.setScale(0, BigDecimal.ROUND_UP).intValue();
                listener.callYsdkPay(wrapper, payAmount + "");
            } else {
                // A tag of 0 is still passed on, as the string "0", for the balance-only purchase.
                listener.callYsdkPay(wrapper, payAmount + "");
            }
            isClickPay = true;
            dismiss();
        } else if (v.getId() == ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_tv_close")) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(getContext(), "zenrotor_huounion_ysdk_pay"));
        btnPay = findViewById(ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_btn_pay"));
        btnPay.setOnClickListener(this);
        findViewById(ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_tv_close")).setOnClickListener(this);

        tvGoodsname = findViewById(ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_goodsname"));
        tvAmount = findViewById(ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_amount"));
        tvGame_cnt = findViewById(ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_game_cnt"));

        tvGoodsname.setText(payExtParam.getGoods_name());
        // gm_cnt must be a numeric string: Double.parseDouble here and new BigDecimal below both
        // throw NumberFormatException otherwise, during onCreate.
        tvAmount.setText(formatMoney(Double.parseDouble(payExtParam.getGm_cnt())));
        tvGame_cnt.setText(formatMoney(payExtParam.getBalance()));

        BigDecimal buyAmount = new BigDecimal(payExtParam.getGm_cnt());
        BigDecimal balance = new BigDecimal(payExtParam.getBalance());

        BigDecimal payAmount = buyAmount.subtract(balance);
        // Example: gm_cnt "100" and balance 30 give a shortfall of 70; with game_pay_rate 10 the
        // button shows 7 yuan while the tag, and so callYsdkPay, gets 70. A shortfall of 75 would
        // show 8, as the division rounds up.
        if (payAmount.compareTo(BigDecimal.ZERO) <= 0) {
            btnPay.setTag(0);//直接用余额购买
            btnPay.setText("使用游戏币余额购买");
        } else {

            btnPay.setTag(payAmount.setScale(0, BigDecimal.ROUND_UP).intValue());//填补的充值金额

            // game_pay_rate must not be zero, since dividing by a zero BigDecimal throws
            // ArithmeticException.
            BigDecimal amount = payAmount.divide(BigDecimal.valueOf(payExtParam.getGame_pay_rate()), 0, BigDecimal.ROUND_UP);//人民币兑换渠道汇率
            amount = amount.setScale(0, BigDecimal.ROUND_UP);
            btnPay.setText("游戏币余额不足，立即充值" + amount.intValue() + "元");
        }
        super.dialogWidth();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The close view, back, an outside touch and the pay click all end here; only the pay
        // click skips the cancel.
        if (!isClickPay) {
            if (listener != null) {
                listener.cancel();
            }
        }
    }

    public interface YSDKPayViewListener {
        /**
         * 用Ysdk支付
         *
         * @param wrapper 支付信息
         * @param amount  充值金额
         */
        void callYsdkPay(PayInfoWrapper wrapper, String amount);

        /**
         * 取消支付
         */
        void cancel();
    }

    @NotProguard
    public static class YSDKPayExtParam {
        private String amount;
        private String gm_cnt;
        private String goods_name;
        private double balance;
        /**
         * Divisor that turns the game-currency shortfall into the yuan figure on the pay button.
         */
        private double game_pay_rate;
        private String ext;

        public String getAmount() {
            return amount;
        }

        public double getBalance() {
            return balance;
        }

        public String getExt() {
            return ext;
        }

        public double getGame_pay_rate() {
            return game_pay_rate;
        }

        public String getGm_cnt() {
            return gm_cnt;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public void setGame_pay_rate(double game_pay_rate) {
            this.game_pay_rate = game_pay_rate;
        }

        public void setGm_cnt(String gm_cnt) {
            this.gm_cnt = gm_cnt;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }
    }

}
