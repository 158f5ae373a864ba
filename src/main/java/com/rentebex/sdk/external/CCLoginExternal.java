/*
 * Declares an empty public class with no fields or methods.
 */
package com.rentebex.sdk.external;

public class CCLoginExternal {
}
