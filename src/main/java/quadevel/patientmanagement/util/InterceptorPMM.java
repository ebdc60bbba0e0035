/*
 * Adds tracing and language headers to every OkHttp request passing through the interceptor. One
 * transaction key is fixed for the lifetime of each interceptor instance, while a fresh request
 * key is generated for each call.
 */
package quadevel.patientmanagement.util;

import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Response;

public class InterceptorPMM {

    private InterceptorPMM() {

    }

    public static class TransactionInterceptor implements Interceptor {
        private String transactionId;
        private final String KEY_ACCEPT_LANGUAGE ="Accept-Language";

        public TransactionInterceptor() {
            // Generated once in the constructor, so every request through the same instance
            // carries the same X-TRANSACTION-KEY.
            transactionId = UUID.randomUUID().toString();
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            // Each header is removed before being set, so any caller-supplied value is replaced
            // and each header carries exactly one value. Accept-Language is the default locale's
            // language code only, for example "en" for en_US, without the region.
            return chain.proceed(chain.request().newBuilder()
                    .removeHeader("X-TRANSACTION-KEY")
                    .header("X-TRANSACTION-KEY", transactionId)
                    .removeHeader("X-REQUEST-KEY")
                    .header("X-REQUEST-KEY", UUID.randomUUID().toString())
                    .removeHeader(KEY_ACCEPT_LANGUAGE)
                    .addHeader(KEY_ACCEPT_LANGUAGE, Locale.getDefault().getLanguage())
                    .build());
        }
    }

}
