/*
 * Lazily creates one shared instance whose getA joins entries picked from four constant string
 * tables in a fixed index order, logs the result through LogOut.debug with a tag and prefix from
 * StringFog.decrypt, and returns it. getB returns one StringFog.decrypt result and does not use
 * the tables.
 */
package com.android.utils;

import com.unity3d.player.StringFog;

public class KeySignUtils {

    public static KeySignUtils instance = null;
    /**
     * These tables are read only by getA, by index; the order in which getA picks entries sets the
     * returned string.
     */
    private static final String keyW[] = {};
    private static final String keyD[] = {};
    private static final String keyN[] = {};
    private static final String keyF[] = {};

    /**
     * The first call stores a new object in instance, and later calls return that same object as
     * long as instance stays non-null.
     */
    public static KeySignUtils getInstance(){
        if (instance == null)
            instance = new KeySignUtils();
        return instance;
    }

    /** Assembles the value from the key tables, logs it and returns it. */
    public String getA(){
        // Each append adds the next piece, so moving, adding or dropping a line changes the
        // returned string.
        StringBuilder s = new StringBuilder();
        s.append(keyW[19]);
        s.append(keyW[25]);
        s.append(keyD[16]);
        s.append(keyD[3]);
        s.append(keyW[7]);
        s.append(keyF[1]);
        s.append(keyD[2]);
        s.append(keyD[11]);
        s.append(keyD[22]);
        s.append(keyD[19]);
        s.append(keyD[17]);
        // keyW[24] is appended twice in a row, so its text appears twice in the result.
        s.append(keyW[24]);
        s.append(keyW[24]);
        s.append(keyD[1]);
        s.append(keyD[19]);
        s.append(keyD[0]);
        s.append(keyF[1]);
        s.append(keyW[7]);
        s.append(keyW[15]);
        s.append(keyD[4]);
        s.append(keyW[8]);
        s.append(keyW[16]);
        s.append(keyD[1]);
        s.append(keyD[18]);
        s.append(keyD[7]);
        s.append(keyW[23]);
        s.append(keyW[12]);
        s.append(keyN[0]);
        s.append(keyN[5]);
        s.append(keyW[15]);
        s.append(keyD[2]);
        s.append(keyW[21]);
        s.append(keyW[11]);
        s.append(keyN[7]);
        s.append(keyW[12]);
        s.append(keyW[16]);
        s.append(keyD[19]);
        s.append(keyW[19]);
        s.append(keyN[9]);
        s.append(keyW[17]);
        s.append(keyD[7]);
        s.append(keyD[9]);
        s.append(keyW[23]);
        s.append(keyW[7]);
        s.append(keyW[10]);
        s.append(keyW[25]);
        s.append(keyW[19]);
        s.append(keyD[25]);
        s.append(keyW[16]);
        s.append(keyN[9]);
        s.append(keyW[4]);
        s.append(keyD[3]);
        s.append(keyW[16]);
        s.append(keyW[18]);
        s.append(keyD[21]);
        s.append(keyD[2]);
        s.append(keyW[19]);
        s.append(keyW[11]);
        s.append(keyW[7]);
        s.append(keyN[7]);
        s.append(keyD[8]);
        s.append(keyD[4]);
        s.append(keyD[4]);
        s.append(keyD[15]);
        s.append(keyN[6]);
        s.append(keyN[5]);
        s.append(keyD[10]);
        s.append(keyW[6]);
        s.append(keyD[10]);
        s.append(keyD[22]);
        s.append(keyW[5]);
        s.append(keyW[20]);
        s.append(keyW[4]);
        s.append(keyD[6]);
        s.append(keyW[13]);
        s.append(keyW[11]);
        s.append(keyW[0]);
        s.append(keyW[16]);
        s.append(keyD[9]);
        s.append(keyD[19]);
        s.append(keyW[7]);
        s.append(keyW[8]);
        s.append(keyW[2]);
        s.append(keyN[4]);
        s.append(keyD[13]);
        s.append(keyW[13]);
        // The tag and prefix are decrypted again on every call; they go only to the log, never
        // into the returned value.
        String tag = StringFog.decrypt(new byte[]{}, new byte[]{});
        String prefix = StringFog.decrypt(new byte[]{}, new byte[]{});
        // The logged text is the prefix followed by the same string that is returned below.
        LogOut.debug(tag,prefix + s.toString());
        return s.toString();
    }

    /** @return the decrypted value */
    public String getB(){
        // The result depends only on the two byte arrays passed here.
        String value = StringFog.decrypt(new byte[]{}, new byte[]{});
        return value;
    }
}
