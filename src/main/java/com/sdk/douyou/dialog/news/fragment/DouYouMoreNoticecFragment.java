/*
 * Shows a list of notices, one row per object in the JSON array held in
 * Constant.douyou_more_notice_msg, above a frame that holds one MoreNoticeFragment per row, each
 * given that entry's notice_url as its argument. onCreateView builds four lists that run in
 * parallel by index: the row data, the child fragments, the URLs, and a flag per row that the
 * adapter reads to show or hide the row's image. Tapping a row hides the list, shows the frame and
 * the back arrow, and calls fragmentSwitch so that only that row's child fragment is visible. The
 * back button restores the list. When no entry is read, a single 暂无公告 row with its image hidden
 * stands in.
 */
package com.sdk.douyou.dialog.news.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.douyou.Constant;
import com.sdk.douyou.bean.Ballbtn;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多公告
 */
public class DouYouMoreNoticecFragment extends Fragment implements View.OnClickListener {

    private ImageView dy_more_notice_close;
    private ImageView dy_more_notice_back;

    private FrameLayout dy_more_notice_frame;
    private FragmentManager manager;
    /**
     * Child fragments by row index. Index i here matches index i in noticeUrlList, in
     * show_img_flage and in the adapter's list, so all four must grow together and in the same
     * order.
     */
    private List<MoreNoticeFragment> moreNoticeFragmentList = new ArrayList<>();

    private ListView dy_more_notice_list;

    private String more_notice_list;

    /**
     * URL for each row, handed to that row's child fragment under the key notice_url.
     */
    private List<String> noticeUrlList = new ArrayList<>();

    /**
     * One flag per row: 0 shows the row's red_circle image and 1 hides it. A row's flag is set to
     * 1 once that row is tapped.
     */
    private List<Integer> show_img_flage = new ArrayList<>();

    private String shou_img_str = "";
    private List<Integer> show_img_splist = new ArrayList<>();
    private LinearLayout dy_more_notice_list_ll;
    private Activity activity;


    /**
     * Shows the fragment at position and hides every other one in a single transaction. For
     * example, with three fragments and position 1, fragments 0 and 2 are hidden and 1 is shown. A
     * position with no fragment hides them all.
     */
    private void fragmentSwitch(int position) {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();

        for (int i = 0; i < moreNoticeFragmentList.size(); i++) {
            if (i == position) {
                fragmentTransaction.show(moreNoticeFragmentList.get(position));
            } else {//隐藏其他pager
                fragmentTransaction.hide(moreNoticeFragmentList.get(i));
            }

        }

        // commit does not apply at once; the change runs on a later pass of the main thread.
        fragmentTransaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();
        View contentView = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "douyou_more_notice"), null);

        // Read at each view creation. Each array entry is expected to be an object with title and
        // notice_url keys.
        more_notice_list = Constant.douyou_more_notice_msg;
        final List<Ballbtn> list = new ArrayList<Ballbtn>();
        JSONArray noticeArray = null;
        if (!TextUtils.isEmpty(more_notice_list)) {
            try {
                noticeArray = new JSONArray(more_notice_list);
                for (int i = 0; i < noticeArray.length(); i++) {
                    JSONObject objdata = noticeArray.getJSONObject(i);
                    LogUtil.debug(objdata.toString());

                    // A missing title gives an empty label. Each row read from the array starts
                    // with its image shown (flag 0, added below).
                    Ballbtn noticeBtn = new Ballbtn(objdata.optString("title", ""), ResourceUtil.getDrawableId(activity, "red_circle"), Color.BLACK, 1);
                    list.add(noticeBtn);

                    MoreNoticeFragment moreNoticeFragment = new MoreNoticeFragment();
                    moreNoticeFragmentList.add(moreNoticeFragment);

                    // A missing notice_url gives an empty string, which is still passed to the
                    // row's fragment.
                    noticeUrlList.add(objdata.optString("notice_url", ""));
                    show_img_flage.add(0);
                }
            } catch (JSONException e) {
                // Malformed JSON, or an entry that is not an object, ends the rows there; with
                // none read, the placeholder row below is shown.
                e.printStackTrace();
            }
        }
        // Also reached for an empty or absent constant or an empty array. The placeholder text is
        // passed to the fragment in place of a URL, and its flag of 1 hides the image.
        if (list.isEmpty()) {
            Ballbtn noticeBtn = new Ballbtn("暂无公告", ResourceUtil.getDrawableId(activity, "red_circle"), Color.BLACK, 1);

            MoreNoticeFragment moreNoticeFragment = new MoreNoticeFragment();
            moreNoticeFragmentList.add(moreNoticeFragment);
            noticeUrlList.add("暂无公告");

            list.add(noticeBtn);
            show_img_flage.add(1);
        }

        dy_more_notice_list_ll = contentView.findViewById(ResourceUtil.getId(activity, "dy_more_notice_list_ll"));

        dy_more_notice_list = contentView.findViewById(ResourceUtil.getId(activity, "dy_more_notice_list"));
        // The click handler uses dy_more_notice_frame and dy_more_notice_back, which are only
        // assigned further down. That works because row clicks can only arrive after onCreateView
        // has returned.
        BallAdapter ballAdapter = new BallAdapter(activity, ResourceUtil.getLayoutId(activity, "douyou_more_notice_list"), list, new BallAdapterListener() {
            @Override
            public void onItemClick(int position) {
                LogUtil.debug("onItemClick---------------");

                dy_more_notice_back.setVisibility(View.VISIBLE);
                dy_more_notice_frame.setVisibility(View.VISIBLE);
                dy_more_notice_list_ll.setVisibility(View.GONE);
                // Switch from list mode to detail mode: the back arrow and the notice frame appear,
                // and the list is hidden.
                fragmentSwitch(position);

            }
        });
        dy_more_notice_list.setAdapter(ballAdapter);


        // Must be found before the transaction below, because the fragments are added to
        // dy_more_notice_frame.getId().
        dy_more_notice_frame = contentView.findViewById(ResourceUtil.getId(activity, "dy_more_notice_frame"));

        dy_more_notice_frame.setOnClickListener(this);
        dy_more_notice_close = contentView.findViewById(ResourceUtil.getId(activity, "dy_more_notice_close"));
        dy_more_notice_close.setOnClickListener(this);

        dy_more_notice_back = contentView.findViewById(ResourceUtil.getId(activity, "dy_more_notice_back"));
        dy_more_notice_back.setOnClickListener(this);

        // The manager that holds this fragment itself, not its child manager. The children are
        // added through it into a container that lies inside this fragment's view.
        this.manager = getFragmentManager();
        FragmentTransaction transaction = this.manager.beginTransaction();
        LogUtil.debug("context_list:" + noticeUrlList.size());
        // setArguments must run before each add, so that each child can read notice_url once it is
        // created.
        for (int i = 0; i < moreNoticeFragmentList.size(); i++) {

            LogUtil.debug("moreNoticeFragmentList-" + "i:" + i);
            Bundle args = new Bundle();

            args.putString("notice_url", noticeUrlList.get(i));

            moreNoticeFragmentList.get(i).setArguments(args);
            transaction.add(dy_more_notice_frame.getId(), moreNoticeFragmentList.get(i));

            // 默认显示第一个pager
            if (0 == i) {
                transaction.show(moreNoticeFragmentList.get(0));
            } else {// 隐藏其他pager

                transaction.hide(moreNoticeFragmentList.get(i));
            }

        }
        // One commit for all the adds, so that the first child is shown and the rest are hidden
        // from the start.
        transaction.commit();


        return contentView;

    }

    /**
     * Binds each Ballbtn to a row with a title and an image, and sends taps on the row layout to
     * the listener, then marks that row's image hidden and redraws.
     */
    private class BallAdapter extends ArrayAdapter<Ballbtn> {

        private int resourceId;

        private Context mcontext;

        private BallAdapterListener listener;

        private List<View> views = new ArrayList<>();

        public BallAdapter(Context context, int textViewResourceId, List<Ballbtn> objects, BallAdapterListener ballAdapterListener) {
            super(context, textViewResourceId, objects);
            resourceId = textViewResourceId;
            mcontext = context;
            listener = ballAdapterListener;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Ballbtn ballbtn = getItem(position); // 获取当前项的Ballbtn实例
            View view;
            final ViewHolder viewHolder;
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.ballbtnName = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_notice_list_title"));
                viewHolder.ballbtnImage = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_notice_list_red"));
                viewHolder.ballLL = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_notice_list_rl"));


                view.setTag(viewHolder); // 将ViewHolder存储在View中（即将控件的引用存储在View中）
                views.add(view);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag(); // 重新获取ViewHolder
            }

            viewHolder.ballbtnName.setText(ballbtn.getName());
            viewHolder.ballbtnImage.setImageResource(ballbtn.getImageId());

            // The flag is read by position, so show_img_flage must hold at least as many entries
            // as the adapter's list.
            if (1 == show_img_flage.get(position)) {
                viewHolder.ballbtnImage.setVisibility(View.GONE);
            } else {
                viewHolder.ballbtnImage.setVisibility(View.VISIBLE);
            }


            // A fresh listener is set at each bind, which replaces the one that a recycled row
            // carried for another position.
            viewHolder.ballLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs first and switches to the detail view; the row's flag is
                    // then set to 1.
                    listener.onItemClick(position);

                    show_img_flage.set(position, 1);
                    if (1 == show_img_flage.get(position)) {
                        viewHolder.ballbtnImage.setVisibility(View.GONE);
                    }
                    // Every visible row is bound again from the flags, so the image stays hidden
                    // when this row's view is recycled and shown again.
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        class ViewHolder {

            TextView ballbtnName;

            ImageView ballbtnImage;

            RelativeLayout ballLL;

        }

    }

    /**
     * Callback from BallAdapter to the fragment, carrying the index of the tapped row.
     */
    public interface BallAdapterListener {
        void onItemClick(int position);
    }

    /**
     * The back id returns to list mode: the frame and the arrow are hidden and the list is shown.
     * The child fragment last shown stays shown inside the hidden frame.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(activity, "dy_more_notice_close")) {

        } else if (v.getId() == ResourceUtil.getId(activity, "dy_more_notice_back")) {
            dy_more_notice_frame.setVisibility(View.GONE);
            dy_more_notice_list_ll.setVisibility(View.VISIBLE);
            dy_more_notice_back.setVisibility(View.GONE);
        }
    }
}
