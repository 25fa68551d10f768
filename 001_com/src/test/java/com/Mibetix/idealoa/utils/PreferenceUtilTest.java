/*
 * Tests PreferenceUtil on the Robolectric application: that MApp starts, that a saved user
 * round-trips with its stored text encrypted, and that gesture settings persist. It also checks
 * that quick-menu lists are kept separately for each account in SingleVal.
 */
package com.Mibetix.idealoa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;

import com.Mibetix.idealoa.MApp;
import com.Mibetix.idealoa.SingleVal;
import com.Mibetix.idealoa.entity.UserBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {

    /**
     * The manifest names MApp, so this context is that application and its onCreate has run.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final PreferenceUtil prefs = PreferenceUtil.getInstance();

    @Test
    public void manifestStartsTheApplication() {
        assertTrue(context instanceof MApp);
        assertTrue(MApp.phoneWidth > 0 && MApp.phoneHeight > 0);
    }

    @Test
    public void savedUserComesBackWithEmptyFieldsAndIsStoredEncrypted() {
        // With nothing saved, the user is null and account and password read as empty strings.
        assertNull(prefs.getUserSet(context));
        assertEquals("", prefs.getAccount(context));
        assertEquals("", prefs.getPwd(context));
        UserBase user = new UserBase();
        // Fourteen values in the same order as the setters below, so index i matches got[i].
        String[] values = {"a01", "secret", "张三", "u1", "o1", "org", "n1", "unit", "r1,r2", "note", "2", "icon.png", "138", "a@b.c"};
        user.setAccount(values[0]);
        user.setPwd(values[1]);
        user.setRealName(values[2]);
        user.setUserId(values[3]);
        user.setOrgId(values[4]);
        user.setOrgName(values[5]);
        user.setUnitId(values[6]);
        user.setUnitName(values[7]);
        user.setRoleIds(values[8]);
        user.setCommet(values[9]);
        user.setOfficeType(values[10]);
        user.setIconPath(values[11]);
        user.setPhone(values[12]);
        user.setEmail(values[13]);
        user.setRememberPwd(true);
        prefs.saveUserSet(context, user);

        UserBase back = prefs.getUserSet(context);
        String[] got = {back.getAccount(), back.getPwd(), back.getRealName(), back.getUserId(), back.getOrgId(),
                back.getOrgName(), back.getUnitId(), back.getUnitName(), back.getRoleIds(), back.getCommet(),
                back.getOfficeType(), back.getIconPath(), back.getPhone(), back.getEmail()};
        for (int i = 0; i < values.length; i++) {
            assertEquals(values[i], got[i]);
        }
        assertTrue(back.isRememberPwd());
        assertFalse(back.isAutoLogin());
        assertEquals("a01", prefs.getAccount(context));
        assertEquals("secret", prefs.getPwd(context));
        assertEquals("张三", prefs.getName(context));
        // Saving the user also copies the account into SingleVal.
        assertEquals("a01", SingleVal.getInstance().getAccount());

        // The store is shared_date under key userSet_data; text not starting with { and not
        // containing the account shows it is not saved as plain JSON.
        String stored = context.getSharedPreferences("shared_date", Context.MODE_PRIVATE).getString("userSet_data", "");
        assertFalse(stored.isEmpty());
        assertFalse(stored.contains("a01") || stored.startsWith("{"));
        assertFalse(context.getSharedPreferences("shared_date", Context.MODE_PRIVATE).getString("pwd_data", "").contains("secret"));

        // A null field must come back null, not as empty text, and the other fields and the new
        // autoLogin value must survive the resave.
        user.setUnitName(null);
        user.setAutoLogin(true);
        prefs.saveUserSet(context, user);
        back = prefs.getUserSet(context);
        assertNull(back.getUnitName());
        assertEquals("r1,r2", back.getRoleIds());
        assertEquals("2", back.getOfficeType());
        assertEquals("icon.png", back.getIconPath());
        assertEquals("138", back.getPhone());
        assertEquals("a@b.c", back.getEmail());
        assertTrue(back.isRememberPwd());
        assertTrue(back.isAutoLogin());
    }

    @Test
    public void gesturesAndQuickMenusAreKeptPerAccount() {
        // The gesture switch defaults to false.
        assertFalse(prefs.getGestureOpen(context));
        prefs.setGestureOpen(context, true);
        prefs.setGesturePwd(context, "1236");
        prefs.setGestureName(context, "home", "14789");
        assertTrue(prefs.getGestureOpen(context));
        assertEquals("1236", prefs.getGesturePwd(context));
        assertEquals("14789", prefs.getGestureName(context, "home"));
        // A gesture name never set reads as an empty string.
        assertEquals("", prefs.getGestureName(context, "work"));

        SingleVal.getInstance().setAccount("a01");
        prefs.saveActionList(context, "mail,todo");
        prefs.saveActionListStr(context, 3, "7,8");
        // Lists are keyed by the current SingleVal account, so account b02 sees empty values, and
        // switching back to a01 restores them.
        SingleVal.getInstance().setAccount("b02");
        assertEquals("", prefs.getActionList(context));
        assertEquals("", prefs.getActionListStr(context, 3));
        SingleVal.getInstance().setAccount("a01");
        assertEquals("mail,todo", prefs.getActionList(context));
        assertEquals("7,8", prefs.getActionListStr(context, 3));
    }
}
