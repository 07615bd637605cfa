/*
 * Shows a full-width promotional image with three buttons. Back closes the screen, the course
 * button opens MeWebActivity on a fixed page given as the "loadURL" extra, and the buy button
 * closes the screen with result code 6.
 */
package com.drabedex.module.main.mirira.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.settings.MeWebActivity;

public class SlxcActivity extends BaseActivity {


    private ImageView backButton,banner,courseButton,buyButton;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slxc);
        context=this;
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void initViews() {
        backButton=(ImageView)findViewById(R.id.iv_btn_back);
        banner=(ImageView)findViewById(R.id.iv_mark);
        courseButton=(ImageView)findViewById(R.id.iv_btn_kcjs);
        buyButton=(ImageView)findViewById(R.id.iv_btn_ljgm);
    }

    @Override
    protected void initData() {
        // The banner takes the screen width and a height at the fixed ratio 1663/667, using
        // integer math. For example, a 1080-pixel width gives 1080 * 1663 / 667 = 2692, rounded
        // down.
        int bannerWidth=(int)(AppUtils.getScreenWidth(context)-AppUtils.dp2px(context.getResources(),0.0F));
        int bannerHeight=bannerWidth*1663/667;
        banner.getLayoutParams().width= bannerWidth;
        banner.getLayoutParams().height=bannerHeight;
        // The image loads after the size is written into the layout params, so it fills the
        // computed box.
        ImageLoader2.loadObjectHighPriority(context,  Integer.valueOf(R.drawable.bg_slxc), banner);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        // Opens the course page in MeWebActivity while this screen stays open beneath it.
        courseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, MeWebActivity.class);
                intent.putExtra( "loadURL", "http://a.kidsapp.example/detail/youshengxiao/");
                startActivity(intent);
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                // Result code 6 with an empty Intent is the only signal returned to the caller; no
                // extras are set.
                setResult(6,intent);
                finish();
            }
        });
    }
}
