/*
 * Pages through the notices from the JSON string in Constant.douyou_more_notice_msg with a
 * ViewPager, showing one dot per notice and the current notice's title. intView parses each entry
 * into index-aligned lists of URLs, titles, fragments and flags. It adds the dots and gives the
 * pager an adapter that passes each MoreNoticeFragment its URL under "notice_url". On a page
 * change, the title is updated and fragmentSwitch shows that page's fragment, hides the others and
 * recolors the dots.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.douyou.Constant;
import com.sdk.douyou.bean.Ballbtn;
import com.sdk.douyou.dialog.news.fragment.MoreNoticeFragment;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DouYouLoginMoreNoticecProActivity extends FragmentActivity implements View.OnClickListener{
    private String more_notice_list;
    private Activity activity;

    /**
     * These four lists gain one entry per notice in the same loop, so index i refers to the same
     * notice in each.
     */
    private List<String> noticeUrlList = new ArrayList<>();
    private List<String> title_list = new ArrayList<String>();
    private List<MoreNoticeFragment> moreNoticeFragmentList = new ArrayList<>();
    /**
     * Holds 0 for each parsed notice and 1 for the placeholder entry.
     */
    private List<Integer> show_img_flage = new ArrayList<>();


    private ImageView dy_more_notice_close;
    private TextView dy_more_notice_title;

    private FrameLayout dy_more_notice_frame;
    private FragmentManager manager;

    /**
     * Sized in intView to the fragment count, so dot i belongs to page i.
     */
    private ImageView[] indicationPoint;  //指示小点群
    private LinearLayout dy_more_notice_list_ll;

    private ViewPager  dy_more_notice_viewpager; //换界面中间的公告显示界面
    /**
     * Uses a single transaction that shows the fragment at position and hides the rest, and turns
     * that dot blue and all others grey; indicationPoint must already be sized to the fragment
     * list.
     */
    private void fragmentSwitch(int position) {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        for(int i=0;i<moreNoticeFragmentList.size();i++){
            if(i==position){
                fragmentTransaction.show(moreNoticeFragmentList.get(position));
                indicationPoint[i].setBackgroundResource(ResourceUtil.getDrawableId(activity,"douyou_blue_circle"));
            }else{
                fragmentTransaction.hide(moreNoticeFragmentList.get(i));
                indicationPoint[i].setBackgroundResource(ResourceUtil.getDrawableId(activity,"douyou_grey_circle"));
            }
        }
        fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "douyou_login_more_notice_por"));
        activity = this;
        intView();
    }

    protected void intView() {
       more_notice_list = Constant.douyou_more_notice_msg;
        final List<Ballbtn> list =  new ArrayList<>();

        JSONArray noticeArray = null;

        dy_more_notice_title = findViewById(ResourceUtil.getId(activity, "dy_more_notice_title"));
        dy_more_notice_viewpager = findViewById(ResourceUtil.getId(activity, "dy_more_notice_viewpager"));

        // Strings of five characters or fewer skip parsing; for example "[]" (length 2) leads
        // straight to the placeholder.
        if (!TextUtils.isEmpty(more_notice_list) && more_notice_list.length()>5) {
            try {
                noticeArray = new JSONArray(more_notice_list);
                for (int i = 0; i < noticeArray.length(); i++) {
                    JSONObject objdata = noticeArray.getJSONObject(i);
                    LogUtil.debug(objdata.toString());
                    Ballbtn noticeBtn = new Ballbtn(objdata.optString("title",""),
                            ResourceUtil.getDrawableId(activity,"red_circle"),
                            Color.BLACK,1f);
                    list.add(noticeBtn);
                    // The fragment is created without arguments; the pager adapter's getItem
                    // attaches its URL later.
                    MoreNoticeFragment moreNoticeFragment = new MoreNoticeFragment();
                    moreNoticeFragmentList.add(moreNoticeFragment);
                    noticeUrlList.add(objdata.optString("notice_url",""));
                    title_list.add(objdata.optString("title",""));
                    show_img_flage.add(0);
                }
            } catch (JSONException e) {
                // A malformed notice string falls back to the placeholder below.
                e.printStackTrace();
            }
        }
        if (moreNoticeFragmentList.isEmpty()) {
            Ballbtn noticeBtn = new Ballbtn("暂无公告",
                    ResourceUtil.getDrawableId(activity,"red_circle"),
                    Color.BLACK,1f);
            MoreNoticeFragment moreNoticeFragment = new MoreNoticeFragment();
            moreNoticeFragmentList.add(moreNoticeFragment);
            noticeUrlList.add("data:text/html;charset=utf-8," + Uri.encode("暂无公告"));
            title_list.add("公告");
            list.add(noticeBtn);
            show_img_flage.add(1);
        }
        // Needs at least one title; the placeholder above adds one when no notice was read.
        dy_more_notice_title.setText(title_list.get(0));

        dy_more_notice_list_ll = findViewById(ResourceUtil.getId(activity, "dy_more_notice_list_ll"));
        // Always at least one dot, since the placeholder guarantees a fragment.
        indicationPoint = new ImageView[moreNoticeFragmentList.size()];
        for (int i = 0; i < indicationPoint.length; i++) {
            ImageView point = new ImageView(this);
            // Each dot is a square margin_05 on each side, with margin_01 of space on its left and
            // right.
            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams((int) getResources().getDimension(ResourceUtil.getDimens(this, "margin_05")),
                    (int) getResources().getDimension(ResourceUtil.getDimens(this, "margin_05")));
            pointParams.setMargins((int) getResources().getDimension(ResourceUtil.getDimens(this, "margin_01")), 0,
                    (int) getResources().getDimension(ResourceUtil.getDimens(this, "margin_01")), 0);

            point.setLayoutParams(pointParams);
            indicationPoint[i] = point;
            // The first dot starts blue to match the pager's initial page 0.
            if (i == 0) {
                indicationPoint[i].setBackgroundResource(ResourceUtil.getDrawableId(activity,"douyou_blue_circle"));
            } else {
                indicationPoint[i].setBackgroundResource(ResourceUtil.getDrawableId(activity,"douyou_grey_circle"));
            }

            dy_more_notice_list_ll.addView(point);
        }



         dy_more_notice_frame = findViewById(ResourceUtil.getId(activity,"dy_more_notice_frame"));
        dy_more_notice_frame.setOnClickListener(this);

        dy_more_notice_close = findViewById(ResourceUtil.getId(activity,"dy_more_notice_close"));
        dy_more_notice_close.setVisibility(View.VISIBLE);
        dy_more_notice_close.setOnClickListener(this);
        // fragmentSwitch uses manager; it runs only from onPageSelected, after manager is assigned
        // here.
        manager =  getSupportFragmentManager();
        dy_more_notice_viewpager.setAdapter(new FragmentPagerAdapter(manager) {



                    @Override
                    public Fragment getItem(int i) {

                                Bundle args = new Bundle();
                                args.putString("notice_url",noticeUrlList.get(i));
                                moreNoticeFragmentList.get(i).setArguments(args);

                        return moreNoticeFragmentList.get(i);
                    }

                    @Override
                    public int getCount() {
                        // Matches the number of dots and titles, at least 1.
                        return moreNoticeFragmentList.size();
                    }
                }


        );

        dy_more_notice_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.debug("onItemClick---------------");
                dy_more_notice_title.setText(title_list.get(position));
                fragmentSwitch(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });



    }




    @Override
    public void onClick(View v) {
        // Clicks on other views registered with this listener, such as the frame, do nothing.
        if(v.getId()==ResourceUtil.getId(activity, "dy_more_notice_close")){
            finish();
        }

    }
}
