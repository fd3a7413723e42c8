/*
 * Robolectric tests that drive the recipe submit screen through the real screens: opening it from
 * the home screen, picking categories, filling and validating the form, saving and managing
 * drafts, and editing a published recipe. Each test reaches the submit screen through
 * openSubmitFromHome or submitScreenStartedBy. The second one also answers the storage permission
 * request when the screen makes one. The form is filled through small helpers such as fillRecipe,
 * which is built from type, part, pickCategories and the photo helpers. Drafts are checked on disk
 * through their folders under external storage, and published recipes through lookups in the
 * "cooks" table.
 */
package com.quick.cook;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrera.hzlibrary.permission.PermissionActivity;
import com.quick.cook.activity.AddCookClassifyActivity;
import com.quick.cook.activity.CookDetailActivity;
import com.quick.cook.activity.HomeActivity;
import com.quick.cook.activity.MyCookActivity;
import com.quick.cook.activity.ShellActivity;
import com.quick.cook.activity.SubmitCookActivity;
import com.quick.cook.user.UserInfoHandle;
import com.quick.cook.utils.DraftUtil;
import com.quick.cook.vo.SubmitCookVo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a recipe, its categories, drafts, and editing a published one. */
public class SubmitJobsTest extends AppTestBase {

    @Before
    public void mountStorage() {
        // Runs before every test, so the external storage directory that drafts() and draftHolding
        // list is reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The + of the home screen, through the category list, to the submit screen (storage granted). */
    private SubmitCookActivity openSubmitFromHome(HomeActivity home) {
        home.findViewById(R.id.layout_add).performClick();
        return submitScreenStartedBy(home);
    }

    /** The submit screen that the given one starts (once the category list is there); storage granted when asked. */
    private SubmitCookActivity submitScreenStartedBy(Activity from) {
        // The start is polled for, not expected right after the click, because the submit screen
        // opens only once the category list has arrived.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        SubmitCookActivity submit = startedBy(from, SubmitCookActivity.class);
        // The intent is peeked, not taken, so a start that is not a permission request stays
        // queued. A null intent or one without a component means no permission was asked.
        Intent asked = shadowOf(submit).peekNextStartedActivity();
        if (asked != null && asked.getComponent() != null
                && asked.getComponent().getClassName().equals(PermissionActivity.class.getName())) {
            // Answers the request as granted, so the screen can read and write storage for
            // pictures and drafts.
            answerPermissions(submit, true);
            // the system's permission sheet, which the answer stands for
            shadowOf(submit).clearNextStartedActivities();
        }
        idle(100);
        return submit;
    }

    /** Taps the chip with the given title in a CustomRadioGroup. */
    private static void tapChip(ViewGroup group, String title) {
        // Every child is cast to TextView, so a child of any other kind throws ClassCastException.
        // The first chip whose text ends with the title wins, so a short title such as "菜" would
        // match "快手菜".
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView chip = (TextView) group.getChildAt(i);
            if (chip.getText().toString().endsWith(title)) {
                chip.performClick();
                return;
            }
        }
        // A missing chip fails the test with its title named, instead of quietly tapping nothing.
        throw new AssertionError("no chip " + title);
    }

    /** 添加菜谱类别 → one time and one style category → 保存. */
    private void pickCategories(SubmitCookActivity submit, String time, String style) {
        submit.findViewById(R.id.tv_add_cookclassify).performClick();
        AddCookClassifyActivity add = startedBy(submit, AddCookClassifyActivity.class);
        idle(100);
        tapChip(add.findViewById(R.id.layout_time), time);
        tapChip(add.findViewById(R.id.layout_style), style);
        // Saving is refused until both a time and a style chip are picked (see
        // pickCategoriesForTheRecipe), so isFinishing below proves that both taps took effect.
        add.findViewById(R.id.tv_right).performClick();
        assertTrue(add.isFinishing());
        idle(100);
    }

    /**
     * Sets the text directly, with no key events. The row may be any view, even the window's decor
     * view, as long as the id is under it.
     */
    private static void type(View row, int id, String text) {
        ((EditText) row.findViewById(id)).setText(text);
    }

    private static View part(Activity screen, int parentId, int index) {
        // getChildAt returns null for an index out of range, so asking for a row that was never
        // added yields null.
        return ((ViewGroup) screen.findViewById(parentId)).getChildAt(index);
    }

    private void addFinishPhoto(SubmitCookActivity submit) throws Exception {
        submit.findViewById(R.id.layout_add_finish).performClick();
        // The picture is square (800×800), which lets the 4:3 check in the first test prove the
        // screen cropped it.
        pickPicture(submit, 800, 800);
    }

    private void addStepPhoto(SubmitCookActivity submit, View step) throws Exception {
        step.findViewById(R.id.btn_add_photo).performClick();
        // Step pictures are 600 wide, so the first test can tell them from its 800-wide second
        // step picture. The helper waits because the picture reaches the ImageView after the pick,
        // not during it.
        pickPicture(submit, 600, 300);
        waitUntil(() -> ((ImageView) step.findViewById(R.id.iv_step)).getDrawable() != null);
    }

    private static void setMinutes(SubmitCookActivity submit, String minutes) {
        // Tapping the minutes field opens a chooser rather than taking typed text, so the value is
        // picked with choose.
        submit.findViewById(R.id.et_min).performClick();
        choose(minutes);
    }

    /** Fills the whole form: a finish photo, title, description, categories, time, foods and a step. */
    private void fillRecipe(SubmitCookActivity submit, String title) throws Exception {
        // The decor view is used so that type can find any id in the whole window.
        View screen = submit.getWindow().getDecorView();
        addFinishPhoto(submit);
        type(screen, R.id.et_title, title);
        type(screen, R.id.et_content, "简单好做的家常味道");
        type(screen, R.id.et_keyword, "快手");
        pickCategories(submit, "午餐", "家常菜");
        setMinutes(submit, "30");
        // A fresh form already holds one food row, one ingredient row and one step row at index 0,
        // which these lookups rely on.
        View food = part(submit, R.id.layout_add_food_parent, 0);
        type(food, R.id.et_food_name, "鸡蛋");
        type(food, R.id.et_food_num, "2个");
        View ingredient = part(submit, R.id.layout_add_ingredient_parent, 0);
        type(ingredient, R.id.et_food_name, "盐");
        type(ingredient, R.id.et_food_num, "少许");
        View step = part(submit, R.id.layout_add_step_parent, 0);
        addStepPhoto(submit, step);
        type(step, R.id.et_step_content, "鸡蛋打散，下锅翻炒");
    }

    /** The row of the list with a text that begins with the given one, built as the list builds it; null if none. */
    private static View rowShowing(ListView list, String text) {
        // For the match, row is called a second time, so the view returned comes from that second
        // call and not from the one that was tested.
        for (int i = 0; i < count(list); i++) {
            if (showsText(row(list, i), text)) {
                return row(list, i);
            }
        }
        return null;
    }

    /**
     * Searches depth first and matches on a prefix, and an EditText counts as a TextView.
     * Searching "草稿红烧肉" therefore also matches a row showing "草稿红烧肉改".
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().startsWith(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Mine tab → 作品 → my recipes, once the recipe with the given title is listed. */
    private MyCookActivity myRecipes(HomeActivity home, String title) {
        home.findViewById(R.id.layout_mine).performClick();
        idle(100);
        home.findViewById(R.id.layout_cooknum).performClick();
        MyCookActivity mine = startedBy(home, MyCookActivity.class);
        // The list fills after the screen opens, so this waits for the title instead of reading
        // the list at once.
        waitUntil(() -> rowShowing(mine.findViewById(R.id.xlistview), title) != null);
        return mine;
    }

    /** Taps 发布 and expects the screen to refuse with the given notice. */
    private static void refuses(SubmitCookActivity submit, String notice) {
        submit.findViewById(R.id.btn_submit).performClick();
        assertToast(notice);
        // A refusal must keep the screen open. Otherwise the next refuses call would tap a
        // finishing screen.
        assertFalse(submit.isFinishing());
    }

    private static File[] drafts() {
        // Each draft is one subfolder, so only directories are counted. listFiles gives null when
        // the folder does not exist yet, which is mapped to an empty array, so a user with no
        // drafts counts 0.
        File[] dirs = new File(Environment.getExternalStorageDirectory(), "quickcook/drafts").listFiles(File::isDirectory);
        return dirs == null ? new File[0] : dirs;
    }

    private static String read(File file) throws Exception {
        // Decoded as UTF-8 so the Chinese titles can be matched with contains.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The folder of the saved draft whose content holds the given text. */
    private static File draftHolding(String text) throws Exception {
        for (File dir : drafts()) {
            // Files.readAllBytes throws if a draft folder has no content.txt. The first folder
            // whose content contains the text is returned, and a prefix of another title matches
            // as well.
            if (read(new File(dir, "content.txt")).contains(text)) {
                return dir;
            }
        }
        return null;
    }

    /** Opens the submit screen, types a title, taps 保存草稿 and leaves with ←. */
    private void saveDraftTitled(HomeActivity home, String title) {
        SubmitCookActivity submit = openSubmitFromHome(home);
        type(submit.getWindow().getDecorView(), R.id.et_title, title);
        submit.findViewById(R.id.btn_savedraft).performClick();
        assertToast("保存草稿成功");
        // The form is unchanged since the save, so ← finishes without asking. Compare
        // saveTheRecipeAsADraft, where editing after the save makes ← ask first.
        submit.findViewById(R.id.iv_back).performClick();
        assertTrue(submit.isFinishing());
        idle(100);
    }

    private JSONObject cookTitled(String title) {
        return row("cooks", "title", title);
    }

    /** The crop gives the asked aspect (4:3). */
    @Test
    public void submitANewRecipeThatShowsUnderReviewInMyRecipes() throws Exception {
        // The title is suffixed with what newUser returns, so it does not clash with recipes from
        // other tests or runs.
        String title = "番茄炒蛋" + newUser();
        HomeActivity home = openHome();
        SubmitCookActivity submit = openSubmitFromHome(home);
        assertEquals("创建菜谱", text(submit, R.id.tv_title));
        fillRecipe(submit, title);
        // The second step gets an 800×800 picture, unlike the 600-wide picture of the first step.
        submit.findViewById(R.id.btn_add_step).performClick();
        View second = part(submit, R.id.layout_add_step_parent, 1);
        second.findViewById(R.id.btn_add_photo).performClick();
        pickPicture(submit, 800, 800);
        waitUntil(() -> ((ImageView) second.findViewById(R.id.iv_step)).getDrawable() != null);
        type(second, R.id.et_step_content, "出锅装盘");
        submit.findViewById(R.id.btn_savedraft).performClick();
        // Step 1, which holds the 600-wide picture, is closed through a dialog. The step that is
        // kept is the 800-wide one, which the width check below relies on.
        part(submit, R.id.layout_add_step_parent, 0).findViewById(R.id.add_step_close).performClick();
        ok(ShadowDialog.getLatestDialog());
        submit.findViewById(R.id.btn_submit).performClick();
        waitToast("发布成功！");
        assertTrue(submit.isFinishing());
        JSONObject cook = cookTitled(title);
        assertNotNull(cook);
        // Status 0 is the value that the My recipes row shows as 审核中 at the end of this test.
        assertEquals(0, cook.getIntValue("status"));
        assertEquals(1, cook.getJSONArray("finishes").size());
        BufferedImage finish = ImageIO.read(new ByteArrayInputStream(db().images.get(cook.getJSONArray("finishes").getString(0))));
        // This holds only for a 4:3 picture. For example, 800×600 gives 800·3 = 2400 and 600·4 =
        // 2400, while the square 800×800 source gives 2400 ≠ 3200.
        assertEquals("cropped to 4:3", finish.getWidth() * 3, finish.getHeight() * 4);
        assertTrue(db().images.containsKey(cook.getJSONArray("steps").getJSONObject(0).getString("imgUrl")));
        BufferedImage step = ImageIO.read(new ByteArrayInputStream(db().images.get(cook.getJSONArray("steps").getJSONObject(0).getString("imgUrl"))));
        assertEquals("the kept step's picture, not the deleted one", 800, step.getWidth());
        assertEquals(30, cook.getIntValue("costMin"));
        assertEquals("快手", cook.getString("keyword"));
        // Two ids, one for the time chip and one for the style chip picked in fillRecipe.
        assertEquals(2, cook.getJSONArray("classifyIds").size());
        assertEquals("鸡蛋", cook.getJSONArray("foods").getJSONObject(0).getString("food_name"));
        MyCookActivity mine = myRecipes(home, title);
        View row = rowShowing(mine.findViewById(R.id.xlistview), title);
        assertEquals("审核中", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void pickCategoriesForTheRecipe() {
        newUser();
        SubmitCookActivity submit = openSubmitFromHome(openHome());
        submit.findViewById(R.id.tv_add_cookclassify).performClick();
        AddCookClassifyActivity add = startedBy(submit, AddCookClassifyActivity.class);
        idle(100);
        // A fresh category screen offers five slots and shows the notice that a time and a style
        // are both needed.
        assertEquals("总共还可以添加 5 个", text(add, R.id.tv_num));
        assertEquals(View.VISIBLE, add.findViewById(R.id.tv_notice).getVisibility());
        assertEquals("至少选择一个时间和一个菜系", text(add, R.id.tv_notice));
        ViewGroup times = add.findViewById(R.id.layout_time);
        ViewGroup styles = add.findViewById(R.id.layout_style);
        tapChip(times, "晚餐");
        // Only a time is picked, so saving is refused and the notice stays visible.
        add.findViewById(R.id.tv_right).performClick();
        assertFalse("a style category is still missing", add.isFinishing());
        assertEquals(View.VISIBLE, add.findViewById(R.id.tv_notice).getVisibility());
        tapChip(styles, "快手菜");
        // The first style chosen appears in the notice title and hides the notice, which is
        // INVISIBLE here rather than GONE.
        assertEquals("快手菜", text(add, R.id.tv_notice_title));
        assertEquals(View.INVISIBLE, add.findViewById(R.id.tv_notice).getVisibility());
        tapChip(styles, "家常菜");
        tapChip(styles, "汤羹");
        tapChip(styles, "川菜");
        // 晚餐, 快手菜, 家常菜, 汤羹 and 川菜 already fill all five slots, so the sixth pick, 烘焙, is refused
        // with a toast and the counter reads 0.
        tapChip(styles, "烘焙");
        assertToast("最多可添加5个");
        assertEquals("总共还可以添加 0 个", text(add, R.id.tv_num));
        // Tapping a picked chip again unpicks it, which leaves 晚餐 and 快手菜.
        tapChip(styles, "汤羹");
        tapChip(styles, "川菜");
        tapChip(styles, "家常菜");
        add.findViewById(R.id.tv_right).performClick();
        assertTrue(add.isFinishing());
        idle(100);
        ViewGroup chips = submit.findViewById(R.id.layout_add);
        // Child 0 is not checked here. The two picks follow it in order, time first and then
        // style.
        assertEquals(3, chips.getChildCount());
        assertEquals("晚餐", ((TextView) chips.getChildAt(1)).getText().toString());
        assertEquals("快手菜", ((TextView) chips.getChildAt(2)).getText().toString());
        assertEquals(View.GONE, submit.findViewById(R.id.tv_add_cookclassify).getVisibility());
    }

    @Test
    public void saveTheRecipeAsADraft() throws Exception {
        newUser();
        SubmitCookActivity submit = openSubmitFromHome(openHome());
        // Drafts from other tests may already exist, so the count is compared relative to this
        // value.
        int before = drafts().length;
        addFinishPhoto(submit);
        type(submit.getWindow().getDecorView(), R.id.et_title, "草稿红烧肉");
        submit.findViewById(R.id.btn_savedraft).performClick();
        assertToast("保存草稿成功");
        assertEquals(before + 1, drafts().length);
        File draft = draftHolding("草稿红烧肉");
        // The finish photo is stored beside content.txt in the draft folder as finishes_0.jpg.
        assertTrue(new File(draft, "finishes_0.jpg").length() > 0);

        // The title is changed after the save, so ← now asks whether to save instead of finishing.
        type(submit.getWindow().getDecorView(), R.id.et_title, "草稿红烧肉改");
        submit.findViewById(R.id.iv_back).performClick();
        assertFalse(submit.isFinishing());
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否保存草稿?", message(ask));
        ok(ask);
        assertTrue(submit.isFinishing());
        // Still one new folder, and it holds the changed title, so saving again rewrites the same
        // draft rather than adding a second one.
        assertEquals(before + 1, drafts().length);
        assertTrue(read(new File(draft, "content.txt")).contains("草稿红烧肉改"));
    }

    @Test
    public void manageDrafts() throws Exception {
        newUser();
        HomeActivity home = openHome();
        saveDraftTitled(home, "草稿甲");
        saveDraftTitled(home, "草稿乙");
        home.findViewById(R.id.layout_mine).performClick();
        idle(100);
        home.findViewById(R.id.layout_draft).performClick();
        ShellActivity shell = startedBy(home, ShellActivity.class);
        ListView list = shell.findViewById(R.id.xlistview);
        // Both drafts must be listed before any row is used, since the list fills after the screen
        // opens.
        waitUntil(() -> rowShowing(list, "草稿甲") != null && rowShowing(list, "草稿乙") != null);

        rowShowing(list, "草稿甲").performClick();
        // Tapping a draft row reopens the submit screen with that draft's content.
        SubmitCookActivity again = submitScreenStartedBy(shell);
        assertEquals("草稿甲", text(again, R.id.et_title));

        rowShowing(list, "草稿乙").findViewById(R.id.layout_delete).performClick();
        ok(ShadowDialog.getLatestDialog());
        assertToast("已删除");
        assertNull(rowShowing(list, "草稿乙"));
        assertNull(draftHolding("草稿乙"));

        // tv_right in the first fragment's view clears every draft. Afterwards the list is empty
        // and no draft folder is left on disk, including any from earlier tests.
        shell.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tv_right).performClick();
        ok(ShadowDialog.getLatestDialog());
        waitUntil(() -> rowShowing(list, "草稿甲") == null);
        assertEquals(0, drafts().length);
    }

    @Test
    public void editMyPublishedRecipe() throws Exception {
        String me = newUser();
        // Cook "1" serves as a template. The clone gets a new id, title and owner, so the template
        // row keeps its own.
        JSONObject cook = (JSONObject) row("cooks", "cookId", "1").clone();
        String cookId = db().newId();
        String title = "我的番茄炒蛋" + cookId;
        cook.put("cookId", cookId);
        cook.put("userId", me);
        cook.put("title", title);
        // The table list is changed while holding the monitor of the object that db() returns, so
        // code that locks the same object never sees the list half-changed.
        synchronized (db()) {
            db().table("cooks").add(0, cook);
        }
        HomeActivity home = openHome();
        MyCookActivity mine = myRecipes(home, title);
        rowShowing(mine.findViewById(R.id.xlistview), title).performClick();
        CookDetailActivity detail = startedBy(mine, CookDetailActivity.class);
        // The edit button is shown only once the detail has loaded, and only because this user
        // owns the recipe.
        waitUntil(() -> detail.findViewById(R.id.btn_edit).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.btn_edit).performClick();
        SubmitCookActivity edit = submitScreenStartedBy(detail);
        assertEquals("修改菜谱", text(edit, R.id.tv_title));
        assertEquals(title, text(edit, R.id.et_title));
        ViewGroup steps = edit.findViewById(R.id.layout_add_step_parent);
        // The template recipe has four steps. All four pictures are awaited before editing,
        // because they load after the rows appear.
        assertEquals(4, steps.getChildCount());
        waitUntil(() -> {
            for (int i = 0; i < steps.getChildCount(); i++) {
                if (((ImageView) steps.getChildAt(i).findViewById(R.id.iv_step)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        assertEquals("番茄炒蛋", text(edit, R.id.et_keyword));
        type(edit.getWindow().getDecorView(), R.id.et_title, "改好的番茄炒蛋" + cookId);
        type(edit.getWindow().getDecorView(), R.id.et_keyword, "下饭");
        edit.findViewById(R.id.btn_submit).performClick();
        waitToast("发布成功！");
        assertTrue(edit.isFinishing());
        // The edit is checked on the same object that was inserted, so publishing changed that row
        // in place. Its status returns to 0, and its step and finish counts are unchanged.
        assertEquals("改好的番茄炒蛋" + cookId, cook.getString("title"));
        assertEquals("下饭", cook.getString("keyword"));
        assertEquals(0, cook.getIntValue("status"));
        assertEquals(4, cook.getJSONArray("steps").size());
        assertEquals(3, cook.getJSONArray("finishes").size());
    }

    /** Each refusal the submit screen makes for a missing part. */
    @Test
    public void publishingRefusesEachMissingPart() throws Exception {
        newUser();
        // The table size is taken first, so the final check proves that no refused publish stored
        // anything.
        int cooksBefore = db().table("cooks").size();
        SubmitCookActivity submit = openSubmitFromHome(openHome());
        View screen = submit.getWindow().getDecorView();
        // The refusals come in form order, from finish photo, title, description, categories and
        // time through to foods, ingredients and steps. Each fix exposes the next one.
        refuses(submit, "至少添加一张成品图");
        addFinishPhoto(submit);
        refuses(submit, "菜谱标题不能为空");
        type(screen, R.id.et_title, "番茄 炒蛋");
        // Titles and amounts are refused when they contain a space, as with "2 个" below.
        refuses(submit, "菜谱标题不能包含空格");
        type(screen, R.id.et_title, "番茄炒蛋");
        refuses(submit, "菜谱描述不能为空");
        type(screen, R.id.et_content, "酸甜可口");
        refuses(submit, "至少添加两种菜谱类别");
        pickCategories(submit, "午餐", "家常菜");
        refuses(submit, "用时不能为空");
        setMinutes(submit, "20");
        View food = part(submit, R.id.layout_add_food_parent, 0);
        refuses(submit, "主料的第 1 份材料名称不能为空");
        type(food, R.id.et_food_name, "鸡蛋");
        refuses(submit, "主料的第 1 份材料用量不能为空");
        type(food, R.id.et_food_num, "2 个");
        refuses(submit, "主料的第 1 份材料用量不能包含空格");
        type(food, R.id.et_food_num, "2个");
        View ingredient = part(submit, R.id.layout_add_ingredient_parent, 0);
        refuses(submit, "辅料的第 1 份材料名称不能为空");
        type(ingredient, R.id.et_food_name, "盐");
        refuses(submit, "辅料的第 1 份材料用量不能为空");
        type(ingredient, R.id.et_food_num, "少许");
        View step = part(submit, R.id.layout_add_step_parent, 0);
        refuses(submit, "步骤1 的图片不能为空");
        addStepPhoto(submit, step);
        refuses(submit, "步骤1 的描述不能为空");
        type(step, R.id.et_step_content, "翻炒\uD83D\uDE00");
        refuses(submit, "步骤1 的描述不能包含表情");
        // A second, empty step is added while step 1 is fixed, so the refusal moves to step 2's
        // picture and shows that steps are checked by number.
        submit.findViewById(R.id.btn_add_step).performClick();
        type(step, R.id.et_step_content, "翻炒");
        refuses(submit, "步骤2 的图片不能为空");
        assertEquals(cooksBefore, db().table("cooks").size());
    }

    /** A draft read back equal to what was saved. */
    @Test
    public void aSavedDraftReadsBackAsItWasSaved() throws Exception {
        newUser();
        HomeActivity home = openHome();
        SubmitCookActivity submit = openSubmitFromHome(home);
        fillRecipe(submit, "回读红烧肉");
        submit.findViewById(R.id.btn_savedraft).performClick();
        SubmitCookVo saved = null;
        // The draft is read back through DraftUtil rather than from content.txt. If several drafts
        // share the title, the last one listed wins.
        for (SubmitCookVo vo : new DraftUtil(submit).queryAllDrafts()) {
            if ("回读红烧肉".equals(vo.getTitle())) {
                saved = vo;
            }
        }
        assertNotNull(saved);
        assertEquals("简单好做的家常味道", saved.getContent());
        assertEquals("快手", saved.getKeyword());
        assertEquals("30", saved.getCostMin());
        // Time in days and the list style are never set on the form, so they read back as "" and
        // 0.
        assertEquals("", saved.getCostDay());
        assertEquals(0, saved.getListStyle());
        assertEquals(1, saved.getFinishs().size());
        assertEquals("鸡蛋", saved.getFoods().get(0).getFood_name());
        assertEquals("2个", saved.getFoods().get(0).getFood_num());
        assertEquals("少许", saved.getIngredients().get(0).getFood_num());
        assertEquals("鸡蛋打散，下锅翻炒", saved.getSteps().get(0).getContent());
        assertEquals(2, saved.getClassifyes().size());
        // The ids saved for 午餐 and 家常菜 keep the pick order, time first and then style.
        assertEquals("2", saved.getClassifyes().get(0).getClassifyId());
        assertEquals("10", saved.getClassifyes().get(1).getClassifyId());
        submit.findViewById(R.id.iv_back).performClick();
        assertTrue(submit.isFinishing());

        // Reopens the saved draft through the same route as a draft row, then checks that every
        // typed field and picture came back.
        UserInfoHandle.jumpToSubmitCook(home, saved);
        SubmitCookActivity again = submitScreenStartedBy(home);
        assertEquals("回读红烧肉", text(again, R.id.et_title));
        assertEquals("简单好做的家常味道", text(again, R.id.et_content));
        assertEquals("快手", text(again, R.id.et_keyword));
        assertEquals("30", text(again, R.id.et_min));
        // One of the five allowed finish photos is in use.
        assertEquals("1/5", text(again, R.id.tv_finish_notice));
        assertEquals("2个", ((EditText) part(again, R.id.layout_add_food_parent, 0).findViewById(R.id.et_food_num)).getText().toString());
        assertEquals("盐", ((EditText) part(again, R.id.layout_add_ingredient_parent, 0).findViewById(R.id.et_food_name)).getText().toString());
        // Three children, like the category chips after the two picks in
        // pickCategoriesForTheRecipe.
        assertEquals(3, ((ViewGroup) again.findViewById(R.id.layout_add)).getChildCount());
        View step = part(again, R.id.layout_add_step_parent, 0);
        assertEquals("鸡蛋打散，下锅翻炒", ((EditText) step.findViewById(R.id.et_step_content)).getText().toString());
        assertNotNull(((ImageView) step.findViewById(R.id.iv_step)).getDrawable());

        again.findViewById(R.id.btn_submit).performClick();
        waitToast("发布成功！");
        assertNotNull(cookTitled("回读红烧肉"));
        // Publishing from a draft also deletes that draft's folder.
        assertNull("the published draft is gone", draftHolding("回读红烧肉"));
    }
}
