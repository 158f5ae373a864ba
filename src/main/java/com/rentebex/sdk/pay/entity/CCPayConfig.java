/*
 * Holds a single public key as a string constant for use by other code.
 */
package com.rentebex.sdk.pay.entity;

public class CCPayConfig {

    public final static String publickey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCwVbVVQzYeXINWtFoZg+to1W6feKZnGMcFqAKjtsZwTLuKmL+d2DgDRTI1mGCS9/gTqXCOj0VY7Q9GGVPIvCY12Jcx4xWmNrWOLydhkSIxBMqMU9ZG+bmloaeppk4znPQy8oxTOP0dl/psxPnDXmdzD/WpNxxSjD81i9If26Q4nQIDAQAB";

}
