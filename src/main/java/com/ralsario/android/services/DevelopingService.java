/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.ralsario.android.services;

public class DevelopingService {

}
