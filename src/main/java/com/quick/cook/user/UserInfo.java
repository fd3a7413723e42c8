package com.quick.cook.user;

import com.dorrera.hzlibrary.util.SPUtil;
import com.quick.cook.MyApplication;
import com.quick.cook.vo.AccountVo;

/**
 * 用户信息
 *
 */
public class UserInfo {

    private static UserInfo instance;
    static final Object sInstanceSync = new Object();
    private AccountVo account;

    public static UserInfo getInstance() {
        synchronized (sInstanceSync) {
            if (instance == null) {
                instance = new UserInfo();
            }
        }
        return instance;
    }

    public UserInfo() {
        queryAccount();
    }


    private static final String FILE_NAME_ACCOUNT = "quick_cook_account";// 用户账户文件名
    private static final String KEY_TOKEN = "token";// token
    private static final String KEY_USERID = "userId";// userId

    /**
     * 查询账户信息
     */
    public void queryAccount() {
        account = new AccountVo();
        // "-1" marks that no account is stored, and isLogin treats it as logged out.
        String token = (String) SPUtil.get(MyApplication.getContext(), FILE_NAME_ACCOUNT, KEY_TOKEN, "-1");
        String userId = (String) SPUtil.get(MyApplication.getContext(), FILE_NAME_ACCOUNT, KEY_USERID, "-1");
        account.setToken(token);
        account.setUserId(userId);
    }

    /**
     * 保存用户信息
     *
     * @param AccountVo
     */
    public void saveUserInfo(AccountVo AccountVo) {
        // A null account is ignored here, yet updateAccount still stores null in memory, and
        // getAccount then reloads it from storage.
        if (AccountVo != null) {
            MyApplication.setUserStatus(AccountVo.getStatus());
            SPUtil.put(MyApplication.getContext(), FILE_NAME_ACCOUNT, KEY_TOKEN, AccountVo.getToken());
            SPUtil.put(MyApplication.getContext(), FILE_NAME_ACCOUNT, KEY_USERID, AccountVo.getUserId());
        }
    }

    /**
     * 判断用户是否已登陆
     *
     * @return
     */
    public boolean isLogin() {
        return account != null && account.getToken() != null && !account.getToken().equals("-1");
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    public AccountVo getAccount() {
        // After logout the file is empty, so reloading gives a token and userId of "-1" and
        // callers get that account rather than null.
        if (account == null) {
            queryAccount();
        }
        return account;
    }

    /**
     * 更新账户信息
     *
     * @param account
     */
    public synchronized void updateAccount(AccountVo account) {
        saveUserInfo(account);
        this.account = account;
    }

    /**
     * 清除缓存
     */
    public synchronized void logout() {
        SPUtil.clear(MyApplication.getContext(), FILE_NAME_ACCOUNT);
        account = null;
    }


}
