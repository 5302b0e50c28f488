/*
 * Tests UseCase.execute against StandInServer from a signed-in session. It covers reuse of a valid
 * stored token, refetch of an expired one, and how refusals, HTTP errors, dropped connections and
 * a missing network map to ApiResult cases. run pulls a use case from Koin, lets the test
 * configure it, and executes it with a callback that captures the Either, polling until it
 * arrives; right and left then unwrap the expected side. StandInServer's request counts and last
 * headers show which calls actually went out.
 */
package com.callador.install

import android.content.Context
import android.net.ConnectivityManager
import android.util.Base64
import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.either.Either
import com.callador.install.installations.ati.model.AssetModel
import com.callador.install.model.IdentityResponseModel
import com.callador.install.prefs.PreferenceStore
import com.callador.install.usecase.AssetUseCase
import com.callador.install.usecase.IdentityUseCase
import com.callador.install.usecase.UseCase
import com.callador.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** UseCase.execute's token path and failure mappings against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class TokenPathTest : AppTestSupport() {

    private lateinit var prefs: PreferenceStore

    @Before
    fun signIn() {
        // The tests rely on this leaving a valid token for acct-ati-100 in X-Nspire-UserToken.
        signedIn("acct-ati-100", 0)
        prefs = KoinContextHandler.get().get()
    }

    /**
     * reified U lets Koin resolve the use case at the call site. setUp runs with the use case as
     * receiver, so a test can set fields such as operation before execute.
     */
    private inline fun <reified U : UseCase<T, UseCase.None>, T> run(setUp: U.() -> Unit = {}): Either<ApiResult, T?> {
        val useCase = KoinContextHandler.get().get<U>()
        useCase.setUp()
        var result: Either<ApiResult, T?>? = null
        useCase.execute({ result = it }, UseCase.None())
        waitFor { result != null }
        return result!!
    }

    /**
     * A result on the other side throws ClassCastException, and right also throws on a null
     * success value; either way the test fails.
     */
    private fun <T> Either<ApiResult, T?>.right(): T = (this as Either.Right).b!!
    private fun Either<ApiResult, *>.left(): ApiResult = (this as Either.Left).a

    @Test
    fun aValidTokenIsUsedAsStoredWithTheInterceptorsHeaders() {
        val token = prefs.getString("X-Nspire-UserToken")
        val identity = run<IdentityUseCase, IdentityResponseModel>().right()
        assertEquals("acct-ati-100", identity.account.id)
        // Zero token requests show that a still-valid token is not renewed.
        assertEquals(0, StandInServer.requestCount("GET", "identity/token"))
        assertEquals("Bearer $token", StandInServer.lastHeader("/v0/rest/identity", "authorization"))
        assertEquals("acct-ati-100", StandInServer.lastHeader("/v0/rest/identity", "X-Nspire-Account"))
    }

    @Test
    fun aTokenWhosePayloadUsesTheUrlSafeAlphabetIsReadAsIs() {
        // exp is in epoch seconds and set an hour ahead, so the token must read as unexpired. The
        // next assertion checks that the URL-safe encoding really produced an underscore.
        val claims = """{"ns:role":["ROLE_ATI_INSTALLER"],"note":"???","exp":${System.currentTimeMillis() / 1000 + 3600}}"""
        val token = "e30." + Base64.encodeToString(claims.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) + ".c2ln"
        assertTrue(token.contains('_'))
        assertEquals(listOf("ROLE_ATI_INSTALLER"), JwtDecoder.getRoles(token))
        assertFalse(JwtDecoder.isExpired(token))
    }

    @Test
    fun anExpiredTokenIsFetchedAnewBeforeTheCall() {
        // The -60 argument gives a token that the test expects execute to replace, with one token
        // fetch before the identity call.
        val expired = StandInServer.issueToken("installer@example.com", "acct-ati-100", -60)
        prefs.putString("X-Nspire-UserToken", expired)
        run<IdentityUseCase, IdentityResponseModel>().right()
        assertEquals(1, StandInServer.requestCount("GET", "identity/token"))
        assertNotEquals(expired, prefs.getString("X-Nspire-UserToken"))
    }

    @Test
    fun aRefusedTokenFetchFailsTheCallAsUnauthorized() {
        // A changed authorization value together with an expired token forces a token fetch that
        // the server refuses.
        prefs.putString("authorization", "Basic d3Jvbmc6d3Jvbmc=")
        prefs.putString("X-Nspire-UserToken", StandInServer.issueToken("installer@example.com", "acct-ati-100", -60))
        assertTrue(run<IdentityUseCase, IdentityResponseModel>().left() is ApiResult.Unauthorized)
        // The refused fetch ends the call before any identity request is sent.
        assertEquals(0, StandInServer.requestCount("GET", "/v0/rest/identity"))
    }

    @Test
    fun anHttpErrorBecomesAnApiErrorWithTheServersMessage() {
        // Reusing an existing asset's name and VIN makes the create conflict, which is expected as
        // code 409 with a non-empty message.
        val existing = StandInServer.asset("asset-ati-101")
        val failure = run<AssetUseCase, Any?> {
            operation = AssetUseCase.AssetOperation.CREATE_ASSET
            asset = AssetModel().apply { name = existing.get("name").asString; vin = existing.get("vin").asString }
        }.left() as ApiResult.ApiError
        assertEquals(409, failure.code)
        assertTrue(failure.errorBody.message!!.isNotEmpty())
    }

    @Test
    fun aRefusedCallAndADroppedConnectionAndNoNetworkMapToTheirResults() {
        // Only the signature segment is replaced, so the payload stays unexpired while the server
        // still refuses the token.
        val forged = StandInServer.issueToken("installer@example.com", "acct-ati-100", 3600).substringBeforeLast('.') + ".AAAA"
        prefs.putString("X-Nspire-UserToken", forged)
        assertTrue(run<IdentityUseCase, IdentityResponseModel>().left() is ApiResult.Unauthorized)

        prefs.putString("X-Nspire-UserToken", StandInServer.issueToken("installer@example.com", "acct-ati-100", 3600))
        StandInServer.dropNextRequests(3)
        assertTrue(run<IdentityUseCase, IdentityResponseModel>().left() is ApiResult.IoFailure)

        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Clearing the active network on the shadow ConnectivityManager makes the device look
        // offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertTrue(run<IdentityUseCase, IdentityResponseModel>().left() == ApiResult.NetworkConnection)
    }
}
