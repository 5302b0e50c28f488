package com.callador.install.either

/**
 * Represents a value that may be one of two possible types
 */
sealed class Either<out L, out R> {
    data class Left<out L> constructor(val a: L) : Either<L, Nothing>()
    data class Right<out R> constructor(val b: R) : Either<Nothing, R>()

    /**
     * Both branches return Any?, so callers must cast the folded result themselves.
     */
    fun fold(fnL: (L) -> Any?, fnR: (R) -> Any?): Any? = when (this) {
        is Left -> fnL(a)
        is Right -> fnR(b)
    }
}
