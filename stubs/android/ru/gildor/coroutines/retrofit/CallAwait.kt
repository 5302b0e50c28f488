// Stand-in for the coroutines-retrofit library (not served by the registry): suspends on a
// Retrofit Call and hands back its outcome.
package ru.gildor.coroutines.retrofit

import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

sealed class Result<out T> {
    /** A successful response with its body. */
    class Ok<out T>(val value: T, val response: okhttp3.Response) : Result<T>()

    /** A response with an HTTP error code. */
    class Error(val exception: HttpException, val response: okhttp3.Response) : Result<Nothing>()

    /** The call failed before a response, or the body was missing. */
    class Exception(val exception: Throwable) : Result<Nothing>()
}

suspend fun <T> Call<T>.awaitResponse(): Response<T> = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation { cancel() }
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) = continuation.resume(response)
        override fun onFailure(call: Call<T>, t: Throwable) {
            if (!continuation.isCancelled) continuation.resumeWithException(t)
        }
    })
}

suspend fun <T> Call<T>.awaitResult(): Result<T> = try {
    val response = awaitResponse()
    val body = response.body()
    when {
        !response.isSuccessful -> Result.Error(HttpException(response), response.raw())
        body == null -> Result.Exception(NullPointerException("Response body is null"))
        else -> Result.Ok(body, response.raw())
    }
} catch (e: kotlin.Exception) {
    if (e is kotlinx.coroutines.CancellationException) throw e
    Result.Exception(e)
}
