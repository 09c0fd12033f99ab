/*
 * Empty class; an instance carries no data, only its type.
 */
package com.talrofen.vademecum.contracts;

public class CategoriesChangedEvent {

}
