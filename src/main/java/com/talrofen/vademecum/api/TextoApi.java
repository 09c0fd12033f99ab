/*
 * Retrofit service whose one GET call fetches Texto records, with the last-sync millis placed in
 * the path.
 */
package com.talrofen.vademecum.api;

import com.talrofen.vademecum.Models.Texto;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

import java.util.List;

public interface TextoApi {
    @GET("texto/date={last_sync_millis}")
    Call<List<Texto>> getTextos(@Path ("last_sync_millis") Long last_sync_millis);
}
