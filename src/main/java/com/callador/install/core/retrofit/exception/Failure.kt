package com.callador.install.core.retrofit.exception

import com.callador.install.core.retrofit.result.ApiResult

/**
 * The failure type that callers name Failure is ApiResult: its Loading is the lost network
 * connection, Success the refused (401) call, Idle the I/O failure or timeout, and Finished the
 * base of a feature's own failures.
 */
typealias Failure = ApiResult
