/*
 * Declares an empty class with no state, used by PermissionGate as a field type.
 */
package com.callador.install.font

class EmptyPayload
