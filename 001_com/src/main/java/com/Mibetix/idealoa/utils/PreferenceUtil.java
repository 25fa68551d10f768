/*
 * Keeps the logged-in user's data in the SharedPreferences file shared_date, and per-account
 * shortcut menus in the file shared_action. saveUserSet stores the whole user as a
 * DES3Utils-encoded JSON record under one key. It also stores the account, password and real name
 * under their own encoded keys, so each can be read without decoding the record. It then copies
 * the main fields into the SingleVal singleton. The account held there becomes part of every
 * shortcut-menu key, so menus should be saved and read only after it is set. Every method
 * re-fetches its preferences file into the shared preferences field before use.
 */
package com.Mibetix.idealoa.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.Mibetix.idealoa.SingleVal;
import com.Mibetix.idealoa.entity.UserBase;
import com.Mibetix.idealoa.utils.encrypt.DES3Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceUtil {

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static PreferenceUtil sharedUtill;

    protected SharedPreferences preferences;
    /**
     * Name of the preferences file holding user, login and gesture data.
     */
    protected String sharedDate = "shared_date";
    /**
     * Name of the separate file holding shortcut-menu data, keyed per account.
     */
    protected String sharedAction = "shared_action";
    /**
     * Key of the encoded JSON user record written by saveUserSet.
     */
    protected String USER_SET_DATA = "userSet_data";
    /**
     * Prefix of the shortcut-menu keys. The current account, and optionally a system id, is
     * appended to it.
     */
    protected String ACTION_List = "action_list";
    protected String ACCOUNT_DATA = "login_account";
    protected String PWD_DATA = "pwd_data";
    protected String EMAIL_DATA = "email_data";
    protected String PHONE_DATA = "phone_data";
    public String USER_ROLE = "user_role";
    protected String SET_DATA = "set_data";
    protected String CODE_DATA = "code_data";
    protected String Session_DATA = "session_data";

    protected String Geste_DATA = "geste_pwd";
    protected String Geste_OPEN = "geste_pwd_open";

    public String SID_DATA = "sid_data";
    public String Cookie_DATA = "cookie_data";
    public String App_VERSION = "app_version";

    public static final String USER_ID = "user_id";
    /**
     * Key for the encoded real name written by saveName.
     */
    public static final String REAL_NAME = "real_name";

    private PreferenceUtil() {
    }

    /**
     * The second null check, made inside the lock, lets only the first thread through create the
     * instance during a first-call race.
     */
    public static PreferenceUtil getInstance() {
        if (sharedUtill == null) {
            synchronized (PreferenceUtil.class) {
                if (sharedUtill == null)
                    sharedUtill = new PreferenceUtil();
            }
        }
        return sharedUtill;
    }

    /**
     * 设置登录用户信息
     *
     * @param object
     */
    public void saveUserSet(Context context, UserBase object) {
        // object must not be null, because its getters are called directly below.
        preferences = context.getSharedPreferences(sharedDate, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(USER_SET_DATA, formatUserSet(object));
        //保存常用属性数据
        saveAccount(context, object.getAccount());
        savePwd(context, object.getPwd());
        saveName(context, object.getRealName());
        edit.commit();
        // SingleVal gets the same values in memory, so later calls such as the shortcut-menu keys
        // can read the account without touching preferences.
        SingleVal.getInstance().setRealName(object.getRealName());
        SingleVal.getInstance().setAccount(object.getAccount());
        SingleVal.getInstance().setUserId(object.getUserId());
        SingleVal.getInstance().setOrgId(object.getOrgId());
        SingleVal.getInstance().setUnitId(object.getUnitId());
    }

    /**
     * 获得登录用户信息
     *
     * @param context
     */
    public UserBase getUserSet(Context context) {
        // Returns null when no record has been saved, because the empty default is passed to
        // dealUserSet.
        preferences = context.getSharedPreferences(sharedDate, Context.MODE_PRIVATE);
        UserBase dealUserSet = dealUserSet(preferences.getString(USER_SET_DATA, ""));
        return dealUserSet;
    }

    /**
     * 保存用户姓名
     *
     * @param context
     * @param account
     */
    public void saveName(Context context, String account) {
        preferences = context.getSharedPreferences(sharedDate, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // Encoded the same way as the account, so getName must decode it.
        edit.putString(REAL_NAME, DES3Utils.encode(account)).commit();
    }

    /**
     * 获得用户姓名
     *
     * @param context
     */
    public String getName(Context context) {
        preferences = context.getSharedPreferences(sharedDate, Context.MODE_PRIVATE);
        String accountStr = preferences.getString(REAL_NAME, "");
        accountStr = DES3Utils.decode(accountStr);
        return accountStr;
    }

    /**
     * 保存登录账号
     *
     * @param context
     * @param account
     */
    public void saveAccount(Context context, String account) {
        preferences = context.getSharedPreferences(sharedDate, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(ACCOUNT_DATA, DES3Utils.encode(account)).commit();
    }

    /**
     * 获得登录账号
     *
     * @param context
     */
    public String getAccount(Context context) {
        preferences = context.getSharedPreferences(sharedDate, Context.MODE_PRIVATE);
        String accountStr = preferences.getString(ACCOUNT_DATA, "");
        // An absent account returns "" without decoding. Otherwise the stored text is decoded back
        // to the account.
        if (!TextUtils.isEmpty(accountStr))
            accountStr = DES3Utils.decode(accountStr);
        return accountStr;
    }

    /**
     * 保存登录密码
     *
     * @param context
     * @param pwd
     */
    public void savePwd(Context context, String pwd) {
        preferences = context.getSharedPreferences(sharedDate, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // The password is written encoded here, and it also appears inside the encoded user
        // record.
        edit.putString(PWD_DATA, DES3Utils.encode(pwd)).commit();
    }

    /**
     * 获得登录密码
     *
     * @param context
     */
    public String getPwd(Context context) {
        preferences = context.getSharedPreferences(sharedDate, Context.MODE_PRIVATE);
        String pwdStr = preferences.getString(PWD_DATA, "");
        pwdStr = DES3Utils.decode(pwdStr);
        return pwdStr;
    }

    /**
     * 保存手势密码
     *
     * @param context
     * @param geste
     */
    public void setGesturePwd(Context context, String geste) {
        preferences = context.getSharedPreferences(sharedDate, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // Unlike the account and password, the gesture value is stored as given, without encoding.
        edit.putString(Geste_DATA, geste).commit();
    }

    /**
     * 获得手势密码
     *
     * @param context
     */
    public String getGesturePwd(Context context) {
        preferences = context.getSharedPreferences(sharedDate, Context.MODE_PRIVATE);
        String gesture = preferences.getString(Geste_DATA, "");
        return gesture;
    }

    /**
     * 保存手势密码开关
     *
     * @param context
     * @param geste
     */
    public void setGestureOpen(Context context, boolean geste) {
        preferences = context.getSharedPreferences(sharedDate, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(Geste_OPEN, geste).commit();
    }

    /**
     * 获得手势密码开关
     *
     * @param context
     */
    public boolean getGestureOpen(Context context) {
        preferences = context.getSharedPreferences(sharedDate, Context.MODE_PRIVATE);
        // Reads false when the switch has never been saved.
        boolean gesture = preferences.getBoolean(Geste_OPEN, false);
        return gesture;
    }

    /**
     * 保存手势密码
     *
     * @param context
     * @param geste
     */
    public void setGestureName(Context context, String name, String geste) {
        preferences = context.getSharedPreferences(sharedDate, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // The key is the caller's name, stored in the same file as the fixed keys. A name equal to
        // one of them, such as pwd_data, overwrites that value.
        edit.putString(name, geste).commit();
    }

    /**
     * 获得手势密码
     *
     * @param context
     */
    public String getGestureName(Context context, String name) {
        preferences = context.getSharedPreferences(sharedDate, Context.MODE_PRIVATE);
        // Returns "" for an unknown name. A name whose stored value is not a String makes
        // getString throw ClassCastException.
        boolean contains = preferences.contains(name);
        String gesture = "";
        if (contains)
            gesture = preferences.getString(name, "");
        return gesture;
    }

    /**
     * 保存快捷菜单
     *
     * @param context
     * @param action
     */
    public void saveActionList(Context context, String action) {
        preferences = context.getSharedPreferences(sharedAction, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // The key joins the prefix and the current account. Account u01 gives "action_listu01",
        // and a null account gives "action_listnull".
        edit.putString(ACTION_List + SingleVal.getInstance().getAccount(), action).commit();
        LogUtil.logE("saveActionList", action);
    }

    /**
     * 获得快捷菜单
     *
     * @param context
     */
    public String getActionList(Context context) {
        preferences = context.getSharedPreferences(sharedAction, Context.MODE_PRIVATE);
        // Reads the same key saveActionList wrote, so both calls must run with the same account in
        // SingleVal.
        String actionStr = preferences.getString(ACTION_List + SingleVal.getInstance().getAccount(), "");
        LogUtil.logE("getActionList ", actionStr);
        return actionStr;
    }

    /**
     * @param context
     * @param SystemId        系统Id
     * @param checkedActionId 需要保存的添加图标
     */
    public void saveActionListStr(Context context, int SystemId, String checkedActionId) {
        preferences = context.getSharedPreferences(sharedAction, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // The system id is appended after the account. Account u01 with SystemId 3 gives the key
        // "action_listu013".
        edit.putString(ACTION_List + SingleVal.getInstance().getAccount() + SystemId, checkedActionId).commit();
        LogUtil.logE("saveActionList", checkedActionId);
    }

    /**
     * @param context
     * @param SystemId 系统Id
     */
    public String getActionListStr(Context context, int SystemId) {
        preferences = context.getSharedPreferences(sharedAction, Context.MODE_PRIVATE);
        // Returns "" when nothing was saved for this account and system id.
        String actionStr = preferences.getString(ACTION_List + SingleVal.getInstance().getAccount() + SystemId, "");
        LogUtil.logE("getActionList ", actionStr);
        return actionStr;
    }


    /**
     * Builds the record that dealUserSet reads back, using the same key names. Both methods must
     * change together when a field is added or renamed.
     */
    private String formatUserSet(UserBase user) {
        String result = "";
        // A null user gives "", and getUserSet later reads that back as no user.
        if (user == null) return result;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("account", user.getAccount());
            jsonObj.put("pwd", user.getPwd());
            jsonObj.put("realName", user.getRealName());
            jsonObj.put("userId", user.getUserId());
            jsonObj.put("orgId", user.getOrgId());
            jsonObj.put("orgName", user.getOrgName());
            jsonObj.put("unitId", user.getUnitId());
            jsonObj.put("unitName", user.getUnitName());
            jsonObj.put("roleId", user.getRoleIds());
            jsonObj.put("commet", user.getCommet());
            jsonObj.put("officeType", user.getOfficeType());
            jsonObj.put("rememberPwd", user.isRememberPwd());
            jsonObj.put("autoLogin", user.isAutoLogin());
            jsonObj.put("iconPath", user.getIconPath());
            jsonObj.put("phone", user.getPhone());
            jsonObj.put("email", user.getEmail());
            // The whole JSON text is encoded as one value, so only DES3Utils.decode can turn it
            // back into JSON.
            result = DES3Utils.encode(jsonObj.toString());
        } catch (JSONException e) {
            // On a JSON error the method returns "" and nothing usable is stored.
            LogUtil.logE(e.getMessage());
        }
        return result;
    }

    /**
     * Empty input gives null. org.json drops keys put with a null value, so a missing key reads
     * back as null and the fields after it are still loaded. If the record cannot be parsed, the
     * UserBase comes back with its fields at their defaults.
     */
    private UserBase dealUserSet(String userStr) {
        UserBase result = null;
        if (TextUtils.isEmpty(userStr))
            return result;
        result = new UserBase();
        try {
            // This must undo the encoding applied in formatUserSet before the JSON can be parsed.
            String deUser = DES3Utils.decode(userStr);
            JSONObject jsonObj = new JSONObject(deUser);
            result.setRealName(jsonObj.optString("realName", null));
            result.setAccount(jsonObj.optString("account", null));
            result.setPwd(jsonObj.optString("pwd", null));
            result.setUserId(jsonObj.optString("userId", null));
            result.setOrgId(jsonObj.optString("orgId", null));
            result.setOrgName(jsonObj.optString("orgName", null));
            result.setUnitId(jsonObj.optString("unitId", null));
            result.setUnitName(jsonObj.optString("unitName", null));
            result.setRoleIds(jsonObj.optString("roleId", null));
            result.setCommet(jsonObj.optString("commet", null));
            result.setOfficeType(jsonObj.optString("officeType", null));
            // Unlike the optString reads, getBoolean throws when the key is absent or holds no
            // boolean. The catch then leaves autoLogin, iconPath, phone and email unset.
            result.setRememberPwd(jsonObj.getBoolean("rememberPwd"));
            result.setAutoLogin(jsonObj.getBoolean("autoLogin"));
            result.setIconPath(jsonObj.optString("iconPath", null));
            result.setPhone(jsonObj.optString("phone", null));
            result.setEmail(jsonObj.optString("email", null));
        } catch (JSONException e) {
            LogUtil.logE(e.getMessage());
        }
        return result;
    }
}
