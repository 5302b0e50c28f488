/*
 * The device kinds a type lookup can resolve; NONE marks a model that is not supported.
 */
package com.callador.install.installations.ati.view

enum class VehicleKit {
    SIMBA_FL_FLEX_2,
    NALA_FL_FLEX2_PLUS,
    FL_TWENTY_TWO,
    FL_SOLAR,
    FL_FLEX,
    FL_360,
    NONE
}
