/*
 * Runs the main cashier screen. It shows the ware name, price, fee tip, balance and activity
 * notices from Cashier and SDKMain, a pay type list, title bar actions that depend on user status,
 * and an optional advertisement. onCreate picks a landscape or portrait layout, binds views and
 * listeners, then calls initData, which runs refreshUI; onResume calls it again, so the screen is
 * rebuilt on every return. PreferencesHelper supplies the last used pay type, which is moved to
 * the front of the list, and records which ad URL was already shown so that each new URL appears
 * once. Back and the title bar's left area ask before abandoning the purchase.
 */
package com.fentenix.ui.activity.normalpay;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fentenix.interfaces.bean.ADCache;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.confighelper.PreferencesHelper;
import com.fentenix.interfaces.network.protocol.schemas.Activity_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Feeinfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.PayBaseActivity;
import com.fentenix.ui.activity.ServiceCenterActivity;
import com.fentenix.ui.resource.ResourceLookup;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.ListActionWidget;
import com.fentenix.ui.widget.RemoteImageView;
import com.fentenix.utils.EventTracker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName PayHubActivity
 * @Description 支付中心首页
 */

public class PayHubActivity extends PayBaseActivity implements OnClickListener {

    private static final String LOG_TAG = PayHubActivity.class.getSimpleName();

    TextView telephoneText;
    TextView serviceCenterText;
    PayTypeListView payTypeListView;

    /**
     * loadPayTypes refills this same list object on each refreshUI, clearing it rather than
     * replacing it, and the list is then handed to PayTypeListView.
     */
    List payTypes = new ArrayList();

    int selectedPayTypeIndex = 0;

    /**
     * True only when a stored last pay type greater than zero exists; refreshUI passes it to
     * PayTypeListView.
     */
    boolean hasLastPayType = false;

    RelativeLayout adLayout;

    private RemoteImageView adImage;

    private ImageView adCloseButton;

    /**
     * Holds the ad URL seen by the previous refreshUI, so a repeat refresh with an unchanged URL
     * can skip the ad logic; it starts as null, so the first refresh always runs that logic.
     */
    private String adUrl;

    // 广告是否是第一次显示标志
    private final String adFirstShownKey = "key_ad_is_first";

    // 旧广告URL
    private final String adOldUrlKey = "key_ad_imageUrl_old";

    /**
     * Rebuilt from the current user status each time the right title action is tapped.
     */
    private List actionItems;

    LayoutInflater inflater;

    /**
     * Keeps the last pay type and the two ad keys across launches.
     */
    PreferencesHelper preferencesHelper3;

    TextView waresNameText;
    TextView priceText;
    TextView feeTypeText;
    TextView noticeText;
    ImageView moreFeeInfoImage;
    ImageView noticeDeleteImage;

    LinearLayout noticeLayout;

    TextView chargeButton;

    LinearLayout payListLayout;
    ScrollView payListScrollView;

    RelativeLayout leftTitleBar;
    LinearLayout rightActionLayout;
    ImageView leftBackImage;
    ImageView rightMessageImage;
    TextView titleText;
    TextView leftMessageText;
    TextView rightMessageText;

    TextView balanceTitleText;
    TextView balanceText;
    TextView balanceUnitText;

    /**
     * Joins the titles of all current activities into one string, each prefixed with four spaces,
     * so titles A and B give "    A    B". The activity list is first copied into a new list, and
     * the loop runs over that copy.
     */
    private static String buildNoticeText() {
        StringBuilder sb = new StringBuilder();
        List list = new ArrayList();
        list.addAll(Cashier.instance().getActivityList());
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            Activity_Schema activity_schema = (Activity_Schema) iterator.next();
            sb.append("    " + activity_schema.Title);
        }
        return sb.toString();
    }

    // 上次使用的支付方式排在最前面
    private void loadPayTypes() {
        // Zero is the default when nothing was stored, and only a positive value counts as a last
        // pay type.
        int lastPayType = preferencesHelper3.getInt(
                "last_pety_type_key", 0);
        if (lastPayType > 0) {
            hasLastPayType = true;
        } else {
            hasLastPayType = false;
        }
        payTypes.clear();
        List filteredPayTypes = SDKMain.getInstance().getmFilterPayType();
        for (Iterator iterator = filteredPayTypes.iterator(); iterator
                .hasNext(); ) {
            Paytype_Schema payType = (Paytype_Schema) iterator.next();
            // A match is inserted at index 0, ahead of everything added so far; adding to an empty
            // list gives the same position. For example, filtered types [1, 4, 401] with last type
            // 401 become [401, 1, 4], and the other types keep their filtered order.
            if (lastPayType == payType.PayType) {
                if (payTypes.size() > 0) {
                    payTypes.add(0, payType);
                } else {
                    payTypes.add(payType);
                }
            } else {
                payTypes.add(payType);
            }
        }

    }

    @Override
    protected final void onErrorHint(String hint) {

    }

    @Override
    protected final void onWarningHint(String hint) {

    }

    @Override
    protected void initData() {
        refreshUI();
    }

    @Override
    public void onBackPressed() {
        // While the ad layout is on screen the back key does nothing. Otherwise it only opens the
        // abandon dialog, because super.onBackPressed() is never called and the activity does not
        // finish here.
        if (!adLayout.isShown()) {
            showAbandonDialog();
        }
    }

    private void showAbandonDialog() {
        new CommonDialog.Builder(this).setCancelable(true)
                .setTitle("提  示")
                .setMessage("确认放弃购买商品？").setMessageCenter(true)
                .setNegativeButton("取  消", new CancelDialogListener(this))
                .setPositiveButton("确  定", new ConfirmDialogListener(this))
                .show();
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name and compared on every tap; a view with no matching branch is
        // ignored.
        int viewId = v.getId();
        if (viewId == ResourceLookup.getId(this, "rl_left_activity")) {// 返回时确认是否放弃购买
            showAbandonDialog();
        } else if (viewId == ResourceLookup.getId(this, "ll_right_activity_btn")) {// 展开点击下来列表
            // The user status string chooses the action. "Q" records a login event and calls
            // acount(true, true); "R" and "T" open a drop-down anchored to the right title area,
            // with entries that differ by status; any other status does nothing.
            if (SDKMain.getInstance().getUserStatus().equals("Q")) {
                EventTracker.track("cashier_click_login", null);
                acount(true, true);
            } else if (SDKMain.getInstance().getUserStatus().equals("R") || SDKMain.getInstance().getUserStatus().equals("T")) {

                ListActionWidget listaw = new ListActionWidget(this);
                if (SDKMain.getInstance().getUserStatus().equals("R")) {
                    actionItems = new ArrayList();
                    actionItems.add("设置支付密码");
                    actionItems.add("切换帐号");
                    actionItems.add("服务中心");
                } else if (SDKMain.getInstance().getUserStatus().equals("T")) {
                    actionItems = new ArrayList();
                    actionItems.add("修改支付密码");
                    actionItems.add("修改小额免密");
                    actionItems.add("切换帐号");
                    actionItems.add("服务中心");
                }

                if (actionItems != null && actionItems.size() != 0) {
                    listaw.initData(actionItems, new ActionItemClickListener(this, listaw));
                    listaw.show(rightActionLayout, 0);
                }
            }
        } else if (viewId == ResourceLookup.getId(this, "btn_charge")) {// 爱贝充值按钮
            EventTracker.track("cashier_click_recharge", null);
            Intent intent = new Intent();
            intent.setClass(this, ChargeActivity.class);
            startActivity(intent);
        } else if (viewId == ResourceLookup.getId(this, "iv_notice_del_aipay")) {// 点击删除爱贝币活动
            noticeLayout.setVisibility(View.GONE);
        } else if (viewId == ResourceLookup.getId(this, "tv_notice_aipay")) {// 点击浏览爱贝币活动
            if (Cashier.instance().getActivityList().size() > 0) {
                final Activity_Schema activity = (Activity_Schema) Cashier.instance().getActivityList().get(0);
                if (!TextUtils.isEmpty(activity.Url) && activity != null && !"".equals(activity.Url)) {
                    String url = activity.Url;
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        Intent intentLink = new Intent();
                        intentLink.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intentLink.setData(content_url);
                        startActivity(intentLink);
                    } else {
                        url = "http://" + url;
                        Intent intentLink = new Intent();
                        intentLink.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intentLink.setData(content_url);
                        startActivity(intentLink);
                    }
                }
            }

        } else if (viewId == ResourceLookup.getId(this, "tv_pay_hub_service_center")) {// 点击服务中心
            startActivity(new Intent(this, ServiceCenterActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before initData runs, because refreshUI reads the last pay type and the ad keys
        // from it.
        preferencesHelper3 = new PreferencesHelper(this);

        inflater = getLayoutInflater();
        View view;
        // Both fixed and sensor landscape choose the horizontal layout; any other requested
        // orientation, including unspecified, uses the vertical one.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            view = inflater.inflate(ResourceLookup.getLayout(this, "ipay_ui_pay_hub_layout_h"), null);
        } else {
            view = inflater.inflate(ResourceLookup.getLayout(this,"ipay_ui_pay_hub_layout_v"), null);
        }
        setContentView(view);

        View v = findViewById(ResourceLookup.getId(this, "v_title_bar_aipay"));
        v.setOnLongClickListener(new TitleBarLongClickListener(this));

        leftTitleBar = (RelativeLayout)findViewById(ResourceLookup.getId(this, "rl_left_activity"));
        leftBackImage = (ImageView)findViewById(ResourceLookup.getId(this, "iv_left_activity_back"));
        titleText = (TextView)findViewById(ResourceLookup.getId(this,"tv_left_activity_title"));
        leftMessageText = (TextView)findViewById(ResourceLookup.getId(this,"tv_left_activity_msg"));
        rightActionLayout = (LinearLayout)findViewById(ResourceLookup.getId(this,"ll_right_activity_btn"));
        rightMessageText = (TextView)findViewById(ResourceLookup.getId(this,"tv_right_activity_msg"));
        rightMessageImage = (ImageView)findViewById(ResourceLookup.getId(this,"iv_right_activity_msg"));

        // These are the defaults; refreshUI later switches between the right text and the right
        // image according to user status.
        leftMessageText.setVisibility(View.GONE);
        rightActionLayout.setVisibility(View.VISIBLE);
        rightMessageText.setVisibility(View.GONE);
        rightMessageImage.setVisibility(View.VISIBLE);
        titleText.setText("爱贝收银台");

        leftTitleBar.setOnClickListener(this);
        rightActionLayout.setOnClickListener(this);

        balanceTitleText = (TextView)view.findViewById(ResourceLookup.getId(this,"tv_balance_title"));
        balanceTitleText.setText("爱贝币余额 ：");
        balanceUnitText = (TextView)view.findViewById(ResourceLookup.getId(this,"tv_balance_unit"));
        balanceUnitText.setText("爱贝币");
        balanceText = (TextView)view.findViewById(ResourceLookup.getId(this,"tv_balance"));
        waresNameText = (TextView)view.findViewById(ResourceLookup.getId(this,"tv_wares_name_aipay"));
        priceText = (TextView)view.findViewById(ResourceLookup.getId(this,"tv_price_aipay"));
        feeTypeText = (TextView)view.findViewById(ResourceLookup.getId(this,"tv_feetype_aipay"));

        moreFeeInfoImage = (ImageView)view.findViewById(ResourceLookup.getId(this,"iv_more_feeinfo_aipay"));
        noticeLayout = (LinearLayout)view.findViewById(ResourceLookup.getId(this,"ll_notice_aipay"));
        noticeText = (TextView)view.findViewById(ResourceLookup.getId(this,"tv_notice_aipay"));
        noticeDeleteImage = (ImageView)view.findViewById(ResourceLookup.getId(this,"iv_notice_del_aipay"));
        chargeButton = (TextView)view.findViewById(ResourceLookup.getId(this,"btn_charge"));
        payListScrollView = (ScrollView)view.findViewById(ResourceLookup.getId(this,"sl_pay_list"));
        payListLayout = (LinearLayout)view.findViewById(ResourceLookup.getId(this,"ll_pay_list"));
        telephoneText = (TextView)view.findViewById(ResourceLookup.getId(this,"tv_pay_hub_telephone"));
        serviceCenterText = (TextView)view.findViewById(ResourceLookup.getId(this,"tv_pay_hub_service_center"));

        chargeButton.setOnClickListener(this);
        serviceCenterText.setOnClickListener(this);
        noticeDeleteImage.setOnClickListener(this);

        // Tapping the notice text opens the first activity's link. The delete icon only hides the
        // notice until the next refresh, when refreshUI shows it again if activities still exist.
        noticeText.setOnClickListener(this);

        // 广告位相关代码
        adLayout = (RelativeLayout) view.findViewById(ResourceLookup.getId(this, "remoteImageView_layout"));
        adLayout.setOnClickListener(new AdLayoutClickListener(this));
        adImage = (RemoteImageView) view.findViewById(ResourceLookup.getId(this, "remoteImageView"));
        adCloseButton = (ImageView) view.findViewById(ResourceLookup.getId(this, "remoteImageView_close"));
        // onBackPressed checks whether the ad layout is shown, so the ad's visibility decides
        // whether back does anything.
        adCloseButton.setOnClickListener(new AdCloseClickListener(this));

        // refreshUI runs here and again from onResume right after, which is why it skips the ad
        // logic when the ad URL has not changed.
        initData();
    }

    protected void onResume() {
        super.onResume();
        initData();

    }

    public void refreshUI() {

        // The price comes from getCurFeeInfo and is read without a null check, so a fee info must
        // exist before this screen opens; the fee tip comes from the first entry of Cashier's fee
        // list.
        Feeinfo_Schema feeinfo = SDKMain.getInstance().getCurFeeInfo();
        waresNameText.setText(Cashier.instance().getWaresName());

        if (Cashier.instance().getmFeeinfoSchema().size() > 0) {
            feeTypeText.setText(((Feeinfo_Schema) Cashier.instance().getmFeeinfoSchema().get(0)).FeeTip);
        }
        // The price is divided by 100 and shown with two decimals, so 150 becomes "1.50"; the
        // balance is divided by 10 and shown with one decimal, so 25 becomes "2.5". For
        // whole-number inputs these scales never drop digits; setScale without a rounding mode
        // would throw if they did.
        priceText.setText((new BigDecimal(feeinfo.Price)).divide(new BigDecimal(100)).setScale(2).toString());
        balanceText.setText(new BigDecimal(Cashier.instance().getBalance()).divide(new BigDecimal(10)).setScale(1)
                .toString());

        telephoneText.setText(PayConfigHelper.getInstance().getServiceTel());

        // Status "Q" shows the right text instead of the image and hides the charge button. "R"
        // and "T" show the image and the charge button. Any other status makes the right action
        // area invisible while keeping its space.
        if (SDKMain.getInstance().getUserStatus().equals("Q")) {
            rightActionLayout.setVisibility(View.VISIBLE);
            rightMessageText.setVisibility(View.VISIBLE);
            rightMessageImage.setVisibility(View.GONE);
            chargeButton.setVisibility(View.GONE);
        } else if (SDKMain.getInstance().getUserStatus().equals("R")
                || SDKMain.getInstance().getUserStatus().equals("T")) {
            rightActionLayout.setVisibility(View.VISIBLE);
            rightMessageText.setVisibility(View.GONE);
            rightMessageImage.setVisibility(View.VISIBLE);
            chargeButton.setVisibility(View.VISIBLE);
        } else {
            rightActionLayout.setVisibility(View.INVISIBLE);
        }

        // The extra-fee indicator appears only when Cashier holds more than one fee entry.
        if (Cashier.instance().getmFeeinfoSchema().size() > 1) {
            moreFeeInfoImage.setVisibility(View.VISIBLE);
        } else {
            moreFeeInfoImage.setVisibility(View.GONE);
        }

        if (Cashier.instance().getActivityList().size() > 0) {
            noticeLayout.setVisibility(View.VISIBLE);
            noticeText.setText(buildNoticeText());
        } else {
            noticeLayout.setVisibility(View.GONE);
        }

        // loadPayTypes reads the stored last pay type itself; it is read again here only to pass
        // to PayTypeListView.
        loadPayTypes();

        int lastPayType = preferencesHelper3.getInt(
                "last_pety_type_key", 0);

        payTypeListView = new PayTypeListView(this, payTypes, hasLastPayType,
                lastPayType);
        // Clearing first keeps a single list in the container across repeated refreshes.
        payListLayout.removeAllViews();
        payListLayout.addView(payTypeListView.initLayout());

        // 广告加载。第一次加载，有广告则直接显示；
        // 之后加载，判断新老Url，如果不同，显示，否则不显示
        String shownAdUrl = adUrl;
        // adUrl holds the current URL from here on, even when the method returns early, so the
        // next refresh compares against it.
        adUrl = ADCache.getInstance().getADUri();
        if (adUrl != null && adUrl.equals(shownAdUrl)) {
            // A resume leaves the ad this screen has already shown, hidden or closed as it is.
            return;
        }
        // Empty when no ad URL has been stored yet.
        String oldAdUrl = preferencesHelper3.getString(adOldUrlKey, "");

        // While the first-shown flag is still at its default true, any available ad is shown, its
        // URL stored and the flag cleared; with no URL the ad is hidden and the flag stays true.
        // After that, a URL that differs from the stored one is shown and stored, while a missing
        // URL, an empty stored URL or the same URL hides the ad. Example: stored "a" and current
        // "b" shows the ad and stores "b"; a later launch with "b" hides it.
        if (preferencesHelper3.getBoolean(adFirstShownKey, true)) {
            if (adUrl != null) {
                adImage.setImage(adUrl, adLayout);
                preferencesHelper3.put(adOldUrlKey, adUrl);
                preferencesHelper3.put(adFirstShownKey, false);
            } else {
                adLayout.setVisibility(View.GONE);
            }
        } else {
            if (TextUtils.isEmpty(oldAdUrl) || adUrl == null || oldAdUrl.equals(adUrl)) {
                adLayout.setVisibility(View.GONE);
            } else {
                adImage.setImage(adUrl, adLayout);
                preferencesHelper3.put(adOldUrlKey, adUrl);
                preferencesHelper3.put(adFirstShownKey, false);
            }
        }
    }
}
