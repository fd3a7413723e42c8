/*
 * Keeps one recipe draft in memory as a SubmitCookVo and saves it in external storage as the
 * folder quickcook/drafts/<draftId>. That folder holds content.txt with the draft as JSON, plus
 * one .jpg per image. Callers first call setSaveSubmitCookVo, then fill the draft through the
 * setters, then call saveDraft, which empties the folder, writes the JSON and copies the images.
 * After each write a JSON snapshot with the timestamp and date blanked is kept, so isChange can
 * tell real edits from a plain re-save. The query methods read the folders back, and deleteDraft
 * and clear remove them.
 */
package com.quick.cook.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorrera.hzlibrary.util.HZLog;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dalvodor.wjoklib.okhttp.utils.FileUtil;
import com.quick.cook.vo.ClassifyVo;
import com.quick.cook.vo.CookDuration;
import com.quick.cook.vo.CookStepVo;
import com.quick.cook.vo.SaveDraftEvent;
import com.quick.cook.vo.SubmitCookVo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 草稿存储管理类
 */

public class DraftUtil {

    private final String DRAFTDIR = "drafts";// 草稿文件夹名称
    private final String contentFileName = "content.txt";// 内容保存文件的名字
    /**
     * Context used for the storage check and for the toasts.
     */
    private Context mContext;
    /**
     * Draft being edited. It is null until setSaveSubmitCookVo runs, and the setters below use it
     * without a null check, so that call must come first.
     */
    private SubmitCookVo submitCookVo;
    /**
     * JSON of the draft at the last save or saveForCheckChange call, with currentTimeMillis 0 and
     * an empty date. Because of that it compares equal to an unchanged draft no matter when the
     * draft was saved.
     */
    private String lastSaveContent;
    private boolean isAuto;

    public DraftUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the draft with a fresh SubmitCookVo, dropping any fields set before.
     * lastSaveContent is left as it was.
     */
    public void setSaveSubmitCookVo(boolean isSave) {
        this.submitCookVo = new SubmitCookVo(isSave);
    }

    public void setCookId(String cookId) {
        submitCookVo.setCookId(cookId);
    }

    public String getCookId() {
        // Returns an empty string instead of failing when no draft object exists yet.
        return submitCookVo != null ? submitCookVo.getCookId() : "";
    }

    public void setCookFinishs(ArrayList<String> cookFinishs) {
        submitCookVo.setFinishs(cookFinishs);
    }

    public void setListStyle(int listStyle) {
        submitCookVo.setListStyle(listStyle);
    }

    public void setCookTitle(String cookTitle) {
        submitCookVo.setTitle(cookTitle);
    }

    public void setCookKeyword(String keyword) {
        submitCookVo.setKeyword(keyword);
    }

    public void setCookContent(String cookContent) {
        submitCookVo.setContent(cookContent);
    }
    public void setCookTips(String cookTips) {
        submitCookVo.setTips(cookTips);
    }

    public void setCookClassifyes(ArrayList<ClassifyVo> classifyVos) {
        submitCookVo.setClassifyes(classifyVos);
    }

    public void setCostDay(String costDay) {
        submitCookVo.setCostDay(costDay);
    }

    public void setCostHour(String costHour) {
        submitCookVo.setCostHour(costHour);
    }
    public void setCostMin(String costMin) {
        submitCookVo.setCostMin(costMin);
    }

    /**
     * Blanking the timestamp and date on the live object puts it in the same form as
     * lastSaveContent; saveDraftContent stamps them again on the next save. Returns false while no
     * snapshot exists, so a draft is never reported as changed before its first save or
     * saveForCheckChange call.
     */
    public boolean isChange() {
        submitCookVo.setCurrentTimeMillis(0);
        submitCookVo.setDate("");
        String content = changeToJson(submitCookVo);
        return !StringUtil.isNull(lastSaveContent) && !StringUtil.isNull(content) && !lastSaveContent.equals(content);
    }

    /**
     * Splits a duration such as "1天2小时30分钟" unit by unit. "天" gives day "1" and passes "2小时30分钟"
     * to getHour, which gives hour "2" and passes "30分钟" to getMin, which gives min "30". Units
     * missing from the text stay unset, and a null or empty input returns an empty CookDuration.
     */
    public CookDuration getCookDuration(String costTime) {
        CookDuration cost = new CookDuration();
        if (!StringUtil.isNull(costTime)) {
            if (costTime.contains("天")) {
                String[] array = costTime.split("天");
                if (array != null) {
                    cost.setDay(array[0]);
                    // "1天" splits into a single element, so no hour or minute is parsed.
                    if (array.length > 1) {
                        getHour(cost, array[1]);
                    }
                }
            } else {
                // Without a day part, e.g. "45分钟", the whole string goes to getHour, which hands
                // it on to getMin when it finds no "小时".
                getHour(cost, costTime);
            }
        }
        return cost;
    }

    private void getHour(CookDuration cost, String costTime) {
        if (!StringUtil.isNull(costTime)) {
            if (costTime.contains("小时")) {
                String[] array = costTime.split("小时");
                if (array != null) {
                    cost.setHour(array[0]);
                    if (array.length > 1) {
                        getMin(cost, array[1]);
                    }
                }
            } else {
                getMin(cost, costTime);
            }
        }
    }

    private void getMin(CookDuration cost, String costTime) {
        if (!StringUtil.isNull(costTime) && costTime.contains("分钟")) {
            String[] array = costTime.split("分钟");
            if (array != null) {
                // Only the text before "分钟" is kept; anything after it is ignored.
                cost.setMin(array[0]);
            }
        }
    }

    public void setCookFoods(String cookFoods) {
        submitCookVo.setFoods(cookFoods);
    }

    public void setCookIngredients(String cookIngredients) {
        submitCookVo.setIngredients(cookIngredients);
    }

    public void setCookSteps(String cookSteps) {
        // cookSteps is a JSON array of step objects, parsed with fastjson into CookStepVo entries.
        ArrayList<CookStepVo> steps = (ArrayList<CookStepVo>) JSONArray.parseArray(cookSteps, CookStepVo.class);
        submitCookVo.setSteps(steps);
    }

    /**
     * The same serializer produces both the file content and the change snapshot, so the two can
     * be compared as plain strings.
     */
    private String changeToJson(Object object) {
        return JSONObject.toJSON(object).toString();
    }

    /**
     * 保存草稿
     */
    public void saveDraft(String tempDraftId, HashMap<String, File> images, boolean isShowToast) {
        // When the storage check fails, nothing is written and no toast is shown.
        if (FileUtil.isSdCardExist(mContext, true)) {
            String targetPath = "quickcook/" + DRAFTDIR + "/";
            // The id is chosen in this order: an id already on the draft, then tempDraftId, then
            // the current time in milliseconds as a string. Storing the id on the draft keeps
            // later saves in the same folder.
            String draftId = "" + System.currentTimeMillis();
            if (!StringUtil.isNull(submitCookVo.getDraftId())) {
                draftId = submitCookVo.getDraftId();
            } else if (!StringUtil.isNull(tempDraftId)) {
                draftId = tempDraftId;
            }
            submitCookVo.setDraftId(draftId);
            targetPath += draftId;
            File file = FileUtil.getExternalFileDir(targetPath);
            // The folder is emptied before writing so that images removed from the draft do not
            // survive from an earlier save.
            deleteAllFiles(file);
            try {
                saveDraftContent(file.getAbsolutePath());
                saveDraftAllImages(file.getAbsolutePath(), images);
                if (isShowToast) {
                    Toast.makeText(mContext, "保存草稿成功", Toast.LENGTH_SHORT).show();
                }
                // Posted only after both the content and the images were written; any failure
                // skips it.
                EventBus.getDefault().post(new SaveDraftEvent());
            } catch (Exception e) {
                e.printStackTrace();
                if (isShowToast) {
                    Toast.makeText(mContext, "保存草稿失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Removes only the direct entries of dir, which for a draft folder are content.txt and the
     * .jpg files that saveDraft writes.
     */
    private void deleteAllFiles(File dir) {
        if (dir != null) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }

    private void saveDraftContent(String draftPath) throws Exception {
        File file = new File(draftPath, contentFileName);
        long currentTime = System.currentTimeMillis();
        // The file keeps the save time and date, which queryAllDrafts sorts by. saveForCheckChange
        // then blanks them on the in-memory object.
        submitCookVo.setCurrentTimeMillis(currentTime);
        submitCookVo.setDate(StringUtil.getCurrentDate(currentTime));
        String content = changeToJson(submitCookVo);
        file.createNewFile();
        FileUtil.writeFile(file, content);
        // Runs after the write, so the snapshot matches what was just stored, apart from the time
        // fields.
        saveForCheckChange();
    }

    /**
     * Public so a caller can take a baseline after loading a draft into submitCookVo; until then
     * isChange returns false. Does nothing when no draft object exists.
     */
    public void saveForCheckChange(){
        if(submitCookVo != null){
            submitCookVo.setCurrentTimeMillis(0);
            submitCookVo.setDate("");
            lastSaveContent = changeToJson(submitCookVo);
        }
    }

    private void saveDraftAllImages(String draftPath, HashMap<String, File> images) throws Exception {
        if (images != null) {
            Set<String> keys = images.keySet();
            for (String key : keys) {
                File source = images.get(key);
                // Each map key becomes a file name, e.g. key "finishes_0" is stored as
                // finishes_0.jpg, the name querySingleDraftFrontImage looks for. An exception on
                // any image stops the remaining copies, and saveDraft reports it as a failure.
                File target = new File(draftPath, key + ".jpg");
                copyFile(source, target);
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, overwriting any existing target.
     */
    private void copyFile(File source, File target) throws Exception {
        FileInputStream fis = new FileInputStream(source);
        FileOutputStream fos = new FileOutputStream(target);
        byte[] buff = new byte[1024];
        int length = 0;
        while ((length = fis.read(buff)) != -1) {
            fos.write(buff, 0, length);
        }
        fos.flush();
        fos.close();
        fis.close();
    }

    /**
     * 查询所有草稿总数(空文件夹不算进去)
     */
    public int queryAllDraftsCount() {
        // Counts draft folders that hold at least one entry; empty folders and plain files are
        // skipped. Returns 0 when storage is unavailable or the folder cannot be listed.
        if (FileUtil.isSdCardExist(mContext, true)) {
            File draftDir = FileUtil.getExternalFileDir("quickcook/" + DRAFTDIR);
            File[] files = draftDir.listFiles();
            if (files != null) {
                int count = 0;
                for (int i = 0; i < files.length; i++) {
                    if (files[i].exists() && files[i].isDirectory()) {
                        File[] fs = files[i].listFiles();
                        if (fs != null) {
                            if (fs.length > 0) {
                                count++;
                            }
                        }
                    }
                }
                return count;
            }
        }
        return 0;
    }

    /**
     * 查询所有草稿
     */
    public ArrayList<SubmitCookVo> queryAllDrafts() {
        ArrayList<SubmitCookVo> submitCookVos = new ArrayList<>();
        if (FileUtil.isSdCardExist(mContext, true)) {
            File draftDir = FileUtil.getExternalFileDir("quickcook/" + DRAFTDIR);
            File[] files = draftDir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].exists() && files[i].isDirectory()) {
                        // Folders without content.txt give null and are left out of the result.
                        SubmitCookVo submitCookVo = querySingleDraftContent(files[i]);
                        String frontImagePath = querySingleDraftFrontImage(files[i]);
                        if (submitCookVo != null) {
                            submitCookVo.setFrontImagePath(frontImagePath);
                            submitCookVos.add(submitCookVo);
                        }
                    }
                }
            }
        }
        if (submitCookVos.size() > 1) {
            // Sorts by the saved currentTimeMillis, newest first: when o1 is older than o2 the
            // comparator returns 1, which places o1 after o2.
            Collections.sort(submitCookVos, new Comparator<SubmitCookVo>() {
                @Override
                public int compare(SubmitCookVo o1, SubmitCookVo o2) {
                    if (o1.getCurrentTimeMillis() < o2.getCurrentTimeMillis()) {
                        return 1;
                    } else if (o1.getCurrentTimeMillis() > o2.getCurrentTimeMillis()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }
        return submitCookVos;
    }

    /**
     * 查询草稿信息
     */
    public SubmitCookVo querySingleDraft(String draftId) {
        // Returns null for an empty id, or when the draft folder has no content.txt.
        SubmitCookVo submitCookVo = null;
        if (!StringUtil.isNull(draftId)) {
            File draftDir = FileUtil.getExternalFileDir("quickcook/" + DRAFTDIR + "/" + draftId);
            submitCookVo = querySingleDraftContent(draftDir);
        }
        if (submitCookVo != null) {
            return submitCookVo;
        } else {
            return null;
        }
    }

    /**
     * Reads <folder>/content.txt and parses it back into a SubmitCookVo; the raw text is logged
     * before parsing.
     */
    private SubmitCookVo querySingleDraftContent(File file) {
        File contentFile = new File(file, contentFileName);
        if (contentFile.exists()) {
            String s = FileUtil.readFile(contentFile);
            HZLog.Log("fileContent-->" + s);
            return JSONObject.parseObject(s, SubmitCookVo.class);
        }
        return null;
    }

    /**
     * Cover image order of preference: finishes_0.jpg, then steps_0.jpg, otherwise an empty
     * string.
     */
    private String querySingleDraftFrontImage(File file) {
        File f = new File(file, "finishes_0.jpg");
        if (f.exists()) {
            return f.getAbsolutePath();
        }
        f = new File(file, "steps_0.jpg");
        if (f.exists()) {
            return f.getAbsolutePath();
        }
        return "";
    }

    /**
     * 查询草稿下的所有图片，并复制到目标文件夹
     */
    public HashMap<String, Bundle> querySingleDraftAllImages(File targetDir, String draftId) throws Exception {
        // Keys of the returned map are file names with their extension, e.g. "steps_2.jpg". Each
        // maps to a Bundle holding the decoded bitmap under "bitmap" and the copied File under
        // "file".
        HashMap<String, Bundle> hashMaps = new HashMap<>();
        if (!StringUtil.isNull(draftId) && FileUtil.isSdCardExist(mContext, true)) {
            File draftDir = FileUtil.getExternalFileDir("quickcook/" + DRAFTDIR + "/" + draftId);
            File[] files = draftDir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].exists()) {
                        String filePath = files[i].getAbsolutePath();
                        // content.txt is the only text file in a draft folder, so skipping .txt
                        // files leaves just the images.
                        if (filePath.endsWith(".txt")) {
                            continue;
                        }

                        String fileName = getFileName(filePath);
                        if (StringUtil.isNull(fileName)) {
                            continue;
                        }
                        File targetFile = new File(targetDir, fileName);
                        // A failed copy throws out of the method, and the map built so far is
                        // lost.
                        copyFile(files[i], targetFile);
                        Bundle bundle = new Bundle();
                        // BitmapFactory.decodeFile returns null for a file it cannot decode, so
                        // "bitmap" may hold null.
                        bundle.putParcelable("bitmap", BitmapFactory.decodeFile(targetFile.getAbsolutePath()));
                        bundle.putSerializable("file", targetFile);
                        hashMaps.put(fileName, bundle);
                    }
                }
                return hashMaps;
            }
        }
        return hashMaps;
    }

    /**
     * Returns the part after the last "/", e.g. ".../drafts/123/steps_1.jpg" gives "steps_1.jpg".
     * Empty input gives "".
     */
    private String getFileName(String imagePath) {
        if (!StringUtil.isNull(imagePath)) {
            String[] array = imagePath.split("/");
            if (array != null) {
                if (array.length > 0) {
                    return array[array.length - 1];
                }
            }
        }
        return "";
    }

    /**
     * 删除草稿根据草稿id
     */
    public boolean deleteDraft(String draftId) {
        // Returns true whenever the id is non-empty and storage is present, without checking
        // whether the deletes succeeded.
        if (!StringUtil.isNull(draftId) && FileUtil.isSdCardExist(mContext, true)) {
            File draftDir = FileUtil.getExternalFileDir("quickcook/" + DRAFTDIR + "/" + draftId);
            deleteAllFiles(draftDir);
            // A directory can be deleted only once it is empty, which is why deleteAllFiles runs
            // first.
            draftDir.delete();
            return true;
        }
        return false;
    }

    /**
     * 清空草稿文件夹。
     */
    public void clear() {
        // Removes every draft folder along with its files. Plain files lying directly under drafts
        // are left in place.
        File draftDir = FileUtil.getExternalFileDir("quickcook/" + DRAFTDIR);
        File[] files = draftDir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].exists() && files[i].isDirectory()) {
                    deleteAllFiles(files[i]);
                    files[i].delete();
                }
            }
        }
    }

}
