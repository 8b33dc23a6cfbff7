/*
 * Lists the value types a stored preference can have.
 */
package com.belveto.constans;

public enum PreferencesType {
    BOOLEAN, FLOAT, INTEGER, LONG, STRING
}
