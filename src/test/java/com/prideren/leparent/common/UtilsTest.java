/*
 * Checks Utils' password helpers under Robolectric. One test builds the password as the login
 * sends it, MD5 twice and then encrypted with APP_KEY, and decrypts it here with a key built
 * independently. The other checks isOKPassword on length, a space and null.
 */
package com.prideren.leparent.common;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void passwordIsSentAsTheServerReadsIt() throws Exception {
        String hashed = Utils.md5(Utils.md5("abc123"));
        // A single hash of the password is pinned as 32 lowercase hex characters.
        assertEquals("e99a18c428cb38d5f260853678922e03", Utils.md5("abc123"));

        String sent = Utils.encryptString(Constants.APP_KEY, hashed);
        // The key is the MD5 of APP_KEY's UTF-8 bytes, 16 bytes and so AES-128, used in ECB mode
        // with PKCS5 padding. The ciphertext is Base64 with no line wraps.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        byte[] key = MessageDigest.getInstance("MD5").digest(Constants.APP_KEY.getBytes("UTF-8"));
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        assertEquals(hashed, new String(cipher.doFinal(Base64.decode(sent, Base64.NO_WRAP)), "UTF-8"));
    }

    @Test
    public void passwordRule() {
        assertTrue(Utils.isOKPassword("abc123"));
        assertFalse(Utils.isOKPassword("abc12"));
        assertFalse(Utils.isOKPassword("abc 123"));
        assertFalse(Utils.isOKPassword(null));
    }
}
