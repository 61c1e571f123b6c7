package com.solnorix.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * A video's ext6 holds the suffix of its playback URL, encrypted by the backend with its private
 * RSA key (RSA/ECB/PKCS1Padding, Base64 text). This class decrypts it with the matching public key.
 */
public class RSAUtils {
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDNJudb8ObiO8ceLBNNjghWHjuzO6oqyYWNHsO3iuYkBNcESEhzpvndSmQI/XlgPgS6MFTQpRqAmiQMz2hsZVbRzGPsAEc7iouWiOCTHnafkUVNyASZwAqBgA2ToBE+Wvx6mvamWybdOVB1uAk0hnkj7iWGelKbbHNOstZ5Q6QuWwIDAQAB";

    /**
     * Returns the URL suffix to append to the video path, or "" when ext6 is empty or not such a
     * cipher text (an mp3 item carries its plain URL there), so nothing foreign joins the path.
     */
    public static String loadPublicKey(String ext6) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(ext6, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            LogUtils.e("ext6 not decrypted: " + e);
            return "";
        }
    }
}
