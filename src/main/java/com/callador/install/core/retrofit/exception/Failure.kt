package com.callador.install.core.retrofit.exception

import com.callador.install.core.retrofit.result.ApiResult

/**
 * The failure type that callers name Failure is ApiResult: NetworkConnection is the lost network
 * connection, Unauthorized the refused (401) call, IoFailure the I/O failure or timeout, and
 * FeatureFailure the base of a feature's own failures.
 */
typealias Failure = ApiResult
