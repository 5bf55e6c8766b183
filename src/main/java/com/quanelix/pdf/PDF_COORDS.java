/*
 * Public class that declares no fields, constructors or methods.
 */
package com.quanelix.pdf;

public class PDF_COORDS {
}
