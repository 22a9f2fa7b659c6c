package com.telvinex.occasion.pay;

import android.util.Log;

import com.telvinex.occasion.codec.ByteCodec;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 签名: RSA (SHA1withRSA) signature of the order with the PKCS#8 private key (base64) the server gives.
 * An unusable key gives "" so the order still goes out (and is refused) instead of failing the payment thread.
 */
public class SignUtils {

	public static String sign(String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(ByteCodec.decode(privateKey)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return ByteCodec.encode(signature.sign());
		} catch (Exception e) {
			Log.e("occasion", "SignUtils : sign : " + e.getMessage());
		}
		return "";
	}
}
