/*
 * Checks signed purchase data from the billing service and turns it into PurchaseRecord objects.
 * Each request expecting signed data registers a random nonce with generateNonce.
 * verifyAndParsePurchases accepts a reply only if its nonce is still registered, and removes it
 * after a full parse. When a signature is present it must verify against the built-in public key;
 * without one, PURCHASED records are dropped and the rest are kept. The nonce set is a static
 * HashSet with no locking.
 */
package drasatra.invitewiz.ui;

import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseVerifier
{
	private static final SecureRandom RANDOM = new SecureRandom();
	/**
	 * Holds the boxed nonces of requests still waiting for signed data.
	 */
	private static HashSet nonces = new HashSet();
	/**
	 * Both algorithm names come from InviteUtils.unscramble at class load and must name algorithms
	 * KeyFactory and Signature support, or key decoding throws and verification returns false.
	 */
	private static final String KEY_ALGORITHM = InviteUtils.unscramble("deS");
	private static final String SIGNATURE_ALGORITHM = InviteUtils.unscramble("eZSC*{'zdeS");

	public static long generateNonce()
	{
		long nonce = RANDOM.nextLong();
		nonces.add(nonce);
		return nonce;
	}

	public static void removeNonce(long nonce)
	{
		nonces.remove(nonce);
	}

	/**
	 * Verifies that the data was signed with the given signature.
	 *
	 * @param publicKey
	 *            the public key to verify with
	 * @param signedData
	 *            the signed string
	 * @param signature
	 *            the encoded signature for the data
	 */
	private static boolean verifySignature(PublicKey publicKey, String signedData, String signature)
	{
		try
		{
			Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
			sig.initVerify(publicKey);
			// The data is turned into bytes with the platform default charset before it is
			// checked.
			sig.update(signedData.getBytes());
			// Any failure, including an undecodable signature, gives false instead of throwing.
			if (sig.verify(TextCodec.decode(signature)))
			{
				return true;
			}
		}
		catch (NoSuchAlgorithmException e)
		{
		}
		catch (InvalidKeyException e)
		{
		}
		catch (SignatureException e)
		{
		}
		catch (InviteException e)
		{
		}

		return false;
	}

	/**
	 * Verifies the signed data if a signature is given and parses its
	 * purchase records.
	 *
	 * @param signedData the signed data
	 * @param signature the signature
	 * @return the parsed records, or null on failure.
	 */
	public static ArrayList verifyAndParsePurchases(String signedData, String signature)
	{
		if (signedData == null)
		{
			return null;
		}

		// Ends true only when a non-empty signature verified, and only then are PURCHASED records
		// accepted below.
		boolean allowFreePurchase = false;
		if (!TextUtils.isEmpty(signature))
		{
			// A key that cannot be decoded throws from decodePublicKey, and nothing here catches
			// it.
			PublicKey key = decodePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgW3gtg3xWLCxETSSd4+454ELDtmNpvtHFaKBDb24RcAtaUiX29NDK1+Lubb2iQz29Ll5MrlD9q0ti6SuNRYPqoq41wtTLIjh12tufSDaKXcxzjSXAPKjUpoZxTFXUo+O5g0ohXbTj+oUBI3SScYD3SmptgpSPUR04G/EvXQrvWiE7OSXbwf/gn/S7J6t9KVf4ldyxtI8wReLG7M2Mnn8m+eq4IBvSkKHsh+bZZgeKpED+LeJUiAf6f4JGDwOqgSneTPm9yt9SsO+Q07ijqoMTzNGFzSjZUVjaOnskFDxWAMgfD3YvzSrAaDUc1vUEASFVwe/OJHSUKJtNoYDNOegxQIDAQAB");
			allowFreePurchase = verifySignature(key, signedData, signature);
			if (!allowFreePurchase)
			{
				// A signature that is present but wrong rejects the whole batch.
				return null;
			}
		}

		JSONObject json;
		long nonce;
		JSONArray entries;
		int numEntries;

		try
		{
			json = new JSONObject(signedData);
			// A missing nonce reads as 0 and a missing entry list as zero entries, which gives an
			// empty but accepted list if that nonce is registered.
			nonce = json.optLong(InviteUtils.unscramble("!\"!uw"));
			entries = json.optJSONArray(InviteUtils.unscramble("\"%vw%&"));
			numEntries = entries != null ? entries.length() : 0;
		}
		catch (JSONException e)
		{
			return null;
		}

		// Rejects replies that match no waiting request, including a second delivery after the
		// nonce was removed.
		if (!nonces.contains(nonce))
		{
			return null;
		}

		ArrayList purchases = new ArrayList();
		try
		{
			String stateKey = InviteUtils.unscramble("#(%uzs&we's'w");
			String productIdKey = InviteUtils.unscramble("#%\"v(u'[v");
			String requiredKey = InviteUtils.unscramble("#su}syw`s w");
			String timeKey = InviteUtils.unscramble("#(%uzs&wf{ w");
			String labelKey = InviteUtils.unscramble("\"%vw%[v");
			String notificationIdKey = InviteUtils.unscramble("!\"'{x{us'{\"![v");
			String extraKey = InviteUtils.unscramble("vw)w~\"#w%bs,~\"sv");

			for (int i = 0; i < numEntries; i++)
			{
				JSONObject po = entries.getJSONObject(i);

				// Missing state, product id, required field or time makes a getter throw, which
				// rejects the whole batch. Label defaults to "" and extra to null.
				int purchaseStateOrdinal = po.getInt(stateKey);
				PurchaseState purchaseState = PurchaseState.fromCode(purchaseStateOrdinal);
				String productId = po.getString(productIdKey);
				// Read only so that a missing field raises JSONException.
				po.getString(requiredKey);
				long time = po.getLong(timeKey);
				String label = po.optString(labelKey, "");

				String notificationId = null;
				if (po.has(notificationIdKey))
				{
					notificationId = po.getString(notificationIdKey);
				}

				String extra = po.optString(extraKey, null);

				// Unverified data is only accepted for states other than PURCHASED.
				if (purchaseState != PurchaseState.PURCHASED || allowFreePurchase)
				{
					purchases
							.add(new PurchaseRecord(purchaseState, notificationId, productId,
									label,
									time,
									extra));
				}
			}
		}
		catch (JSONException e)
		{
			return null;
		}

		// Only a fully parsed reply removes the nonce; the early returns above leave it
		// registered.
		removeNonce(nonce);
		return purchases;
	}

	private static PublicKey decodePublicKey(String encodedPublicKey)
	{
		try
		{
			// Decoding or key-spec failures become IllegalArgumentException, and a missing
			// algorithm becomes RuntimeException.
			byte[] decodedKey = TextCodec.decode(encodedPublicKey);
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
			return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new RuntimeException(e);
		}
		catch (InvalidKeySpecException e)
		{
			throw new IllegalArgumentException(e);
		}
		catch (InviteException e)
		{
			throw new IllegalArgumentException(e);
		}
	}
}
