/*
 * Declares the backend endpoints as a Retrofit interface, and every method except getMapLine hands
 * back the raw response body as an RxJava Observable<String> for the caller to parse. GET methods
 * send a map whose entries each become a query parameter, while most POST methods send a
 * ParamsBean wrapper, typed by a nested class of ParamesItemUtils, as the request body. Paths that
 * start with "/" replace any path in the base URL and keep only its host; getMapLine's relative
 * path is added to the base URL's path instead. Callers such as HttpUtils pass these Observables
 * to ApiMethods.ApiSubscribe together with a MyObserver.
 */
package com.project.vpr.http;

import com.project.vpr.bean.ParamsBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {

    /**
     * 请求登录的接口
     */
    @POST("/learun/adms/user/login")
    Observable<String> login(@Body ParamsBean<ParamesItemUtils.LoginBean> params);

    /**
     * The map is expanded into one query parameter per entry; HttpUtils fills it with "token",
     * "loginMark" and, where needed, "data".
     */
    @GET("/learun/adms/car/list")
    Observable<String> getCarList(@QueryMap Map<String, Object> maps);

    @GET("/learun/adms/car/info")
    Observable<String> getCarInfo(@QueryMap Map<String, Object> maps);

    @GET("/learun/adms/project")
    Observable<String> projectDetail(@QueryMap Map<String, Object> maps);

    @GET("/learun/adms/user/info")
    Observable<String> getUserInfo(@QueryMap Map<String, Object> map);

    /**
     * In this multipart upload, token, loginMark and data travel in the URL query, while each key
     * of the part map becomes the name of one multipart part built from its RequestBody.
     */
    @Multipart
    @POST("/learun/adms/annexes/upload")
    Observable<String> uploadFile(@Query("token") String token, @Query("loginMark") String loginMark,
                                                  @Query("data") String data, @PartMap Map<String, RequestBody> requestBodyMap);

    @GET("/learun/adms/annexes/list")
    Observable<String> getImgList(@QueryMap Map<String, Object> map);

    @GET("/learun/adms/company/info")
    Observable<String> companyInfo(@QueryMap Map<String, Object> map);

    @GET("/learun/adms/version/android")
    Observable<String> getVersion(@QueryMap Map<String, Object> map);

    /**
     * The ParamsBean is written as the request body by the converter set on the Retrofit instance,
     * so its field names decide the JSON keys the server sees.
     */
    @POST("/learun/adms/user/password")
    Observable<String> setPassword(@Body ParamsBean<ParamesItemUtils.SetPassBean> params);

    @POST("/learun/adms/user/loginbyverifycode")
    Observable<String> loginbyverifycode(@Body ParamsBean<ParamesItemUtils.LoginBeanCode> params);

    @POST("/learun/adms/user/shortmsg")
    Observable<String> sendloginmsg(@Body ParamsBean<ParamesItemUtils.GetLgCode> params);

    /**
     * tasklist and projectlist share the EngineerParams payload and differ only in path.
     */
    @POST("/learun/adms/task/list")
    Observable<String> tasklist(@Body ParamsBean<ParamesItemUtils.EngineerParams> params);

    @GET("/learun/adms/task")
    Observable<String> taskDetail(@QueryMap Map<String, Object> map);

    @POST("/learun/adms/project/list")
    Observable<String> projectlist(@Body ParamsBean<ParamesItemUtils.EngineerParams> params);

    @GET("/learun/adms/dtimg/list")
    Observable<String> dtimglist(@QueryMap Map<String, Object> map);

    @GET("/learun/adms/repair")
    Observable<String> repairDetail(@QueryMap Map<String, Object> map);

    @POST("/learun/adms/repair/list")
    Observable<String> repairlist(@Body ParamsBean<ParamesItemUtils.RepairBean> params);

    @POST("/learun/adms/repair/append")
    Observable<String> append(@Body ParamsBean<ParamesItemUtils.AddRemark> params);

    @POST("/learun/adms/repair/new")
    Observable<String> addnewFault(@Body ParamsBean<ParamesItemUtils.SubmitFault> params);

    /**
     * The three message list endpoints take the same PaginationBean, so one paging object can be
     * reused across them.
     */
    @POST("/learun/adms/message/txtlist")
    Observable<String> txtlist(@Body ParamsBean<ParamesItemUtils.PaginationBean> params);

    @POST("/learun/adms/message/securitylist")
    Observable<String> securitylist(@Body ParamsBean<ParamesItemUtils.PaginationBean> params);

    @POST("/learun/adms/message/formlist")
    Observable<String> formlist(@Body ParamsBean<ParamesItemUtils.PaginationBean> params);


    @GET("/learun/adms/message")
    Observable<String> messageDetail(@QueryMap Map<String, Object> map);

    @POST("/learun/adms/user/phone")
    Observable<String> changePhone(@Body ParamsBean<ParamesItemUtils.ChangePhoneBean> params);

    /**
     * These three calls wrap a single String as the ParamsBean payload instead of a
     * ParamesItemUtils class.
     */
    @POST("/learun/adms/message/receive")
    Observable<String> receivemsg(@Body ParamsBean<String> params);

    @POST("/learun/adms/message/read")
    Observable<String> messageread(@Body ParamsBean<String> params);

    @POST("/learun/adms/user/headIco")
    Observable<String> headIco(@Body ParamsBean<String> params);

    @GET("/learun/adms/message/unRead ")
    Observable<String> unRead(@QueryMap Map<String, Object> map);

    @GET("/learun/adms/dataitem/syscfg")
    Observable<String> getPeiZhi(@QueryMap Map<String, Object> map);

    @GET("/learun/adms/driver/state")
    Observable<String> driverstate(@QueryMap Map<String, Object> map);

    @GET("/learun/adms/driver/certification")
    Observable<String> certificationState(@QueryMap Map<String, Object> map);

    @POST("/learun/adms/driver/id")
    Observable<String> submitIDCard(@Body ParamsBean<ParamesItemUtils.IDCardParams> params);

    @POST("/learun/adms/driver/license")
    Observable<String> submitLicense(@Body ParamsBean<ParamesItemUtils.DrCardParams> params);

    @POST("/learun/adms/driver/qualificate")
    Observable<String> submitqualificate(@Body ParamsBean<ParamesItemUtils.CongYeZiGeParams> params);

    @POST("/learun/adms/driver/record")
    Observable<String> submitRecord(@Body ParamsBean<ParamesItemUtils.BeiAnZhengParams> params);

    @POST("/learun/adms/user/modifypw")
    Observable<String> userModifypw(@Body ParamsBean<ParamesItemUtils.ChangePassBean> params);

    @POST("/learun/adms/user/ideal")
    Observable<String> tousu(@Body ParamsBean<ParamesItemUtils.TouSuBean> params);

    @POST("/learun/adms/car/yaw")
    Observable<String> caryaw(@Body ParamsBean<ParamesItemUtils.PianHang> params);

    @POST("/learun/adms/user/modifypwcode")
    Observable<String> modifypwcode(@Body ParamsBean<ParamesItemUtils.ChangePassMibleBean> params);

    @POST("/learun/adms/camera/list")
    Observable<String> cameraList(@Body ParamsBean<ParamesItemUtils.CameraList> params);

    @POST("/learun/adms/camera/report")
    Observable<String> report(@Body ParamsBean<ParamesItemUtils.ShiGuBean> params);
    /**
     * carFleet takes a plain query map like the other GET lookups, with no body.
     */
    @GET("/learun/adms/car/fleet")
    Observable<String> carFleet(@QueryMap Map<String, Object> map);

    /**
     * Returns a Call rather than an Observable, so it cannot go through ApiMethods.ApiSubscribe;
     * the caller must run it with execute() or enqueue().
     */
    @GET("api/get_route.php")
    Call<String> getMapLine(@QueryMap Map<String, Object> map);

    /**
     * The carpark, garage, charge and gas list endpoints all page with PageBean, and each has a
     * matching GET detail endpoint below that takes a query map.
     */
    @POST("/learun/adms/cwt/carpark/list")
    Observable<String> getcarStopStation(@Body ParamsBean<ParamesItemUtils.PageBean> params);

    @POST("/learun/adms/cwt/garage/list")
    Observable<String> stationList(@Body ParamsBean<ParamesItemUtils.PageBean> params);

    @POST("/learun/adms/cwt/charge/list")
    Observable<String> getChongDianZhan(@Body ParamsBean<ParamesItemUtils.PageBean> params);

    @POST("/learun/adms/cwt/gas/list")
    Observable<String> gaslist(@Body ParamsBean<ParamesItemUtils.PageBean> params);

    @GET("/learun/adms/cwt/garage")
    Observable<String> getstationDetail(@QueryMap Map<String, Object> maps);

    @GET("/learun/adms/cwt/charge")
    Observable<String> getchargeDetail(@QueryMap Map<String, Object> maps);

    @GET("/learun/adms/cwt/gas")
    Observable<String> getgas(@QueryMap Map<String, Object> maps);

    @GET("/learun/adms/cwt/carpark")
    Observable<String> getcarparkDetail(@QueryMap Map<String, Object> maps);

    @GET("/learun/adms/driver/workstatistics")
    Observable<String> workstatistics(@QueryMap Map<String, Object> maps);

    @POST("/learun/adms/driver/worklog")
    Observable<String> worklog(@Body ParamsBean<ParamesItemUtils.DriverOutHistory> params);

    /**
     * Sign-in and sign-out post the same ParamsSign payload to different paths.
     */
    @POST("/learun/adms/driver/signin")
    Observable<String> signin(@Body ParamsBean<ParamesItemUtils.ParamsSign> params);
    @POST("/learun/adms/driver/signout")
    Observable<String> signout(@Body ParamsBean<ParamesItemUtils.ParamsSign> params);

    @POST("/learun/adms/annexes/upload")
    Observable<String> uploadFile(@Body MultipartBody body);
    /**
     * This GET reads the task points path.
     */
    @GET("/learun/adms/task/points")

    Observable<String> taskadd(@QueryMap Map<String, Object> map);


}
