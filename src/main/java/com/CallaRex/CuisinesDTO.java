/*
 * Declares an empty class with no fields or methods.
 */
package com.CallaRex;

public class CuisinesDTO {
	
}
