/*
 * Declares an abstract, memberless base class that state types can extend.
 */
package com.callador.install.model.base

abstract class BaseState
