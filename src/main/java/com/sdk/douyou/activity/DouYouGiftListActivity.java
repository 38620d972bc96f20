/*
 * Shows gift packs grouped under headings in an expandable list, and lets the player claim a
 * pack's code and copy it. On creation the activity finds its views, starts the gift list request,
 * and attaches an inner adapter. That adapter shares the activity's group list and position-keyed
 * gift map, so rows appear only when the request callback fills those collections and notifies the
 * adapter. Tapping a pack's get button hides the button and calls back to the activity. The
 * activity then requests the claim and writes the returned code into that row's views. Closing
 * finishes the activity and shows the floating ball again.
 */
package com.sdk.douyou.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.bean.GifBagBean;
import com.sdk.douyou.bean.GiftListBean;
import com.sdk.douyou.util.DouYouSDKTools;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;
import com.sdk.douyou.util.view.ChildClickableLinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.support.v4.app.FragmentActivity;

public class DouYouGiftListActivity extends FragmentActivity implements View.OnClickListener {
    private ExpandableListView dy_ball_gif_bag_list;
    private ChildClickableLinearLayout dy_ball_gif_bag_ban_TouchEvent;
    private DouYOuGiftListAdapter douYOuGiftListAdapter;
    private ImageView douyou_gift_close;
    private RelativeLayout douyou_gift_title_rllayout;

    private Handler mHandlerGiftBag;

    private int page = 1;
    private RelativeLayout dy_ball_git_no_data_image_F;
    /**
     * Groups in response order. The adapter holds this same list instance, so it has to be filled
     * in place rather than replaced.
     */
    private List<GiftListBean> giftgroupBeans = new ArrayList<>();
    /**
     * Gift packs per group, keyed by the group's index in the response array, so key n matches
     * group position n. For a response of three groups the keys are 0, 1 and 2.
     */
    private Map<Integer, List<GifBagBean>> douyou_giftmap = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name, as are the view ids and drawables used below.
        setContentView(ResourceUtil.getLayoutId(this, "douyou_ball_gif_bag"));
        intView();
    }

    protected void intView() {
        dy_ball_git_no_data_image_F = findViewById(ResourceUtil.getId(this, "dy_ball_git_no_data_image_F"));
        // The empty-state view starts hidden and is made visible only when the list request yields
        // no groups.
        dy_ball_git_no_data_image_F.setVisibility(View.GONE);

        douyou_gift_close = findViewById(ResourceUtil.getId(this, "douyou_gift_close"));
        douyou_gift_close.setVisibility(View.VISIBLE);
        douyou_gift_close.setOnClickListener(this);

        douyou_gift_title_rllayout = findViewById(ResourceUtil.getId(this, "douyou_gift_title_rllayout"));
        douyou_gift_title_rllayout.setBackgroundResource(ResourceUtil.getDrawableId(this, "douyou_gift_title_bg"));

        dy_ball_gif_bag_ban_TouchEvent = findViewById(ResourceUtil.getId(this,
                "dy_ball_gif_bag_ban_TouchEvent"));
        dy_ball_gif_bag_list = findViewById(ResourceUtil.getId(this, "dy_ball_gif_bag_list"));
        // The request starts before the adapter is built. Its callback fills the shared list and
        // map and then notifies the adapter, so data reaches the screen only through that
        // callback.
        getGiftList();
        // The listener routes a row's get-button tap to the claim request. It passes that row's
        // code view and code container so the result is written straight into the tapped row.
        douYOuGiftListAdapter = new DouYOuGiftListAdapter(this, giftgroupBeans, douyou_giftmap, new GifBagAdapterListener() {
            @Override
            public void onItemClick(int position, String gift_code_id, TextView douyou_gift_num, RelativeLayout douyou_gift_rllayout) {
                getGiftReceive(position, gift_code_id, douyou_gift_num, douyou_gift_rllayout);
            }
        });
        dy_ball_gif_bag_list.setAdapter(douYOuGiftListAdapter);
        // The list is still empty here until the response arrives, so this normally does nothing;
        // the callback repeats the same check.
        if (giftgroupBeans.size() != 0) {
            dy_ball_gif_bag_list.expandGroup(0);
        }
        dy_ball_gif_bag_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View v, int groupPosition,
                                        long id) {

                if (expandableListView.isGroupExpanded(groupPosition))//判断分组视图 是否已经打开
                {
                    // This runs before the default toggle. An expanded group, which is about to
                    // collapse, gets the down arrow; a collapsed one, about to open, gets the up
                    // arrow.
                    v.findViewById(ResourceUtil.getId(DouYouGiftListActivity.this, "douyou_group_view_icon")).setBackgroundResource(ResourceUtil.getDrawableId(DouYouGiftListActivity.this, "douyou_gift_dwon"));
                } else {
                    v.findViewById(ResourceUtil.getId(DouYouGiftListActivity.this, "douyou_group_view_icon")).setBackgroundResource(ResourceUtil.getDrawableId(DouYouGiftListActivity.this, "douyou_gift_up"));
                }
                // Returning false leaves the expand or collapse itself to ExpandableListView.
                return false;
            }
        });
        mHandlerGiftBag = new Handler();
    }

    private void getGiftList() {
        IApi.getInstance().getGiftList(this, DouYou.getInstance().loginSuccessBean.getToken(), DouYou.getInstance().getAdId(),
                new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String returnData) {
                        try {
                            // The response is read as a JSON array of group objects. A parse error
                            // stops the loop, but groups already added are kept and still shown.
                            JSONArray jsonArray = new JSONArray(returnData);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GiftListBean giftListBean = GiftListBean.fromJson(jsonArray.getJSONObject(i));
                                giftgroupBeans.add(giftListBean);
                                // Key i ties this group's packs to group position i, which
                                // getChildrenCount and getChildView look up.
                                douyou_giftmap.put(i, giftListBean.getGifts());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Notifying after both collections are filled lets the adapter see group
                        // and child counts that match.
                        douYOuGiftListAdapter.notifyDataSetChanged();
                        // The groups arrive after intView, so the first group is opened here.
                        if (giftgroupBeans.size() != 0) {
                            dy_ball_gif_bag_list.expandGroup(0);
                        } else {
                            // An empty or unparsable response leaves no groups, so the empty-state
                            // view is shown in place of the list.
                            dy_ball_git_no_data_image_F.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void Fail(String error) {
                        // Failure only shows the error text; the list stays as it was, which is
                        // empty on first load.
                        Toast.makeText(DouYouGiftListActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void getGiftReceive(final int position, final String gift_code_id,
                                final TextView douyou_gift_num, final RelativeLayout douyou_gift_rllayout) {
        // The claim sends the login token, the ad id and the pack's code id. The views passed in
        // belong to the row that was tapped.
        IApi.getInstance().getGiftReceive(this, DouYou.getInstance().loginSuccessBean.getToken(), DouYou.getInstance().getAdId(), gift_code_id,
                new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String returnData) {
                        try {
                            // The claimed code is shown in the row, where its copy button reads it.
                            douyou_gift_num.setText(new JSONObject(returnData).getString("code"));
                            // Showing the container reveals the code and its copy button. If
                            // parsing fails, the code stays empty and the get button stays hidden
                            // until the row is bound again.
                            douyou_gift_rllayout.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Fail(String error) {
                        // The get button was hidden by the tap and is not shown here. It reappears
                        // only when getChildView binds the row again with an empty code.
                        Toast.makeText(DouYouGiftListActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener.
        if (v.getId() == ResourceUtil.getId(this, "douyou_gift_close")) {
            finish();
            // The floating ball is shown with the SDK's stored context rather than this activity,
            // which is finishing.
            DouYou.getInstance().showFloatBall(DouYou.getInstance().context);
        }
    }

    /**
     * Holds a group row's views so recycled group rows skip repeated lookups.
     */
    class GroupViewHolder {
        ImageView douyou_group_view_icon;
        ImageView douyou_group_view_red;
        TextView douyou_group_view_tip;
    }

    class ChildViewHolder {
        TextView douyou_gift_title;
        TextView douyou_gift_content;
        TextView douyou_gift_residue;
        TextView douyou_gift_condition;
        TextView douyou_gift_num;
        TextView douyou_ball_gift_gettv;
        TextView douyou_gift_copy;
        RelativeLayout douyou_gift_rllayout;
        /**
         * The pack this row last displayed. It is compared by reference to tell a recycled row
         * from a rebind of the same pack.
         */
        GifBagBean gifBagBean;
    }

    /**
     * Reads the activity's shared collections directly. Group and child objects and ids are not
     * provided, so rows are built only through getGroupView and getChildView.
     */
    public class DouYOuGiftListAdapter extends BaseExpandableListAdapter {
        private List<GiftListBean> giftgroupBeans;
        private Map<Integer, List<GifBagBean>> douyou_giftmap;
        private Context mcontext;
        private GifBagAdapterListener listener;

        public DouYOuGiftListAdapter(Context mcontext,
                                     List<GiftListBean> giftgroupBeans, Map<Integer, List<GifBagBean>> douyou_giftmap,
                                     GifBagAdapterListener gifBagAdapterListener) {
            this.giftgroupBeans = giftgroupBeans;
            this.douyou_giftmap = douyou_giftmap;
            this.mcontext = mcontext;
            this.listener = gifBagAdapterListener;
        }

        @Override
        public int getGroupCount() {
            return giftgroupBeans.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Looks up the packs by group index in the map built from the response.
            return douyou_giftmap.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            final GiftListBean giftListBean = giftgroupBeans.get(groupPosition);
            GroupViewHolder viewHolder;
            if (convertView == null) {

                convertView = LayoutInflater.from(mcontext).inflate(
                        ResourceUtil.getLayoutId(mcontext, "douyou_gift_group_view"), parent, false);

                viewHolder = new GroupViewHolder();

                viewHolder.douyou_group_view_tip = convertView.findViewById(ResourceUtil.getId(mcontext, "douyou_group_view_tip"));
                viewHolder.douyou_group_view_red = convertView.findViewById(ResourceUtil.getId(mcontext, "douyou_group_view_red"));
                viewHolder.douyou_group_view_icon = convertView.findViewById(ResourceUtil.getId(mcontext, "douyou_group_view_icon"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GroupViewHolder) convertView.getTag();
            }

            viewHolder.douyou_group_view_tip.setText(giftListBean.getTitle());

            // A tips value of 1 shows the red marker; any other value hides it.
            if (giftListBean.getTips() == 1) {
                viewHolder.douyou_group_view_red.setVisibility(View.VISIBLE);
            } else {
                viewHolder.douyou_group_view_red.setVisibility(View.GONE);
            }
            // Only the first group's arrow is set here, to match its expansion after loading.
            // Other arrows change through the group click listener.
            if (groupPosition == 0 && dy_ball_gif_bag_list.isGroupExpanded(0)) {
                viewHolder.douyou_group_view_icon.setBackgroundResource(ResourceUtil.getDrawableId(DouYouGiftListActivity.this, "douyou_gift_up"));
            }

            return convertView;
        }


        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            final GifBagBean gifBagBean = douyou_giftmap.get(groupPosition).get(childPosition);
            final ChildViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mcontext).inflate(
                        ResourceUtil.getLayoutId(mcontext, "douyou_ball_git_bag_list"), parent, false);
                viewHolder = new ChildViewHolder();
                viewHolder.douyou_gift_title = convertView.findViewById(ResourceUtil.getId(mcontext,
                        "douyou_gift_title"));
                viewHolder.douyou_gift_content = convertView.findViewById(ResourceUtil.getId(mcontext,
                        "douyou_gift_content"));
                viewHolder.douyou_gift_residue = convertView.findViewById(ResourceUtil.getId(mcontext,
                        "douyou_gift_residue"));
                viewHolder.douyou_gift_num = convertView.findViewById(ResourceUtil.getId(mcontext,
                        "douyou_gift_num"));
                viewHolder.douyou_ball_gift_gettv = convertView.findViewById(ResourceUtil.getId(mcontext,
                        "douyou_ball_gift_gettv"));
                viewHolder.douyou_gift_copy = convertView.findViewById(ResourceUtil.getId(mcontext,
                        "douyou_gift_copy"));
                viewHolder.douyou_gift_rllayout = convertView.findViewById(ResourceUtil.getId(mcontext,
                        "douyou_gift_rllayout"));
                viewHolder.douyou_gift_condition = convertView.findViewById(ResourceUtil.getId(mcontext, "douyou_gift_condition"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ChildViewHolder) convertView.getTag();
            }

            // A row reused for another gift drops the code, container and button look of the
            // gift it showed before; a gift claimed here keeps its code while it keeps its row.
            if (viewHolder.gifBagBean != gifBagBean) {
                viewHolder.gifBagBean = gifBagBean;
                viewHolder.douyou_gift_num.setText("");
                viewHolder.douyou_gift_rllayout.setVisibility(View.GONE);
                viewHolder.douyou_ball_gift_gettv.setBackgroundResource(ResourceUtil.getDrawableId(mcontext, "dy_btn_orange"));
            }
            // The get button is shown whenever the row has no code. After a successful claim the
            // code text is set, so the button stays hidden on later binds of that row. For
            // example, a failed claim leaves the text empty, so the next bind shows the button
            // again.
            if (TextUtils.isEmpty(viewHolder.douyou_gift_num.getText().toString())) {
                viewHolder.douyou_ball_gift_gettv.setVisibility(View.VISIBLE);
            }

            // State 1 shows the stored code with a disabled button, and state 2 only disables the
            // button. Any other state makes the button claim the pack.
            if (gifBagBean.getState() == 1) {//已领
                viewHolder.douyou_ball_gift_gettv.setClickable(false);
                viewHolder.douyou_ball_gift_gettv.setBackgroundResource(ResourceUtil.getDrawableId(mcontext, "douyou_logout_cannel"));
                viewHolder.douyou_gift_num.setText(gifBagBean.getCode());
                viewHolder.douyou_gift_rllayout.setVisibility(View.VISIBLE);
            } else if (gifBagBean.getState() == 2) {
                viewHolder.douyou_ball_gift_gettv.setClickable(false);
                viewHolder.douyou_ball_gift_gettv.setBackgroundResource(ResourceUtil.getDrawableId(mcontext, "douyou_logout_cannel"));
            } else {
                // Hiding the button before the request means it cannot be tapped again while the
                // first claim is pending.
                viewHolder.douyou_ball_gift_gettv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHolder.douyou_ball_gift_gettv.setVisibility(View.GONE);
                        // childPosition is passed as the position, but the activity's claim does
                        // not use it. The claim works only from the code id and the row's views.
                        listener.onItemClick(childPosition, gifBagBean.getGift_code_id(), viewHolder.douyou_gift_num, viewHolder.douyou_gift_rllayout);
                    }
                });
            }

            viewHolder.douyou_gift_title.setText(gifBagBean.getTitle());
            viewHolder.douyou_gift_content.setText(gifBagBean.getContent());
            viewHolder.douyou_gift_residue.setText(gifBagBean.getResidue());
            viewHolder.douyou_gift_condition.setText(gifBagBean.getCondition());
            // Copy reads the code view's text at tap time, so it copies whatever code the row
            // shows then, or an empty string before a claim.
            viewHolder.douyou_gift_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DouYouSDKTools.copy(mcontext, viewHolder.douyou_gift_num.getText().toString(), "你的礼包码是");
                }
            });


            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows report themselves selectable, so the list can deliver child clicks and
            // selection.
            return true;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            // Both group callbacks only add a debug log after the default handling.
            super.onGroupCollapsed(groupPosition);
            LogUtil.debug("折叠组---------------");
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
            LogUtil.debug("展开组---------------");
        }
    }

    interface GifBagAdapterListener {
        void onItemClick(int position, String gift_code_id, TextView douyou_gift_num, RelativeLayout douyou_gift_rllayout);
    }
}
