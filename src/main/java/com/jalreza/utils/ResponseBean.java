/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.jalreza.utils;

public class ResponseBean{
}
