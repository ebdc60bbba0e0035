/*
 * Declares the profile server's REST endpoints as a Retrofit interface and builds its
 * implementation. The inherited createService supplies the configured OkHttp client, and the
 * override here wraps that client in a Retrofit instance using PMMConfig's base URL and a Gson
 * converter. Endpoint paths are built by joining ApiConstants strings, and their {id} segments are
 * filled from @Path arguments. One PMMProfileService object is shared through getInstance.
 */
package quadevel.patientmanagement.data.network;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage;

import quadevel.patientmanagement.data.source.remote.model.ActiveTransactionsApi;
import quadevel.patientmanagement.data.source.remote.model.FetchKtpApi;
import quadevel.patientmanagement.data.source.remote.model.KtpDetailsApi;
import quadevel.patientmanagement.data.source.remote.model.KtpDetailsResponseApi;
import quadevel.patientmanagement.data.source.remote.model.KtpVerifyDetailsApi;
import quadevel.patientmanagement.data.source.remote.model.KtpVerifyDetailsResponseApi;
import quadevel.patientmanagement.data.source.remote.model.LinkedServiceApi;
import quadevel.patientmanagement.data.source.remote.model.PatientApi;
import quadevel.patientmanagement.data.source.remote.model.PatientListApi;
import quadevel.patientmanagement.util.PMMConfig;

import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class PMMProfileService extends PMMBaseService<PMMProfileService.IProfileService> {

    private static PMMProfileService profileService = null;

    /**
     * Creates the one shared object on first use. It holds no instance fields, so each
     * createService call still builds a new Retrofit client.
     */
    @GeneratedAliasExcludeFromTestCoverage
    public static PMMProfileService getInstance() {

        if (profileService == null) {
            profileService = new PMMProfileService();
        }

        return profileService;
    }

    public interface IProfileService {

        @POST(ApiConstants.KTP_DETAILS)
        @Headers("Content-Type: application/json")
        Call<KtpDetailsResponseApi> fetchKtpDetails(@Body KtpDetailsApi api);

        /**
         * Requests a paged patient list with per_page and page_no placed in the query string; for
         * example, 20 and 1 give ?per_page=20&page_no=1.
         */
        @GET(ApiConstants.V3_PATIENTS)
        Call<PatientListApi> getPatientList(@Query("per_page") int perPage, @Query("page_no") int pageNo);

        @GET(ApiConstants.GET_LINKED_SERVICES)
        Call<List<LinkedServiceApi>> getLinkedAccounts();

        @POST(ApiConstants.V2_PATIENTS)
        Call<PatientApi> createPatient(@Body PatientApi patientApi);

        /**
         * The joined path is /v3/patients/{id}, with patientId filling {id}. updatePatientById
         * uses the /v2 prefix instead.
         */
        @GET(ApiConstants.V3_PATIENTS + ApiConstants.ID)
        Call<PatientApi> getPatient(@Path("id") String patientId);

        @GET(ApiConstants.GET_ACTIVE_HISTORY)
        Call<ActiveTransactionsApi> getActiveTransactions(@Query("patient_id") String patientId,@Query("active_orders") Boolean activeOrders);

        @PUT(ApiConstants.V2_PATIENTS + ApiConstants.ID)
        Call<Void> updatePatientById(@Path("id") String patientId, @Body PatientApi patientApi);

        /**
         * GET_KTP_API carries its own {id}, so the joined path is /v2/patients/{id}/ktp.
         */
        @GET(ApiConstants.V2_PATIENTS+ApiConstants.GET_KTP_API)
        Call<FetchKtpApi> getKtp(@Path("id") String id);

        @POST(ApiConstants.V2_KTP_VERIFY_DETAILS)
        @Headers("Content-Type: application/json")
        Call<KtpVerifyDetailsResponseApi> verifyKtpDetailsV2(@Body KtpVerifyDetailsApi api);

        @POST(ApiConstants.V1_KTP_VERIFY_DETAILS)
        @Headers("Content-Type: application/json")
        Call<KtpVerifyDetailsResponseApi> verifyKtpDetails(@Body KtpVerifyDetailsApi api);

        @GET(ApiConstants.V2_PATIENTS + ApiConstants.SELF_VALIDATE_API)
        Call<Void> validateSelfPatient();

    }

    @Override
    protected IProfileService createService(OkHttpClient okHttpClient) {
        // The lower-case-with-underscores policy maps a Java field such as patientId to the JSON
        // key patient_id, for both requests and responses.
        final Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(PMMConfig.getInstance().getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();
        return retrofit.create(IProfileService.class);
    }


    public class ApiConstants {
        public static final String KTP_DETAILS = "/v1/ktp/details";
        public static final String GET_LINKED_SERVICES = "/v1/profile/linked_accounts";
        public static final String GET_ACTIVE_HISTORY = "/v1/history";
        public static final String V2_PATIENTS = "/v2/patients";
        public static final String V3_PATIENTS = "/v3/patients";
        public static final String ID = "/{id}";
        public static final String GET_KTP_API = "/{id}/ktp";
        public static final String V2_KTP_VERIFY_DETAILS = "/v2/ktp/verifydetails";
        public static final String V1_KTP_VERIFY_DETAILS = "/v1/ktp/verifydetails";
        public static final String SELF_VALIDATE_API = "/self/validate";
    }
}
