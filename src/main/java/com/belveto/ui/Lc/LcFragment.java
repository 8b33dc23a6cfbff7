/*
 * Shows the home list of projects in a sticky-header list. It fetches them with a POST request,
 * hands the parsed result to the main-thread handler, and regroups them into titled sections for
 * the adapter. The sections are activity, hot sale, newcomer, sold out and repaid. Their order
 * depends on whether the stored user has already bought the newcomer product. A reload runs on
 * every resume and on pull-to-refresh, and tapping a row opens the project detail screen with that
 * project's id.
 */
package com.belveto.ui.Lc;

import com.belveto.constans.URLConstants;
import com.belveto.config.ConfigData;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belveto.adapter.lcAdapter.ConductListAdapter;
import com.belveto.base.BaseFragment;
import com.belveto.entity.User;
import com.belveto.entity.lcbean.MarkBean;
import com.belveto.entity.lcbean.MarkCategoryBean;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.tool.Toaster;
import com.belveto.utils.Utils;
import com.belveto.widget.custom.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WidgetUtils;

/**
 * 首页项目 Fragment
 *
 */
public class LcFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private StickyListHeadersListView mStickyList;
    private ConductListAdapter mAdapter;
    private View rootView;
    private CustomListView customListView;
    /**
     * Message code shared by getDataList, which sends the parsed category bean, and myHandler,
     * which only reacts to this value.
     */
    private final static int GET_BASE_INFO_SUCCESS = 1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout parameters are not applied
        // here.
        rootView = inflater.inflate(R.layout.fragment_lc_list, null);

        // The adapter is created empty; it only gets rows once a request succeeds and initHandData
        // calls setData.
        mAdapter = new ConductListAdapter(getActivity());
        mStickyList = (StickyListHeadersListView) rootView.findViewById(R.id.project_list);
        mStickyList.setVerticalFadingEdgeEnabled(false);
        mStickyList.setVerticalScrollBarEnabled(false);
        mStickyList.setOnItemClickListener(this);
        // The inner list is kept because both the refresh spinner and the click position mapping
        // work on it rather than on the sticky wrapper.
        customListView = mStickyList.getXListView();
        mStickyList.setXListViewListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is closed after a fixed 1500 ms whether or not the request has
                // finished or failed by then.
                getDataList();
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        customListView.onRefreshComplete();
                    }
                }, 1500);
            }
        });
        mStickyList.setAdapter(mAdapter);

        return rootView;
    }
  /**
   * Created in a field initializer, so it is bound to the thread that constructs the fragment.
   * getDataList's success callback posts the parsed bean here so the adapter is only updated
   * through this handler.
   */
  private Handler myHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
          switch (msg.what) {
              case GET_BASE_INFO_SUCCESS:
                  // The cast holds because GET_BASE_INFO_SUCCESS is only sent with a
                  // MarkCategoryBean, which may be null when Gson parses an empty data field.
                  MarkCategoryBean resultArea = (MarkCategoryBean) msg.obj;
                  initHandData(resultArea);
                  break;
              default:
                  break;
          }
      }
  };

    /**
     * 将项目分类数据整理后交给列表适配器
     *
     */
    private void initHandData(MarkCategoryBean projectCategoryBean) {
        // A null bean leaves the adapter showing its previous rows.
        if (projectCategoryBean != null) {
            List<MarkBean> list = new ArrayList<MarkBean>();
            initUserHasBuyNew(projectCategoryBean, list);
            List<MarkCategoryBean> result = new ArrayList<MarkCategoryBean>();
            // The array passed next to the flat list is created with list.size() slots and filled
            // from the local result list.
            MarkCategoryBean[] array = new MarkCategoryBean[list.size()];
            array = result.toArray(array);
            mAdapter.setData(list, array);
        }
    }


    /**
     * 按用户是否已购买新手标决定分组顺序（已售罄、已还款放后面）
     * @param projectCategoryBean
     * @param list
     */
    private void initUserHasBuyNew(MarkCategoryBean projectCategoryBean,
                                   List<MarkBean> list) {
        // Section index written into each bean. It only advances after a non-empty section, so
        // indices stay consecutive. For example, with onAct empty, onSale of 3, newcomer of 2,
        // sellOut empty and repaid of 1, a buyer gets groups 0, 1 and 2 across 6 rows.
        int group = 0;
        User user = null;
        // If reading the stored user throws, user stays null and the newcomer-first order below is
        // used.
        try {
            user = UserService.get(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Buyers see activity and hot-sale sections before the newcomer one. Everyone else,
        // including logged-out users, gets newcomer first. Sold-out and repaid always come last in
        // both orders.
        if (user != null && user.isHasBuyNew()) {
            //已购买过新手标的用户与其他用户的排序规则不一样
            if (projectCategoryBean.onAct != null && projectCategoryBean.onAct.size() > 0) {
                // Each bean is mutated in place, so the title and group set here stay on the
                // objects the adapter receives.
                for (MarkBean pb : projectCategoryBean.onAct) {
                    pb.moduleTitle = "活动专区";
                    list.add(pb);
                    pb.group = group;
                }
                group++;
            }
            if (projectCategoryBean.onSale != null && projectCategoryBean.onSale.size() > 0) {
                for (MarkBean pb : projectCategoryBean.onSale) {
                    pb.moduleTitle = "热销中";
                    list.add(pb);
                    pb.group = group;
                }
                group++;
            }
            if (projectCategoryBean.newcomer != null && projectCategoryBean.newcomer.size() > 0) {
                for (MarkBean pb : projectCategoryBean.newcomer) {
                    pb.moduleTitle = "新手专区";
                    pb.group = group;
                    list.add(pb);
                }
                group++;
            }
            if (projectCategoryBean.sellOut != null && projectCategoryBean.sellOut.size() > 0) {
                for (MarkBean pb : projectCategoryBean.sellOut) {
                    pb.moduleTitle = "已售罄";
                    list.add(pb);
                    pb.group = group;
                }
                group++;
            }
            if (projectCategoryBean.repaid != null && projectCategoryBean.repaid.size() > 0) {
                for (MarkBean pb : projectCategoryBean.repaid) {
                    pb.moduleTitle = "已还款";
                    list.add(pb);
                    pb.group = group;
                }
                group++;
            }
        } else {

            // Same five sections as above; only newcomer moves to the front.
            if (projectCategoryBean.newcomer != null && projectCategoryBean.newcomer.size() > 0) {
                for (MarkBean pb : projectCategoryBean.newcomer) {
                    pb.moduleTitle = "新手专区";
                    pb.group = group;
                    list.add(pb);
                }
                group++;
            }
            if (projectCategoryBean.onAct != null && projectCategoryBean.onAct.size() > 0) {
                for (MarkBean pb : projectCategoryBean.onAct) {
                    pb.moduleTitle = "活动专区";
                    list.add(pb);
                    pb.group = group;
                }
                group++;
            }
            if (projectCategoryBean.onSale != null && projectCategoryBean.onSale.size() > 0) {
                for (MarkBean pb : projectCategoryBean.onSale) {
                    pb.moduleTitle = "热销中";
                    list.add(pb);
                    pb.group = group;
                }
                group++;
            }
            if (projectCategoryBean.sellOut != null && projectCategoryBean.sellOut.size() > 0) {
                for (MarkBean pb : projectCategoryBean.sellOut) {
                    pb.moduleTitle = "已售罄";
                    list.add(pb);
                    pb.group = group;
                }
                group++;
            }
            if (projectCategoryBean.repaid != null && projectCategoryBean.repaid.size() > 0) {
                for (MarkBean pb : projectCategoryBean.repaid) {
                    pb.moduleTitle = "已还款";
                    list.add(pb);
                    pb.group = group;
                }
                group++;
            }
        }
    }

    /**
     * 获得项目列表数据
     */
    private void getDataList() {
        // The device flag is always sent; the token is added only when a stored user exists, so
        // logged-out users still get a list.
        Map<String, String> params =new HashMap<String, String>();

        params.put("device", "1");
        User user = UserService.get(getActivity());
        if (user!=null)
        {
            params.put("token",user.getToken() );
        }

        final HttpUtils http = new HttpUtils();
        // The POST runs asynchronously; the result reaches the UI only through the callbacks
        // below.
        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.PROJECT_LIST,
                Utils.generateRequestParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        // Transport failures only show a toast; the list keeps its current rows.
                        Toaster.showLong(getActivity(), "请检查你的网络");
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // Runs on every received response before parsing, including ones whose
                            // success flag is false.
                            Utils.setSeesionId(http);
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            System.out.println(responseInfo.result);
                            // 获取是否成功返回
                            boolean success = jsonObject.getBoolean("success");
                            // 判断是否成功
                            if (!success) {
                                // A false success flag shows the server's resultMsg and leaves the
                                // list unchanged.
                                String msg = jsonObject.getString("resultMsg");
                                Toaster.showLong(getActivity(), msg);
                            } else {
                                // 获取数据data
                                Gson gson = new Gson();
                                // data is read as a string and then parsed by Gson. A missing data
                                // key raises JSONException, which is only printed below.
                                MarkCategoryBean resultArea = gson.fromJson(
                                        jsonObject.getString("data"),MarkCategoryBean.class);
                                // Handing off through myHandler keeps the regrouping and adapter
                                // update out of the network callback.
                                Message message =new Message();
                                message.obj = resultArea;
                                message.what = GET_BASE_INFO_SUCCESS;
                                myHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume, such as returning from the detail screen, triggers a fresh request.
        getDataList();
    }

    @Override
    public String getPageName() {
        // Returns null for the page name required by BaseFragment.
        return null;
    }
    /**
     * 点击单个列表item
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Converts the clicked row position into an index in the adapter's data via the library
        // helper.
        int dataPosition = WidgetUtils.getDataPosition(customListView, position);

        // Indices outside the data range, negative or past the end, are ignored, so taps on
        // non-data rows do nothing.
        if (dataPosition >= 0 && dataPosition < mAdapter.getCount()) {
            MarkBean bean = mAdapter.getItem(dataPosition);
            Intent intent = new Intent(getActivity(), ProjectDetailsActivity.class);
            Bundle bundle = new Bundle();
            // The detail screen receives the project's subjId under the "_ID" key.
            bundle.putLong("_ID",bean.subjId);
            intent.putExtras(bundle);

            getActivity().startActivity(intent);
        }
    }
}
