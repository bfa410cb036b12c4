package com.valbenex.superbaby.mobile.sign;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing: the parameters sorted by name and joined as name+value, digested with the secret
 * (HMAC-MD5 keyed by it, or MD5 of secret + text + secret), as upper-case hex.
 */
public class SysUtils {

	public static String signTopRequestNew(Map<String, Object> params, String secret, boolean isHmac) throws IOException {
		StringBuilder query = new StringBuilder();
		if (!isHmac) {
			query.append(secret);
		}
		for (Map.Entry<String, Object> e : new TreeMap<String, Object>(params).entrySet()) {
			if (e.getKey() != null && e.getValue() != null) {
				query.append(e.getKey()).append(e.getValue());
			}
		}
		byte[] bytes;
		try {
			if (isHmac) {
				Mac mac = Mac.getInstance("HmacMD5");
				mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacMD5"));
				bytes = mac.doFinal(query.toString().getBytes("UTF-8"));
			} else {
				bytes = MessageDigest.getInstance("MD5").digest(query.append(secret).toString().getBytes("UTF-8"));
			}
		} catch (GeneralSecurityException e) {
			throw new IOException(e.toString());
		}
		StringBuilder sign = new StringBuilder();
		for (byte b : bytes) {
			sign.append(String.format("%02X", b & 0xff));
		}
		return sign.toString();
	}
}
