package com.quick.cook.user;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.SPUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.quick.cook.MyApplication;
import com.quick.cook.R;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.ConfigListVo;
import com.quick.cook.vo.ConfigVo;
import com.quick.cook.vo.MsgUnReadNumVo;
import com.quick.cook.vo.UnreadMsgCountEvent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 配置相关
 *
 */
public class SPHandle {

    /**
     * Values in this file are ints and the getters cast straight to Integer, so each key must
     * always be written as an int.
     */
    private static final String FILE_NAME_CONFIG = "quick_cook_config";// 配置SP文件名

    private static final String KEY_COOKDETAIL_STYLE = "cookdetail_style";// 点击收藏后icon的样式
    private static final String KEY_COOKDETAIL_BGCOLOR = "cookdetail_bgcolor";// 烹饪详情背景颜色
    private static final String KEY_SHAREIMG_NOTICE = "shareimg_notice";// 分享图片玩法说明提醒

    private static final String KEY_SHOW_COOKDETAIL_FINISHES = "show_cookdetail_finishes";// 配置是否显示完成视频图标
    private static final String KEY_MINE_FRAGMENT_TYPE = "mine_fragment_type";// 配置我的页面功能布局
    private static final String KEY_STUDYING_SHOWUSERS = "studying_showusers";// 配置是否显示学习环节是否
    private static final String KEY_REWARD = "reward";// 配置是否显示打赏功能
    private static final String KEY_COOKDETAIL_RECOMMEND = "cookdetail_recommend";// 详情页推荐列表是否显示

    private static final String KEY_SPLASH_AD_OPEN = "splash_ad_open";// 是否启动开屏广告
    private static final String KEY_SPLASH_AD_ISHALF = "splash_ad_ishalf";// 开屏广告跳过按钮是否全屏
    private static final String KEY_SEARCH_AD_OPEN = "search_ad_open";// 是否展示搜索页广告
    private static final String KEY_SEARCH_AD_ISVIDEO = "search_ad_isvideo";// 搜索页广告是否展示视频
    private static final String KEY_REPLYLIST_AD_OPEN = "replylist_ad_open";// 是否展示回复页广告
    private static final String KEY_REPLYLIST_AD_ISVIDEO = "replylist_ad_isvideo";// 回复页广告是否展示视频
    private static final String KEY_GETCOIN_AD_OPEN = "getcoin_ad_open";// 是否展示赚金币广告

    private static final String KEY_FOLLOWINGUSERS_DURATION = "followingusers_duration";// 配置烹饪动态tab自动刷新毫秒数
    private static final String KEY_FOLLOW_DURATION = "follow_duration";// 配置烹饪推荐tab自动刷新毫秒数
    private static final String KEY_FOLLOWING_DURATION = "following_duration";// 配置烹饪关注tab自动刷新毫秒数

    private static final String KEY_STUDY_PIC_SIZE = "study_pic_size";//学习环节配置－－图片显示尺寸
    private static final String KEY_STUDY_TEXT_SIZE = "study_text_size";//学习环节配置－－文字显示大小

    private static final String FILE_NAME_BASKET = "quick_cook_basket";// 购物车SP文件名

    private static final String FILE_NAME_HISTORY = "quick_cook_history";// 搜索历史SP文件名
    private static final String KEY_HISTORY = "history";// 搜索历史key

    private static final String FILE_NAME_GUIDE = "quick_cook_guide";// 新手指导SP文件名
    private static final String KEY_AGREE_PRIVACY = "agree_privacy";// 是否同意隐私政策
    private static final String KEY_GUIDE_FIRSTLAUNCH = "guide_firstlaunch";// 首次新手指导是否已经阅读
    private static final String KEY_GUIDE_GOTOMARKET = "guide_gotomarket";// 跳转到应用市场弹窗是否已经阅读
    private static final String KEY_LAUNCH_COUNT = "launch_count";// 打开应用次数
    private static final String KEY_GUIDE_FOLLOW = "guide_follow";// 关注新手指导是否已经阅读
    private static final String KEY_GUIDE_STAR = "guide_star";// 收藏新手指导是否已经阅读
    private static final String KEY_GUIDE_VOICE = "guide_voice";// 新手指导音控是否已经阅读
    private static final String KEY_GUIDE_HAND = "guide_hand";// 新手指导手控是否已经阅读
    private static final String KEY_GUIDE_BASKET = "guide_basket";// 购物车新手指导是否已经阅读

    private static final String FILE_NAME_COUNTS = "quick_cook_counts";// 各类SP计数

    /**
     * 获取点击收藏后icon的样式
     *
     * @return 0-花样样式 1-简单样式
     */
    public static int getCookdetailStyle() {
        return (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_COOKDETAIL_STYLE, 0);
    }

    /**
     * 设置点击收藏后icon的样式
     */
    public synchronized static void setCookdetailStyle(int style) {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_COOKDETAIL_STYLE, style);
    }

    /**
     * 获取烹饪详情顶部背景色
     *
     * @return
     */
    public static int getCookdetailBgcolor() {
        // The default is a color resource id, not a color value. Whatever the setter stores should
        // be a resource id too, or readers cannot tell the two apart.
        return (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_COOKDETAIL_BGCOLOR, R.color.cookdetailcolor);
    }

    /**
     * 设置烹饪详情顶部背景色
     */
    public synchronized static void setCookdetailBgcolor(int cook_bgcolor) {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_COOKDETAIL_BGCOLOR, cook_bgcolor);
    }

    /**
     * 判断是否需要弹出分享图片玩法说明提醒
     *
     * @return 0－是 1--否
     */
    public static int getShareimgNeedNotice() {
        // 0 means the notice is still due. Only the setter below changes this value, and only to
        // 1, so once dismissed the notice does not come back through this class.
        return (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_SHAREIMG_NOTICE, 0);
    }

    /**
     * 设置不再需要弹出分享图片玩法说明提醒
     */
    public synchronized static void setShareimgNoNeedNotice() {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_SHAREIMG_NOTICE, 1);
    }

    /**
     * 是否显示完成视频图标
     *
     * @return
     */
    public static boolean showCookdetailFinishes() {
        // Only a stored value of exactly 1 reads as true; 0, -1, 2 or any other value reads as
        // false. Every boolean getter in this class follows the same rule.
        return (1 == (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_SHOW_COOKDETAIL_FINISHES, 0));
    }

    /**
     * 设置完成视频图标是否出现
     */
    private synchronized static void setShowCookdetailFinishes(int show_cookdetail_finishes) {
        // This and the other private setters below are written only by loadConfig, from the server
        // config list.
        SPUtil.put(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_SHOW_COOKDETAIL_FINISHES, show_cookdetail_finishes);
    }

    /**
     * 获取我的页面功能布局
     *
     * @return 0-网格 1-滚动
     */
    public static int getMineFragmentType() {
        return (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_MINE_FRAGMENT_TYPE, 0);
    }

    /**
     * 设置我的页面功能布局
     */
    private synchronized static void setMineFragmentType(int mine_fragment_type) {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_MINE_FRAGMENT_TYPE, mine_fragment_type);
    }

    /**
     * 获取学习环节是否显示
     *
     * @return
     */
    public static boolean studyingShowusers() {
        return (1 == (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_STUDYING_SHOWUSERS, 0));
    }

    /**
     * 设置学习环节是否显示
     */
    private synchronized static void setStudyingShowusers(int studying_showusers) {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_STUDYING_SHOWUSERS, studying_showusers);
    }

    /**
     * 获取打赏功能是否展示
     *
     * @return
     */
    public static boolean openReward() {
        // Defaults to 1, so reward is shown until the server config turns it off. Most other
        // switches here default to 0 and stay off until config arrives.
        return (1 == (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_REWARD, 1));
    }

    /**
     * 设置打赏功能是否展示
     */
    private synchronized static void setReward(int reward) {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_REWARD, reward);
    }

    /**
     * 获取烹饪详情推荐是否显示
     *
     * @return
     */
    public static boolean openCookdetailRecommend() {
        return (1 == (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_COOKDETAIL_RECOMMEND, 0));
    }

    /**
     * 设置烹饪详情推荐是否显示
     */
    private synchronized static void setCookdetailRecommend(int cookdetail_recommend) {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_COOKDETAIL_RECOMMEND, cookdetail_recommend);
    }

    /**
     * 是否启动开屏广告
     *
     * @return
     */
    public static boolean isSplashAdOpen() {
        return (1 == (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_SPLASH_AD_OPEN, 0));
    }

    /**
     * 设置开屏广告是否启动
     */
    private synchronized static void setSplashAdOpen(int splash_ad_open) {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_SPLASH_AD_OPEN, splash_ad_open);
    }

    /**
     * 开屏广告跳过按钮是否全屏
     *
     * @return
     */
    public static boolean isSplashAdIsHalf() {
        // Defaults to 1, unlike the ad open switches, so this reads true before any config is
        // loaded.
        return (1 == (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_SPLASH_AD_ISHALF, 1));
    }

    /**
     * 设置 开屏广告跳过按钮是否全屏
     */
    private synchronized static void setSplashAdIsHalf(int splash_ad_ishalf) {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_SPLASH_AD_ISHALF, splash_ad_ishalf);
    }

    /**
     * 是否展示搜索页广告
     *
     * @return
     */
    public static boolean isSearchAdOpen() {
        return (1 == (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_SEARCH_AD_OPEN, 0));
    }

    /**
     * 设置 是否展示搜索页广告
     */
    private synchronized static void setSearchAdOpen(int search_ad_open) {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_SEARCH_AD_OPEN, search_ad_open);
    }

    /**
     * 搜索页广告是否展示视频
     *
     * @return
     */
    public static boolean isSearchAdIsVideo() {
        // Defaults to 1, while the reply list video switch defaults to 0, so the two pages differ
        // until config arrives.
        return (1 == (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_SEARCH_AD_ISVIDEO, 1));
    }

    /**
     * 设置 搜索页广告是否展示视频
     */
    private synchronized static void setSearchAdIsVideo(int search_ad_isvideo) {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_SEARCH_AD_ISVIDEO, search_ad_isvideo);
    }

    /**
     * 是否展示回复页广告
     *
     * @return
     */
    public static boolean isReplylistAdOpen() {
        return (1 == (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_REPLYLIST_AD_OPEN, 0));
    }

    /**
     * 设置 是否展示回复页广告
     */
    private synchronized static void setReplylistAdOpen(int replylist_ad_open) {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_REPLYLIST_AD_OPEN, replylist_ad_open);
    }

    /**
     * 回复页广告是否展示视频
     *
     * @return
     */
    public static boolean isReplylistAdIsVideo() {
        return (1 == (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_REPLYLIST_AD_ISVIDEO, 0));
    }

    /**
     * 设置 回复页广告是否展示视频
     */
    private synchronized static void setReplylistAdIsVideo(int replylist_ad_isvideo) {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_REPLYLIST_AD_ISVIDEO, replylist_ad_isvideo);
    }

    /**
     * 是否展示赚金币广告
     *
     * @return
     */
    public static boolean isGetcoinAdOpen() {
        return (1 == (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_GETCOIN_AD_OPEN, 0));
    }

    /**
     * 设置 是否展示赚金币广告
     */
    private synchronized static void setGetcoinAdOpen(int getcoin_ad_open) {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_GETCOIN_AD_OPEN, getcoin_ad_open);
    }

    /**
     * 动态自动刷新频率
     *
     * @return
     */
    public static int getFollowingUsersDuration() {
        // The default is 10000 ms, a 10 second refresh, used until the server sends key 13.
        return (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_FOLLOWINGUSERS_DURATION, 10000);
    }

    /**
     * 设置 动态自动刷新频率
     */
    private synchronized static void setFollowingUsersDuration(int followingusers_duration) {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_FOLLOWINGUSERS_DURATION, followingusers_duration);
    }

    /**
     * 推荐自动刷新频率
     *
     * @return
     */
    public static int getFollowDuration() {
        // The default is 600000 ms, or 10 minutes, used until the server sends key 14.
        return (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_FOLLOW_DURATION, 600000);
    }

    /**
     * 设置 推荐自动刷新频率
     */
    private synchronized static void setFollowDuration(int follow_duration) {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_FOLLOW_DURATION, follow_duration);
    }

    /**
     * 关注自动刷新频率
     *
     * @return
     */
    public static int getFollowingDuration() {
        // The default is 60000 ms, or 1 minute, used until the server sends key 15.
        return (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_FOLLOWING_DURATION, 60000);
    }

    /**
     * 设置 关注自动刷新频率
     */
    private synchronized static void setFollowingDuration(int following_duration) {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_FOLLOWING_DURATION, following_duration);
    }

    /**
     * 获取 学习环节配置－－图片显示尺寸
     *
     * @return
     */
    public static int getStudyPicSize() {
        return (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_STUDY_PIC_SIZE, 200);
    }

    /**
     * 设置 学习环节配置－－图片显示尺寸
     */
    public synchronized static void setStudyPicSize(int study_pic_size) {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_STUDY_PIC_SIZE, study_pic_size);
    }

    /**
     * 获取 学习环节配置－－文字显示大小
     *
     * @return
     */
    public static int getStudyTextSize() {
        return (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_STUDY_TEXT_SIZE, 20);
    }

    /**
     * 设置 学习环节配置－－文字显示大小
     */
    public synchronized static void setStudyTextSize(int study_text_size) {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_CONFIG, KEY_STUDY_TEXT_SIZE, study_text_size);
    }

    /**
     * 添加菜谱到购物车
     *
     * @param cookid 菜谱ID
     * @param name   菜谱名称
     */
    public synchronized static boolean putBasket(String cookid, String name) {
        // Each recipe is stored under its own id as the key, with its name as the value. Adding
        // the same id again only replaces the name and never creates a duplicate.
        return SPUtil.put(MyApplication.getContext(), FILE_NAME_BASKET, cookid, name);
    }

    /**
     * 从购物车中删除菜谱
     *
     * @param cookid 菜谱ID
     */
    public synchronized static boolean deleteBasket(String cookid) {
        return SPUtil.remove(MyApplication.getContext(), FILE_NAME_BASKET, cookid);
    }

    /**
     * 判断菜谱是否已经添加过购物车
     *
     * @param cookid 菜谱ID
     */
    public static boolean hasBasket(String cookid) {
        return SPUtil.contains(MyApplication.getContext(), FILE_NAME_BASKET, cookid);
    }

    /**
     * 获取购物车中所有的菜谱
     */
    public static Map<String, ?> getAllBaskets() {
        // This file holds nothing but basket entries, so the map goes from recipe id to recipe
        // name.
        return SPUtil.getAll(MyApplication.getContext(), FILE_NAME_BASKET);
    }

    /**
     * 清空购物车中所有的菜谱
     */
    public synchronized static boolean clearBasket() {
        // Clears the whole basket file, removing every recipe at once.
        return SPUtil.clear(MyApplication.getContext(), FILE_NAME_BASKET);
    }

    /**
     * 获取历史搜索
     *
     * @return
     */
    public static String getHistory() {
        // The whole history lives in one string under one key, and reads as an empty string when
        // nothing is stored. Splitting and joining entries is left to callers.
        return (String) SPUtil.get(MyApplication.getContext(), FILE_NAME_HISTORY, KEY_HISTORY, "");
    }

    /**
     * 设置历史搜索
     */
    public synchronized static void setHistory(String history) {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_HISTORY, KEY_HISTORY, history);
    }

    /**
     * 清空历史搜索记录
     */
    public synchronized static void clearHistory() {
        SPUtil.clear(MyApplication.getContext(), FILE_NAME_HISTORY);
    }


    /**********************************
     * 新手指导
     ****************************/


    /**
     * 是否同意隐私政策
     *
     * @return
     */
    public static boolean isAgreedPrivacy() {
        // Only ever set to 1, and no method here clears it. Logout clears only the account file,
        // so consent stays recorded after logout.
        return (1 == (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_GUIDE, KEY_AGREE_PRIVACY, 0));
    }

    /**
     * 设置隐私政策同意标志
     */
    public synchronized static void agreePrivacy() {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_GUIDE, KEY_AGREE_PRIVACY, 1);
    }

    /**
     * 首次新手指导是否已经阅读
     *
     * @return
     */
    public static boolean isFirstLaunchGuideReaded() {
        return (1 == (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_GUIDE, KEY_GUIDE_FIRSTLAUNCH, 0));

    }

    /**
     * 设置首次指导阅读标志
     */
    public synchronized static void readFirstLaunchGuide() {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_GUIDE, KEY_GUIDE_FIRSTLAUNCH, 1);
    }

    /**
     * 是否已经弹出过前往应用市场弹窗
     *
     * @return
     */
    public static boolean isGoToMarketGuideReaded() {
        return (1 == (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_GUIDE, KEY_GUIDE_GOTOMARKET, 0));
    }

    /**
     * 设置已经弹出过前往应用市场弹窗
     */
    public synchronized static void readGoToMarketGuide() {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_GUIDE, KEY_GUIDE_GOTOMARKET, 1);
    }

    /**
     * 获取应用启动次数
     *
     * @return
     */
    public static int getLaunchCount() {
        // Incrementing the count takes a get and then a set. The setter's lock covers only the
        // write, so the two steps together are not atomic.
        return (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_GUIDE, KEY_LAUNCH_COUNT, 0);

    }

    /**
     * 设置应用启动次数
     */
    public synchronized static void setLaunchCount(int launchCount) {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_GUIDE, KEY_LAUNCH_COUNT, launchCount);
    }

    /**
     * 关注新手指导是否已经阅读
     *
     * @return
     */
    public static boolean isFollowGuideReaded() {
        return (1 == (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_GUIDE, KEY_GUIDE_FOLLOW, 0));
    }

    /**
     * 设置关注新手指导阅读标志
     */
    public synchronized static void readFollowGuide() {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_GUIDE, KEY_GUIDE_FOLLOW, 1);
    }

    /**
     * 收藏新手指导是否已经阅读
     *
     * @return
     */
    public static boolean isStarGuideReaded() {
        return (1 == (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_GUIDE, KEY_GUIDE_STAR, 0));
    }

    /**
     * 设置收藏新手指导阅读标志
     */
    public synchronized static void readStarGuide() {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_GUIDE, KEY_GUIDE_STAR, 1);
    }

    /**
     * 学习环节音控新手指导是否已经阅读
     *
     * @return
     */
    public static boolean isVoiceGuidePassed() {
        return (1 == (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_GUIDE, KEY_GUIDE_VOICE, 0));
    }

    /**
     * 设置学习环节音控阅读标志
     */
    public synchronized static void setVoiceGuidePassed() {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_GUIDE, KEY_GUIDE_VOICE, 1);
    }

    /**
     * 学习环节手控新手指导是否已经阅读
     *
     * @return
     */
    public static boolean isHandGuidePassed() {
        return (1 == (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_GUIDE, KEY_GUIDE_HAND, 0));
    }

    /**
     * 设置学习环节手控阅读标志
     */
    public synchronized static void setHandGuidePassed() {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_GUIDE, KEY_GUIDE_HAND, 1);
    }

    /**
     * 购物车新手指导是否已经阅读
     *
     * @return
     */
    public static boolean isBasketGuideReaded() {
        return (1 == (Integer) SPUtil.get(MyApplication.getContext(), FILE_NAME_GUIDE, KEY_GUIDE_BASKET, 0));
    }

    /**
     * 设置购物车新手指导阅读标志
     */
    public synchronized static void setBasketGuideReaded() {
        SPUtil.put(MyApplication.getContext(), FILE_NAME_GUIDE, KEY_GUIDE_BASKET, 1);
    }


    /**
     * 提交搜索记录
     *
     * @param keyword 搜索关键词
     * @param type    搜索类型
     */
    public static void addSearch(BaseActivity activity, String keyword, String type) {
        // The request carries the token, the encoded keyword and the type. The callback runs
        // through the activity's handler.
        RequestParams params = new RequestParams(Constant.ADDSEARCHCOOK);
        params.setContext(activity);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        // When no one is logged in, the stored token is "-1", and it is sent unchanged.
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("keyword", StringUtil.encode(keyword));
        params.addParameter("type", type);
        // Both callbacks are empty, so the search is recorded fire-and-forget and its result or
        // error is dropped.
        new MyQuery(activity).doPost(params, activity.getHandler(), new MyQuery.MyQueryCallback<String>() {
            @Override
            public void success(String data) {

            }

            @Override
            public void fail(int errorCode, String retmsg) {
            }
        });
    }


    public static void queryUnReadMsg(final BaseActivity activity) {

        RequestParams params = new RequestParams(Constant.UNREADMSG);
        params.setContext(activity);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(MsgUnReadNumVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        new MyQuery(activity).doPost(params, activity.getHandler(), new MyQuery.MyQueryCallback<MsgUnReadNumVo>() {
            @Override
            public void success(MsgUnReadNumVo vo) {

                // Counts go out through EventBus with R.id.layout_msg as the target id. This class
                // keeps no copy of them.
                EventBus.getDefault().post(new UnreadMsgCountEvent(R.id.layout_msg, vo.getUnreadMsgNum(), vo.getUnreadNoticeNum()));

            }

            @Override
            public void fail(int errorCode, String retmsg) {
                // Only error code 1006 posts zero counts, which clears the unread badges. Any
                // other failure posts nothing, so subscribers keep the counts they last received.
                if (errorCode == 1006) {
                    EventBus.getDefault().post(new UnreadMsgCountEvent(R.id.layout_msg, 0, 0));
                }
            }
        });

    }


    /**
     * 配置查询
     */
    public static void loadConfig(BaseActivity activity) {
        RequestParams params = new RequestParams(Constant.CONFIG);
        params.setContext(activity);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(ConfigListVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        new MyQuery(activity).doPost(params, activity.getHandler(), new MyQuery.MyQueryCallback<ConfigListVo>() {
            @Override
            public void success(ConfigListVo vo) {
                // A missing response or config list changes nothing. Earlier stored values, or the
                // getters' defaults, stay in force.
                if (vo != null) {
                    if (vo.getConfiglist() != null) {
                        for (int i = 0; i < vo.getConfiglist().size(); i++) {
                            ConfigVo configVo = vo.getConfiglist().get(i);
                            // Keys 1 to 15 map one to one onto the private setters below, and any
                            // other key is ignored. Entries are applied in list order, so if a key
                            // repeats, the last value wins.
                            if (configVo.getConfigKey() == 1) {
                                setShowCookdetailFinishes(configVo.getConfigValue());
                            }
                            if (configVo.getConfigKey() == 2) {
                                setMineFragmentType(configVo.getConfigValue());
                            }
                            if (configVo.getConfigKey() == 3) {
                                setStudyingShowusers(configVo.getConfigValue());
                            }
                            if (configVo.getConfigKey() == 4) {
                                setReward(configVo.getConfigValue());
                            }
                            if (configVo.getConfigKey() == 5) {
                                setCookdetailRecommend(configVo.getConfigValue());
                            }
                            if (configVo.getConfigKey() == 6) {
                                setSplashAdOpen(configVo.getConfigValue());
                            }
                            if (configVo.getConfigKey() == 7) {
                                setSplashAdIsHalf(configVo.getConfigValue());
                            }
                            if (configVo.getConfigKey() == 8) {
                                setSearchAdOpen(configVo.getConfigValue());
                            }
                            if (configVo.getConfigKey() == 9) {
                                setSearchAdIsVideo(configVo.getConfigValue());
                            }
                            if (configVo.getConfigKey() == 10) {
                                setReplylistAdOpen(configVo.getConfigValue());
                            }
                            if (configVo.getConfigKey() == 11) {
                                setReplylistAdIsVideo(configVo.getConfigValue());
                            }
                            if (configVo.getConfigKey() == 12) {
                                setGetcoinAdOpen(configVo.getConfigValue());
                            }
                            if (configVo.getConfigKey() == 13) {
                                // Keys 13 to 15 carry refresh intervals in milliseconds.
                                setFollowingUsersDuration(configVo.getConfigValue());
                            }
                            if (configVo.getConfigKey() == 14) {
                                setFollowDuration(configVo.getConfigValue());
                            }
                            if (configVo.getConfigKey() == 15) {
                                setFollowingDuration(configVo.getConfigValue());
                            }
                        }
                    }
                }
            }

            // A failed request also leaves all stored config as it was.
            @Override
            public void fail(int errorCode, String retmsg) {
            }
        });
    }


}
