/*
 * Interface with no methods; implementing it only tags a type.
 */
package com.talrofen.vademecum.contracts;

public interface Marker {
}
