/*
 * Retrofit interface declaring the service's POST endpoints, grouped by feature. Each method only
 * describes a request: the relative path in @POST is resolved against the base URL of whichever
 * Retrofit instance built the proxy, so the same interface serves several hosts. Methods returning
 * List expect a JSON array body and the others a single JSON object. A body of the other shape
 * fails conversion and reaches the caller as a failure rather than as data.
 */
package com.renberix.gamya.Interface;

import com.renberix.gamya.Model.Services.Request.Req_Booking;
import com.renberix.gamya.Model.Services.Request.Req_Carrier;
import com.renberix.gamya.Model.Services.Request.Req_ChangePassword;
import com.renberix.gamya.Model.Services.Request.Req_CloseManifest;
import com.renberix.gamya.Model.Services.Request.Req_CloseRunsheet;
import com.renberix.gamya.Model.Services.Request.Req_Consignee_Code;
import com.renberix.gamya.Model.Services.Request.Req_Consignee_Details;
import com.renberix.gamya.Model.Services.Request.Req_Content;
import com.renberix.gamya.Model.Services.Request.Req_ContractDetails;
import com.renberix.gamya.Model.Services.Request.Req_CreateRunsheet;
import com.renberix.gamya.Model.Services.Request.Req_CurrentYears;
import com.renberix.gamya.Model.Services.Request.Req_CustomerDetails;
import com.renberix.gamya.Model.Services.Request.Req_CustomerInfoList;
import com.renberix.gamya.Model.Services.Request.Req_Delivery;
import com.renberix.gamya.Model.Services.Request.Req_DeliveryBoyDashBoard;
import com.renberix.gamya.Model.Services.Request.Req_DispRunsheet_List;
import com.renberix.gamya.Model.Services.Request.Req_Doc_Type;
import com.renberix.gamya.Model.Services.Request.Req_Error;
import com.renberix.gamya.Model.Services.Request.Req_GetLocation;
import com.renberix.gamya.Model.Services.Request.Req_IdProof;
import com.renberix.gamya.Model.Services.Request.Req_InsertCourierSession;
import com.renberix.gamya.Model.Services.Request.Req_LocationInfo;
import com.renberix.gamya.Model.Services.Request.Req_Login;
import com.renberix.gamya.Model.Services.Request.Req_PaymentNames;
import com.renberix.gamya.Model.Services.Request.Req_Pickup_List;
import com.renberix.gamya.Model.Services.Request.Req_ProjectParameter;
import com.renberix.gamya.Model.Services.Request.Req_Rates;
import com.renberix.gamya.Model.Services.Request.Req_ReceiveManifest_List;
import com.renberix.gamya.Model.Services.Request.Req_Relationships;
import com.renberix.gamya.Model.Services.Request.Req_ResendRunsheetOTP;
import com.renberix.gamya.Model.Services.Request.Req_RunsheetDeliveryStaff;
import com.renberix.gamya.Model.Services.Request.Req_RunsheetRoute;
import com.renberix.gamya.Model.Services.Request.Req_Runsheet_List;
import com.renberix.gamya.Model.Services.Request.Req_ScreenOrSubObjectList;
import com.renberix.gamya.Model.Services.Request.Req_SendRunsheetOTP;
import com.renberix.gamya.Model.Services.Request.Req_Undelivery_Reason;
import com.renberix.gamya.Model.Services.Request.Req_UpdateManifestForLess;
import com.renberix.gamya.Model.Services.Request.Req_UpdateReceiveManifest;
import com.renberix.gamya.Model.Services.Request.Req_UpdateUserTime;
import com.renberix.gamya.Model.Services.Request.Req_ValidSpecialCustomer;
import com.renberix.gamya.Model.Services.Request.Req_ValidateRunsheetOTP;
import com.renberix.gamya.Model.Services.Response.Res_Booking;
import com.renberix.gamya.Model.Services.Response.Res_Carrier;
import com.renberix.gamya.Model.Services.Response.Res_ChangePassword;
import com.renberix.gamya.Model.Services.Response.Res_CloseManifest;
import com.renberix.gamya.Model.Services.Response.Res_CloseRunsheet;
import com.renberix.gamya.Model.Services.Response.Res_Consignee_Code;
import com.renberix.gamya.Model.Services.Response.Res_Consignee_Details;
import com.renberix.gamya.Model.Services.Response.Res_Content;
import com.renberix.gamya.Model.Services.Response.Res_ContractDetails;
import com.renberix.gamya.Model.Services.Response.Res_CreateRunsheet;
import com.renberix.gamya.Model.Services.Response.Res_CurrentYears;
import com.renberix.gamya.Model.Services.Response.Res_CustomerDetails;
import com.renberix.gamya.Model.Services.Response.Res_CustomerInfoList;
import com.renberix.gamya.Model.Services.Response.Res_Delivery;
import com.renberix.gamya.Model.Services.Response.Res_DeliveryBoyDashBoard;
import com.renberix.gamya.Model.Services.Response.Res_DispRunsheet_List;
import com.renberix.gamya.Model.Services.Response.Res_DropDownItemList;
import com.renberix.gamya.Model.Services.Response.Res_DropdownList;
import com.renberix.gamya.Model.Services.Response.Res_GetLocation;
import com.renberix.gamya.Model.Services.Response.Res_IdProof;
import com.renberix.gamya.Model.Services.Response.Res_InsertCourierSession;
import com.renberix.gamya.Model.Services.Response.Res_LocationInfo;
import com.renberix.gamya.Model.Services.Response.Res_Login;
import com.renberix.gamya.Model.Services.Response.Res_PODUpload;
import com.renberix.gamya.Model.Services.Response.Res_PaymentNames;
import com.renberix.gamya.Model.Services.Response.Res_Pickup_List;
import com.renberix.gamya.Model.Services.Response.Res_ProjectParameter;
import com.renberix.gamya.Model.Services.Response.Res_Rates;
import com.renberix.gamya.Model.Services.Response.Res_ReceiveManifest_List;
import com.renberix.gamya.Model.Services.Response.Res_ResendRunsheetOTP;
import com.renberix.gamya.Model.Services.Response.Res_RunsheetDeliveryStaff;
import com.renberix.gamya.Model.Services.Response.Res_RunsheetRoute;
import com.renberix.gamya.Model.Services.Response.Res_Runsheet_List;
import com.renberix.gamya.Model.Services.Response.Res_ScreenOrSubObjectList;
import com.renberix.gamya.Model.Services.Response.Res_SendRunsheetOTP;
import com.renberix.gamya.Model.Services.Response.Res_UpdateManifestForLess;
import com.renberix.gamya.Model.Services.Response.Res_UpdateReceiveManifest;
import com.renberix.gamya.Model.Services.Response.Res_UpdateUserTime;
import com.renberix.gamya.Model.Services.Response.Res_ValidSpecialCustomer;
import com.renberix.gamya.Model.Services.Response.Res_ValidateRunsheetOTP;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The courier tracking service. Every call posts its request model as JSON and reads the
 * response model from JSON. Most calls use the default base {@code App.apiBaseUrl}; the callers
 * pass another base where the service sits on another host.
 */
public interface IAPIService {

    /* Sign-in and access */

    @POST("GetUserDetails")
    Call<Res_Login> getUserDetails(@Body Req_Login req);

    // Called on the bare host "https://tracking-service.example/"
    @POST("GetScreenOrSubObjectList")
    Call<List<Res_ScreenOrSubObjectList>> getScreenOrSubObjectList(@Body Req_ScreenOrSubObjectList req);

    /**
     * Call<Void> makes Retrofit skip parsing the response body, so only the HTTP status shows
     * whether the report was accepted.
     */
    @POST("SendError")
    Call<Void> sendError(@Body Req_Error req);

    /**
     * Returns a single object; ServiceHelper.getProjectParameter passes its value on to
     * IProjParamCallback.onServiceCallSuccess as a String.
     */
    @POST("GetProjectParameter")
    Call<Res_ProjectParameter> getProjectParameter(@Body Req_ProjectParameter req);

    /**
     * Here the method name matches the path, but not everywhere: booking posts to InsertBooking,
     * so search by the path string when tracing a server endpoint.
     */
    @POST("ChangePassword")
    Call<Res_ChangePassword> changePassword(@Body Req_ChangePassword req);

    /* Master data */

    @POST("GetDocType")
    Call<List<Res_DropdownList>> getDocType(@Body Req_Doc_Type req);

    /**
     * The carrier list uses its own element type, Res_Carrier, rather than the Res_DropdownList
     * that getDocType returns.
     */
    @POST("GetCarrier")
    Call<List<Res_Carrier>> getCarrier(@Body Req_Carrier req);

    /**
     * The request model is Req_Content although the path is GetContentDetails; request class names
     * do not always follow the path.
     */
    @POST("GetContentDetails")
    Call<List<Res_Content>> getContentDetails(@Body Req_Content req);

    /**
     * Shares Res_DropdownList with getDocType, so a field change in that class alters how both
     * responses are parsed.
     */
    @POST("GetRelationships")
    Call<List<Res_DropdownList>> getRelationships(@Body Req_Relationships req);

    /**
     * Element type is Res_DropDownItemList, a separate class from Res_DropdownList; the two names
     * differ only in case and the word Item, so check imports when editing.
     */
    @POST("GetUndeliveryReason")
    Call<List<Res_DropDownItemList>> getUndeliveryReason(@Body Req_Undelivery_Reason req);

    @POST("GetIdProofDetails")
    Call<List<Res_IdProof>> getIdProofDetails(@Body Req_IdProof req);

    // Called on "http://service.example/"
    @POST("GetLocationInfo")
    Call<List<Res_LocationInfo>> getLocationInfo(@Body Req_LocationInfo req);

    // Called on "http://service.example/"
    @POST("GetCustomerInfoList")
    Call<List<Res_CustomerInfoList>> getCustomerInfoList(@Body Req_CustomerInfoList req);

    // Called on "http://service.example/"
    @POST("GetPaymentNames")
    Call<List<Res_PaymentNames>> getPaymentNames(@Body Req_PaymentNames req);

    // Called on "http://api.example/"
    @POST("GetCurrentYears")
    Call<List<Res_CurrentYears>> getCurrentYears(@Body Req_CurrentYears req);

    /**
     * Returns one object instead of a list, unlike the master-data calls around it.
     */
    @POST("GetDeliveryBoyDashBoard")
    Call<Res_DeliveryBoyDashBoard> getDeliveryBoyDashBoard(@Body Req_DeliveryBoyDashBoard req);

    /* Courier session, called on "https://courier-api.example/" */

    @POST("InsertCourierSession")
    Call<Res_InsertCourierSession> insertCourierSession(@Body Req_InsertCourierSession req);

    /**
     * Shares the courier-session host with insertCourierSession; a Retrofit instance built on
     * another base would post this path to the wrong server.
     */
    @POST("UpdateUserTime")
    Call<Res_UpdateUserTime> updateUserTime(@Body Req_UpdateUserTime req);

    /* Booking */

    @POST("InsertBooking")
    Call<Res_Booking> booking(@Body Req_Booking req);

    // Called on "http://host.example/"
    @POST("GetRates")
    Call<Res_Rates> getRates(@Body Req_Rates req);

    /**
     * The result is a JSON array, so callers must handle zero, one or several contract rows.
     */
    @POST("GetContractDetails")
    Call<List<Res_ContractDetails>> getContractDetails(@Body Req_ContractDetails req);

    /**
     * Returns a list of Res_Consignee_Code, whereas getConsigneeDetails below returns a single
     * Res_Consignee_Details object; the two are parsed differently.
     */
    @POST("GetConsigneeCode")
    Call<List<Res_Consignee_Code>> getConsigneeCode(@Body Req_Consignee_Code req);

    @POST("GetConsigneeDetails")
    Call<Res_Consignee_Details> getConsigneeDetails(@Body Req_Consignee_Details req);

    /**
     * Also a single object, Res_CustomerDetails; a server answer wrapped in an array would fail
     * conversion.
     */
    @POST("GetCustomerDetails")
    Call<Res_CustomerDetails> getCustomerDetails(@Body Req_CustomerDetails req);

    // Called on "http://bookingapi.example/"
    @POST("CheckIsSpecialCustomer")
    Call<Res_ValidSpecialCustomer> checkIsSpecialCustomer(@Body Req_ValidSpecialCustomer req);

    // Called on "https://booking-api.example/"
    @POST("ValidatePincode")
    Call<List<Res_GetLocation>> validatePincode(@Body Req_GetLocation req);

    // Called on "http://service.example/"
    @POST("GetPickupList")
    Call<List<Res_Pickup_List>> getPickupList(@Body Req_Pickup_List req);

    /* Manifests */

    @POST("GetReceiveManifestList")
    Call<List<Res_ReceiveManifest_List>> getReceiveManifestList(@Body Req_ReceiveManifest_List req);

    /**
     * Request and response models follow the path name, unlike the next call, whose models are
     * named UpdateManifestForLess.
     */
    @POST("UpdateReceiveManifest")
    Call<Res_UpdateReceiveManifest> UpdateReceiveManifest(@Body Req_UpdateReceiveManifest req);

    /**
     * Path UpdateReceiveManifestForLess pairs with Req_UpdateManifestForLess and
     * Res_UpdateManifestForLess; search by either name when tracing.
     */
    @POST("UpdateReceiveManifestForLess")
    Call<Res_UpdateManifestForLess> UpdateReceiveManifestForLess(@Body Req_UpdateManifestForLess req);

    /**
     * Each Call returned here can be executed or enqueued only once; a retry after a failure needs
     * call.clone() or a fresh call of this method.
     */
    @POST("CloseManifest")
    Call<Res_CloseManifest> closeManifest(@Body Req_CloseManifest req);

    /* Runsheets */

    @POST("GetRunsheetDeliveryStaff")
    Call<List<Res_RunsheetDeliveryStaff>> getRunsheetDeliveryStaff(@Body Req_RunsheetDeliveryStaff req);

    /**
     * Together with getRunsheetDeliveryStaff, this lists the staff and routes that createRunsheet
     * takes a runsheet for.
     */
    @POST("GetRunsheetRoute")
    Call<List<Res_RunsheetRoute>> getRunsheetRoute(@Body Req_RunsheetRoute req);

    /**
     * Element type Res_Runsheet_List differs from the Res_DispRunsheet_List returned by
     * getRunsheetList; IRunsheetListCallback receives this list and IDeliveryListCallback the
     * other.
     */
    @POST("GetRunsheetConsignmentList")
    Call<List<Res_Runsheet_List>> getRunsheetConsignmentList(@Body Req_Runsheet_List req);

    // Puts one consignment on the open runsheet of a delivery staff member and route (RunsheetConsignmentListAdapter)
    @POST("CreateRunsheet")
    Call<Res_CreateRunsheet> createRunsheet(@Body Req_CreateRunsheet req);

    /**
     * Returns a single Res_CloseRunsheet object, not an updated consignment list.
     */
    @POST("CloseRunsheet")
    Call<Res_CloseRunsheet> closeRunsheet(@Body Req_CloseRunsheet req);

    // Called on "http://api.example/"
    @POST("SendRunsheetOTP")
    Call<Res_SendRunsheetOTP> sendRunsheetOTP(@Body Req_SendRunsheetOTP req);

    /* Delivery, called on "https://deliveryapi.example/" except the list and the upload */

    @POST("GetRunsheetList")
    Call<List<Res_DispRunsheet_List>> getRunsheetList(@Body Req_DispRunsheet_List req);

    /**
     * Validation and resend share the delivery section's host, while sendRunsheetOTP is posted to
     * another one, so the three OTP calls need different Retrofit instances.
     */
    @POST("ValidateRunsheetOTP")
    Call<Res_ValidateRunsheetOTP> validateRunsheetOTP(@Body Req_ValidateRunsheetOTP req);

    /**
     * Has its own request and response models; it does not reuse those of sendRunsheetOTP.
     */
    @POST("ResendRunsheetOTP")
    Call<Res_ResendRunsheetOTP> resendRunsheetOTP(@Body Req_ResendRunsheetOTP req);

    /**
     * ServiceHelper.updateDeliveryStatus reports this call through IDUCallback, which also hands
     * the Req_Delivery back when the device is offline.
     */
    @POST("UpdateDeliveryStatus")
    Call<Res_Delivery> updateDeliveryStatus(@Body Req_Delivery req);

    @Multipart
    @POST("UploadPODImage")
    Call<Res_PODUpload> uploadPODImage(@Part("ConsignmentNo") RequestBody consignmentNo,
                                       @Part("Year") RequestBody year,
                                       @Part("ImageType") RequestBody imageType,
                                       @Part MultipartBody.Part image);
}
