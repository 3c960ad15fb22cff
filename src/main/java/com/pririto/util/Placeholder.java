/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.pririto.util;

public class Placeholder {

}
