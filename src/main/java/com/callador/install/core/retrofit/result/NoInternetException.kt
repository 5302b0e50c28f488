/*
 * Unchecked exception for lost connectivity, whose companion builds a matching ErrorBody with code
 * "500" and an empty correlationId.
 */
package com.callador.install.core.retrofit.result

import com.callador.install.model.ErrorBody

class NoInternetException : RuntimeException() {

    companion object {
        fun noInternetBody(): ErrorBody = ErrorBody().apply {
            code = "500"
            message = "No internet connectivity error"
            correlationId = ""
        }
    }
}
