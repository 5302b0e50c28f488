package com.callador.install.font

import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.core.retrofit.result.NoInternetException
import com.callador.install.model.ErrorBody
import java.util.UUID

/**
 * Converts ApiResult to an ErrorBody for
 * consistent error rendering in UI.
 */
object ErrorMapper {

    /** Maps any ApiResult into an ErrorBody for UI. */
    @JvmStatic
    fun toErrorBody(failure: ApiResult): ErrorBody {
        // Every branch except NetworkConnection stamps a fresh correlation id. Unauthorized maps to
        // the 401 body.
        return when (failure) {
            is ApiResult.NetworkConnection -> {
                NoInternetException.noInternetBody()
            }
            is ApiResult.NetworkFailure -> {
                fromThrowable(failure.throwable)
            }
            is ApiResult.Unauthorized -> {
                authError()
            }
            is ApiResult.ApiError -> {
                val error = failure.errorBody
                // This mutates and returns the caller's own ErrorBody, replacing any server
                // correlation id.
                error.correlationId = newCorrelationId()
                error
            }
            is ApiResult.UnexpectedFailure -> {
                fromThrowable(failure.throwable)
            }
            else -> fromThrowable(null)
        }
    }

    /* ===== Helpers ===== */ // Build a unified error body from a Throwable
    private fun fromThrowable(t: Throwable?): ErrorBody {
        // All throwable-based failures share code 417. A null throwable or null message falls back
        // to the generic text.
        val body = ErrorBody()
        body.code = "417"
        body.message = if (t?.message != null) t.message else "Something went wrong"
        body.correlationId = newCorrelationId()
        return body
    }

    private fun authError(): ErrorBody {
        val body = ErrorBody()
        body.code = "401"
        body.message = "Authentication error."
        body.correlationId = newCorrelationId()
        return body
    }

    /** Generates a new random correlation id. */
    fun newCorrelationId(): String {
        return UUID.randomUUID().toString()
    }
}
