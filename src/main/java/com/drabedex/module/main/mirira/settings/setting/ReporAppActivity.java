/*
 * Collects a report title, content and contact through three text fields. The submit handler
 * checks them in that order, and at the first empty one it focuses it, shows a toast asking for it
 * and stops. When all three are filled, the handler only shows a success toast, and nothing else
 * in it uses the entered text.
 */
package com.drabedex.module.main.mirira.settings.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.main.R;

public class ReporAppActivity extends BaseActivity {

    private Context context;
    private ImageView backButton;
    EditText titleInput, contentInput, contactInput;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here fullscreen is set after super.onCreate but still before setContentView, so it
        // applies before the layout is inflated.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_repor_app);
        context = this;

        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.back_img);
        titleInput = (EditText) findViewById(R.id.et_1);
        contentInput = (EditText) findViewById(R.id.et_2);
        contactInput = (EditText) findViewById(R.id.et_3);
        submitButton = (Button) findViewById(R.id.ok_btn);
    }

    /**
     * The BaseActivity hook has nothing to load for this screen.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each failed check returns at once, so only the first missing field gets focus
                // and a toast per tap.
                if (StringUtils.isEmpty(titleInput.getText().toString())) {
                    titleInput.requestFocus();
                    ToastUtils.show("请输入举报标题...");
                    return;
                }
                if (StringUtils.isEmpty(contentInput.getText().toString())) {
                    contentInput.requestFocus();
                    ToastUtils.show("请输入举报内容...");
                    return;
                }
                if (StringUtils.isEmpty(contactInput.getText().toString())) {
                    contactInput.requestFocus();
                    ToastUtils.show("请输入联系人...");
                    return;
                }
                //提交成功，查看进度请联系客服。。。
                ToastUtils.show("提交成功，查看进度请联系客服...");
            }
        });
    }
}
