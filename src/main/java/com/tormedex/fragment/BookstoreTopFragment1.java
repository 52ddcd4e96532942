/*
 * Shows a ranking screen: a list of rank entries with a footer grid of hot items, filled first
 * from a locally cached response and then from the network. initData parses the cache off the UI
 * thread, shows whatever it holds, then runs nextRunnable, which starts a SetRankTypeDataTask. The
 * blnFlag field is shared across these steps: once the cache parses, network failures stay silent
 * and the cached content stays on screen. Failures without cached content show a toast and a retry
 * panel, whose button starts the network task again.
 */
package com.tormedex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aikan.R;
import com.tormedex.adapter.BookstoreRankTopMainAdapter;
import com.tormedex.adapter.RankTopGridAdapter;
import com.tormedex.activity.BookstoreCategoryDirecActivity;
import com.tormedex.activity.SpecialTopicActivity;
import com.tormedex.bean.HttpCacheInfo;
import com.tormedex.bean.RankTopResBeanInfo;
import com.tormedex.net.BaseAsyncTask;
import com.tormedex.net.NetApi;
import com.tormedex.util.ActivityTracker;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.LogUtils;
import com.tormedex.util.NetworkUtils;
import com.tormedex.view.CustomerGridView;
import com.iss.app.IssActivity;
import com.iss.net.exception.HttpException;
import com.iss.view.common.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BookstoreTopFragment1 extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "BookstoreTopFragment";
    /**
     * title_right
     */
    private Button title_right;
    /**
     * button_online_error_retry
     */
    private Button button_online_error_retry;
    /**
     * gridview_rank_hot
     */
    private CustomerGridView gridview_rank_hot;
    /**
     * title_text
     */
    private TextView title_text;
    /**
     * Whether cached rank data was parsed successfully
     */
    boolean blnFlag = false;
    /**
     * linear_load_retry
     */
    LinearLayout linear_load_retry;
    /**
     * listview_rank_top
     */
    ListView listview_rank_top;
    /**
     * Footer of listview_rank_top that hosts gridview_rank_hot; it stays GONE until setRankType
     * receives a non-empty hot list.
     */
    private View rank_top_footview;

    /**
     * Holds the latest network task so nextRunnable can cancel a running one before starting
     * another; the retry button replaces it without cancelling.
     */
    SetRankTypeDataTask setRankTypeDataTask;

    private BookstoreRankTopMainAdapter bookstoreRankTopMainAdapter;

    private RankTopGridAdapter rankTopGridAdapter;

    /**
     * RelativeLayout
     */
    private RelativeLayout relative_progressBar;

    @Override
    protected void initData() {
        // Cache-first load: the cached response is parsed in the background, and the network
        // refresh begins only after onPostExecute has displayed it.
        new BaseAsyncTask<Void, Void, RankTopResBeanInfo>(activity, true, false, relative_progressBar, true, nextRunnable) {

            @Override
            protected RankTopResBeanInfo doInBackground(Void... params) {
                RankTopResBeanInfo rankTopResBeanInfo = null;
                // An absent cache entry or empty response leaves the result null, so blnFlag stays
                // false and nextRunnable later takes the full loading path.
                HttpCacheInfo rankCache = CatelogDao.getHttpCache(activity, "160");
                if (rankCache != null && !TextUtils.isEmpty(rankCache.response)) {
                    rankTopResBeanInfo = new RankTopResBeanInfo();
                    try {
                        JSONObject jsonobject = new JSONObject(rankCache.response);
                        rankTopResBeanInfo.parseJSON(jsonobject);
                        blnFlag = true;
                    } catch (Exception e) {
                        blnFlag = false;
                        LogUtils.printStackTrace(e);
                        // On a parse failure the returned bean may be partly filled; onPostExecute
                        // still checks getRankTopResBean for null before using it.
                        return rankTopResBeanInfo;
                    }
                }
                return rankTopResBeanInfo;
            }

            @Override
            protected void onPostExecute(RankTopResBeanInfo rankTopResBeanInfo) {
                if (rankTopResBeanInfo != null && rankTopResBeanInfo.getRankTopResBean() != null) {
                    setRankType(rankTopResBeanInfo.getRankTopResBean());
                }
                // nextRunnable runs after the cached data is applied and blnFlag is final, so its
                // choice between a visible loading fetch and a silent refresh sees the cache
                // result.
                super.onPostExecute(rankTopResBeanInfo);
                nextRunnable.run();
            }
        }.executeNew();
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.ac_bookstoretop1, null);
        title_right = (Button) view.findViewById(R.id.title_right);
        button_online_error_retry = (Button) view.findViewById(R.id.button_online_error_retry);
        title_text = (TextView) view.findViewById(R.id.title_text);
        linear_load_retry = (LinearLayout) view.findViewById(R.id.linear_load_retry);
        relative_progressBar = (RelativeLayout) view.findViewById(R.id.relative_progressBar);
        listview_rank_top = (ListView) view.findViewById(R.id.listview_rank_top);
        // Inflated separately and attached as a list footer, so the grid scrolls beneath the rank
        // list rather than sitting in a fixed area.
        rank_top_footview = inflater.inflate(R.layout.item_rank_top_gridview, null);
        // The footer is added before setAdapter is called, an order older ListView versions
        // require.
        listview_rank_top.addFooterView(rank_top_footview);
        gridview_rank_hot = (CustomerGridView) rank_top_footview.findViewById(R.id.gridview_rank_hot);


        // The whole title bar is hidden when the preference disables it; title_text and
        // title_right are still made visible below but then sit inside a hidden parent.
        if (!AppPreferences.getInstance(activity).isSdkTitleEnable()) {
            view.findViewById(R.id.include_top_title_item).setVisibility(View.GONE);
        }

        title_text.setVisibility(View.VISIBLE);
        title_right.setVisibility(View.VISIBLE);

        title_text.setText("排行");
        title_right.setText("书架");

        rank_top_footview.setVisibility(View.GONE);
        rankTopGridAdapter = new RankTopGridAdapter(activity);
        gridview_rank_hot.setAdapter(rankTopGridAdapter);

        bookstoreRankTopMainAdapter = new BookstoreRankTopMainAdapter(activity);
        listview_rank_top.setAdapter(bookstoreRankTopMainAdapter);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Clicks arriving less than 1000 ms after BookstoreFragment.timeResume are dropped; for
        // example a resume at time T and a tap at T+400 ms does nothing, while a tap at T+1000 ms
        // is handled.
        if (System.currentTimeMillis() - BookstoreFragment.timeResume >= 1000) {
            if (view != null) {
                switch (view.getId()) {
                    case R.id.title_right:
                        openBookShelf("");
                        break;
                    case R.id.button_online_error_retry:
                        linear_load_retry.setVisibility(View.GONE);
                        // Retry always shows the loading indicator, since the retry panel only
                        // appears when nothing is on screen.
                        setRankTypeDataTask = new SetRankTypeDataTask(activity, true);
                        setRankTypeDataTask.executeNew();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page span that onResume starts under the same TAG, so the two calls stay
        // paired.
        ActivityTracker.recordPageEnd(activity, TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityTracker.recordPageStart(activity, TAG);
    }

    @Override
    public void onShow() {
        ActivityTracker.recordShow(getActivity(), "c303");
    }

    @Override
    protected void setListener() {
        title_right.setOnClickListener(this);
        button_online_error_retry.setOnClickListener(this);
        gridview_rank_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come from rankTopGridAdapter; an item with a null or empty type is
                // ignored.
                RankTopResBeanInfo.RankHotBeanInfo rankHotBeanInfo = (RankTopResBeanInfo.RankHotBeanInfo) parent.getItemAtPosition(position);
                if (rankHotBeanInfo != null && !TextUtils.isEmpty(rankHotBeanInfo.getType())) {
                    // Type "1" opens the category list screen with a fixed listType of "10"; every
                    // other non-empty type opens the special topic screen, passing the same id
                    // under the key "id".
                    if ("1".equals(rankHotBeanInfo.getType())) {
                        Intent intent = new Intent(activity, BookstoreCategoryDirecActivity.class);
                        intent.putExtra("bookTypeId", rankHotBeanInfo.getRankHotId());
                        intent.putExtra("title", rankHotBeanInfo.getRankHotName());
                        intent.putExtra("listType", "10");
                        startActivity(intent);
                        IssActivity.showActivity(activity);
                    } else {
                        Intent intent = new Intent(activity, SpecialTopicActivity.class);
                        intent.putExtra("id", rankHotBeanInfo.getRankHotId());
                        intent.putExtra("title", rankHotBeanInfo.getRankHotName());
                        startActivity(intent);
                        IssActivity.showActivity(activity);
                    }
                }
            }
        });
    }

    /**
     * Each list is replaced only when it is non-empty, so an empty or missing list in a later
     * response keeps what the adapter already shows. The footer grid becomes visible only once a
     * non-empty hot list arrives and is never hidden again here.
     */
    public void setRankType(RankTopResBeanInfo.RankTopResBean rankTopResBean) {
        if (rankTopResBean != null) {
            if (rankTopResBean.getRankList() != null && rankTopResBean.getRankList().size() > 0) {
                bookstoreRankTopMainAdapter.setData(rankTopResBean.getRankList(), true);
            }

            if (rankTopResBean.getRankHotList() != null && rankTopResBean.getRankHotList().size() > 0) {
                rank_top_footview.setVisibility(View.VISIBLE);
                rankTopGridAdapter.setData(rankTopResBean.getRankHotList(), true);
            }
        }
    }

    /**
     * Fetches the ranking from the network. The blnShowLoading argument chooses whether the
     * progress layout is shown, which lets a cached screen refresh without a spinner.
     */
    class SetRankTypeDataTask extends BaseAsyncTask<Void, Void, RankTopResBeanInfo> {

        public SetRankTypeDataTask(Activity activity, boolean blnShowLoading) {
            super(activity, true, false, relative_progressBar, blnShowLoading);
            // Hides the retry panel as soon as the task is constructed, before it runs.
            linear_load_retry.setVisibility(View.GONE);
        }

        @Override
        protected RankTopResBeanInfo doInBackground(Void... params) {
            RankTopResBeanInfo rankTopResBeanInfo = null;
            try {
                rankTopResBeanInfo = NetApi.getInstance(activity).getRankTop();
            } catch (HttpException e) {
                // The message is kept in the inherited exception field, and onPostExecute uses it
                // as the failure signal; the returned bean stays null.
                exception = e.getMessage();
                LogUtils.printStackTrace(e);
            } catch (JSONException e) {
                exception = e.getMessage();
                LogUtils.printStackTrace(e);
            }
            return rankTopResBeanInfo;
        }

        @Override
        protected void onPostExecute(RankTopResBeanInfo rankTopResBeanInfo) {
            if (exception != null) {
                LogUtils.logDebug(TAG + exception);
                // The field is reset so the signal is consumed once and does not make a later
                // post-execute on this task look failed.
                exception = null;
                // With cached data shown (blnFlag true) the failure is only logged; the toast and
                // retry panel appear only when the screen would otherwise be empty.
                if (!blnFlag) {
                    ToastUtil.showToast(activity, R.string.net_work_notcool, Toast.LENGTH_LONG);
                    linear_load_retry.setVisibility(View.VISIBLE);
                }
                super.onPostExecute(rankTopResBeanInfo);
                return;
            }
            if (rankTopResBeanInfo != null && rankTopResBeanInfo.getPublicBean() != null && !TextUtils.isEmpty(rankTopResBeanInfo.getPublicBean().getStatus())) {
                // A status of "0" with a non-null rank bean is the only success path; it makes the
                // list visible, which nextRunnable may have hidden. A null bean, another status,
                // or a missing public bean falls through to the same failure handling used for
                // exceptions.
                if ("0".equals(rankTopResBeanInfo.getPublicBean().getStatus())) {
                    if (rankTopResBeanInfo.getRankTopResBean() != null) {
                        listview_rank_top.setVisibility(View.VISIBLE);
                        setRankType(rankTopResBeanInfo.getRankTopResBean());
                    } else {
                        if (!blnFlag) {
                            ToastUtil.showToast(activity, R.string.net_work_notcool, Toast.LENGTH_SHORT);
                            linear_load_retry.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (!blnFlag) {
                        ToastUtil.showToast(activity, R.string.net_work_notcool, Toast.LENGTH_SHORT);
                        linear_load_retry.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (!blnFlag) {
                    ToastUtil.showToast(activity, R.string.net_work_notcool, Toast.LENGTH_SHORT);
                    linear_load_retry.setVisibility(View.VISIBLE);
                }
            }
            super.onPostExecute(rankTopResBeanInfo);
        }
    }

    /**
     * Chooses the network path after the cache attempt. Online, any earlier task is cancelled
     * first; without cache the list is hidden and a fetch with loading indicator starts, and with
     * cache the list stays visible while a silent fetch refreshes it. Offline, the retry panel is
     * shown only when no cache parsed, so cached content stays usable offline.
     */
    Runnable nextRunnable = new Runnable() {

        @Override
        public void run() {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                if (setRankTypeDataTask != null) {
                    setRankTypeDataTask.cancel(true);
                }
                if (!blnFlag) {
                    listview_rank_top.setVisibility(View.GONE);
                    setRankTypeDataTask = new SetRankTypeDataTask(activity, true);
                    setRankTypeDataTask.executeNew();
                } else {
                    listview_rank_top.setVisibility(View.VISIBLE);
                    setRankTypeDataTask = new SetRankTypeDataTask(activity, false);
                    setRankTypeDataTask.executeNew();
                }
            } else {
                if (!blnFlag) {
                    linear_load_retry.setVisibility(View.VISIBLE);
                }
            }
        }
    };
}
