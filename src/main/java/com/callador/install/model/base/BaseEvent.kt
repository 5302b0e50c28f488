/*
 * Declares an abstract, memberless base class that event types can extend.
 */
package com.callador.install.model.base

abstract class BaseEvent
