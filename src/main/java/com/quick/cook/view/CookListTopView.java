/*
 * Builds the header shown above a recipe list. It holds a two-way sort switch, a bottom sort
 * dialog, a pop-up with more sort entries, a total count, a search-type label and a row of
 * classify tabs. Choices go out through SortListener as a sort code string and through
 * ClassifyListener as a classify id. Classify data comes from the copy cached in MyApplication.
 * When no copy is cached, a signed POST fetches the data and caches it before the tabs are built.
 * The count and info rows start hidden until showNum or showInfo is called.
 */
package com.quick.cook.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.SwitchView;
import com.quick.cook.MyApplication;
import com.quick.cook.R;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.ClassifyListVo;
import com.quick.cook.vo.ClassifyVo;
import com.quick.cook.vo.CookListVo;

import java.util.ArrayList;
import java.util.List;

public class CookListTopView {

    /**
     * The switch and the dialog send the codes "0" and "2".
     */
    public interface SortListener {
        void sort(String sortType);
    }

    /**
     * Receives the tag of the tapped tab; the leading tab sends "0".
     */
    public interface ClassifyListener {
        void classify(String classifyId);
    }

    private SortListener sortListener;
    private ClassifyListener classifyListener;

    /**
     * Holds the last sort code set. The pop-up entries other than the default one leave it
     * unchanged and pass on the value it already holds.
     */
    private String sort;

    private BaseActivity context;
    private PopupWindow popupWindow;

    /**
     * Created on the first call to showSortDialog and reused after that.
     */
    private Dialog dialog_sort;

    public CookListTopView(BaseActivity context) {
        this.context = context;

    }

    /**
     * Inflates a fresh layout that has no parent, so the caller must add getView() to its own
     * hierarchy.
     */
    public static CookListTopView build(BaseActivity context) {
        CookListTopView view = new CookListTopView(context);
        view.initUI(context, View.inflate(context, R.layout.view_cooklist_top, null));
        return view;
    }

    /**
     * Reuses a view already in the activity's layout. viewId must resolve there, or initUI fails
     * on the first lookup.
     */
    public static CookListTopView build(BaseActivity context, int viewId) {
        CookListTopView view = new CookListTopView(context);
        view.initUI(context, context.findViewById(viewId));
        return view;
    }

    private View replyTop;
    private LinearLayout layout_num;
    private LinearLayout layout_info;
    private TextView tv_info;
    private TextView tv_total;
    private TextView tv_sort;
    private LinearLayout layout_sort;
    private LinearLayout layout_content;
    private SwitchView switchView;
    private LinearLayout layout_classify;

    private View contentView;

    /**
     * Looks up every child view before any listener or visibility call uses it.
     */
    private void initUI(Activity context, View view) {
        replyTop = view;
        layout_num = (LinearLayout) replyTop.findViewById(R.id.layout_num);
        layout_info = (LinearLayout) replyTop.findViewById(R.id.layout_info);
        layout_classify = (LinearLayout) replyTop.findViewById(R.id.layout_classify);
        tv_info = (TextView) replyTop.findViewById(R.id.tv_info);

        layout_content = (LinearLayout) replyTop.findViewById(R.id.layout_content);
        tv_total = (TextView) replyTop.findViewById(R.id.tv_total);
        tv_sort = (TextView) replyTop.findViewById(R.id.tv_sort);
        layout_sort = (LinearLayout) replyTop.findViewById(R.id.layout_sort);

        // The left side sends "0" and the right side sends "2". Before setSortListener is called,
        // switching only changes the label.
        switchView = new SwitchView(context);
        switchView.setBg(R.drawable.corner_reply_switch_bg, R.drawable.corner_reply_switch_btn);
        switchView.setOnLeftClickListener(new SwitchView.OnLeftClickListener() {
            @Override
            public void click() {
                sort = "0";
                tv_sort.setText("精华菜谱");
                if (sortListener != null) {
                    sortListener.sort(sort);
                }
            }
        });
        switchView.setOnRigthClickListener(new SwitchView.OnRigthClickListener() {
            @Override
            public void click() {
                sort = "2";
                tv_sort.setText("最新上传");
                if (sortListener != null) {
                    sortListener.sort(sort);
                }
            }
        });

        layout_content.addView(switchView.getView());

        contentView = View.inflate(context, R.layout.view_cooklist_pop, null);
        // The pop-up covers the whole screen. It is created focusable, then set non-focusable, and
        // update() applies the changed settings. The empty BitmapDrawable background lets touches
        // outside the pop-up dismiss it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.update();
        // view_left and view_bottom are areas around the menu; tapping either closes the pop-up
        // without changing the sort.
        contentView.findViewById(R.id.view_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        contentView.findViewById(R.id.view_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });


        // Only this pop-up entry sets sort, resetting it to "0".
        contentView.findViewById(R.id.tv_sort_by_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                sort = "0";
                tv_sort.setText("默认排序");
                if (sortListener != null) {
                    sortListener.sort(sort);
                }
            }
        });

        contentView.findViewById(R.id.tv_sort_by_watch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                tv_sort.setText("按浏览数");
                if (sortListener != null) {
                    sortListener.sort(sort);
                }
            }
        });

        contentView.findViewById(R.id.tv_sort_by_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                tv_sort.setText("按收藏数");
                if (sortListener != null) {
                    sortListener.sort(sort);
                }
            }
        });

        contentView.findViewById(R.id.tv_sort_by_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                tv_sort.setText("按评论数");
                if (sortListener != null) {
                    sortListener.sort(sort);
                }
            }
        });

        contentView.findViewById(R.id.tv_sort_by_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                tv_sort.setText("按时间正序");
                if (sortListener != null) {
                    sortListener.sort(sort);
                }
            }
        });


        contentView.findViewById(R.id.tv_sort_by_reverse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                tv_sort.setText("按时间倒序");
                if (sortListener != null) {
                    sortListener.sort(sort);
                }
            }
        });

        // These rows stay hidden until showNum or showInfo makes them visible.
        layout_num.setVisibility(View.GONE);
        layout_info.setVisibility(View.GONE);

    }

    /**
     * Codes "2" to "5" each pick a label, and any other code keeps the previous text. info must
     * not be null. Code "3" skips the classify row, and every other code either builds it from the
     * cache or fetches the data first.
     */
    public void showInfo(String info) {
        layout_info.setVisibility(View.VISIBLE);
        if (info.equals("2")) {
            tv_info.setText("标题搜索");
        } else if (info.equals("3")) {
            tv_info.setText("ID搜索");
        } else if (info.equals("4")) {
            tv_info.setText("食材搜索");
        } else if (info.equals("5")) {
            tv_info.setText("食材组合搜索");
        }

        if (!info.equals("3")) {
            if (MyApplication.getClassifyListVo() != null) {
                updateClassify();
            } else {
                queryClassify();
            }
        }
    }

    /**
     * Builds the tab list as a leading tab with id "0", then every server category except id "14".
     * For example, ids 1, 14 and 7 give the tabs 0, 1 and 7.
     */
    private void updateClassify() {
        if (MyApplication.getClassifyListVo() != null) {
            if (MyApplication.getClassifyListVo().getClassifybystyle() != null && MyApplication.getClassifyListVo().getClassifybystyle().size() > 0) {
                List<ClassifyVo> list = new ArrayList<>();
                ClassifyVo vo0 = new ClassifyVo();
                vo0.setClassifyId("0");
                vo0.setTitle("全部");
                list.add(vo0);

                int total = MyApplication.getClassifyListVo().getClassifybystyle().size();
                for (int i = 0; i < total; i++) {
                    ClassifyVo vo = MyApplication.getClassifyListVo().getClassifybystyle().get(i);
                    //排除分类14
                    if (!vo.getClassifyId().equals("14")) {
                        list.add(vo);
                    }
                }

                // Tabs appear only if at least one category is left after the filter. Otherwise
                // the row keeps its previous state.
                if (list.size() > 1) {
                    layout_classify.removeAllViews();

                    for (int i = 0; i < list.size(); i++) {
                        ClassifyVo vo = list.get(i);
                        TextView textView = new TextView(context);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        textView.setTextColor(context.getResources().getColor(R.color.lightblack2));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = CommonUtil.dip2px(context, 26);

                        // The leading tab starts highlighted in orange and bold.
                        if (i == 0) {
                            textView.setTextColor(context.getResources().getColor(R.color.orange_gradient_start_color));
                            textView.getPaint().setFakeBoldText(true);
                        }
                        // The last tab also gets a 26dp right margin, so the row's end matches its
                        // start.
                        if (i == list.size() - 1) {
                            params.rightMargin = params.leftMargin;
                        }
                        textView.setLayoutParams(params);
                        textView.setText(vo.getTitle());
                        // clickClassifyItem reads the classify id back from this tag.
                        textView.setTag(vo.getClassifyId());
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickClassifyItem(v);
                            }
                        });
                        layout_classify.addView(textView);
                    }

                    layout_classify.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Resets every tab to the plain style, then highlights the tab whose tag matches the tapped
     * view's tag. Each child is cast to TextView, which holds while only updateClassify adds
     * children.
     */
    private void clickClassifyItem(View v) {
        if (v == null) {
            return;
        }
        if (v.getTag() == null) {
            return;
        }

        //先重置字体颜色 再改变指定的
        if (layout_classify != null && layout_classify.getChildCount() > 0) {
            for (int i = 0; i < layout_classify.getChildCount(); i++) {
                TextView textView = (TextView) layout_classify.getChildAt(i);
                textView.setTextColor(context.getResources().getColor(R.color.lightblack2));
                textView.getPaint().setFakeBoldText(false);
                // Tags are compared by reference, so the tapped view always matches itself.
                if (textView.getTag() != null && textView.getTag() == v.getTag()) {
                    textView.setTextColor(context.getResources().getColor(R.color.orange_gradient_start_color));
                    textView.getPaint().setFakeBoldText(true);
                }
            }
        }

        // The listener is called only for a String tag that StringUtil.isNull does not treat as
        // empty.
        if (classifyListener != null) {
            if (v.getTag() instanceof String) {
                String tag = (String) v.getTag();
                if (!StringUtil.isNull(tag)) {
                    classifyListener.classify(tag);
                }
            }
        }

    }


    /**
     * Requests the classify list, passing the logged-in account's token, so UserInfo must have an
     * account at this point. On success the result is cached in MyApplication, so later showInfo
     * calls skip the request.
     */
    private void queryClassify() {
        RequestParams params = new RequestParams(Constant.CLASSIFYLIST);
        params.setContext(context);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(ClassifyListVo.class);

        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());

        MyQuery query = new MyQuery(context);
        query.doPost(params, context.getHandler(), new MyQuery.MyQueryCallback<ClassifyListVo>() {
            @Override
            public void success(ClassifyListVo vo) {
                // A null body shows a toast and leaves the tab row unchanged; a failed request
                // does the same with a network error toast.
                if (vo != null) {
                    MyApplication.setClassifyListVo(vo);
                    updateClassify();

                } else {
                    Toast.makeText(context, "数据为空", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(int statusCode, String msg) {
                Toast.makeText(context, "网络错误！", Toast.LENGTH_SHORT).show();
            }
        });


    }

    public void showNum() {
        layout_num.setVisibility(View.VISIBLE);
    }

    /**
     * A null value leaves the previous total on screen.
     */
    public void updateUI(CookListVo cookListVo) {

        if (cookListVo != null) {
            tv_total.setText(cookListVo.getTotal() + "");
            StringUtil.isNull(cookListVo.getInfo());
        }
    }

    public SwitchView getSwitchView() {
        return switchView;
    }

    /**
     * Also makes layout_sort open the sort dialog, so the dialog cannot be reached until a
     * listener is set.
     */
    public void setSortListener(SortListener listener) {
        this.sortListener = listener;
        if (layout_sort != null) {
            layout_sort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSortDialog();
                }
            });
        }
    }

    public void setClassifyListener(ClassifyListener listener) {
        this.classifyListener = listener;
    }

    public View getView() {
        return replyTop;
    }


    public void show() {
        if (replyTop != null) {
            replyTop.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (replyTop != null) {
            replyTop.setVisibility(View.GONE);
        }
    }


    /**
     * 排序选择对话框
     */
    private void showSortDialog() {
        // The dialog and its buttons are built only on the first call; later calls just show it
        // again.
        if (dialog_sort == null) {
            dialog_sort = new Dialog(context, R.style.HalfTranslucent_NoTitle);
            Window window = dialog_sort.getWindow();
            // Places the dialog at the bottom of the window and gives it its open and close
            // animation.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_anim);

            LayoutInflater inflater = context.getLayoutInflater();
            View view = inflater.inflate(R.layout.view_dialog_cooklist_sort, null);
            view.findViewById(R.id.btn_default).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each choice closes the dialog first, then updates the label and sort and
                    // notifies the listener.
                    dialog_sort.dismiss();
                    sort = "0";
                    tv_sort.setText("精华菜谱");
                    if (sortListener != null) {
                        sortListener.sort(sort);
                    }
                }
            });

            view.findViewById(R.id.btn_new).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_sort.dismiss();
                    sort = "2";
                    tv_sort.setText("最新上传");
                    if (sortListener != null) {
                        sortListener.sort(sort);
                    }
                }
            });

            //点击事件
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_sort.dismiss();
                }
            });

            dialog_sort.setContentView(view);
            // The width is set after setContentView, so the sheet spans the full screen width and
            // is as tall as its content.
            dialog_sort.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        dialog_sort.show();
    }

}
