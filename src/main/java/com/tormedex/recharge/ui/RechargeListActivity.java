/*
 * Shows a strip of payment channels and a grid of amounts, lets the user pick one, and starts a
 * recharge through UtilRecharge, reporting the outcome to the static Listener. initView finds the
 * views, and initData reads the intent extras, shows a progress bar and requests the channel list.
 * The reply fills the channel strip and the amount grid. Tapping an amount writes its id, way and
 * name into the shared params map and starts the RECHARGE action behind a loading dialog. Success,
 * the back button and the system back key each build a result message and pass it to a
 * RechargeListObserver. Tracking events record the entry source, the channels shown, recharge
 * attempts and successes.
 */
package com.tormedex.recharge.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aikan.R;
import com.tormedex.AbsSkinActivity;
import com.tormedex.adapter.RechargeMoneyAdapter;
import com.tormedex.adapter.RechargeNavigationAdapter;
import com.tormedex.bean.RechargeListBeanInfo;
import com.tormedex.net.NetApi;
import com.tormedex.pay.Listener;
import com.tormedex.recharge.RechargeObserver;
import com.tormedex.service.PerpareDataService;
import com.tormedex.util.ActivityTracker;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.LogUtils;
import com.tormedex.util.LoginTimeoutTask;
import com.tormedex.view.CustomerGridView;
import com.tormedex.view.ElasticScrollView;
import com.tormedex.view.HorizontalListView;
import com.dalreren.recharge.api.UtilRecharge;
import com.dalreren.recharge.bean.RechargeAction;
import com.dalreren.recharge.bean.RechargeMsgResult;
import com.dalreren.recharge.netbean.PayOrderLotsTips;
import com.dalreren.recharge.utils.RechargeMsgUtils;
import com.dalreren.recharge.utils.RechargeWayUtils;
import com.iss.view.common.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class RechargeListActivity extends AbsSkinActivity {
    /**
     * Static, so every instance of this activity reports its result to the same Listener, which
     * the observers built in this class receive.
     */
    public static Listener listener;
    private static final String TAG = "RechargeListActivity";
    HorizontalListView gallery_navigation;
    RechargeNavigationAdapter navigationAdapter;
    RechargeMoneyAdapter rechargeWayMoneyAdapter;
    RelativeLayout relative_progressBar;
    ElasticScrollView scrollview_recharge_list;
    private ImageView imageview_list_next;
    private ImageView imageview_list_pre;
    private CustomerGridView gridview_recharge_money_num;
    private Button btn_back;
    /**
     * Index of the channel currently highlighted in the navigation strip. It starts at 0 and is
     * updated only by taps on the strip; setRechargeInfoView reads it to choose the title.
     */
    int currentWayPosition = 0;
    TextView title_name;
    private TextView user_remain;
    private TextView textview_show_userid_msg;
    private TextView textview_show_phone_num;

    private RelativeLayout relative_arrow_left;
    private RelativeLayout relative_arrow_right;

    private LinearLayout order_info_title;
    private View order_info_layout;
    private TextView tvOrderTips;
    private TextView textivew_lotsTips;
    private TextView textview_totalPriceTips;
    private TextView textview_discountTips;
    private View lot_info;

    private RechargeListBeanInfo rechargeListBeanInfo;

    /**
     * Time in milliseconds of the last amount tap that was accepted, used by the 500 ms repeat-tap
     * guard in the amount grid listener.
     */
    long memClickTimer = 0;
    public String bookstatus;
    private String sourceWhere;

    /**
     * Selects the channel whose type equals the given string and shows its amounts. It does
     * nothing until the channel list has loaded into navigationAdapter. Only the first matching
     * index is used, and it must also have a non-null entry at the same index in
     * rechargeListBeanInfo. If no channel matches, nothing changes.
     */
    private void setSelectedRechargeWay(String type) {
        if (navigationAdapter == null || navigationAdapter.getCount() <= 0) {
            return;
        }
        for (int i = 0; i < navigationAdapter.getCount(); i++) {
            RechargeListBeanInfo.RechargeListBean item = (RechargeListBeanInfo.RechargeListBean) navigationAdapter.getItem(i);
            if (item != null && (TextUtils.equals(item.getType(), type)) && rechargeListBeanInfo.getRechargeBeanList() != null && rechargeListBeanInfo.getRechargeBeanList().size() > 0 && rechargeListBeanInfo.getRechargeBeanList().get(i) != null) {
                navigationAdapter.setSelectedPosition(i);
                navigationAdapter.notifyDataSetChanged();
                title_name.setText(item.getName() + "充值");
                // The navigation adapter and rechargeListBeanInfo are filled from the same list in
                // setRechargeInfoView, so index i points to the same channel in both.
                rechargeWayMoneyAdapter.setData(rechargeListBeanInfo.getRechargeBeanList().get(i).getRechargeMoneyList(), true);
                break;
            }
        }
    }

    /**
     * Builds the two help lines under the grid with LoginTimeoutTask, which chains plain text with
     * coloured segments. The current user id and the phone number are drawn in the recharge button
     * colour.
     */
    private void initSpanner() {

        int color = getResources().getColor(R.color.dz_recharge_pay_go_recharge_normal);
        LoginTimeoutTask sb = new LoginTimeoutTask().appendText("4、若是充值后账户余额长时间无变化，请记录您的用户：").
                appendColor(AppPreferences.getInstance(this).getUserId(), color).appendText("后致电客服。");
        textview_show_userid_msg.setText(sb);
        // The same builder is cleared and reused for the second line after the first line's text
        // has been set.
        sb.clear();
        sb.appendText("5、客服电话：").appendColor("4000000000", color).appendText("。");
        textview_show_phone_num.setText(sb);
    }

    /**
     * Observer for final outcomes. After the base handling of the message, it dismisses the
     * loading dialog if it is showing and finishes the activity. The same closing path is
     * therefore used for success, the back button and the system back key.
     */
    public class RechargeListObserver extends RechargeObserver {

        public RechargeListObserver(Context ctx, Listener listener, RechargeAction actionForResult) {
            super(ctx, listener, actionForResult);
        }

        @Override
        public void handleMsg(RechargeMsgResult msg) {
            super.handleMsg(msg);
            if (RechargeListActivity.this.mCustomDialog != null && RechargeListActivity.this.mCustomDialog.isShowing()) {
                RechargeListActivity.this.mCustomDialog.dismiss();
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Overrides the system back key without calling super. It builds a failure message with
        // what = 400 from the current params, and the activity is closed by the observer rather
        // than by the default back behaviour.
        final RechargeListObserver rechargeObserver = new RechargeListObserver(RechargeListActivity.this, listener, action);
        RechargeMsgResult msg = new RechargeMsgResult(params);
        msg.what = 400;
        // Sub-code 2 marks an exit by the system back key; the on-screen back button uses 1 for
        // the same action code. The listener can therefore tell the two apart.
        msg.errType.setErrCode(action.actionCode(), 2);
        // The error description is derived from the message map after the code is set, so the text
        // matches the code just stored.
        msg.map.put("errdes", RechargeMsgUtils.getRechargeMsg(msg.map));
        rechargeObserver.update(msg);
    }

    /**
     * Loading dialog, created on the first amount tap and reused for later taps.
     */
    RechargeCustomDialog mCustomDialog;

    /**
     * Request parameters shared by every recharge call in this activity. They come from the intent
     * or PerpareDataService and are replaced by the reply map of the list request. Amount taps
     * then add the chosen money id, way and amount.
     */
    HashMap params;

    /**
     * Action read from the intent extra "action" by ordinal; ordinal 0 is used when the extra is
     * absent. It is passed to every observer and used for the error codes.
     */
    RechargeAction action;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.dz_recharge_list);
    }

    @Override
    protected void initData() {
        setSwipeBackEnable(false);
        scrollview_recharge_list.setVisibility(View.GONE);
        relative_progressBar.setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.VISIBLE);
        initSpanner();

        Intent intent = getIntent();
        action = RechargeAction.getByOrdinal(intent.getIntExtra("action", 0));
        sourceWhere = intent.getStringExtra("sourceWhere");
        String orderTips = intent.getStringExtra("orderTips");
        Object orderSelectObject = intent.getSerializableExtra("orderSelect");
        // The instanceof check also rejects null, so a missing or wrongly typed extra leaves
        // orderSelect null and hides the lot details.
        PayOrderLotsTips orderSelect = (orderSelectObject != null && orderSelectObject instanceof PayOrderLotsTips) ? (PayOrderLotsTips) orderSelectObject : null;
        setOrderInfoView(orderTips, orderSelect);

        Object paramsObject = intent.getSerializableExtra("params");
        // Keys left over from an earlier reply are removed so they are not sent again with the
        // list request. book_status is kept as bookstatus.
        if (paramsObject != null && paramsObject instanceof HashMap) {
            params = (HashMap) paramsObject;
            params.remove("recharge_list_json");
            params.remove("errdes");
            params.remove("err_code");
            bookstatus = (String) params.get("book_status");
        } else {
            // Without usable params from the intent, a fresh "rechargeList" parameter set is
            // built.
            params = PerpareDataService.buildRechargeParams(this, "rechargeList", null, null);
        }
        reqRechargeInfo();
        // Records the entry event only for the three known source labels; any other sourceWhere,
        // including null, records nothing here.
        if (TextUtils.equals(sourceWhere, "主动进入")) {
            ActivityTracker.trackEvent(this, "b101", "主动进入", 1);
        } else if (TextUtils.equals(sourceWhere, "个人中心")) {
            ActivityTracker.trackEvent(this, "b101", "个人中心", 1);
        } else if (TextUtils.equals(sourceWhere, "余额不足")) {
            ActivityTracker.trackEvent(this, "b101", "余额不足", 1);
        }
    }

    @Override
    protected void onResume() {
        // Refreshes the balance each time the activity comes to the foreground, so a balance
        // changed on another screen shows on return.
        setUserRemainView();
        super.onResume();
    }

    @Override
    protected void initView() {
        imageview_list_pre = findViewById(R.id.imageview_list_pre);
        imageview_list_next = findViewById(R.id.imageview_list_next);
        gallery_navigation = findViewById(R.id.gallery_navigation);
        gridview_recharge_money_num = findViewById(R.id.gridview_recharge_money_num);
        btn_back = findViewById(R.id.btn_back);
        title_name = findViewById(R.id.title_name);
        textview_show_userid_msg = findViewById(R.id.textview_show_userid_msg);
        textview_show_phone_num = findViewById(R.id.textview_show_phone_num);
        relative_arrow_left = findViewById(R.id.relative_arrow_left);
        relative_arrow_right = findViewById(R.id.relative_arrow_right);
        order_info_title = findViewById(R.id.order_info_title);
        order_info_layout = findViewById(R.id.order_info_layout);
        tvOrderTips = findViewById(R.id.orderTips);
        textivew_lotsTips = findViewById(R.id.textivew_lotsTips);
        textview_totalPriceTips = findViewById(R.id.textview_totalPriceTips);
        textview_discountTips = findViewById(R.id.textview_discountTips);
        scrollview_recharge_list = findViewById(R.id.scrollview_recharge_list);
        relative_progressBar = findViewById(R.id.relative_progressBar);
        user_remain = findViewById(R.id.user_remain);
        lot_info = findViewById(R.id.lot_info);


    }

    @Override
    protected void setListener() {

        imageview_list_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gallery_navigation.setSelection(gallery_navigation.getBottom());
            }
        });
        imageview_list_pre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gallery_navigation.setSelection(gallery_navigation.getTop());
            }
        });

        gallery_navigation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap updates both the adapter's selected index and currentWayPosition, then
                // swaps the grid to that channel's amounts.
                view.setSelected(true);
                currentWayPosition = position;
                navigationAdapter.setSelectedPosition(position);
                navigationAdapter.notifyDataSetChanged();
                RechargeListBeanInfo.RechargeListBean bean = (RechargeListBeanInfo.RechargeListBean) parent.getItemAtPosition(position);
                // A channel with no amounts leaves the grid showing the previously selected
                // channel's amounts, while the title still changes.
                if (bean != null &&
                        bean.getRechargeMoneyList() != null &&
                        bean.getRechargeMoneyList().size() > 0) {
                    rechargeWayMoneyAdapter.setData(bean.getRechargeMoneyList(), true);
                }
                title_name.setText(bean.getName() + "充值");
            }
        });

        gridview_recharge_money_num.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long currentTime = System.currentTimeMillis();
                // Drops taps that come within 500 ms of the last accepted one. For example, with
                // taps at 1000, 1300 and 1600 ms, the 1300 tap is ignored and memClickTimer stays
                // 1000, so the 1600 tap (600 ms later) goes through.
                if (currentTime - memClickTimer < 500) {
                    return;
                }
                memClickTimer = currentTime;
                final RechargeListBeanInfo.RechargeMoneyBean moneyBean = (RechargeListBeanInfo.RechargeMoneyBean) parent.getItemAtPosition(position);
                if (mCustomDialog == null) {
                    mCustomDialog = new RechargeCustomDialog(RechargeListActivity.this, RechargeListActivity.this.getString(R.string.dialog_isLoading), false);
                }
                mCustomDialog.show();
                // These three keys are written into the shared params before execute, so the
                // recharge call carries the chosen amount; a later tap overwrites them.
                params.put(RechargeMsgResult.RECHARGE_MONEY_ID, moneyBean.getId());
                params.put(RechargeMsgResult.RECHARGE_WAY, moneyBean.getType());
                params.put(RechargeMsgResult.RECHARGE_MONEY, moneyBean.getName());
                RechargeObserver rechargeObserver = new RechargeObserver(RechargeListActivity.this, new Listener() {

                    public void onFail(Map<String, String> extInfo) {
                        // Shows a toast only when the failure carries an "errdes" key that
                        // resolves to a non-empty message. The dialog is dismissed and the
                        // activity stays open, so the user can pick again.
                        if (extInfo != null && extInfo.containsKey("errdes") && !TextUtils.isEmpty(RechargeMsgUtils.getRechargeMsg(extInfo))) {
                            ToastUtil.showToast(RechargeListActivity.this, RechargeMsgUtils.getRechargeMsg(extInfo), 1);
                        }
                        if (mCustomDialog != null && mCustomDialog.isShowing()) {
                            mCustomDialog.dismiss();
                        }
                    }

                    public void onSuccess(int resultCode, Map<String, String> extInfo) {
                        // On success the outcome goes through a RechargeListObserver with the
                        // static listener, so the caller is told and the activity closes.
                        setSumSuccUmentEvent(moneyBean.getType());
                        RechargeListObserver rechargeObserver = new RechargeListObserver(RechargeListActivity.this, listener, action);

                        RechargeMsgResult msg = new RechargeMsgResult(extInfo);
                        msg.what = 200;

                        rechargeObserver.update(msg);
                        if (mCustomDialog != null && mCustomDialog.isShowing()) {
                            mCustomDialog.dismiss();
                        }
                    }

                    @Override
                    public void onStatusChange(int statusChangeCode, Map<String, String> extInfo) {
                        // Intermediate progress text from the recharge flow is shown in the
                        // loading dialog while it stays open.
                        String message = extInfo.get("status_change_msg");
                        mCustomDialog.setShowMsg(message);
                    }

                }, action);

                UtilRecharge.getDefault().execute(RechargeListActivity.this, params, RechargeAction.RECHARGE.ordinal(), rechargeObserver);
                // Counts the attempt as soon as the request has been handed to UtilRecharge,
                // whatever its later outcome.
                setSumUmentEvent(moneyBean.getType());
            }

        });
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RechargeListObserver rechargeObserver = new RechargeListObserver(RechargeListActivity.this, listener, action);
                RechargeMsgResult msg = new RechargeMsgResult(params);
                msg.what = 400;
                // Sub-code 1 marks an exit by the on-screen back button, in contrast to 2 for the
                // system back key.
                msg.errType.setErrCode(action.actionCode(), 1);
                msg.map.put("errdes", RechargeMsgUtils.getRechargeMsg(msg.map));
                rechargeObserver.update(msg);

            }
        });

    }

    /**
     * Requests the channel list with the current params, using the application context. On a reply
     * with data, the returned map becomes the new params, and its "recharge_list_json" value is
     * parsed into the views before the one-time reply keys are removed.
     */
    void reqRechargeInfo() {
        final Context ctx = getApplicationContext();
        Listener listener = new Listener() {
            @Override
            public void onFail(Map<String, String> extInfo) {
            }

            @Override
            public void onSuccess(int resultCode, Map<String, String> extInfo) {

                if (extInfo != null) {
                    // The reply map replaces params, so later amount taps send whatever the server
                    // returned, minus the three removed keys.
                    params = (HashMap<String, String>) extInfo;
                    String rechargeInfo = (String) params.get("recharge_list_json");
                    setRechargeInfoView(rechargeInfo);
                    params.remove("recharge_list_json");
                    params.remove("errdes");
                    params.remove("err_code");
                }
                // The content is revealed and the progress bar hidden even when extInfo is null;
                // the strip and grid then stay empty.
                scrollview_recharge_list.setVisibility(View.VISIBLE);
                relative_progressBar.setVisibility(View.GONE);
            }

        };

        RechargeObserver rechargeObserver = new RechargeObserver(ctx, listener, action);
        UtilRecharge.getDefault().execute(getApplicationContext(), params, RechargeAction.GET_RECHARGE_LIST.ordinal(), rechargeObserver);
    }

    /**
     * Builds new adapters on every call and binds them to the strip and grid before parsing, so
     * the views never keep an old list. Any exception from parsing or binding is only logged, and
     * the steps after it are skipped.
     */
    void setRechargeInfoView(String rechargeInfo) {
        navigationAdapter = new RechargeNavigationAdapter(this);
        rechargeWayMoneyAdapter = new RechargeMoneyAdapter(this);
        gallery_navigation.setAdapter(navigationAdapter);
        gridview_recharge_money_num.setAdapter(rechargeWayMoneyAdapter);
        try {
            rechargeListBeanInfo = NetApi.getInstance(RechargeListActivity.this).parseRechargeList(rechargeInfo);
            navigationAdapter.setData(rechargeListBeanInfo.getRechargeBeanList(), true);
            RechargeListBeanInfo.RechargeListBean item = (RechargeListBeanInfo.RechargeListBean) navigationAdapter.getItem(currentWayPosition);
            // The title follows currentWayPosition, while the grid below is filled from the first
            // channel in the list.
            title_name.setText(item.getName() + "充值");
            if (rechargeListBeanInfo.getRechargeBeanList() != null && rechargeListBeanInfo.getRechargeBeanList().size() > 0 && rechargeListBeanInfo.getRechargeBeanList().get(0) != null) {
                rechargeWayMoneyAdapter.setData(rechargeListBeanInfo.getRechargeBeanList().get(0).getRechargeMoneyList(), true);
            }
            // Display events are recorded only after the views are bound.
            setLsUmentEvent(rechargeListBeanInfo.getRechargeBeanList());
        } catch (JSONException e) {
            LogUtils.printStackTrace(e);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * 展现相关统计
     */
    public void setLsUmentEvent(List<RechargeListBeanInfo.RechargeListBean> rechargeBeanList) {
        // Records one display event per channel in the list, chosen by its numeric way code. Null
        // entries and channels with an empty type are skipped. Only codes 2, 1, 7, 6 and 9 have an
        // event, so 8 and 10 count as attempts and successes but not as displays.
        if (rechargeBeanList == null || rechargeBeanList.size() <= 0) {
            return;
        }
        int size = rechargeBeanList.size();
        for (int i = 0; i < size; i++) {
            RechargeListBeanInfo.RechargeListBean bean = rechargeBeanList.get(i);
            if (bean == null) {
                continue;
            }
            String rType = bean.getType();
            if (TextUtils.isEmpty(rType)) {
                continue;
            }
            switch (RechargeWayUtils.getInt(rType)) {
                case 2:
                    ActivityTracker.trackEvent(this, "b102", (Map) null, 1);
                    break;
                case 1:
                    ActivityTracker.trackEvent(this, "b103", (Map) null, 1);
                    break;
                case 7:
                    ActivityTracker.trackEvent(this, "b104", (Map) null, 1);
                    break;
                case 6:
                    ActivityTracker.trackEvent(this, "b105", (Map) null, 1);
                    break;
                case 9:
                    ActivityTracker.trackEvent(this, "b106", (Map) null, 1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Counts one recharge attempt per accepted amount tap, keyed by the way code; codes without a
     * case, or an empty way, record nothing.
     */
    public void setSumUmentEvent(String rechargeWay) {
        if (TextUtils.isEmpty(rechargeWay)) {
            return;
        }
        switch (RechargeWayUtils.getInt(rechargeWay)) {
            case 2:
                ActivityTracker.trackCount(this, "b201");
                break;
            case 1:
                ActivityTracker.trackCount(this, "b202");
                break;
            case 7:
                ActivityTracker.trackCount(this, "b203");
                break;
            case 6:
                ActivityTracker.trackCount(this, "b204");
                break;
            case 9:
                ActivityTracker.trackCount(this, "b205");
                break;
            case 8:
                ActivityTracker.trackCount(this, "b206");
                break;
            case 10:
                ActivityTracker.trackCount(this, "b207");
                break;
            default:
                break;
        }
    }

    /**
     * Same way-code mapping as the attempt counter, but for successful recharges, and it includes
     * sourceWhere so successes can be split by entry source.
     */
    public void setSumSuccUmentEvent(String rechargeWay) {
        if (TextUtils.isEmpty(rechargeWay)) {
            return;
        }
        switch (RechargeWayUtils.getInt(rechargeWay)) {
            case 2:
                ActivityTracker.trackEventWithSource(this, "b301", sourceWhere, 1);
                break;
            case 1:
                ActivityTracker.trackEventWithSource(this, "b302", sourceWhere, 1);
                break;
            case 7:
                ActivityTracker.trackEventWithSource(this, "b303", sourceWhere, 1);
                break;
            case 6:
                ActivityTracker.trackEventWithSource(this, "b304", sourceWhere, 1);
                break;
            case 9:
                ActivityTracker.trackEventWithSource(this, "b305", sourceWhere, 1);
                break;
            case 8:
                ActivityTracker.trackEventWithSource(this, "b306", sourceWhere, 1);
                break;
            case 10:
                ActivityTracker.trackEventWithSource(this, "b307", sourceWhere, 1);
                break;
            default:
                break;
        }
    }

    /**
     * With order tips present, the tips are rendered as HTML and the lot details depend on
     * orderSelect. When afterNum or bookstatus is "1" the details are hidden. Otherwise the lots
     * line is shown with up to two price lines. Example: total "A" and discount "B" show A plain
     * and B in the rate colour. Total "A" alone shows A coloured in the discount view and hides
     * the total view. Any other case hides both.
     */
    private void setOrderInfoView(String orderTips, PayOrderLotsTips orderSelect) {
        if (!TextUtils.isEmpty(orderTips)) {
            order_info_layout.setVisibility(View.VISIBLE);
            tvOrderTips.setText(Html.fromHtml(orderTips));
            if (orderSelect != null) {
                if ("1".equals(orderSelect.afterNum) || "1".equals(bookstatus)) {
                    lot_info.setVisibility(View.GONE);
                } else {
                    lot_info.setVisibility(View.VISIBLE);
                    int rede = getResources().getColor(R.color.dz_recharge_pay_rate_bg);

                    setText(textivew_lotsTips, orderSelect.lotsTips);
                    if (!TextUtils.isEmpty(orderSelect.discountTips) && !TextUtils.isEmpty(orderSelect.totalPriceTips)) {
                        setText(textview_totalPriceTips, new LoginTimeoutTask().append(orderSelect.totalPriceTips));
                        setText(textview_discountTips, new LoginTimeoutTask().appendColor(orderSelect.discountTips, rede));
                    } else if (TextUtils.isEmpty(orderSelect.discountTips) && !TextUtils.isEmpty(orderSelect.totalPriceTips)) {
                        setText(textview_totalPriceTips, null);
                        setText(textview_discountTips, new LoginTimeoutTask().appendColor(orderSelect.totalPriceTips, rede));
                    } else {
                        setText(textview_totalPriceTips, null);
                        setText(textview_discountTips, null);
                    }
                }
            }
        } else {
            // With no tips, both the order block and its title are hidden. When tips are present
            // the title's visibility is left as the layout set it.
            order_info_layout.setVisibility(View.GONE);
            order_info_title.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the text in tv, or hides tv when the text is null or empty, so callers can pass null
     * to clear a line.
     */
    private void setText(TextView tv, CharSequence tips) {
        if (tv == null) {
            return;
        }
        if (TextUtils.isEmpty(tips)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(tips);
            tv.setVisibility(View.VISIBLE);
        }
    }

    private void setUserRemainView() {
        AppPreferences appPreferences = AppPreferences.getInstance(this);
        String remainUnit = appPreferences.getRemainUnit();
        String remainPrice = appPreferences.getRemainPrice();
        // The balance is shown only when both the unit and the price are stored in preferences; if
        // either is empty, the view is hidden.
        if (TextUtils.isEmpty(remainUnit) || TextUtils.isEmpty(remainPrice)) {
            user_remain.setVisibility(View.GONE);
        } else {
            user_remain.setText("(余额:" + remainPrice + remainUnit + ")");
            user_remain.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null == intent) {
            return;
        }
        // A new intent carrying "selectedWay" switches the visible channel by type. Before the
        // list has loaded, setSelectedRechargeWay returns without change.
        String path = intent.getStringExtra("selectedWay");
        setSelectedRechargeWay(path);

    }
}
