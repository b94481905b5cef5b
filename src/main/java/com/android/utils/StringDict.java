/*
 * Decrypts encoded strings with a symmetric cipher whose key and IV come from a digest of a
 * passphrase. key() builds the passphrase once from the keyW fragments while the class
 * initializes. The lazily created singleton hashes the passphrase into a SecretKeySpec, and its IV
 * is the first 16 bytes of the same digest. value() sends each string through that instance: it
 * Base64-decodes the string, decrypts it and returns the text, or returns the input unchanged if
 * any step fails.
 */
package com.android.utils;

import android.os.Build;

import com.unity3d.player.StringFog;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StringDict {

    public static final String KEY1=StringFog.decrypt(new byte[]{},new byte[]{});
    public static final String KEY2=StringFog.decrypt(new byte[]{},new byte[]{});
    public static final String KEY3=StringFog.decrypt(new byte[]{},new byte[]{});
    public static final String KEY4=StringFog.decrypt(new byte[]{},new byte[]{});
    public static final String KEY5=StringFog.decrypt(new byte[]{},new byte[]{});
    public static final String KEY6=StringFog.decrypt(new byte[]{},new byte[]{});
    public static final String KEY7=StringFog.decrypt(new byte[]{},new byte[]{});
    public static final String KEY8=StringFog.decrypt(new byte[]{},new byte[]{});
    public static final String KEY9=StringFog.decrypt(new byte[]{},new byte[]{});
    public static final String KEY10=StringFog.decrypt(new byte[]{},new byte[]{});
    public static final String KEY11=StringFog.decrypt(new byte[]{},new byte[]{});
    public static final String KEY12=StringFog.decrypt(new byte[]{},new byte[]{});


    private static final String[] keyW = new String[]{
    };


    /**
     * Static fields initialize in textual order, so keyW, declared above, is already assigned when
     * key() reads it here.
     */
    private static final String key = key();
    /**
     * Being volatile lets the double-checked locking in instance() publish a fully constructed
     * object to other threads.
     */
    private static volatile StringDict instance;
    private SecretKeySpec keySpec;
    private IvParameterSpec ivSpec;


    private static StringDict instance() {
        if (instance == null)  {
            synchronized (StringDict.class) {
                if (instance == null) {
                    instance = new StringDict();
                }
            }
        }
        return instance;
    }

    /**
     * A digest failure is rethrown as a RuntimeException, so instance() fails instead of returning
     * an object without a key.
     */
    private StringDict() {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance(StringFog.decrypt(new byte[]{},new byte[]{}))
                    .digest(key.getBytes(StringFog.decrypt(new byte[]{},new byte[]{})));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        keySpec = new SecretKeySpec(digest, StringFog.decrypt(new byte[]{},new byte[]{}));
        // The IV reuses the digest's first 16 bytes; copyOfRange pads with zeros if the digest is
        // shorter.
        ivSpec = new IvParameterSpec(Arrays.copyOfRange(digest, 0, 16));
    }

    private String decode(String source) {
        try {
            // A new Cipher is created on every call, so concurrent value() calls share no cipher
            // state.
            Cipher cipher = Cipher.getInstance(StringFog.decrypt(new byte[]{},new byte[]{}));
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // java.util.Base64 exists only from API 26 (O) on; older devices use
            // android.util.Base64 with the DEFAULT flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The decrypted bytes become text in the platform's default charset.
                return new String(cipher.doFinal(Base64.getDecoder().decode(source)));
            } else {
                return new String(cipher.doFinal(android.util.Base64.decode(source, android.util.Base64.DEFAULT)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Returning the source on any failure means a caller cannot tell a failed decode from
            // text that was already plain.
            return source;
        }
    }

    public static String value(String source) {
        return instance().decode(source);
    }


    // Assembles the cipher passphrase from keyW fragments
    public static String key() {
        // Indices go up to 19 and repeat 0 and 12, so keyW needs at least 20 entries.
        return keyW[7]+keyW[0]+keyW[15]+keyW[10]+keyW[13]+keyW[0]+keyW[12]+keyW[4]+keyW[11]+keyW[8]+keyW[18]+keyW[19]+keyW[2]+keyW[14]+keyW[12]+keyW[12];
    }
}
