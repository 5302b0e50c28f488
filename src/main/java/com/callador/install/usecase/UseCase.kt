package com.callador.install.usecase

import android.content.Context
import com.google.gson.Gson
import com.callador.install.either.Either
import com.callador.install.prefs.PreferenceStore
import com.callador.install.core.retrofit.AtsAvsAPI
import com.callador.install.core.retrofit.AutomotiveApi
import com.callador.install.core.retrofit.FvsApi
import com.callador.install.core.retrofit.IdentityServiceApi
import com.callador.install.core.retrofit.NSpireApi
import com.callador.install.core.retrofit.NetworkChecker
import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.model.ErrorBody
import retrofit2.HttpException
import ru.gildor.coroutines.retrofit.Result
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Abstract class for a Use Case (Interactor in terms of Clean Architecture).
 * This abstraction represents an execution unit for different use cases (this means any use case
 * in the application should implement this contract).
 *
 * By convention each [UseCase] implementation will return the result using a [Right] [Either]
 * if the case execution was a success, and a [Left] [Either] holding an [ApiResult] if the case
 * execution was an error.
 *
 * This abstraction uses the [Either] type. [Either] is a functional construct that
 * represents two possible values. Such values are represented by the types [Left] and [Right].
 * By convention [Left] is used for *failures* and [Right] is used for *successes*.
 */
abstract class UseCase<out Type, in Params> : KoinComponent {

    var errorMessage : String = ""

    private var job: Job? = null

    private val context: Context by inject()
    private val tokenUseCase: TokenUseCase by inject()

    val networkChecker: NetworkChecker by inject()
    val nSpireApi: NSpireApi by inject()
    val identityApi: IdentityServiceApi by inject()
    val automotiveApi: AutomotiveApi by inject()
    val atsAvsApi: AtsAvsAPI by inject()
    val fvsApi: FvsApi by inject()
    val preferenceStore: PreferenceStore by inject()

    /**
     * When false, execute calls run directly without fetching a token first.
     */
    var ready = true

    /** Executes the use case asynchronously and invokes [onResult] function param with the
     * [Either] result.
     */
    open fun execute(
        onResult: (Either<ApiResult, Type?>) -> Unit,
        params: Params?
    ) {

        // Launched in GlobalScope, so the work outlives its caller; only cancelExecution stops it.
        job = GlobalScope.launch(Dispatchers.Main) {
            val connected = networkChecker.isConnected
            val result: Either<ApiResult, Type> =
                if(connected == true) {
                    if(!ready) {
                        run()
                    } else {
                        // A token must be obtained before run; on failure the pair's first
                        // element, or Cancelled if that is null, becomes the Left result.
                        val tokenResult = tokenUseCase.getToken()
                        if(tokenResult.second) {
                            run()
                        } else {
                            Either.Left(tokenResult.first ?: ApiResult.Cancelled)
                        }
                    }
                } else {
                    // Without a connection, or when the state is unknown, the result is
                    // Left(NetworkConnection) and run is never called.
                    if (connected == false || connected == null) {
                        Either.Left(ApiResult.NetworkConnection)
                    } else {
                        return@launch
                    }
                }

            onResult(result)
        }
    }

    abstract suspend fun run(): Either<ApiResult, Type>

    protected fun errorFromResponse(response: Result.Error): ApiResult {
        // A 401 yields Unauthorized instead of an ApiError.
        return if(response.exception.code() != 401) {
            val error = ErrorBody()
            error.code = response.response.code().toString()
            error.message = response.response.message()

            // Parsing the body is best effort: any failure keeps the code and message set above.
            try {
                response.exception.response()?.errorBody()?.string()?.let {
                    val body = Gson().fromJson(it, ErrorBody::class.java)
                    val message = body?.message
                    // An empty message in the body keeps the earlier message; a missing error
                    // field becomes an empty string.
                    error.message = if (!message.isNullOrEmpty()) message else error.message
                    error.error = body?.error ?: ""
                }
            } catch (e: Exception) { }

            ApiResult.ApiError(response.exception.code(), error)
        } else {
            ApiResult.Unauthorized()
        }
    }

    protected fun errorFromBody(code: Int, responseBody: ResponseBody?): ApiResult {
        return if(code != 401) {
            // A null body or unparseable JSON falls back to an empty ErrorBody rather than
            // throwing.
            val error = try {
                Gson().fromJson<ErrorBody>(responseBody!!.charStream(), ErrorBody::class.java) ?: ErrorBody()
            } catch (e: Exception) {
                ErrorBody()
            }
            ApiResult.ApiError(code, error)
        } else {
            ApiResult.Unauthorized()
        }
    }

    protected fun errorFromThrowable(throwable: Throwable): ApiResult {
        throwable.printStackTrace()
        // IOException is matched first, so every IOException subtype maps to IoFailure before the
        // later branches are tried.
        return when(throwable) {
            is IOException -> {
                ApiResult.IoFailure
            }
            is HttpException -> {
                ApiResult.NetworkFailure(throwable)
            }
            else -> {
                ApiResult.UnexpectedFailure(throwable)
            }
        }
    }

    /**
     * execute overwrites job on each call, so only the most recent launch can be cancelled here.
     */
    fun cancelExecution() {
        job?.let {
            if(it.isActive) {
                it.cancel()
            }
        }
    }

    class Marker

    class None
}
