/*
 * Retrofit declaration of a paged GET on v2.4/{user_id}/friends, with the token, page size and
 * after cursor sent as query parameters and the body left untyped as Object.
 */
package com.daltedex.colibrow.sharekits.channel.facebook.friends;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FacebookFriendList {

    @GET("v2.4/{user_id}/friends")
    Call<Object> getFriendsList(@Path("user_id") String userId
            , @Query("access_token") String access_token
            , @Query("limit") int limit
            , @Query("after") String after);

}
