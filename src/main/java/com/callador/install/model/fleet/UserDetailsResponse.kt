/*
 * Holds a user's account, identity, contact, address and role details. Every property is nullable
 * and defaults to null, so an instance can be built from any subset of fields. Callers must check
 * each value before use, including the role and security-group lists.
 */
package com.callador.install.model.fleet

data class UserDetailsResponse(
    val accountGlobalId: String? = null,
    val accountGroupGlobalId: String? = null,
    val accountGroupUserLoginEnabled: Boolean? = null,
    val accountId: Int? = null,
    val accountLocked: Boolean? = null,
    val accountLoginEnabled: Boolean? = null,
    val accountUserId: Int? = null,
    val address: Address? = null,
    val appGlobalId: String? = null,
    val email: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val phone: String? = null,
    val platformApiRoles: ArrayList<String>? = null,
    val roles: ArrayList<String>? = null,
    val securityGroupGlobalIds: ArrayList<String>? = null,
    val systemId: Int? = null,
    val userActive: Boolean? = null,
    val userGlobalId: String? = null,
    val userId: Int? = null,
    val userLocked: Boolean? = null,
    val username: String? = null
)
