/*
 * Builds a service from PMMConfig's shared HTTP client, extended with a transaction interceptor, a
 * 20-second connect timeout and a 30-second read timeout; subclasses turn that client into the
 * service.
 */
package quadevel.patientmanagement.data.network;

import quadevel.patientmanagement.util.InterceptorPMM;
import quadevel.patientmanagement.util.PMMConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public abstract class PMMBaseService<T> {

    public T createService() {

        return createService(PMMConfig.getInstance().getHttpClient().build().newBuilder().addInterceptor(new InterceptorPMM.TransactionInterceptor())
                .connectTimeout(20, TimeUnit.SECONDS).
                        readTimeout(30, TimeUnit.SECONDS).build());
    }

    protected abstract T createService(OkHttpClient okHttpClient);
}
