/*
 * Shows a paged list of questions for the question type passed in the intent, and opens a tapped
 * question in a fragment drawn over the list. loadData requests page 1 and replaces the list,
 * while loadMore requests the next page and appends it. Both send their requests through
 * mNeNetWorkCallback with a tag, "getQuestion" or "getQuestionLoadMore", that picks the parsing
 * branch. The pull gestures of the SpringView start these loads, and every callback ends its
 * refresh or load animation. The list field and the adapter are kept holding the same items in the
 * same order, so that a tapped position can be looked up in list.
 */
package com.ixtalor.paysdk.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.QuestionListAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.QuestionTypeBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.pay.QuestionBean;
import com.ixtalor.paysdk.fragment.QuestionInfotFragmentOne;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.view.spring.SimpleFooter;
import com.ixtalor.paysdk.view.spring.SimpleHeader;
import com.ixtalor.paysdk.view.spring.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Network replies are handled by the mNeNetWorkCallback field rather than by this class
 * implementing the callback itself.
 */
public class QuestionInfoListActivity extends XTBaseActivity {

    private static final String TAG = "QuestionInfoListActivity";

    private SpringView springView;

    private ListView listView;

    private FrameLayout frameLayout;

    private TextView tvTitle;

    private QuestionListAdapter questionListAdapter;

    /**
     * Stays null until a non-empty page arrives; the item click handler reads it by position.
     */
    private List<QuestionBean> list;

    /**
     * Pages start at 1; loadData resets to 1 and loadMore asks for the next page, advancing the
     * counter once that page arrives, so the first load-more asks for page 2.
     */
    private int page = 1;

    /**
     * Its name becomes the screen title, and its id is sent as type_id with every request.
     */
    private QuestionTypeBean typeBean;

    private FragmentManager manager;

    private CustomerActivity customerContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_question_info"));
        // This must be read before initView, which sets the title from it.
        typeBean = (QuestionTypeBean) getIntent().getSerializableExtra("typeBean");
        initView();
        initListener();
        initData();
    }

    private void initView() {
        frameLayout = (FrameLayout) findViewById(getId("xt_activity_question_info_frame_layout"));
        tvTitle = (TextView) findViewById(getId("xt_tv_title"));
        springView = (SpringView) findViewById(getId("xt_question_info_spring_view"));
        listView = (ListView) findViewById(getId("xt_question_info_list_view"));
        // The header and footer enable pull-to-refresh and pull-up loading, and both gestures go
        // to onFreshListener.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));
        questionListAdapter = new QuestionListAdapter(this);
        listView.setAdapter(questionListAdapter);
        tvTitle.setText(typeBean.getName());
    }

    private void initListener() {
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This closes the screen through CustomerActivity's static hideFrameLayout rather
                // than by finishing this activity.
                closeOrderActivity();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping before any page has loaded does nothing.
                if (null == list) {
                    return;
                }
                // Position i is valid in list because list and the adapter receive the same items
                // in the same order.
                QuestionBean b = list.get(i);
                manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // Each tap adds a new fragment for the chosen question into the frame layout over
                // the list.
                transaction.add(getId("xt_activity_question_info_frame_layout"), new QuestionInfotFragmentOne(b));
                transaction.commit();
                // Making the layout clickable as well as visible keeps touches from reaching the
                // list underneath.
                showFrameLayout();
            }
        });
    }

    private void initData() {
        loadData();
    }


    private void loadData() {
        // Resetting first means a refresh starts paging over, so the next load-more asks for page
        // 2.
        page = 1;
        String token = LoginUserModel.getInstance().getToken();
        // With no token only a toast is shown, and no request or callback follows.
        if (TextHelper.isEmpty(token)) {
            ToastUtil.show(this, "请先登录");
            return;
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("page", page + "");
            map.put("type_id", typeBean.getId() + "");
            // The "getQuestion" tag makes the callback replace the list rather than append to it.
            HttpCom.POST(NetRequestURL.getQuestion, mNeNetWorkCallback, map, "getQuestion");
        }
    }

    private void loadMore() {
        // The page counter only advances when the requested page arrives with items.
        String token = LoginUserModel.getInstance().getToken();
        if (TextHelper.isEmpty(token)) {
            ToastUtil.show(this, "请先登录");
            return;
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            // page itself is not changed here; e.g. with page at 2 this sends "3", and page
            // becomes 3 only when items come back.
            map.put("page", (page + 1) + "");
            map.put("type_id", typeBean.getId() + "");
            HttpCom.POST(NetRequestURL.getQuestion, mNeNetWorkCallback, map, "getQuestionLoadMore");
        }
    }

    public void showFrameLayout() {
        if (null != frameLayout) {
            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.setClickable(true);
        }
    }

    public void hideFrameLayout() {
        if (null != frameLayout) {
            frameLayout.setVisibility(View.INVISIBLE);
            frameLayout.setClickable(false);
            // Clearing the views lets the next tap add a fresh fragment on an empty layout;
            // clickable false gives touches back to the list.
            frameLayout.removeAllViews();
        }
    }

    public void closeOrderActivity() {
        CustomerActivity.hideFrameLayout();
    }


    /**
     * A pull-down refresh goes to loadData and a pull-up load goes to loadMore.
     */
    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            loadData();
        }

        @Override
        public void onLoadmore() {
            loadMore();
        }
    };

    NetWorkCallback mNeNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String where) {
            // Finishing the animation before parsing means it stops even when the tag is unknown
            // or parsing throws.
            springView.onFinishFreshAndLoad();
            LogUtils.logerI(TAG, "网络返回数据：" + result);
            if (where.equals("getQuestion")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // Replies with any code other than 1 are dropped without a message.
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONArray questionList = data.optJSONArray("questionList");
                        if (null != questionList && questionList.length() > 0) {
                            // A new list replaces the old one, so a refresh drops every appended
                            // page; the adapter gets the same instance.
                            list = new ArrayList<>();
                            for (int i = 0; i < questionList.length(); i++) {
                                JSONObject object = questionList.optJSONObject(i);
                                int id = object.optInt("id");
                                String title = object.optString("title");
                                String createtime = object.optString("createtime");
                                String content = object.optString("content");
                                String description = object.optString("description");
                                QuestionBean questionBean = new QuestionBean();
                                questionBean.setId(id);
                                questionBean.setTitle(title);
                                questionBean.setCreatetime(createtime);
                                questionBean.setContent(content);
                                questionBean.setDescription(description);
                                list.add(questionBean);
                            }
                            questionListAdapter.setData(list);
                        } else {
                            // An empty first page keeps the earlier list and adapter contents and
                            // only shows a toast.
                            ToastUtil.show(QuestionInfoListActivity.this, "暂无问题~");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "数据解析异常:" + e.getMessage());
                }
            }
            // This is a separate check, but the two tags differ, so at most one branch runs per
            // reply.
            if (where.equals("getQuestionLoadMore")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONArray questionList = data.optJSONArray("questionList");
                        if (null != questionList && questionList.length() > 0) {
                            List<QuestionBean> listLoadMore = new ArrayList<>();
                            for (int i = 0; i < questionList.length(); i++) {
                                JSONObject object = questionList.optJSONObject(i);
                                int id = object.optInt("id");
                                String title = object.optString("title");
                                String createtime = object.optString("createtime");
                                String content = object.optString("content");
                                String description = object.optString("description");
                                QuestionBean questionBean = new QuestionBean();
                                questionBean.setId(id);
                                questionBean.setTitle(title);
                                questionBean.setCreatetime(createtime);
                                questionBean.setContent(content);
                                questionBean.setDescription(description);
                                listLoadMore.add(questionBean);
                            }
                            // list is null if no first page ever loaded, so it is created here; both
                            // this list and the adapter get the same items so tap positions keep
                            // matching.
                            if (null == list) {
                                list = new ArrayList<>();
                            }
                            page++;
                            list.addAll(listLoadMore);
                            questionListAdapter.addData(listLoadMore);
                        } else {
                            // An empty page leaves page unchanged, so the next pull-up asks for
                            // the same page again.
                            ToastUtil.show(QuestionInfoListActivity.this, "没有更多啦~");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "数据解析异常:" + e.getMessage());
                }
            }
        }

        @Override
        public void onFailure(String result, String where) {
            // Failures and cancellations only stop the animation and log; page, list and adapter
            // are left as they were.
            springView.onFinishFreshAndLoad();
            LogUtils.logerI(TAG, where + "：" + result);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String where) {
            springView.onFinishFreshAndLoad();
            LogUtils.logerI(TAG, where + "请求取消");
        }
    };
}
