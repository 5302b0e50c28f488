/*
 * Two product kinds, ATI and FLEET, with no attached data.
 */
package com.callador.install.test.model

enum class ProductType {
    ATI,
    FLEET
}
