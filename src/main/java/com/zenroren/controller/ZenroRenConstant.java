package com.zenroren.controller;

/*Constant class for defining preference name and base URL
 */

public class ZenroRenConstant {
    public static final String ZENROREN_CONSTANT_SHARED_PREFERENCES = "URENTCONSTANT_SHARED_PREFERENCES";

    /**
     * Relative paths such as "login" resolve under this base, which Retrofit requires to end in
     * "/".
     */
    public static String BASE_URL = "https://api.example/api/";

    /**
     * Builds the service from BASE_URL at each call.
     */
    public static RetrofitApiInterface retrofitApiInterface(){
        return  RetrofitClient.getClient(BASE_URL).create(RetrofitApiInterface.class);
    }

}
