/*
 * Declares the app's HTTP endpoints for Retrofit, which builds an implementation at runtime;
 * ZenroRenConstant.retrofitApiInterface creates one against BASE_URL, and each relative path
 * resolves under that URL. Calling a method only builds a Call: nothing is sent until it is
 * executed or enqueued, and the reply body is converted into the named model by the converter the
 * client is configured with. Login and password recovery take only form fields, while every other
 * request carries the session headers _userId, _token, _businessId and roleSlug, which callers
 * must supply on each call.
 */
package com.zenroren.controller;

import com.zenroren.companyowner.models.GetCompanyDetailsModel;
import com.zenroren.superadmin.models.BuildingModel;
import com.zenroren.superadmin.models.ChangePasswordModel;
import com.zenroren.superadmin.models.CompanyModel;
import com.zenroren.superadmin.models.GetCloseModel;
import com.zenroren.superadmin.models.GetTicketsModel;
import com.zenroren.superadmin.models.LoginModel;
import com.zenroren.superadmin.models.NewTicketModel;
import com.zenroren.superadmin.models.RatingModel;
import com.zenroren.superadmin.models.RecoverPasswordModel;
import com.zenroren.superadmin.models.ReplyChatModel;
import com.zenroren.superadmin.models.ReportModel;
import com.zenroren.superadmin.models.TicketCategoryModel;
import com.zenroren.superadmin.models.TicketNotificationModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface RetrofitApiInterface {

    //Login Api
    @FormUrlEncoded
    @POST("login")
    Call<LoginModel> loginModel(
            @Field("email") String email,
            @Field("password") String password,
            @Field("userDeviceToken") String userDeviceToken,
            @Field("deviceType") String deviceType);

//GetList of Companies Api
    @GET("listCompanies")
    Call<CompanyModel> getListCompaniesModel(
            @Header("_userId") String _userId,
            @Header("_token") String _token,
            @Header("_businessId") String _businessId,
            @Header("roleSlug") String roleSlug);

//NewTicket Api
    @FormUrlEncoded
    @POST("createTicket")
    Call<NewTicketModel> newTicketModel(
            @Header("_userId") String _userId,
            @Header("_token") String _token,
            @Header("_businessId") String _businessId,
            @Header("roleSlug") String roleSlug,
            @Field("ticketTitle") String ticketTitle,
            @Field("ticketCategoryId") String ticketCategoryId,
            @Field("buildingId") String buildingId,
            @Field("companyId") String companyId,
            @Field("fromTime") String fromTime,
            @Field("toTime") String toTime,
            @Field("fromWeekDay") String fromWeekDay,
            @Field("toWeekDay") String toWeekDay,
            @Field("message") String message,
            @Field("imageFile") String imageFile,
            @Field("sentToBuildingManager") String sentToBuildingManager
    );

    //Get CategoriesList for NewTciket Api
    @GET("getTicketCategories")
    Call<TicketCategoryModel> getTicketCategoryModel(
            @Header("_userId") String _userId,
            @Header("_token") String _token,
            @Header("_businessId") String _businessId,
            @Header("roleSlug") String roleSlug);

    //GetList of BuildingNames for NewTicket Api
    @GET("listBuildings")
    Call<BuildingModel> getbuildingModel(
            @Header("_userId") String _userId,
            @Header("_token") String _token,
            @Header("_businessId") String _businessId,
            @Header("roleSlug") String roleSlug);

    //Get Details of Company
    @GET("getCompanyDetail")
    Call<GetCompanyDetailsModel> getCompanyDetails(
            @Header("_userId") String _userId,
            @Header("_token") String _token,
            @Header("_businessId") String _businessId,
            @Header("roleSlug") String roleSlug);

    //Get Ticket List
    @GET("myTickets")
    Call<GetTicketsModel> getMyTicketsModel(
            @Header("_userId") String _userId,
            @Header("_token") String _token,
            @Header("_businessId") String _businessId,
            @Header("roleSlug") String roleSlug);

    // RecoverPassword Api
    @FormUrlEncoded
    @POST("recover")
    Call<RecoverPasswordModel> RecoverPasswordModel(
            @Field("email") String email
    );

    //Get CloseTickets Api
    @FormUrlEncoded
    @POST("close")
    Call<GetCloseModel> GetCloseModel(
            @Header("_userId") String _userId,
            @Header("_token") String _token,
            @Header("_businessId") String _businessId,
            @Header("roleSlug") String roleSlug,
            @Field("ticketId") String ticketId);

    //GetRatingModel Api
    @FormUrlEncoded
    @POST("rate")
    Call<RatingModel> GetRateModel(
            @Header("_userId") String _userId,
            @Header("_token") String _token,
            @Header("_businessId") String _businessId,
            @Header("roleSlug") String roleSlug,
            @Field("ticketId") String ticketId,
            @Field("rate") float rate);

    //GetReplyChat
    @FormUrlEncoded
    @POST("replyTicket")
    Call<ReplyChatModel> GetReplyModel(
            @Header("_userId") String _userId,
            @Header("_token") String _token,
            @Header("_businessId") String _businessId,
            @Header("roleSlug") String roleSlug,
            @Field("ticketId") String ticketId,
            @Field("message") String message,
            @Field("imageFile") String imageFile);

    //Reports
    @GET("report")
    Call<ReportModel> getReportsModel(
            @Header("_userId") String _userId,
            @Header("_token") String _token,
            @Header("_businessId") String _businessId,
            @Header("roleSlug") String roleSlug);

    //ChangePassword
    @FormUrlEncoded
    @POST("changePassword")
    Call<ChangePasswordModel> getChangePassModel(
            @Header("_userId") String _userId,
            @Header("_token") String _token,
            @Header("_businessId") String _businessId,
            @Header("roleSlug") String roleSlug,
            @Field("oldPassword") String oldPassword,
            @Field("newPassword") String newPassword,
            @Field("confirmPassword") String confirmPassword);

    //Notification
    @GET("notification")
    Call<TicketNotificationModel> getNotificationModel(
            @Header("_userId") String _userId,
            @Header("_token") String _token,
            @Header("_businessId") String _businessId,
            @Header("roleSlug") String roleSlug);

}
