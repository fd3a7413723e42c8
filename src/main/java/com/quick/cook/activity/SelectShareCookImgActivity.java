/*
 * Builds a shareable picture of a recipe in one of three templates, lets the user tune it, and
 * returns a saved snapshot to the caller. Each time a template is chosen, its preview in
 * layout_content is rebuilt from the shared ShareImgFactory. Tapping the preview's finish image
 * opens a bottom dialog of all finish images, and picking one updates both the factory and that
 * preview image. The editable template adds an edit action that opens a dialog of press-and-hold
 * buttons, which drive a 20 ms repeating Runnable that moves or resizes the image through the
 * factory. Select captures layout_content to a JPEG in cacheDir and returns its path with result
 * code 1.
 */
package com.quick.cook.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.crop.PhotoUtils;
import com.dorrera.hzlibrary.util.DialogUtils;
import com.dorrera.hzlibrary.util.DisplayUtil;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.vo.GeneralDialogBean;
import com.dorrera.hzlibrary.vo.GeneralDialogRespBean;
import com.quick.cook.R;
import com.quick.cook.share.ShareImg;
import com.quick.cook.share.ShareImgFactory;
import com.quick.cook.user.SPHandle;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.vo.CookVo;

import java.io.File;

/**
 * 选择完成菜谱的样式
 *
 */

public class SelectShareCookImgActivity extends BaseActivity {

    private LinearLayout layout_content, layout_type; //展示范例两个布局对象
    private TextView btn_cancel, btn_select; //取消、选择按钮
    private String[] type_title = new String[]{"系统", "简约风", "小清新"}; //板式
    /**
     * Indexed in parallel with type_title: selectType reads canEdits at the index of the tapped
     * template, so both arrays must keep the same length.
     */
    private boolean[] canEdits = new boolean[]{false, false, true}; //是否可以编辑
    private CookVo cookVo; //菜谱对象
    /**
     * Read from the launching intent's extras and passed unchanged to the ShareImgFactory
     * constructor.
     */
    private String marksPath;
    private String filePath = ""; //完成菜谱图片保存到本地

    //完成步骤图片PopWindow相关
    private Dialog dialog_finishes;
    private View view_finishes;
    /**
     * The preview ImageView whose finish image was last tapped; selectFinish reloads the chosen
     * picture into it.
     */
    private ImageView currentIv; //当前显示的完成步骤图

    /**
     * Set when the edit dialog opens and cleared by its dismiss listener, so repeated taps on the
     * edit action cannot start a second session.
     */
    private boolean isEditing;
    private Dialog dialog_edit;
    private View view_edit;
    private ShareImgFactory shareImgFactory;
    /**
     * Each flag is true only while its edit button is held down; the repeating runnable applies
     * every flag that is set on each tick.
     */
    private boolean isMoveToLeft, isMoveToRight, isMoveToTop, isMoveToBottom, isChangeBig, isChangeSmall;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_shareimg_cook;
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        //设置导航栏颜色
        StatusBarUtil.setStatusColor(this, false, true, R.color.white);

        setTitleText("选择图片风格");
        needBackImg();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Missing extras leave cookVo null, which triggers the early return below.
                cookVo = (CookVo) bundle.get("cookVo");
                marksPath = bundle.getString("marksPath");
            }
        }

        layout_content = (LinearLayout) findViewById(R.id.layout_content);
        layout_type = (LinearLayout) findViewById(R.id.layout_type);

        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        btn_select = (TextView) findViewById(R.id.btn_select);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
                finish();
            }
        });

        // Without a recipe, no factory or preview is built and btn_select gets no listener, so
        // only cancel and back still work.
        if (cookVo == null) {
            return;
        }

        btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the current preview; filePath may be empty if saving failed, but it is
                // still returned with result code 1.
                filePath = savePhoto();
                Intent intent = new Intent();
                intent.putExtra("filePath", filePath);
                setResult(1, intent);
                finish();
            }
        });

        //构造ShareImgFactory
        shareImgFactory = new ShareImgFactory(this, cookVo, marksPath);

        //更新板式
        updateType(layout_type);

        //检查是否需要显示提示信息
        check(cookVo);
    }


    /**
     * 保存从截屏后的照片
     */
    private String savePhoto() {
        // Renders layout_content as it currently looks, template and any edits included, into a
        // bitmap. The file name is the current time in milliseconds, so each save gets a new file
        // in cacheDir. On any exception it returns an empty string instead of a path.
        Bitmap bitmap = DisplayUtil.capture(layout_content);
        File file = new File(cacheDir, System.currentTimeMillis() + ".jpg");
        try {
            PhotoUtils.saveBitmap(file, bitmap);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 检查是否需要提示信息，需要根据全局变量判断
     */
    private void check(CookVo cookVo) {
        //大于一个完成步骤图，则提示
        if(cookVo != null && cookVo.getFinishs() != null && cookVo.getFinishs().size() > 1 && SPHandle.getShareimgNeedNotice() != 1) {
            // Reached only when the recipe has more than one finish image, since switching images
            // means nothing with a single one, and the stored notice flag is not 1.
            showNoticeDialog();
        }
    }


    /**
     * 展示提示弹框
     */
    private void showNoticeDialog() {
        // The dialog cannot be cancelled, so it closes only through one of its two buttons.
        GeneralDialogBean bean = new GeneralDialogBean();
        bean.setStr_title("\n提示：点击菜谱完成图可切换\n");
        bean.setStr_okbtn("知道了");
        bean.setStr_cancelbtn("不再提示");
        bean.setCancelable(false);

        bean.setListener(new DialogUtils.AlertDialogListener() {
            @Override
            public void onDialogOK(GeneralDialogRespBean respBean) {
                respBean.getDialog().dismiss();
            }

            @Override
            public void onDialogCancel(GeneralDialogRespBean respBean) {
                //设置不再提示状态
                respBean.getDialog().dismiss();

                // Only the "不再提示" button records the choice; "知道了" just closes, so the notice
                // shows again next time.
                SPHandle.setShareimgNoNeedNotice();
            }
        });

        getDialogUtil().showGeneralDialog(bean);
    }


    /**
     * 选中某个完成步骤图
     */
    private void selectFinish(int position) {
        // Marks the chosen finish-image entry and unmarks the others. It tells the factory the new
        // index, then reloads the picture into currentIv. It does nothing before initFinishesView
        // has built view_finishes.
        if (view_finishes != null) {
            LinearLayout layout_finishes = (LinearLayout) view_finishes.findViewById(R.id.layout_finishes);
            if (layout_finishes != null) {
                for (int i = 0; i < layout_finishes.getChildCount(); i++) {
                    View child = layout_finishes.getChildAt(i);
                    ImageView iv_finish = (ImageView) child.findViewById(R.id.iv_finish);
                    ImageView iv_selected = (ImageView) child.findViewById(R.id.iv_selected);
                    if (position == i) {
                        // Tapping the entry that is already selected returns at once, so no reload
                        // or factory update happens.
                        if (iv_selected.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        iv_selected.setVisibility(View.VISIBLE);

                        if (shareImgFactory != null) {
                            shareImgFactory.setSelectedId(i);
                        }

                        //同时更新当前完成步骤图
                        if(currentIv != null) {
                            String url = "";
                            // The list index is used only when the recipe's image count matches
                            // the number of rows; otherwise an empty url is passed to GlideUtils.
                            if(cookVo.getFinishs() != null && cookVo.getFinishs().size() == layout_finishes.getChildCount()) {
                                url = cookVo.getFinishs().get(i);
                            }
                            GlideUtils.loadFinish(this, url, currentIv);
                        }
                    } else {
                        iv_selected.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }


    /**
     * 初始化完成步骤图
     */
    private void initFinishesView() {
        // Built only once, on the first showFinishes call, with one row per finish image of cookVo
        // in list order. A row's position therefore equals the image's index in getFinishs().
        view_finishes = LayoutInflater.from(this).inflate(R.layout.view_shareimg_finishes, null);
        LinearLayout layout_finishes = (LinearLayout) view_finishes.findViewById(R.id.layout_finishes);
        if (cookVo != null && cookVo.getFinishs() != null) {
            for (int i = 0; i < cookVo.getFinishs().size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_shareimg_finishes, null);
                ImageView iv_finish = (ImageView) view.findViewById(R.id.iv_finish);
                ImageView iv_selected = (ImageView) view.findViewById(R.id.iv_selected);
                // The first image starts selected; selectFinish changes this later.
                if (i == 0) {
                    iv_selected.setVisibility(View.VISIBLE);
                } else {
                    iv_selected.setVisibility(View.INVISIBLE);
                }

                // Copies the loop index into a final local so each click listener keeps its own
                // row position.
                final int clickId = i;
                iv_finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectFinish(clickId);
                    }
                });
                layout_finishes.addView(view);

                // Loads each thumbnail from the matching url in cookVo's finish list.
                GlideUtils.loadFinish(this, cookVo.getFinishs().get(i), iv_finish);
            }
        }
        view_finishes.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog_finishes != null) {
                    dialog_finishes.dismiss();
                }
            }
        });
    }


    /**
     * 显示完成步骤图
     */
    private void showFinishes(ImageView currentIv, int selectedIndex) {
        // The dialog and its content are created on first use and reused after that, so row state
        // such as the selection mark persists between openings.
        if (dialog_finishes == null) {
            initFinishesView();
            dialog_finishes = new Dialog(this, R.style.HalfTranslucent_NoTitle);
            Window window = dialog_finishes.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_anim);
            // Clearing the dim flag keeps the preview behind the dialog at full brightness while
            // images are switched.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog_finishes.setContentView(view_finishes);
            dialog_finishes.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog_finishes.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }

        // Stored on every call because the preview is rebuilt whenever the template changes, so
        // the tapped view can differ from the previous one.
        this.currentIv = currentIv;

        //更新背景图，选中完成图片
        selectFinish(selectedIndex);

        dialog_finishes.show();
    }


    /**
     * 初始化页面
     *
     * @param layout_type 板式集合
     */
    private void updateType(LinearLayout layout_type) {
        // Creates one tab per entry in type_title and shows the first template. Index 0 is
        // highlighted yellow in bold; the others are white. Each tab's tag holds its index for
        // selectType.
        if (layout_type != null) {
            if (layout_type.getChildCount() > 0) {
                layout_type.removeAllViews();
            }
            for (int i = 0; i < type_title.length; i++) {
                final View view_type = LayoutInflater.from(this).inflate(R.layout.view_shareimg_type, null);
                TextView tv_type = (TextView) view_type.findViewById(R.id.tv_type);
                TextPaint paint = tv_type.getPaint();
                tv_type.setText(type_title[i]);
                if (i == 0) {
                    // Calls updateUI directly rather than selectType, so the edit action is not
                    // set up here; canEdits[0] is false, so none is needed for the first template.
                    updateUI(0);
                    tv_type.setTextColor(getResources().getColor(R.color.yellow));
                    paint.setFakeBoldText(true);
                } else {
                    tv_type.setTextColor(getResources().getColor(R.color.white));
                    paint.setFakeBoldText(false);
                }
                layout_type.addView(view_type);
                // The click listener reads this tag back to learn which template the tab stands
                // for.
                view_type.setTag(i);
                view_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectType((Integer) view_type.getTag());
                    }
                });
            }
        }
    }


    /**
     * 选择类型
     */
    private void selectType(int index) {
        // Rebuilds the preview for the chosen template and restyles every tab to match. It then
        // shows the edit action only when canEdits allows it. For example, index 2 ("小清新") has
        // canEdits true and shows "编辑"; indexes 0 and 1 hide it.
        if (layout_type != null) {
            for (int i = 0; i < layout_type.getChildCount(); i++) {
                View view = layout_type.getChildAt(i);
                TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
                TextPaint paint = tv_type.getPaint();
                if (i == index) {
                    updateUI(index);
                    tv_type.setTextColor(getResources().getColor(R.color.yellow));
                    paint.setFakeBoldText(true);
                } else {
                    tv_type.setTextColor(getResources().getColor(R.color.white));
                    paint.setFakeBoldText(false);
                }
            }


            if(canEdits[index]) {
                needRightText("编辑", R.color.lightred, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The edit action stays visible while the dialog is open, so this guard
                        // prevents a second startEdit.
                        if(!isEditing) {
                            isEditing = true;
                            startEdit();
                        }
                    }
                });
            }else{
                hideRightText();
            }
        }
    }


    /**
     * Runs on the activity's handler while any edit button is held. Each tick applies every active
     * flag, so holding left and top together moves the image diagonally. It then reposts itself 20
     * ms later, which is about 50 steps per second.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(isMoveToLeft) {
                shareImgFactory.moveToLeft();
            }
            if(isMoveToTop) {
                shareImgFactory.moveToTop();
            }
            if(isMoveToRight) {
                shareImgFactory.moveToRight();
            }
            if(isMoveToBottom) {
                shareImgFactory.moveToBottom();
            }
            if(isChangeBig){
                shareImgFactory.changeBig();
            }
            if(isChangeSmall) {
                shareImgFactory.changeSmall();
            }
            // Reposting here keeps the loop going until stopLoop removes it.
            getHandler().postDelayed(this, 20);
        }
    };


    /**
     * 开始移动
     */
    private void startLoop() {
        // Clears any pending post first, so pressing a second button while one is held keeps a
        // single chain of posts instead of doubling the step rate.
        getHandler().removeCallbacks(runnable);
        getHandler().post(runnable);
    }


    /**
     * 结束移动
     */
    private void stopLoop() {
        // Removes every pending post of runnable once no direction or size button is still held.
        if (!isMoveToLeft && !isMoveToTop && !isMoveToRight && !isMoveToBottom && !isChangeBig && !isChangeSmall) {
            getHandler().removeCallbacks(runnable);
        }
    }


    /**
     * 初始化编辑相关view
     */
    private void initEditView() {
        // Wires the edit dialog: cancel and complete end the session. Each of the six direction
        // and size buttons follows the same pattern: on ACTION_DOWN it shows its pressed
        // background, sets its flag and starts the loop; on ACTION_UP or ACTION_CANCEL it restores
        // the background, clears the flag and calls stopLoop.
        view_edit = LayoutInflater.from(this).inflate(R.layout.view_shareimg_edit, null);

        TextView tv_cancel = (TextView) view_edit.findViewById(R.id.tv_cancel);
        TextView tv_complete = (TextView) view_edit.findViewById(R.id.tv_complete);
        TextView tv_toleft = (TextView) view_edit.findViewById(R.id.tv_toleft);
        TextView tv_totop = (TextView) view_edit.findViewById(R.id.tv_totop);
        TextView tv_tobottom = (TextView) view_edit.findViewById(R.id.tv_tobottom);
        TextView tv_toright = (TextView) view_edit.findViewById(R.id.tv_toright);
        TextView tv_tobig = (TextView) view_edit.findViewById(R.id.tv_tobig);
        TextView tv_tosmall = (TextView) view_edit.findViewById(R.id.tv_tosmall);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelEdit();
            }
        });
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeEdit();
            }
        });

        tv_toleft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every event claims the touch stream, so this view still
                // receives the ACTION_UP or ACTION_CANCEL that clears the flag.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.drawable.corner_left_half_bg_click);
                        isMoveToLeft = true;
                        startLoop();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundResource(R.drawable.corner_left_half_bg_normal);
                        isMoveToLeft = false;
                        stopLoop();
                        break;
                }
                return true;
            }
        });

        tv_totop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.drawable.corner_top_half_bg_click);
                        isMoveToTop = true;
                        startLoop();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundResource(R.drawable.corner_top_half_bg_normal);
                        isMoveToTop = false;
                        stopLoop();
                        break;
                }
                return true;
            }
        });

        tv_tobottom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.drawable.corner_bottom_half_bg_click);
                        isMoveToBottom = true;
                        startLoop();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundResource(R.drawable.corner_bottom_half_bg_normal);
                        isMoveToBottom = false;
                        stopLoop();
                        break;
                }
                return true;
            }
        });

        tv_toright.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.drawable.corner_right_half_bg_click);
                        isMoveToRight = true;
                        startLoop();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundResource(R.drawable.corner_right_half_bg_normal);
                        isMoveToRight = false;
                        stopLoop();
                        break;
                }
                return true;
            }
        });

        // The enlarge and shrink buttons reuse the left-half and right-half backgrounds, so they
        // appear as the two halves of one control.
        tv_tobig.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.drawable.corner_left_half_bg_click);
                        isChangeBig = true;
                        startLoop();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundResource(R.drawable.corner_left_half_bg_normal);
                        isChangeBig = false;
                        stopLoop();
                        break;
                }
                return true;
            }
        });

        tv_tosmall.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.drawable.corner_right_half_bg_click);
                        isChangeSmall = true;
                        startLoop();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundResource(R.drawable.corner_right_half_bg_normal);
                        isChangeSmall = false;
                        stopLoop();
                        break;
                }
                return true;
            }
        });
    }


    /**
     * 开始编辑
     */
    private void startEdit() {
        // The dialog is built once and reused. Each call starts an edit session in the factory,
        // dims the title bar and shows the dialog.
        if (dialog_edit == null) {
            initEditView();
            dialog_edit = new Dialog(this, R.style.HalfTranslucent_NoTitle);
            Window window = dialog_edit.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_anim);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog_edit.setContentView(view_edit);
            // With cancel and outside touches disabled, only the dialog's cancel and complete
            // buttons dismiss it, so each session ends through shareImgFactory.cancel or complete.
            dialog_edit.setCanceledOnTouchOutside(false);
            dialog_edit.setCancelable(false);
            dialog_edit.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Runs after both cancel and complete: it ends editing mode, hides the frame through
            // the factory and restores the title bar.
            dialog_edit.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //隐藏边框
                    isEditing = false;
                    shareImgFactory.hideRect();
                    //隐藏阴影
                    hideShadow();
                }
            });
        }

        // The factory session starts before the dialog appears, so the frame and the move buttons
        // are active together.
        shareImgFactory.start();
        //显示阴影
        showShadow();
        //显示编辑弹框
        dialog_edit.show();
    }


    private void showShadow() {
        // Fades only the title bar while editing; the preview stays fully visible.
        getTitleBar().setAlpha(0.3f);
    }

    private void hideShadow() {
        getTitleBar().setAlpha(1);
    }


    /**
     * 取消编辑
     */
    private void cancelEdit() {
        // The factory call runs before dismiss, so the dismiss listener's hideRect comes after the
        // factory has handled the cancel.
        shareImgFactory.cancel();
        dialog_edit.dismiss();
    }


    /**
     * 完成编辑
     */
    private void completeEdit() {
        // Same order as cancelEdit: the factory completes the edit before the dismiss listener
        // hides the frame.
        shareImgFactory.complete();
        dialog_edit.dismiss();
    }


    /**
     * 更新分享view
     */
    private void updateUI(int index) {
        // Keeps exactly one child in layout_content: any old preview is removed before the new
        // template view from the factory is added. The listener passes the tapped image view and
        // its index to showFinishes.
        if (layout_content != null) {
            if (layout_content.getChildCount() > 0) {
                layout_content.removeAllViews();
            }
            layout_content.addView(shareImgFactory.create(index, new ShareImg.FinishImgListener() {
                @Override
                public void onClick(View view, int index) {
                    showFinishes((ImageView)view, index);
                }
            }));
        }
    }


    /**
     * Left empty; this screen has nothing to refresh.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Left empty; this screen loads no further pages.
     */
    @Override
    public void onLoadMore() {

    }
}
