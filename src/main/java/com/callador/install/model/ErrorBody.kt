/*
 * Groups error fields, each null until set, plus an optional ErrorDataDto.
 */
package com.callador.install.model

class ErrorBody {
    var error: String? = null
    var message: String? = null
    var code: String? = null
    var correlationId: String? = null
    var errorDataDto: ErrorDataDto? = null
}
