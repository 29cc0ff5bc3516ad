/*
 * Stand-in for Google's account service in sign-in: a Robolectric shadow of the framework
 * CredentialManager (which androidx.credentials calls on SDK 34+) that answers a Google ID token
 * credential for one test account. The token is signed with GoogleStandIn's secret, so StubBackend
 * can check it as a backend checks Google's signature.
 */
package stubs

import android.content.Context
import android.credentials.Credential
import android.credentials.CredentialManager
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.Base64
import java.util.concurrent.Executor
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Issues and checks the stand-in's ID tokens: base64url header.payload.signature, HMAC-SHA256. */
object GoogleStandIn {
    const val EMAIL = "tester@example.com"
    const val NAME = "Test User"
    private const val SECRET = "google-stand-in-secret"

    private fun b64(b: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(b)

    private fun mac(s: String) =
        b64(Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(SECRET.toByteArray(), "HmacSHA256")) }.doFinal(s.toByteArray()))

    fun sign(claims: JSONObject): String {
        val hp = b64("""{"alg":"HS256","typ":"JWT"}""".toByteArray()) + "." + b64(claims.toString().toByteArray())
        return "$hp.${mac(hp)}"
    }

    /** The token's claims when its signature holds, else null. */
    fun verify(token: String): JSONObject? {
        val i = token.lastIndexOf('.')
        if (i < 0 || mac(token.substring(0, i)) != token.substring(i + 1)) return null
        return JSONObject(String(Base64.getUrlDecoder().decode(token.split('.')[1])))
    }
}

@Implements(value = CredentialManager::class, minSdk = 34)
class ShadowCredentialManager {
    @Implementation
    fun getCredential(
        context: Context,
        request: GetCredentialRequest,
        cancel: CancellationSignal?,
        executor: Executor,
        callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>,
    ) {
        val type = GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
        // The token's audience is the server client id the app asked for, as Google issues it.
        val aud = request.credentialOptions.firstOrNull { it.type == type }?.credentialRetrievalData
            ?.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_SERVER_CLIENT_ID")
        executor.execute {
            if (aud == null) {
                callback.onError(GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "No Google option"))
            } else {
                val (email, name) = GoogleStandIn.EMAIL to GoogleStandIn.NAME
                val token = GoogleStandIn.sign(JSONObject().put("aud", aud).put("sub", "1001").put("email", email).put("name", name))
                val c = GoogleIdTokenCredential.Builder().setId(email).setIdToken(token).setDisplayName(name).build()
                callback.onResult(GetCredentialResponse(Credential(c.type, c.data)))
            }
        }
    }
}
