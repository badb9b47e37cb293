/*
 * Shows one user's paged list of content in a pull-to-refresh RecyclerView. The request code
 * passed to newInstance decides what the server returns, how each row is drawn and where a tap
 * leads. onCreateView builds the views and adapter, reads code and uid from the arguments and asks
 * for page 1; pull-to-refresh starts again from page 1 and load-more asks for the next page.
 * loadPage appends each reply's rows to the shared items list and tags each one with
 * adapter_item_type: 1 for a content row, -1 for a closing text row. The adapter's two delegates
 * pick a layout by that tag, and the reply callback restores pageNum and items when a reply fails
 * to parse.
 */
package cn.dorredor.lawpa.ui.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.common.LawyerInfoActivity;
import cn.dorredor.lawpa.adapter.base.AdapterItemDelegate;
import cn.dorredor.lawpa.adapter.base.OneAdapter;
import cn.dorredor.lawpa.adapter.base.OneViewHolder;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.DensityUtils;
import cn.dorredor.lawpa.ui.common.UserInfoActivity;
import cn.dorredor.lawpa.ui.discuss.DiscussDetailActivity;
import cn.dorredor.lawpa.ui.discuss.DiscussDetailAnswerActivity;
import cn.dorredor.lawpa.ui.discuss.DiscussListActivity;
import cn.dorredor.lawpa.ui.discuss.DiscussReleaseActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoFragment extends Fragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OneAdapter adapter;
    private String tag = "SpecialMsgFragment";
    /**
     * Request code sent to ApiClient.request. bindData also compares it with myCollectDiscuss,
     * discussionList, myComments, myFocus and myActions; for any other value a row gets only its
     * name, avatar and time.
     */
    private String code;
    /**
     * Id of the user whose content is listed, sent as the uid parameter of every page request.
     */
    private String uid;
    /**
     * Page requests start at 1, and a failed load never rolls pageNum back below this.
     */
    public static final int firstPage = 1;
    /**
     * Last page asked for. Load-more increments it before requesting, refresh resets it, and a
     * parse failure takes it back by one.
     */
    private int pageNum = firstPage;
    /**
     * Rows from every page loaded since the last clear, plus any closing text rows; loadPage hands
     * this list to the adapter after each reply, and refresh clears it before reloading.
     */
    private List<JSONObject> items = new ArrayList<>();

    /**
     * Requests one page of 20 rows for uid under code and appends the reply's rows to items, never
     * replacing them, so callers clear items first when starting over. The reply must carry total,
     * and when total is positive also list and users. The refresh and load-more indicators are
     * finished both on success and on a parse failure.
     */
    private void loadPage(int pageNum) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("pageNum", pageNum);
        map.put("pageSize", 20);
        ApiClient.request(getActivity(), code, map, true, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                // Size before this page, so a parse failure can cut items back to exactly what it
                // held before the reply.
                int start = items.size();
                try {
                    // total is compared with the running row count below, so it counts rows over
                    // all pages, not just this one.
                    int total = result.getInt("total");
                    if (total > 0) {
                        JSONArray itemsArray = result.getJSONArray("list");
                        int itemsLength = itemsArray.length();
                        JSONObject users = result.getJSONObject("users");
                        for (int i = 0; i < itemsLength; i++) {
                            JSONObject itemObject = itemsArray.getJSONObject(i);
                            // Every uid in "list" needs an entry in "users". One missing entry
                            // throws and stops the loop, and the catch drops the rows already
                            // appended.
                            itemObject.put("userInfo", users.getJSONObject(itemObject.getString("uid")));
                            // Type 1 routes the row to the content delegate built in setupAdapter.
                            itemObject.put("adapter_item_name", "列表");
                            itemObject.put("adapter_item_type", 1);
                            items.add(itemObject);
                        }
                        // items.size() counts every row loaded since the last clear. With total
                        // 45, page 1 leaves 20 rows and load-more stays on, and page 2 leaves 40.
                        // Page 3 leaves 45, which ends the list with a no-more row and turns
                        // load-more off.
                        if (items.size() >= total) {
                            refreshLayout.finishLoadmore(0);
                            refreshLayout.setEnableLoadmore(false);
                            JSONObject noMore = new JSONObject();
                            noMore.put("adapter_item_type", -1);
                            noMore.put("adapter_item_name", "没有更多了");
                            items.add(noMore);
                        } else {
                            // More rows remain, so load-more is turned on; initViews starts it off
                            // and only this branch enables it.
                            refreshLayout.finishLoadmore(0);
                            refreshLayout.setEnableLoadmore(true);
                        }
                    } else {
                        // A total of zero or less adds only a closing row: 'nothing here' for
                        // zero, 'no more' for a negative total. Load-more is left as it was.
                        JSONObject noMore = new JSONObject();
                        noMore.put("adapter_item_type", -1);
                        if (total == 0) {
                            noMore.put("adapter_item_name", "暂无相关内容");
                        } else {
                            noMore.put("adapter_item_name", "没有更多了");
                        }
                        items.add(noMore);
                    }
                    // The adapter gets the whole list again and redraws every row. finishRefresh
                    // is called after every successful reply, including load-more replies.
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The parameter pageNum shadows the field, so the field is written through
                    // UserInfoFragment.this. A failure on page 3 puts the field back at 2, so the
                    // next load-more asks for page 3 again; a failure on page 1 leaves it at 1.
                    if (pageNum > firstPage) {
                        UserInfoFragment.this.pageNum = pageNum - 1;
                    }
                    // Cuts items back to its size before this reply, so retrying the same page
                    // cannot add its rows twice.
                    items.subList(start, items.size()).clear();
                    refreshLayout.finishLoadmore(0);
                    refreshLayout.finishRefresh(0);
                }
            }

            // Plain-text and error replies change neither items, pageNum nor the refresh
            // indicators.
            @Override
            public void onText(String result) {
            }

            @Override
            public void onJsonError(JSONObject result) {

            }
        });
    }

    /**
     * Builds an adapter whose two delegates are keyed on adapter_item_type: 1 draws a content row
     * and -1 draws the closing text row. It must run after initViews, because it attaches the
     * adapter to recyclerView.
     */
    private void setupAdapter() {
        adapter = new OneAdapter(
                new AdapterItemDelegate() {
                    @Override
                    public boolean matches(int position, Object item) {
                        // A row without an integer adapter_item_type throws here; the exception is
                        // logged and the row matches neither delegate.
                        try {
                            int itemType = ((JSONObject) item).getInt("adapter_item_type");
                            if (itemType == 1) {
                                return true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public OneViewHolder createViewHolder(ViewGroup parent) {
                        // Every content row uses this one layout. bindData shows, hides and fills
                        // its parts according to code and, for some codes, the row's type.
                        return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_discuss_homepage) {
                            @Override
                            protected void bindData(int position, final JSONObject item) {
                                LinearLayout discussInfo = itemView.findViewById(R.id.discuss_ll_info);
                                TextView focus = itemView.findViewById(R.id.discuss_tv_focus);
                                ImageView portrait = itemView.findViewById(R.id.discuss_iv_portrait);
                                TextView username = itemView.findViewById(R.id.discuss_tv_username);
                                TextView time = itemView.findViewById(R.id.discuss_tv_time);
                                TextView title = itemView.findViewById(R.id.discuss_tv_title);
                                TextView content = itemView.findViewById(R.id.discuss_tv_content);
                                TextView good = itemView.findViewById(R.id.discuss_tv_good);
                                TextView collect = itemView.findViewById(R.id.discuss_tv_collect);
                                TextView actions = itemView.findViewById(R.id.discuss_tv_actions);
                                // A missing key makes getString or getInt throw, which stops the
                                // bind at that point. Views set before that keep their new values,
                                // and the rest keep whatever the reused holder last showed.
                                try {
                                    // Every content row carries userInfo, which loadPage copies in
                                    // from the reply's users map.
                                    JSONObject userInfo = item.getJSONObject("userInfo");
                                    // Final alias, read later by the myFocus click listener to get
                                    // the followed user's uid.
                                    final JSONObject userInfoRef = userInfo;
                                    String usernameString = userInfo.getString("username");
                                    username.setText(usernameString);
                                    ApiClient.loadImage(portrait, userInfo.getString("avatarobject"));
                                    time.setText(TimeFormatter.format(item.getLong("ct")));
                                    // Topic rows hide the portrait and overwrite the name. Holders
                                    // are reused across rows, so both are made visible again
                                    // before branching.
                                    username.setVisibility(View.VISIBLE);
                                    portrait.setVisibility(View.VISIBLE);
                                    if (code.equals("myCollectDiscuss")) {
                                        // The type decides the kind of saved item: 7 a discussion,
                                        // 11 a topic, and any other value an answer.
                                        int type = item.getInt("type");
                                        if (type == 7) {//讨论
                                            content.setVisibility(View.GONE);
                                            // Discussion rows show the comment count in the first
                                            // counter and no body text. A tap opens the discussion
                                            // detail with the whole row as JSON plus its
                                            // discuss_id.
                                            good.setText(item.getString("comment_count") + " 评论");
                                            itemView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(getActivity(), DiscussDetailActivity.class);
                                                    intent.putExtra("result", item.toString());
                                                    try {
                                                        // If discuss_id is missing, the exception is logged
                                                        // and the screen opens with only the result extra.
                                                        intent.putExtra("discuss_id", item.getString("discuss_id"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    getActivity().startActivity(intent);
                                                }
                                            });
                                            title.setText(item.getString("discussion"));
                                            collect.setText(item.getString("collect_count") + " 收藏");
                                        }
                                        else if (type == 11){//话题
                                            content.setVisibility(View.VISIBLE);
                                            // Topics show no avatar and the fixed label '话题' in
                                            // place of a user name. Their two counters show posts
                                            // and participants instead of likes and saves.
                                            portrait.setVisibility(View.GONE);
                                            username.setText("话题");
                                            title.setText(item.getString("subject"));
                                            content.setText(item.getString("introducer"));
                                            good.setText(item.getString("posts_count") + " 条求助");
                                            collect.setText(item.getString("user_count") + " 人参与");
                                            itemView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Opens the topic list with the row's JSON as its
                                                    // only extra.
                                                    Intent intent = new Intent(getActivity(), DiscussListActivity.class);
                                                    intent.putExtra("result", item.toString());
                                                    getActivity().startActivity(intent);
                                                }
                                            });

                                        } else {//回答
                                            // Answers show the answer text, its like count and the
                                            // title of the parent discussion; a tap opens that
                                            // single answer by comment_id.
                                            content.setVisibility(View.VISIBLE);
                                            content.setText(item.getString("comment"));
                                            good.setText(item.getString("like_count") + " 赞");
                                            itemView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(getActivity(), DiscussDetailAnswerActivity.class);
                                                    try {
                                                        intent.putExtra("id", item.getString("comment_id"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    getActivity().startActivity(intent);
                                                }
                                            });
                                            title.setText(item.getString("discussion"));
                                            collect.setText(item.getString("collect_count") + " 收藏");
                                        }
                                    } else if (code.equals("discussionList")) {
                                        // The user's own discussions: status decides the action
                                        // label and where taps lead.
                                        title.setText(item.getString("title"));
                                        content.setText(item.getString("content"));
                                        good.setText(item.getString("comment_count") + " 评论");
                                        collect.setText(item.getString("collect_count") + " 收藏");
                                        int status = item.getInt("status");
                                        // Status -1 marks a discussion that failed to publish. The
                                        // label says so, and a tap on the row reopens it in the
                                        // release screen with activity_from 14 and the row as
                                        // JSON.
                                        if (status == -1) {
                                            actions.setText("未发布成功");
                                            actions.setTextColor(getResources().getColor(R.color.font_blue_00));
                                            itemView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(getActivity(), DiscussReleaseActivity.class);
                                                    intent.putExtra("result", item.toString());
                                                    intent.putExtra("activity_from", 14);
                                                    getActivity().startActivity(intent);
                                                }
                                            });
                                        } else if (status == 1) {
                                            // For status 1, a tap on the row opens the detail
                                            // using the id field, while a tap on the '编辑' label
                                            // opens the release screen just as for a failed post.
                                            // Other status values set no label or listener here.
                                            actions.setText("编辑");
                                            actions.setTextColor(getResources().getColor(R.color.font_blue_00));
                                            itemView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(getActivity(), DiscussDetailActivity.class);
                                                    intent.putExtra("result", item.toString());
                                                    try {
                                                        intent.putExtra("discuss_id", item.getString("id"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    getActivity().startActivity(intent);
                                                }
                                            });
                                            actions.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(getActivity(), DiscussReleaseActivity.class);
                                                    intent.putExtra("result", item.toString());
                                                    intent.putExtra("activity_from", 14);
                                                    getActivity().startActivity(intent);
                                                }
                                            });
                                        }
                                    } else if (code.equals("myComments")) {
                                        // The user's answers: the title is the discussion that was
                                        // answered, the body is prefixed with '回答：', and a tap
                                        // opens that discussion by discuss_id.
                                        title.setText(item.getString("discussion"));
                                        content.setText("回答：" + item.getString("content"));
                                        good.setText(item.getString("like_count") + " 赞");
                                        collect.setText(item.getString("collect_count") + " 收藏");
                                        itemView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(getActivity(), DiscussDetailActivity.class);
                                                intent.putExtra("result", item.toString());
                                                try {
                                                    intent.putExtra("discuss_id", item.getString("discuss_id"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                getActivity().startActivity(intent);
                                            }
                                        });
                                    } else if (code.equals("myFocus")) {
                                        // Followed users: usertype 2 adds '律师' after the name and
                                        // a tap opens the lawyer page, while any other type opens
                                        // the user page. Both take the uid from userInfo, and the
                                        // discussion block is hidden.
                                        final int userType = item.getInt("usertype");
                                        if (userType == 2) {
                                            username.setText(usernameString + "律师");
                                        }
                                        discussInfo.setVisibility(View.GONE);
                                        itemView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent();
                                                if (userType == 2) {
                                                    intent.setClass(getActivity(), LawyerInfoActivity.class);
                                                } else {
                                                    intent.setClass(getActivity(), UserInfoActivity.class);
                                                }
                                                try {
                                                    intent.putExtra("uid", userInfoRef.getString("uid"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                startActivity(intent);
                                            }
                                        });
                                    } else if (code.equals("myActions")) {
                                        // The user's activity feed. Every type first shows the
                                        // discussion block and hides the focus view; type 6 then
                                        // swaps them.
                                        int type = item.getInt("type");
                                        discussInfo.setVisibility(View.VISIBLE);
                                        focus.setVisibility(View.GONE);
                                        // Types 1 and 7 show a discussion, and the action label
                                        // starts as desc, which status -1 then replaces.
                                        if (type == 1 || type == 7) {
                                            title.setText(item.getString("discussion"));
                                            content.setVisibility(View.GONE);
                                            good.setText(item.getString("comment_count") + " 评论");
                                            collect.setText(item.getString("collect_count") + " 收藏");
                                            actions.setText(item.getString("desc"));
                                            int status = item.getInt("status");
                                            // A failed post gets the failure label and is made not
                                            // clickable, and status 1 opens the discussion whose
                                            // id is in target. Other status values set no listener
                                            // here.
                                            if (status == -1) {
                                                actions.setText("未发布成功");
                                                itemView.setClickable(false);
                                            } else if (status == 1) {
                                                itemView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent intent = new Intent(getActivity(), DiscussDetailActivity.class);
                                                        intent.putExtra("result", item.toString());
                                                        try {
                                                            intent.putExtra("discuss_id", item.getString("target"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        getActivity().startActivity(intent);
                                                    }
                                                });
                                            }
                                        } else if (type == 6) {//关注
                                            // Follow events take the followed name and avatar from
                                            // the row itself, replacing the ones just set from
                                            // userInfo. A tap opens the user page for the uid in
                                            // target.
                                            username.setText(item.getString("focus"));
                                            ApiClient.loadImage(portrait, item.getString("avatarobject"));
                                            discussInfo.setVisibility(View.GONE);
                                            focus.setVisibility(View.VISIBLE);
                                            itemView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    //跳转个人空间
                                                    Intent intent = new Intent();
                                                    intent.setClass(getActivity(), UserInfoActivity.class);
                                                    try {
                                                        intent.putExtra("uid", item.getString("target"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    startActivity(intent);
                                                }
                                            });

                                        }
                                        else if( type == 11){
                                            //话题
                                            content.setVisibility(View.VISIBLE);
                                            // Topic activity is drawn the same way as a saved
                                            // topic, with desc as the action label.
                                            portrait.setVisibility(View.GONE);
                                            username.setText("话题");
                                            actions.setText(item.getString("desc"));
                                            title.setText(item.getString("subject"));
                                            content.setText(item.getString("introducer"));
                                            good.setText(item.getString("posts_count") + " 条求助");
                                            collect.setText(item.getString("user_count") + " 人参与");
                                            itemView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(getActivity(), DiscussListActivity.class);
                                                    intent.putExtra("result", item.toString());
                                                    getActivity().startActivity(intent);
                                                }
                                            });

                                        }
                                        else {//评论
                                            // Comment activity shows reply when it is non-empty
                                            // and the comment otherwise. The reply key must exist
                                            // even when empty, or getString throws. A tap opens
                                            // the answer whose id is in target.
                                            content.setVisibility(View.VISIBLE);
                                            discussInfo.setVisibility(View.VISIBLE);
                                            focus.setVisibility(View.GONE);
                                            title.setText(item.getString("discussion"));
                                            actions.setText(item.getString("desc"));
                                            good.setText(item.getString("like_count") + " 赞");
                                            collect.setText(item.getString("collect_count") + " 收藏");
                                            String reply = item.getString("reply");
                                            if (reply.isEmpty()) {
                                                content.setText(item.getString("comment"));
                                            } else {
                                                content.setText(reply);
                                            }
                                            itemView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(getActivity(), DiscussDetailAnswerActivity.class);
                                                    try {
                                                        intent.putExtra("id", item.getString("target"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    getActivity().startActivity(intent);
                                                }
                                            });
                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                    }
                },
                new AdapterItemDelegate() {
                    @Override
                    public boolean matches(int position, Object item) {
                        try {
                            // The same tag check as the content delegate, but matching -1.
                            int itemType = ((JSONObject) item).getInt("adapter_item_type");
                            if (itemType == -1) {
                                return true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public OneViewHolder createViewHolder(ViewGroup parent) {
                        // Closing row: shows adapter_item_name, which loadPage sets to 'no more'
                        // or 'nothing here'.
                        return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_list_final) {
                            @Override
                            protected void bindData(int position, JSONObject item) {
                                TextView name = itemView.findViewById(R.id.discuss_tv_content);
                                try {
                                    name.setText(item.getString("adapter_item_name"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                    }
                }
        );
        // Hands the adapter the current items; loadPage hands it the list again after each reply.
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }

    private void initViews(View v) {
        recyclerView = v.findViewById(R.id.recycler_rv_content);
        ViewGroup.LayoutParams params01 = recyclerView.getLayoutParams();
        // Height is the screen height minus 156 dp and the status bar. For example, with a 1920 px
        // screen, 156 dp converting to 468 px and a 72 px status bar, the list is 1380 px tall.
        params01.height = DensityUtils.getScreenHeight(getActivity()) - DensityUtils.dp2px(getActivity(), 156.0F) - DensityUtils.getStatusBarHeight(getActivity());
        recyclerView.setLayoutParams(params01);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        refreshLayout = v.findViewById(R.id.recycler_srl_Layout);
        // Pull-to-refresh is on from the start, but load-more stays off until loadPage sees that
        // more rows remain.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The field is incremented before the request, and loadPage rolls it back if the
                // reply fails to parse.
                pageNum++;
                loadPage(pageNum);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Starts over at page 1 with an empty list, so the reply's rows are not appended
                // after the old ones.
                pageNum = firstPage;
                items.clear();
                loadPage(pageNum);
            }
        });

    }

    /**
     * Factory that stores code and uid as arguments for onCreateView to read; the framework keeps
     * arguments when the fragment is recreated.
     */
    public static UserInfoFragment newInstance(String code, String uid) {
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle args = new Bundle();
        args.putString("code", code);
        args.putString("uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: initViews finds recyclerView before setupAdapter attaches the
        // adapter to it, and code and uid are read before loadPage sends them. Arguments must be
        // set, as newInstance does, or getString is called on null.
        View messageView = inflater.inflate(R.layout.lb_ac_refresh_recycler, container, false);
        Bundle arguments = getArguments();
        initViews(messageView);
        setupAdapter();
        code = arguments.getString("code");//获取fragment数据
        uid = arguments.getString("uid");
        // If the view is built again for this same instance, earlier rows and the page count are
        // dropped and page 1 is loaded afresh.
        pageNum = firstPage;
        items.clear();
        loadPage(pageNum);
        return messageView;
    }
}
