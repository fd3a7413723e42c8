/*
 * Shows the user's saved food baskets in one of two ways: a pull-to-refresh list of baskets, or a
 * merged view that groups every basket's foods and ingredients by name into tappable chips. A
 * background thread reads all baskets from BasketUtil and posts them to MyHandler, which passes
 * them to the list view. Merge mode rebuilds its maps and lists from mList, the list shared with
 * the adapter, each time it is shown. Tapping a chip flips the bought flag on every FoodVo that
 * chip combines, then writes mList back through BasketUtil. Clearing goes through SPHandle before
 * emptying mList.
 */
package com.quick.cook.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.DialogUtils;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.vo.GeneralDialogBean;
import com.dorrera.hzlibrary.vo.GeneralDialogRespBean;
import com.dorrera.hzlibrary.widget.CustomRadioGroup;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.R;
import com.quick.cook.adapter.MyBasketListAdapter;
import com.quick.cook.user.SPHandle;
import com.quick.cook.utils.BasketUtil;
import com.quick.cook.vo.BasketVo;
import com.quick.cook.vo.FoodVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MyBasketActivity extends BaseActivity {

    private NormalXListView mListView;
    private ArrayList<BasketVo> mList = new ArrayList<>();
    private MyBasketListAdapter mAdapter;
    private MyHandler myHandler;
    /**
     * Starts false, so the first toggle enters merge mode; only switchMode flips it.
     */
    private boolean isMergeMode;
    private LinearLayout layout_merge;
    private CustomRadioGroup layout_foods,layout_ingredients;
    private TextView tv_foods_nodata,tv_ingredients_nodata;
    /**
     * Keyed by food name. LinkedHashMap keeps insertion order, so merged chips appear in the order
     * names first occur across baskets.
     */
    private LinkedHashMap<String,ArrayList<FoodVo>> map_foods = new LinkedHashMap<>();
    private LinkedHashMap<String,ArrayList<FoodVo>> map_ingredients = new LinkedHashMap<>();
    /**
     * One merged FoodVo per name, rebuilt by merge; the chip click listener in addFood reads these
     * lists by position.
     */
    private ArrayList<FoodVo> foods = new ArrayList<>();
    private ArrayList<FoodVo> ingredients = new ArrayList<>();
    /**
     * Built on first open and then reused, so its listeners and the mode button's label carry over
     * between openings.
     */
    private Dialog dialog_more;
    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        StatusBarUtil.setStatusColor(this,false,true, R.color.white);
        setTitleText("食材清单");
        needBackImg();
        // The right-hand icon opens a bottom sheet offering the mode switch and clearing the
        // basket.
        needRightImg(R.drawable.video_icon_interact_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogMore();
            }
        });
        layout_merge = (LinearLayout) findViewById(R.id.layout_merge);
        layout_foods = (CustomRadioGroup) findViewById(R.id.layout_foods);
        layout_ingredients = (CustomRadioGroup)findViewById(R.id.layout_ingredients);
        tv_foods_nodata = (TextView) findViewById(R.id.tv_foods_nodata);
        tv_ingredients_nodata = (TextView)findViewById(R.id.tv_ingredients_nodata);
        mListView = (NormalXListView) findViewById(R.id.xlistview);
        mListView.setHeaderBgColor(R.color.grey);
        mListView.setFooterBgColor(R.color.grey);
        mAdapter = new MyBasketListAdapter(this,mList,mListView);
        mListView.setAdapter(mAdapter);
        setMyListView(mListView,false,mList);
        // Pull-to-refresh reloads everything; onLoadMore does nothing because one query returns
        // every basket.
        mListView.setPullRefreshEnable(true);

        layout_foods.setHorizontalSpacing(12);
        layout_foods.setVerticalSpacing(12);
        layout_ingredients.setHorizontalSpacing(12);
        layout_ingredients.setVerticalSpacing(12);

        // Must be assigned before doQuery, since the worker thread posts its result through
        // myHandler.
        myHandler = new MyHandler();
        doQuery();
    }

    @Override
    public void onRefresh() {
        // Resets the list view before the new query delivers its data.
        mListView.reset();
        doQuery();
    }

    @Override
    public void onLoadMore() {
    }

    private void showDialogMore(){
        // The sheet is created once; later calls only show it again.
        if (dialog_more == null){
            dialog_more = new Dialog(this,R.style.HalfTranslucent_NoTitle);
            Window window = dialog_more.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_anim);
            View view = getLayoutInflater().inflate(R.layout.view_basket_dialog_more, null);
            ImageView img_check = (ImageView) view.findViewById(R.id.img_check);
            final Button btn_mode = (Button) view.findViewById(R.id.btn_mode);
            btn_mode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the sheet first, then switches. The button is passed in so its label
                    // can name the other mode.
                    dialog_more.dismiss();
                    switchMode(btn_mode);
                }
            });
            view.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_more.dismiss();
                    showClearDialog();
                }
            });
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_more.dismiss();
                }
            });
            dialog_more.setContentView(view);
            Window dialog_window = dialog_more.getWindow();
            // Set after setContentView so the sheet spans the full screen width and sizes to its
            // content.
            dialog_window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog_more.show();
    }

    /**
     * Toggles the mode and relabels the button to offer the opposite one. For example, the first
     * call moves false to true, shows the merged view, and labels the button "switch to normal
     * mode".
     */
    private void switchMode(Button btn_mode){
        isMergeMode = !isMergeMode;
        if (isMergeMode){
            btn_mode.setText("切换到普通模式");
            intoMergeMode();
        }else{
            btn_mode.setText("切换到合并模式");
            intoNormalMode();
        }
    }

    private void intoMergeMode(){
        mListView.setVisibility(View.GONE);
        layout_merge.setVisibility(View.VISIBLE);
        // Merged data is rebuilt on each entry, so it reflects the current contents of mList.
        initMergeData();
    }

    private void initMergeData(){
        merge();
        // Each section shows either its chips or its no-data text, never both.
        if (foods.size() > 0){
            tv_foods_nodata.setVisibility(View.GONE);
            layout_foods.setVisibility(View.VISIBLE);
            addFood(layout_foods,foods);
        }else{
            tv_foods_nodata.setVisibility(View.VISIBLE);
            layout_foods.setVisibility(View.GONE);
        }
        if (ingredients.size() > 0){
            tv_ingredients_nodata.setVisibility(View.GONE);
            layout_ingredients.setVisibility(View.VISIBLE);
            addFood(layout_ingredients,ingredients);
        }else{
            tv_ingredients_nodata.setVisibility(View.VISIBLE);
            layout_ingredients.setVisibility(View.GONE);
        }
    }

    private void intoNormalMode(){
        mListView.setVisibility(View.VISIBLE);
        // Redraws the list so it reflects any bought flags changed while in merge mode.
        mAdapter.notifyDataSetChanged();
        layout_merge.setVisibility(View.GONE);
    }

    private void merge(){
        // All four collections are emptied first, so repeated merges never duplicate entries.
        map_foods.clear();
        map_ingredients.clear();
        foods.clear();
        ingredients.clear();
        if (mList != null){
            for (int i=0;i<mList.size();i++){
                BasketVo vo = mList.get(i);
                // Foods and ingredients are merged separately, so the same name in both categories
                // stays as two entries.
                list2Map(vo.getFoods(),map_foods);
                list2Map(vo.getIngredients(),map_ingredients);
            }
            map2List(map_foods,foods);
            map2List(map_ingredients,ingredients);
        }
    }

    /**
     * Appends each item to the bucket for its name, creating the bucket on first sight. For
     * example, basket A has egg 2 and basket B has egg 1, giving the entry egg → [A's egg, B's
     * egg]. A null name is grouped under the null key.
     */
    private void list2Map(ArrayList<FoodVo> list,LinkedHashMap<String,ArrayList<FoodVo>> map){
        if (list == null) return;
        if (map == null) return;
        for (int i = 0;i < list.size();i++){
            FoodVo vo = list.get(i);
            String food_name = vo.getFood_name();
            ArrayList<FoodVo> list_temp;
            if (map.containsKey(food_name)){
                list_temp = map.get(food_name);
            }else{
                list_temp = new ArrayList<>();
                map.put(food_name,list_temp);
            }
            list_temp.add(vo);
        }
    }

    /**
     * Builds one summary FoodVo per name. Quantities are joined as text, not added, so "2" and "1"
     * become "2+1". The summary counts as bought only if every source item is bought. The sources
     * are kept in merges so a later toggle can reach them.
     */
    private void map2List(LinkedHashMap<String,ArrayList<FoodVo>> map,ArrayList<FoodVo> list){
        if (map == null) return;
        if (list == null) return;
        if (map.size() > 0){
            for (String key : map.keySet()){
                ArrayList<FoodVo> list_temp = map.get(key);
                String food_num_temp = "";
                boolean isBuyed = true;
                for (int i=0;i<list_temp.size();i++){
                    FoodVo vo = list_temp.get(i);
                    food_num_temp += vo.getFood_num();
                    // Puts "+" only between entries, never after the last one.
                    if (i < list_temp.size()-1){
                        food_num_temp += "+";
                    }
                    if (!vo.isBuyed()){
                        isBuyed = false;
                    }
                }
                FoodVo vo = new FoodVo();
                vo.setFood_name(key);
                vo.setFood_num(food_num_temp);
                vo.setBuyed(isBuyed);
                vo.setMerges(list_temp);
                list.add(vo);
            }
        }
    }

    private void addFood(CustomRadioGroup container,final ArrayList<FoodVo> list){
        // Old chips are removed so that re-entering merge mode does not stack duplicates.
        container.removeAllViews();
        for (int i=0;i<list.size();i++){
            final FoodVo vo = list.get(i);
            final RadioButton rb = (RadioButton) View.inflate(this, R.layout.radiobutton_classify_add,null);
            rb.setText(vo.getFood_name()+"  "+vo.getFood_num());
            if (vo.isBuyed()){
                rb.setBackgroundResource(R.drawable.corner_rb_classify_already_bg);
                // Bought items are shown faded at 0.2 alpha; unbought ones are fully opaque.
                rb.setAlpha(0.2f);
            }else{
                rb.setBackgroundResource(R.drawable.corner_rb_classify_add_bg);
                rb.setAlpha(1);
            }
            container.addView(rb);
        }
        // The click id is used as an index into list, so it must match the chip's position in the
        // order the chips were added.
        container.setListener(new CustomRadioGroup.OnclickListener() {
            @Override
            public void OnText(RadioButton view, int id, String text) {
                showSingleDialog(list.get(id),view);
            }
        });
    }

    private void showSingleDialog(final FoodVo vo, final RadioButton v){
        GeneralDialogBean bean = new GeneralDialogBean();
        bean.setStr_title("防误操作提醒！");
        // The prompt depends on the current state: for a bought item it asks whether the user
        // forgot to buy it; for an unbought one, whether it has been bought.
        if (vo.isBuyed()){
            bean.setStr_message("亲~您是忘了买吗?");
        }else{
            bean.setStr_message("亲~已经买好了这个食材吗?");
        }
        bean.setStr_okbtn("是的");
        bean.setStr_cancelbtn("取消");
        bean.setCancelable(true);
        bean.setListener(new DialogUtils.AlertDialogListener() {
            @Override
            public void onDialogOK(GeneralDialogRespBean bean) {
                bean.getDialog().dismiss();
                // Flips the summary flag, then copies it to every source item. A partly bought
                // group, whose summary is false, therefore becomes fully bought on confirm.
                vo.setBuyed(!vo.isBuyed());
                ArrayList<FoodVo> vos = vo.getMerges();
                for (int i=0;i<vos.size();i++){
                    FoodVo vo_temp = vos.get(i);
                    if (vo.isBuyed()){
                        vo_temp.setBuyed(true);
                    }else{
                        vo_temp.setBuyed(false);
                    }
                }
                // Saves the whole basket list so that the source items' new flags are stored.
                BasketUtil.getInstance().putAllBasket(mList);
                // Only the tapped chip is restyled; the others keep their look.
                if (vo.isBuyed()){
                    v.setBackgroundResource(R.drawable.corner_rb_classify_already_bg);
                    v.setAlpha(0.2f);
                }else{
                    v.setBackgroundResource(R.drawable.corner_rb_classify_add_bg);
                    v.setAlpha(1);
                }
            }

            @Override
            public void onDialogCancel(GeneralDialogRespBean bean) {
                bean.getDialog().dismiss();
            }
        });
        getDialogUtil().showGeneralDialog(bean);
    }

    private void showClearDialog(){
        GeneralDialogBean bean = new GeneralDialogBean();
        bean.setStr_title("提示");
        bean.setStr_message("确定清空所有食材?");
        bean.setStr_okbtn("确定");
        bean.setStr_cancelbtn("取消");
        bean.setCancelable(true);
        bean.setListener(new DialogUtils.AlertDialogListener() {
            @Override
            public void onDialogOK(GeneralDialogRespBean bean) {
                bean.getDialog().dismiss();
                // Storage is cleared first; the in-memory list is emptied only if that succeeds.
                if (SPHandle.clearBasket()){
                    mList.clear();
                    mListView.finish(mList,false);
                    // If the merged view is open, it is rebuilt; with mList empty, both sections
                    // show their no-data text.
                    if (layout_merge.getVisibility() == View.VISIBLE){
                        initMergeData();
                    }
                    Toast.makeText(MyBasketActivity.this,"已清空",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(MyBasketActivity.this,"清空失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDialogCancel(GeneralDialogRespBean bean) {
                bean.getDialog().dismiss();
            }
        });
        getDialogUtil().showGeneralDialog(bean);
    }

    private void doQuery(){
        // The storage read runs off the calling thread, and the result comes back through
        // myHandler.
        new Thread(){
            @Override
            public void run() {
                ArrayList<BasketVo> list = BasketUtil.getInstance().getAllBasket();
                Message msg = myHandler.obtainMessage();
                // What value 0 is the only code that handleMessage acts on.
                msg.what = 0;
                msg.obj = list;
                myHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Built with the no-argument Handler constructor inside initUIandLogic, so it handles messages
     * on the looper of the thread that created it.
     */
    class MyHandler extends Handler implements Serializable{
        @Override
        public void handleMessage(Message msg) {
            if (msg != null){
                if (msg.what == 0){
                    // Stops the refresh indicator, then hands the loaded baskets to the list view.
                    mListView.stopUIRefresh();
                    mListView.finish((ArrayList) msg.obj,false);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout containing the basket list and the merged-view container.
        return R.layout.activity_mybasket;
    }
}
