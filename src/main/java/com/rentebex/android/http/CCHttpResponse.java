/*
 * Holds the outcome of one HTTP exchange: a success flag, a status code and the raw body bytes,
 * all set once at construction.
 */
package com.rentebex.android.http;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpStatus;

public class CCHttpResponse {

    public final boolean isSuc;
	public final int    mStatusCode;
    public final byte[] data;
    
    public CCHttpResponse(boolean isSuc, int mStatusCode,byte[] data){
         this.isSuc=isSuc;
         this.data=data;
         this.mStatusCode = mStatusCode;
    }
    
    public  String getDataStr(){
    	try {
			// Decodes the body as UTF-8, falling back to the platform default charset.
			return new String(getData(),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(data);
		}
    }

    public CCHttpResponse(byte[] data) {
        // Marks the given data as a success with status 200.
        this(true,HttpStatus.SC_OK,data);
    }
    public byte[] getData() {	
		return data;
	}
	public int getStatusCode() {
		return mStatusCode;
	}
	public boolean isSuccess() {
		return isSuc;
	}
}
