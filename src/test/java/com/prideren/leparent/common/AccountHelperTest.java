/*
 * Stores a user, the type "1" and a token, reads them back through the Hawk keys and
 * AccountHelper, then checks that clearUserInfo resets all three.
 */
package com.prideren.leparent.common;

import com.google.gson.Gson;
import com.prideren.leparent.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountHelperTest {

    @Test
    public void userAndTypeAreStoredUntilCleared() {
        UserInfo user = new Gson().fromJson("{\"id\":\"u1\",\"mobile\":\"13800000000\"}", UserInfo.class);
        AccountHelper.setUserInfo(user);
        AccountHelper.setUserType("1");
        // Written straight under the key that getAccountToken reads.
        HawkUtils.setString("token_key", "token-1");

        UserInfo stored = HawkUtils.getValue("key_user_info", null);
        assertEquals("u1", stored.id);
        assertTrue(AccountHelper.isUserTeacher());
        assertEquals("token-1", AccountHelper.getAccountToken());

        AccountHelper.clearUserInfo();
        assertNull(AccountHelper.getUserInfo());
        assertFalse(AccountHelper.isUserTeacher());
        // After clearing, the token reads as an empty string rather than null.
        assertEquals("", AccountHelper.getAccountToken());
    }
}
