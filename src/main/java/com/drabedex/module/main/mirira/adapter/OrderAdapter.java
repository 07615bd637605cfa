/*
 * Binds order records into recycler rows: it turns the goods id into a fixed display name, fills
 * in the order id and the formatted creation time, and decides whether two action buttons show.
 * The address button needs goods 27 or 28, an order id without "tr_", all three recipient fields
 * filled, and the ten-day window after creation to be over (or the time check not to apply). The
 * course button needs goods 24 to 28 and a passing phone-number check. Clicks on the row and on
 * both buttons go to an optional OrderActionListener.
 */
package com.drabedex.module.main.mirira.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.TimeUtils;
import com.drabedex.module.common.widget.recyclerview.adapter.BaseRecyclerAdapter;
import com.drabedex.module.common.widget.recyclerview.adapter.BaseViewHolder;
import com.drabedex.module.main.ActionConstants;
import com.drabedex.module.main.R;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseRecyclerAdapter<OrderEntity> {

    /**
     * Used for font loading and the phone-number check in convert.
     */
    public Context context;
    /**
     * Holds a separate copy of the elements passed to the constructor, so later changes to the
     * caller's list are not seen here.
     */
    private List<OrderEntity> orders = new ArrayList<>();

    public OrderAdapter(Context context, List<OrderEntity> list, int... layoutIds) {
        super(context, list, layoutIds);
        this.context = context;
        this.orders.clear();
        this.orders.addAll(list);
    }

    private OrderActionListener listener;

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, int position, OrderEntity item) {
        super.convert(viewHolder, position, item);
        if (item != null) {
            int goods_id = item.getGoods_id();

            TextView orderName = (TextView) viewHolder.getView(R.id.order_name);
            TextView orderId = (TextView) viewHolder.getView(R.id.order_id);
            TextView orderTime = (TextView) viewHolder.getView(R.id.order_time);
            TextView orderStats = (TextView) viewHolder.getView(R.id.order_status);

            orderName.setTypeface(AppUtils.loadYuantiFont(context));
            orderId.setTypeface(AppUtils.loadYuantiFont(context));
            orderTime.setTypeface(AppUtils.loadYuantiFont(context));
            orderStats.setTypeface(AppUtils.loadYuantiFont(context));

            String goodsName ;
            // Ids without a case, such as any value outside the listed ones, get the default
            // label.
            switch (goods_id){
                case 24:
                    goodsName="英语启蒙52集";
                    break;
                case 25:
                    goodsName="数学启蒙40集";
                    break;
                case 26:
                    goodsName="语文启蒙40集";
                    break;
                case 27:
                    goodsName="语数英启蒙全课程套餐";
                    break;
                case 28:
                    goodsName="语数英启蒙全集套餐";
                    break;
                case 45:
                    goodsName="拼音提升50集";
                    break;
                case 46:
                    goodsName="汉字提升50集";
                    break;
                case 47:
                    goodsName="语文提升套餐";
                    break;
                case 48:
                    goodsName="语文提升优惠套餐";
                    break;
                case 54:
                    goodsName="思维启蒙(1)";
                    break;
                case 53:
                    goodsName="思维启蒙(2)";
                    break;
                case 39:
                    goodsName="思维专项提升";
                    break;
                case 52:
                    goodsName="思维逻辑套餐";
                    break;
                case 51:
                    goodsName="思维逻辑套餐优惠";
                    break;
                case 55:
                    goodsName="国学常识26集";
                    break;
                default:
                    goodsName="幼升小其他课程";
                    break;
            }


            orderName.setText("商品：" + goodsName);
            if (!StringUtils.isEmpty((CharSequence) item.getOrder_id())) {
                orderId.setText("订单ID：" + item.getOrder_id());
            }
            if (!StringUtils.isEmpty((CharSequence) item.getCreate_at())) {
                orderTime.setText(TimeUtils.formatTime(item.getCreate_at()));
            }
            // The whole row reports its order id together with the position it had when it was
            // bound.
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOrderIdClick(position, item.getOrder_id());
                    }
                }
            });
            // Only goods 27 and 28 can show the address button; every other id hides it in the
            // final else.
            if (goods_id == 27 || goods_id == 28) {
                try {
                    // A non-numeric or null creation time makes parseLong throw, and the catch
                    // hides the button. A 13-digit value is treated as milliseconds: 1234567890123
                    // becomes 1234567890.
                    long createTime = Long.parseLong(item.getCreate_at());
                    //毫秒时间戳转为秒
                    if (item.getCreate_at().length() == 13) {
                        createTime = createTime / 1000;
                    }
                    // A null order id throws here and is caught the same way, which hides the
                    // button.
                    if (item.getOrder_id().contains("tr_")) {
                        //订单号含"tr_"时不显示收货地址
                        viewHolder.setVisibility(R.id.iv_btn_dzxx, View.INVISIBLE);
                    } else {
                        // The current time is brought to seconds by the same digit-count rule.
                        long nowTime = TimeUtils.getCurrentTime();
                        if (String.valueOf(nowTime).length() == 13) {
                            nowTime = nowTime / 1000;
                        }
                        //订单未超过10天，不显示收货地址
                        if (nowTime > 1656490772 && createTime > 1656490772 && nowTime < (createTime + (10 * 24 * 60 * 60))) {
                            // The window is 10*24*60*60 = 864000 seconds: an order created at C
                            // stays hidden while now < C + 864000. This branch only applies when
                            // both times are above the fixed cutoff; otherwise the recipient check
                            // decides.
                            viewHolder.setVisibility(R.id.iv_btn_dzxx, View.INVISIBLE);
                        } else {
                            // The button shows only when recipient name, address and phone are all
                            // non-empty; a single missing field hides it.
                            if (!StringUtils.isEmpty(item.getRec_name()) && !StringUtils.isEmpty(item.getRec_addr()) && !StringUtils.isEmpty(item.getRec_tel())) {
                                viewHolder.setVisible(R.id.iv_btn_dzxx, true);
                            } else {
                                viewHolder.setVisibility(R.id.iv_btn_dzxx, View.INVISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure in the check hides the button instead of breaking the bind.
                    viewHolder.setVisibility(R.id.iv_btn_dzxx, View.INVISIBLE);
                }
            } else {
                viewHolder.setVisibility(R.id.iv_btn_dzxx, View.INVISIBLE);
            }

            // The listener is attached for every order, but it only matters where the button was
            // made visible above.
            viewHolder.setOnClickListener(R.id.iv_btn_dzxx, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDetailClick(item);
                    }
                }
            });
            if (goods_id == 27 || goods_id ==28 || goods_id ==24|| goods_id ==25|| goods_id ==26) {
                // The phone-number check runs on every bind of these goods, and its result sets
                // the course button's visibility each time.
                boolean compare = AppUtils.checkPhoneNumber(context, ActionConstants.PHONE_CHECK_KEY);
                if (compare) {
                    viewHolder.setVisible(R.id.iv_btn_zykc, true);
                } else {
                    viewHolder.setVisible(R.id.iv_btn_zykc, false);
                }
                viewHolder.setOnClickListener(R.id.iv_btn_zykc, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCourseClick(item);
                        }
                    }
                });
            } else {
                viewHolder.setVisible(R.id.iv_btn_zykc, false);
            }



        }
    }


    /**
     * Callbacks for the three clickable parts of a row: the row body, the address button and the
     * course button.
     */
    public interface OrderActionListener {
        public void onOrderIdClick(int pos, String orderId);

        public void onDetailClick(OrderEntity order);

        public void onCourseClick(OrderEntity order);
    }
}
