/*
 * onCreate picks a subject from the extras and reads that subject's bundled lesson JSON only to
 * count its lessons. It then hands the count, title, subject and sheet address to PdfAdapter,
 * which draws one row per lesson. Each row tap comes back through onPdfClick, which builds the
 * sheet's address from the row position and opens it with any app that handles ACTION_VIEW.
 */
package com.drabedex.module.main.mirira.practise;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.QuestionResult;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.AssetJsonParser;
import com.drabedex.module.common.util.GsonUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.adapter.PdfAdapter;

import java.util.List;

/**
 * The practice sheets of one subject (extra "pdf_flag": 1 pinyin, 2 maths, 3 phonics), one row per
 * lesson of its bundled lesson file. A row opens its sheet from the subject's sheet address, which
 * comes with the "pdfs" extra (entry category - 1); without one there is nothing to open yet.
 */
public class PdfActivity extends BaseActivity implements PdfAdapter.PdfActionListener {
    /**
     * Indexed by subject 1 to 3; slot 0 is never read, because onCreate clamps the subject into
     * that range first.
     */
    private static final String[] FILES = {"", "yuwen/yuwen.json", "shuxue/shuxue.json", "yingyu/yingyu.json"};
    private static final String[] TITLES = {"", "拼音练习单", "数学练习单", "拼读练习单"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pdf);
        int category = getIntent().getIntExtra("pdf_flag", 1);
        // An out-of-range flag such as 0 or 5 falls back to pinyin instead of indexing past the
        // arrays.
        if (category < 1 || category > 3) {
            category = 1;
        }
        String url = "";
        List<SongEntity> pdfs = (List<SongEntity>) getIntent().getSerializableExtra("pdfs");
        // The subject's address is at index category - 1: flag 2 reads pdfs.get(1), and a list
        // with only one entry leaves the address empty.
        if (pdfs != null && pdfs.size() >= category && pdfs.get(category - 1).getPlayurl() != null) {
            url = pdfs.get(category - 1).getPlayurl();
        }
        int count = 0;
        try {
            // The asset holds a bare array, so it is wrapped as {"data": [...]} to match
            // QuestionResult; only the size of data is used.
            String data = "{\"data\":" + AssetJsonParser.readAssetText(this, FILES[category]) + "}";
            QuestionResult result = GsonUtils.getGson().fromJson(data, QuestionResult.class);
            if (result != null && result.getData() != null) {
                count = result.getData().size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.pdf_list_title)).setText(TITLES[category]);
        findViewById(R.id.pdf_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.pdf_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        PdfAdapter adapter = new PdfAdapter(this, count, "download", TITLES[category], category, url, "", "");
        adapter.setListener(this);
        list.setAdapter(adapter);
    }

    @Override
    public void onPdfClick(int pos, String type, String title, int id, String url, String subtitle, String extra) {
        // Rows can be tapped even without an address; this check turns such a tap into a toast
        // instead of opening a broken address.
        if (url == null || url.length() == 0) {
            ToastUtils.show("练习单还没有准备好哦");
            return;
        }
        // Sheets are named by lesson under the subject's address, e.g. .../第3课.pdf.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + "第" + (pos + 1) + "课.pdf"));
        startActivity(intent);
    }
}
