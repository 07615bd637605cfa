/*
 * Shows the user's medals in a five-column grid and opens a centred dialog with details when a
 * medal is tapped. The layout is inflated once and reused. onViewCreated finds the grid, and
 * onActivityCreated then fills it from the stored medal list, so the grid must exist before the
 * adapter is attached. The tapped position indexes the same list the adapter shows, and the dialog
 * reads that medal's earned flag, text and image names. The latest dialog is kept in a field and
 * is dismissed when the fragment pauses, when OK is tapped, or before a newer one is built.
 */
package com.drabedex.module.main.mirira.settings.medal;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.bean.MedalBean;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.common.widget.recyclerview.adapter.BaseRecyclerAdapter;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.adapter.MedalAdapter;

import java.util.ArrayList;
import java.util.List;

public class MedalFragment extends BaseFragment {
    View rootView;
    RecyclerView medalList;
    MedalAdapter medalAdapter;
    List<MedalBean> medals = new ArrayList<>();
    Dialog medalDialog;
    LinearLayout layoutMedal;
    ImageView imageMedal;
    ImageView okButton;
    TextView descText;
    TextView nameText;
    TextView statusText;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_medal, container, false);

        // 复用缓存的视图前先从旧父容器中移除
        if (rootView != null) {
            // Detaching the cached view lets it be returned again after the previous view was
            // destroyed, because a view still attached elsewhere cannot be added to a new
            // container.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        medalList = view.findViewById(R.id.medal_list);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The stored list replaces the empty default only when it has entries, so a null or empty
        // store leaves an empty grid rather than handing the adapter a null list.
        if (UserUtils.getMedals() != null && UserUtils.getMedals().size() > 0) {
            medals.clear();
            medals = UserUtils.getMedals();
        }
        // 创建适配器
        medalAdapter = new MedalAdapter(getActivity(), medals, R.layout.item_fragment_medal_list);
        // 创建布局管理器
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);
        // 设置布局管理器
        medalList.setLayoutManager(layoutManager);
        // 设置adapter
        medalList.setAdapter(medalAdapter);


        medalAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<MedalBean>() {

            @Override
            public void onItemClick(View v, int viewType, int position, MedalBean data) {
                showMedalDialog(position);
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog from staying on screen while the fragment is paused.
        if (medalDialog != null) {
            medalDialog.dismiss();
            medalDialog = null;
        }
    }


    private void showMedalDialog(int position) {

        // Any dialog still open is closed before a new one takes its place in the field.
        if (medalDialog != null) {
            medalDialog.dismiss();
            medalDialog = null;
        }
        medalDialog = new Dialog(getActivity(), R.style.BottomDialog);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        RelativeLayout r1 = (RelativeLayout) inflater.inflate(R.layout.medal_dialog, null);
        layoutMedal = r1.findViewById(R.id.medal_ly);
        imageMedal = r1.findViewById(R.id.medal_img);
        okButton = r1.findViewById(R.id.medal_ok);
        descText = r1.findViewById(R.id.medal_description);
        nameText = r1.findViewById(R.id.medal_name);
        statusText = r1.findViewById(R.id.medal_tv);

        descText.setTypeface(AppUtils.loadYuantiFont(getActivity()));
        nameText.setTypeface(AppUtils.loadYuantiFont(getActivity()));
        statusText.setTypeface(AppUtils.loadYuantiFont(getActivity()));


        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (medalDialog != null) {
                    medalDialog.dismiss();
                    medalDialog = null;
                }
            }
        });

        // An earned flag of "1" selects the earned image and prefixes the introduction. Any other
        // value selects the unearned image and shows the plain introduction.
        if (medals.get(position).getIf_geted().equals("1")) {
            descText.setText("恭喜你" + medals.get(position).getIntroduce());
            statusText.setText("特发此勋章");
            ImageLoader2.display("assets://medals/" + medals.get(position).getImage_geted(), imageMedal);
        } else {
            descText.setText(medals.get(position).getIntroduce());
            statusText.setText("可获得此勋章");
            ImageLoader2.display("assets://medals/" + medals.get(position).getImage_ungeted(), imageMedal);
        }

        // Drops the last two characters of the name, so a five-character name shows its first
        // three. A name shorter than two characters makes substring throw.
        nameText.setText(medals.get(position).getName().substring(0, medals.get(position).getName().length() - 2));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) r1.findViewById(R.id.medal_ly).getLayoutParams();

        // Integer arithmetic truncates, so a 1920 by 1080 screen gives a medal box 1645 pixels
        // high and 385 wide.
        int h = this.getResources().getDisplayMetrics().heightPixels * 12 / 14 ;
        int w = this.getResources().getDisplayMetrics().widthPixels * 5 / 14 ;
        layoutParams.height = h;// 控件的高强制设成h
        layoutParams.width = w;// 控件的宽强制设成w
        layoutMedal.setLayoutParams(layoutParams);

        medalDialog.setContentView(r1);
        Window dialogWindow = medalDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.DialogAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = this.getResources().getDisplayMetrics().widthPixels;
        // Measuring with zero specs uses the unspecified mode. The window height therefore becomes
        // the layout's natural content height, while its width spans the screen.
        r1.measure(0, 0);
        lp.height = r1.getMeasuredHeight();
        lp.alpha = 6f;
        dialogWindow.setAttributes(lp);
        medalDialog.setCancelable(true);
        // Back can still close the dialog, but taps outside it do not.
        medalDialog.setCanceledOnTouchOutside(false);
        medalDialog.show();
    }
}
