/*
 * Declares every server call the app makes, as a Retrofit interface whose methods each return an
 * unstarted Call that a screen must enqueue or execute. GET methods send their arguments as URL
 * query parameters. POST methods are form-encoded and send theirs as form fields. Responses are
 * read as JSON into the model classes, or into a single Boolean for every create, update and
 * delete. The paths are relative, so they resolve against the base URL that BaseActivity gives the
 * Retrofit builder.
 */
package com.lornera.eastrahabooking;

import com.lornera.eastrahabooking.model.AllRest;
import com.lornera.eastrahabooking.model.Cities;
import com.lornera.eastrahabooking.model.Comments;
import com.lornera.eastrahabooking.model.Coupon;
import com.lornera.eastrahabooking.model.EstrahaData.Estraha;
import com.lornera.eastrahabooking.model.RestBookingModel.RestBookingDetail;
import com.lornera.eastrahabooking.model.UserFavRest;
import com.lornera.eastrahabooking.model.Users;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    @GET("cities")
    Call<List<Cities>> getAllCities();

    /**
     * Returns the rests of one city for a date range; the dates go out as the caller's strings
     * unchanged, so their format is whatever the caller and server agree on.
     */
    @GET("rests/available")
    Call<List<Estraha>> getEstrahaList(@Query("cityId") String cityId,
                                       @Query("fromDate") String fromDate,
                                       @Query("toDate") String toDate);

    @GET("rests")
    Call<List<AllRest>> getAllRests();

    @GET("rests/images")
    Call<List<Estraha>> getAllRestsWithImage();

    /**
     * Login lookup by email and password as query parameters; LoginActivity treats a null or empty
     * list as no match and takes the id of the first user in the list.
     */
    @GET("users/login")
    Call<List<Users>> getUserInfo(@Query("email") String email,
                                  @Query("password") String password);

    /**
     * Only the id is sent; no other user field is part of this request.
     */
    @FormUrlEncoded
    @POST("users/update")
    Call<Boolean> updateUser(@Field("id") String id);

    @GET("bookings/user")
    Call<List<RestBookingDetail>> getAllBooking(@Query("userId") String userId);

    @GET("bookings/owner")
    Call<List<RestBookingDetail>> getAllBookingRest(@Query("userId") String userId);

    @GET("comments/user")
    Call<List<Comments>> getUserRestComment(@Query("userId") String userId);

    @GET("comments/single")
    Call<List<Comments>> getUserRestCommentSingle(@Query("userId") String userId,
                                                  @Query("restId") String restId);

    /**
     * Retrofit turns the float rating into its string form, so 4.5f is sent as "4.5".
     */
    @FormUrlEncoded
    @POST("comments/create")
    Call<Boolean> createCommentRest(@Field("restId") String restId,
                                    @Field("userId") String userId,
                                    @Field("rating") float rating,
                                    @Field("comment") String comment);

    /**
     * Same fields as createCommentRest plus the id of the comment being replaced.
     */
    @FormUrlEncoded
    @POST("comments/update")
    Call<Boolean> updateCommentRest(@Field("id") String id,
                                    @Field("restId") String restId,
                                    @Field("userId") String userId,
                                    @Field("rating") float rating,
                                    @Field("comment") String comment);

    @GET("favorites")
    Call<List<UserFavRest>> getUserRestFav(@Query("userId") String userId);

    @FormUrlEncoded
    @POST("favorites/create")
    Call<Boolean> createFavoriteRest(@Field("userId") String userId,
                                     @Field("restId") String restId);

    @FormUrlEncoded
    @POST("favorites/delete")
    Call<Boolean> deleteRestFavoriteRest(@Field("userId") String userId,
                                         @Field("restId") String restId);

    /**
     * The total price is sent as a string, exactly as the caller formatted it.
     */
    @FormUrlEncoded
    @POST("bookings/create")
    Call<Boolean> createBookingData(@Field("userId") String userId,
                                    @Field("fromDate") String fromDate,
                                    @Field("toDate") String toDate,
                                    @Field("restId") String restId,
                                    @Field("totalPrice") String totalPrice,
                                    @Field("paymentMethod") String paymentMethod);

    /**
     * Answers with a list; the caller decides what an empty list means for the coupon code.
     */
    @GET("coupons")
    Call<List<Coupon>> checkCoupon(@Query("userId") String userId,
                                   @Query("code") String code);

    /**
     * TermFormOneActivity sends restType as "1", "2" or "3" from its radio buttons and placeCity
     * as a city id, not a city name.
     */
    @FormUrlEncoded
    @POST("rests/create")
    Call<Boolean> createRest(@Field("userId") String userId,
                             @Field("placeName") String placeName,
                             @Field("placeDescription") String placeDescription,
                             @Field("restPrice") String restPrice,
                             @Field("restSize") String restSize,
                             @Field("restType") String restType,
                             @Field("placeCity") String placeCity);

    /**
     * Same fields as createRest, plus the id of the existing rest, which TermFormOneActivity takes
     * from the Estraha it is editing.
     */
    @FormUrlEncoded
    @POST("rests/update")
    Call<Boolean> updateRest(@Field("id") String id,
                             @Field("userId") String userId,
                             @Field("placeName") String placeName,
                             @Field("placeDescription") String placeDescription,
                             @Field("restPrice") String restPrice,
                             @Field("restSize") String restSize,
                             @Field("restType") String restType,
                             @Field("placeCity") String placeCity);
}
