/*
 * Binds transfer-order records into recycler rows. Each row shows the order number, the seller's
 * avatar and name with fallbacks, a goods name chosen from the goods id, a formatted price and a
 * status line. Status 2 marks the transfer as done and hides the pay button; any other status
 * shows the in-progress text and the button.
 */
package com.drabedex.module.main.mirira.adapter;

import android.content.Context;
import android.view.View;

import com.drabedex.module.common.bean.PayShopEntity;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.widget.recyclerview.adapter.BaseRecyclerAdapter;
import com.drabedex.module.common.widget.recyclerview.adapter.BaseViewHolder;
import com.drabedex.module.main.R;

import java.util.List;

public class PayShopAdapter extends BaseRecyclerAdapter<PayShopEntity> {

    public PayShopAdapter(Context context, List<PayShopEntity> list, int... layoutIds) {
        super(context, list, layoutIds);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, int position, PayShopEntity item) {
        super.convert(viewHolder, position, item);
        if (item != null) {
            viewHolder.setText(R.id.tv_order_id, "订单ID :   " + item.getOrdersn());
            // A null avatar falls back to the bundled head drawable, which is also the placeholder
            // while a URL loads.
            if (item.getAvater() != null) {
                viewHolder.loadImage(R.id.iv_head, item.getAvater(), R.drawable.bg_ps_head);
            } else {
                viewHolder.setImageResource(R.id.iv_head, R.drawable.bg_ps_head);
            }
            if (item.getSellername() != null) {
                viewHolder.setText(R.id.tv_name, item.getSellername());
            } else {
                viewHolder.setText(R.id.tv_name, "小咕力");
            }
            // The starting value is also the label for any id without a branch below, so unmatched
            // ids show the same name as goods 26. Ids 39 and 51–55, which OrderAdapter names, get
            // this label here.
            String goodname = "语文启蒙40集";
            int goods_id = item.getGoods_id();
            if (goods_id == 24) {
                goodname = "英语启蒙52集";
            } else if (goods_id == 25) {
                goodname = "数学启蒙40集";
            } else if (goods_id == 26) {
                goodname = "语文启蒙40集";
            } else if (goods_id == 27) {
                goodname = "语数英启蒙全课程套餐";
            } else if (goods_id == 28) {
                goodname = "语数英启蒙全集套餐";
            } else if (goods_id == 45) {
                goodname = "拼音提升50集";
            } else if (goods_id == 46) {
                goodname = "汉字提升50集";
            } else if (goods_id == 47) {
                goodname = "语文提升套餐";
            } else if (goods_id == 48) {
                goodname = "语文提升优惠套餐";
            }
            viewHolder.setText(R.id.tv_good_name, "商    品 :   " + goodname);
            viewHolder.setText(R.id.tv_price, "\u00a5 " + StringUtils.formatPrice(item.getPrice()));
            String paystatus = "正在转让";
            if (item.getStatus() == 2) {
                paystatus = "转让成功";
                // GONE rather than INVISIBLE, so the button takes no space once the transfer has
                // succeeded.
                viewHolder.setVisibility(R.id.iv_btn_pay, View.GONE);
            } else {
                viewHolder.setVisibility(R.id.iv_btn_pay, View.VISIBLE);
            }
            viewHolder.setText(R.id.tv_pay_status, paystatus);
        }

    }
}
