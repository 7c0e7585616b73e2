/*
 * Declares the app's REST calls as Retrofit methods, and Retrofit builds an implementation from
 * the annotations. Every method returns an Observable<JsonElement>, so callers parse the raw JSON
 * themselves. That return type needs an RxJava 3 call adapter on the Retrofit instance, and the
 * bodies and results depend on its registered converter. Many names are overloaded, so the
 * argument types at the call site pick both the HTTP verb and the path: apiCards, for example, can
 * list, delete, update or add cards. Every path starts with a slash, so it replaces any path part
 * of the base URL instead of being appended to it.
 */
package logistic.driver.apk.API.Interfaces;

import com.google.gson.JsonElement;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;

import logistic.driver.apk.API.APIModel.GET.FgBalanceWithdraw.PostCard;
import logistic.driver.apk.API.APIModel.POST.FgAcquiringAmount.PostAmount;
import logistic.driver.apk.API.APIModel.POST.FgAcquiringRequisite.PostAcquiringRequisite;
import logistic.driver.apk.API.APIModel.POST.FgAuthPIN.PostLogout;
import logistic.driver.apk.API.APIModel.POST.FgAuthPark.PostSendPassword;
import logistic.driver.apk.API.APIModel.POST.FgAuthPassword.PostParkId;
import logistic.driver.apk.API.APIModel.POST.FgAuthPhone.PostPhone;
import logistic.driver.apk.API.APIModel.POST.FgAuthVerification.PostCode;
import logistic.driver.apk.API.APIModel.POST.FgAutoPayment.PostPaymentsAutoPayment;
import logistic.driver.apk.API.APIModel.POST.FgBaiga.PostBaiga;
import logistic.driver.apk.API.APIModel.POST.FgBalance.PostPaymentAccess;
import logistic.driver.apk.API.APIModel.POST.FgBalance.PostSMSCode;
import logistic.driver.apk.API.APIModel.POST.FgBalanceWithdraw.PostCalculateCommission;
import logistic.driver.apk.API.APIModel.POST.FgBalanceWithdraw.PostPaymentCreate;
import logistic.driver.apk.API.APIModel.POST.FgBalanceWithdraw.PostSendPaymentCard;
import logistic.driver.apk.API.APIModel.POST.FgChangePassword.PostSetPassword;
import logistic.driver.apk.API.APIModel.POST.FgMain.PostPeriod;
import logistic.driver.apk.API.APIModel.POST.FgMain.PostRate;
import logistic.driver.apk.API.APIModel.POST.FgPolls.PostPolls;
import logistic.driver.apk.API.APIModel.POST.FgProfile.PostChangeLimit;
import logistic.driver.apk.API.APIModel.POST.FgProfile.PostPassword;
import logistic.driver.apk.API.APIModel.POST.FgTeamCreate.PostName;
import logistic.driver.apk.API.APIModel.POST.FgTeamRegistration.PostRegistration;
import logistic.driver.apk.API.APIModel.POST.FgTeamWithdraw.PostTeamWithdraw;
import logistic.driver.apk.API.APIModel.POST.PostVerificationConfirm;
import logistic.driver.apk.API.APIModel.PUT.FgAutoPayment.PutPaymentIsActive;
import logistic.driver.apk.API.APIModel.PUT.FgPaymentCard.PutPaymentCard;
import logistic.driver.apk.API.APIModel.PUT.FgPersonalData.PutPersonalData;
import logistic.driver.apk.API.APIModel.PUT.FgSettings.PutPersonalSetting;
import logistic.driver.apk.API.APIModel.PUT.PutVerification;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Building an Observable sends nothing. The request goes out when it is subscribed, and with
 * Retrofit's RxJava 3 adapter each new subscription sends it again.
 */
public interface APIInterface {

    // fgAuth
    //getRequest
    @GET("/v3/auth/verification")
    Observable<JsonElement> apiAuthVerification();

    // PostRequest

    @POST("/v3/auth/parks")
    Observable<JsonElement> apiAuthParks
            (
                    @Body
                            PostPhone postPhone
            );

    @POST("/v3/auth/login")
    Observable<JsonElement> apiAuthLogin
            (
                    @Body
                            PostParkId postParkId
            );

    @POST("/v3/auth/send-password")
    Observable<JsonElement> apiAuthSendPassword
            (
                    @Body
                            PostSendPassword postSendPassword
            );

    /**
     * Shares its name with the argument-less GET above. Passing a PostCode turns the call into a
     * POST on the same /v3/auth/verification path.
     */
    @POST("/v3/auth/verification")
    Observable<JsonElement> apiAuthVerification
            (
                    @Body
                            PostCode postCode
            );


    // fgHome

    // GetRequest

    @GET("/v3/profiles/info")
    Observable<JsonElement> apiProfilesInfo();

    /**
     * The int id is written into the path as text. For example, id 15 gives GET
     * /v3/payments/report/15.
     */
    @GET("/v3/payments/report/{id}")
    Observable<JsonElement> apiPaymentReportDetails
            (
                    @Path("id")
                            int id
            );

    /**
     * Both query parameters are primitive ints, so they are always sent. For example, page 2 with
     * limit 20 requests /v3/payments/report?page=2&limit=20.
     */
    @GET("/v3/payments/report")
    Observable<JsonElement> apiPaymentReport
            (
                    @Query(value = "page")
                            int page,
                    @Query(value = "limit")
                            int limit
            );

    /**
     * This GET reads the settings. The overload that takes a PutPersonalSetting sends a PUT to the
     * same path.
     */
    @GET("/v3/profiles/personal-setting")
    Observable<JsonElement> apiProfilesPersonalSetting();

    @GET("/v3/cards")
    Observable<JsonElement> apiCards();

    @GET("/v3/profiles/for-you")
    Observable<JsonElement> apiForYou();

    @GET("/v3/promotions")
    Observable<JsonElement> apiPromotions();

    @GET("/v3/profiles/rate")
    Observable<JsonElement> apiProfilesRate();

    /**
     * apiPollsList has three forms. This int form GETs /v3/promotions/polls/questions/{id}, the
     * no-argument form lists polls, and the form with an id and a list POSTs to
     * /v3/promotions/polls/{id}.
     */
    @GET("/v3/promotions/polls/questions/{id}")
    Observable<JsonElement> apiPollsList
            (
                    @Path("id")
                            int id
            );

    /**
     * The PutPersonalData overload further down uses the same path with PUT instead of GET.
     */
    @GET("/v3/profiles/personal-data")
    Observable<JsonElement> apiProfilesPersonalData();

    @GET("/v3/promotions/polls")
    Observable<JsonElement> apiPollsList();

    /**
     * Uses the same page and limit paging as apiPaymentReport, on the domestic transaction path.
     */
    @GET("/v3/payments/report/transactions/domestic")
    Observable<JsonElement> apiPaymentReportTransactionDomestic
            (
                    @Query(value = "page")
                            int page,
                    @Query(value = "limit")
                            int limit
            );

    /**
     * Uses the same paging again, for bonus transactions; both ints are always sent, even when 0.
     */
    @GET("/v3/payments/report/transactions/bonus")
    Observable<JsonElement> apiPaymentsReportTransactionBonus
            (
                    @Query(value = "page")
                            int page,
                    @Query(value = "limit")
                            int limit
            );

    @GET("/v3/payments/transactions/welcome")
    Observable<JsonElement> apiPaymentsTransactionsWelcome();

    @GET("/v3/teams/status")
    Observable<JsonElement> apiTeamsStatus();

    @GET("/v3/promotions/promo-code")
    Observable<JsonElement> apiPromoCode();


    // PostRequest

    @POST("/v3/payments/access")
    Observable<JsonElement> apiPaymentsAccess
            (
                @Body
                PostPaymentAccess postPaymentAccess
            );

    /**
     * A POST and a PUT share this name and path, and the body type selects between them. A
     * PostAcquiringRequisite gives the POST.
     */
    @POST("/v3/payments/acquiring")
    Observable<JsonElement> apiPaymentsAcquiring
            (
                    @Body
                        PostAcquiringRequisite postAcquiringRequisite
            );

    /**
     * This PostSMSCode is the FgAcquiringVerification class, written out in full because the
     * imported PostSMSCode is the FgBalance one used by apiCardsConfirmation. Passing the other
     * class does not reach this method.
     */
    @PUT("/v3/payments/acquiring")
    Observable<JsonElement> apiPaymentsAcquiring
            (
                    @Body
                    logistic.driver.apk.API.APIModel.POST.FgAcquiringVerification.PostSMSCode postSmsCode
            );

    @POST("/v3/payments/acquiring/commission")
    Observable<JsonElement> apiPaymentAcquiringCommission
            (
                    @Body
                            PostAmount postAmount
            );

    // FgAuthPIN

    // PostRequest

    @POST("/v3/profiles/verify-pin")
    Observable<JsonElement> apiProfilesVerifyPIN();

    // fgBalance

    @DELETE("/v3/cards/{id}")
    Observable<JsonElement> apiCards(
                @Path("id")
                int id
    );

    // PostRequest
    @POST("/v3/payments/calculate")
    Observable<JsonElement> apiPaymentCalculate
            (
                    @Body
                            PostCalculateCommission postCalculateCommission
            );

    // fgBalanceWithdraw

    //GetRequest
    @GET("/v3/profiles/count-notifications")
    Observable<JsonElement> apiCountNotification();

    /**
     * A plain GET with no parameters.
     */
    @GET("/v3/cards/fields")
    Observable<JsonElement> apiCardsFields();

    /**
     * This update form of apiCards needs both the id and a PutPaymentCard. If the body is null,
     * Retrofit fails the call with an IllegalArgumentException instead of sending it.
     */
    @PUT("/v3/cards/{id}")
    Observable<JsonElement> apiCards(
            @Path("id")
                    int id,
            @Body
                    PutPaymentCard putPaymentCard
    );

    // PostRequest

    @POST("/v3/payments/create")
    Observable<JsonElement> apiPaymentCreate
            (
                    @Body
                    PostPaymentCreate postPaymentCreate
            );

    @POST("/v3/cards/detect-issuer")
    Observable<JsonElement> apiCardsDetectIssuer
            (
                    @Body
                    PostCard postCard
            );

    /**
     * apiCards has four forms: the no-argument form GETs the list, the int form DELETEs a card,
     * the int-and-body form PUTs an update, and this body-only form POSTs a new card.
     */
    @POST("/v3/cards")
    Observable<JsonElement> apiCards
            (
                    @Body
                    PostSendPaymentCard postSendPaymentCard
            );

    // fgPaymentCard

    @PUT("/v3/profiles/personal-data")
    Observable<JsonElement> apiProfilesPersonalData
                (
                    @Body
                    PutPersonalData putPersonalData
            );

    /**
     * Unlike most ids here, this one is a String, and Retrofit percent-encodes it into the path:
     * "a b" becomes a%20b. A null id makes the call fail instead of being sent.
     */
    @GET("/v3/cards/repeat-send-sms/{id}")
    Observable<JsonElement> apiCardsRepeatSendSMS(
            @Path("id")
                String id
    );

    // PostRequest
    @POST("/v3/cards/confirmation/{id}")
    Observable<JsonElement> apiCardsConfirmation(
            @Path("id")
                    String id,
            @Body
            PostSMSCode postSMSCode
    );

    // fgPersonalData

    @PUT("/v3/profiles/personal-setting")
    Observable<JsonElement> apiProfilesPersonalSetting(
            @Body
                    PutPersonalSetting putPersonalSetting
    );

    @POST("/v3/profiles/personal-setting/change-limit")
    Observable<JsonElement> apiProfilesPersonalSettingChangeLimit(
            @Body
                    PostChangeLimit postChangeLimit
    );

    // fgPromoCodeInput

    @PUT("/v3/promotions/promo-code/{id}")
    Observable<JsonElement> apiPutPromoCode(
            @Path("id")
                    int id
    );

    //PostRequest

    @POST("/v3/promotions/promo-code/{id}")
    Observable<JsonElement> apiPromoCodeActivate
            (
                    @Path("id")
                            int id
            );

    // fgPushHistory

    //GetRequest
    @GET("/v3/notifications/list")
    Observable<JsonElement> apiNotificationList
            (
                    @Query(value = "id")
                            int id
            );

    /**
     * With no id query this request carries no filter. The int overload above always adds ?id=,
     * even for 0.
     */
    @GET("/v3/notifications/list")
    Observable<JsonElement> apiNotificationList();

    @PUT("/v3/notifications/{id}")
    Observable<JsonElement> apiNotification
            (
                    @Path("id")
                            int id
            );

    // fgPushHistoryDetails

    @PUT("/v3/notifications/{id}")
    Observable<JsonElement> apiNotificationRead
            (
                    @Path("id")
                            int id
            );

    // fgRating

    //PostRequest
    @POST("/v3/profiles/rate")
    Observable<JsonElement> apiProfilesRate
            (
                    @Body
                            PostRate postRate
            );

    // fgRatingConfirm

    @PUT("/v3/profiles/rate")
    Observable<JsonElement> apiProfilesRatePUT();

    // fgSetPin

    //PostRequest
    @POST("/v3/profiles/set-pin")
    Observable<JsonElement> apiProfilesSetPIN(
            @Body
                    PostSetPassword postSetPassword
    );

    /**
     * Takes the same PostSetPassword body type as apiProfilesSetPIN and apiProfilesChangePassword,
     * so these requests differ only in their paths.
     */
    @POST("/v3/profiles/set-password")
    Observable<JsonElement> apiProfilesSetPassword(
            @Body
                    PostSetPassword postSetPassword
    );

    /**
     * This one takes a PostPassword body, not a PostSetPassword.
     */
    @POST("/v3/profiles/reset-pin")
    Observable<JsonElement> apiProfilesResetPIN
            (
                    @Body
                            PostPassword postPassword
            );
    // fgSettings

    //GetRequest
    @GET("/v3/payments/auto-payment")
    Observable<JsonElement> apiPaymentAutoPayment();

    // fgPromoBanners

    @POST("/v3/payments/auto-payment")
    Observable<JsonElement> apiPaymentAutoPayment
            (
                    @Body
                            PostPaymentsAutoPayment
                            postPaymentsAutoPayment
            );

    /**
     * apiPaymentAutoPayment has four forms on one resource: no arguments GETs, a body POSTs, an id
     * alone DELETEs, and an id with a PutPaymentIsActive PUTs.
     */
    @DELETE("/v3/payments/auto-payment/{id}")
    Observable<JsonElement> apiPaymentAutoPayment
            (
                    @Path("id")
                            int id
            );

    /**
     * Needs both the path id and a non-null body. For example, id 4 sends PUT
     * /v3/payments/auto-payment/4.
     */
    @PUT("/v3/payments/auto-payment/{id}")
    Observable<JsonElement> apiPaymentAutoPayment
            (
                    @Path("id")
                            int id,
                    @Body
                            PutPaymentIsActive putPaymentIsActive
            );

    //fgPromotions

    @GET("/v3/payments/templates")
    Observable<JsonElement> apiPaymentsTemplates();

    /**
     * The no-argument apiPaymentsTemplates GETs the templates, and this id form DELETEs one. For
     * example, id 3 sends DELETE /v3/payments/templates/3.
     */
    @DELETE("/v3/payments/templates/{id}")
    Observable<JsonElement> apiPaymentsTemplates
            (
                    @Path("id")
                            int id
            );
    //GetRequest
    @GET("/v3/promotions/promo-code/{id}")
    Observable<JsonElement> apiPromoCode
            (
                    @Path("id")
                            int id
            );

    // fgSelectCategory

    //GetRequest
    @GET("/v3/payments/service/category/list")
    Observable<JsonElement> apiPaymentServiceCategoryList();

    // fgSelectProvider

    //GetRequest
    @GET("/v3/payments/service")
    Observable<JsonElement> apiPaymentServiceList
            (
                    @Query(value = "id")
                            int id
            );

    // fgTeamCreate

    // PostRequest

    @POST("/v3/teams")
    Observable<JsonElement> apiTeamsCreate
            (
                    @Body
                            PostName name
            );

    // fgTeamMember

    //GetRequest
    @GET("/v3/teams/reference")
    Observable<JsonElement> apiTeamsReference();

    /**
     * apiTeamsDrivers and apiTeamsDriver both GET /v3/teams/drivers with different query sets:
     * sort and direction here, type and member_id below. A null String query value is left out of
     * the URL.
     */
    @GET("/v3/teams/drivers")
    Observable<JsonElement> apiTeamsDrivers
            (
                    @Query(value = "sort")
                            String sort,
                    @Query(value = "direction")
                            String direction
            );

    /**
     * member_id is an int, so it is always sent. For example, type "t" with id 7 gives
     * ?type=t&member_id=7.
     */
    @GET("/v3/teams/drivers")
    Observable<JsonElement> apiTeamsDriver
            (
                    @Query(value = "type")
                            String type,
                    @Query(value = "member_id")
                            int id
            );

    /**
     * Two overloads share this path. For example, period "p" and type "t" give ?period=p&type=t,
     * and the three-argument form adds &member_id= followed by the id.
     */
    @GET("/v3/teams/income-infographic")
    Observable<JsonElement> apiTeamsIncomeInfographic
            (
                    @Query(value = "period")
                            String period,
                    @Query(value = "type")
                            String type
            );

    @GET("/v3/teams/income-infographic")
    Observable<JsonElement> apiTeamsIncomeInfographic
            (
                    @Query(value = "period")
                            String period,
                    @Query(value = "type")
                            String type,
                    @Query(value = "member_id")
                            int id
            );

    /**
     * The int overload below only adds member_id=id to this same GET.
     */
    @GET("/v3/teams/daily-income")
    Observable<JsonElement> apiTeamsDailyIncome();

    @GET("/v3/teams/daily-income")
    Observable<JsonElement> apiTeamsDailyIncome
            (
                    @Query(value = "member_id")
                            int id
            );

    /**
     * q is sent as a percent-encoded query value. If q is null it is dropped from the URL, and the
     * type filter is still sent.
     */
    @GET("/v3/teams/reference/cars-data")
    Observable<JsonElement> apiTeamsReferenceCarData
            (
                    @Query(value = "type")
                            String type,
                    @Query(value = "q")
                            String q
            );

    /**
     * A POST to the same /v3/teams/drivers path as the GET lookups, told apart by the verb and the
     * PostRegistration body.
     */
    @POST("/v3/teams/drivers")
    Observable<JsonElement> apiTeamsDrivers
            (
                    @Body
                            PostRegistration postRegistration
            );

    /**
     * A null PostTeamWithdraw makes Retrofit fail the call instead of sending it.
     */
    @POST("/v3/teams/withdraw")
    Observable<JsonElement> apiTeamsWithdraw
            (
                    @Body
                            PostTeamWithdraw postTeamWithdraw
            );
    // fgTeamRegistration

    // GetRequest

    @GET("/v3/teams")
    Observable<JsonElement> apiTeamsInfo();

    /**
     * Adds member_id to an otherwise identical GET /v3/teams.
     */
    @GET("/v3/teams")
    Observable<JsonElement> apiTeamsInfo
            (
                    @Query(value = "member_id")
                            int id
            );

    // fgSettings

    //PostRequest
    @POST("/v3/payments/checking-verification")
    Observable<JsonElement> apiCheckingVerification
            (
                    @Body
                            PutVerification putVerification
            );

    // fgVerification

    //PostRequest
    @POST("/v3/verification/local")
    Observable<JsonElement> apiVerificationLocal
            (
                    @Body
                            PutVerification putVerification
            );

    // fgVerificationConfirm

    @PUT("/v3/verification/local")
    Observable<JsonElement> apiVerificationConfirm
            (
                    @Body
                            PostVerificationConfirm postVerificationConfirm
            );

    // BasicOptions

    //GetRequest
    @GET("/v3/settings")
    Observable<JsonElement> apiSettings();

    /**
     * screenId goes into screen_id. A null value leaves the parameter out, giving a plain GET
     * /v3/settings/translate.
     */
    @GET("/v3/settings/translate")
    Observable<JsonElement> apiSettingsTranslate
            (
                    @Query(value = "screen_id")
                            String screenId
            );
    @GET("/v3/banners")
    Observable<JsonElement> apiBanners();

    @GET("/v3/settings/languages")
    Observable<JsonElement> apiSettingsLanguages();

    /**
     * Carries no id and no body, so the request itself names no profile.
     */
    @DELETE("/v3/profiles")
    Observable<JsonElement> apiProfilesDelete();

    /**
     * Uses the same body type as the set-pin and set-password calls, at its own path.
     */
    @POST("/v3/profiles/change-password")
    Observable<JsonElement> apiProfilesChangePassword
            (
                    @Body
                            PostSetPassword postSetPassword
            );

    @GET("/v3/teams/promotions")
    Observable<JsonElement> apiTeamPromotions();

    @GET("/v3/profiles/offer")
    Observable<JsonElement> apiProfilesOffer();

    @POST("/v3/profiles/logout")
    Observable<JsonElement> apiProfilesLogout
            (
                    @Body
                            PostLogout postLogout
            );

    @GET("/v3/teams/recalculate-progress")
    Observable<JsonElement> apiRecalculate();

    /**
     * The PostPeriod is sent in the request body, not as query values.
     */
    @POST("/v3/promotions/raffle/coupons/list")
    Observable<JsonElement> apiPromotionRaffleCoupons
            (
                    @Body
                        PostPeriod postPeriod
            );

    @GET("/v3/promotions/raffle/coupons/view")
    Observable<JsonElement> apiPromotionRaffleCouponsView();

    @GET("/v3/promotions/raffle/description")
    Observable<JsonElement> apiPromotionRaffleDescription();

    @POST("/v3/promotions/raffle/achievements/list")
    Observable<JsonElement> apiPromotionRaffleAchievements();

    @GET("/v3/promotions/raffle/info-new")
    Observable<JsonElement> apiPromotionRaffleInfo();

    /**
     * The whole ArrayList is converted as one body, so a JSON converter sends an array of
     * PostPolls objects. An empty list still sends an empty array, while a null list makes the
     * call fail.
     */
    @POST("/v3/promotions/polls/{id}")
    Observable<JsonElement> apiPollsList
            (
                    @Path("id")
                            int id,
                        @Body
                        ArrayList<PostPolls> postPolls
            );

    @POST("/v3/promotions/baiga")
    Observable<JsonElement> apiPromotionsBaiga
            (
                    @Body
                        PostBaiga postBaiga
            );



}
