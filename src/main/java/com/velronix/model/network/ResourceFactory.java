package com.velronix.model.network;

import com.google.gson.GsonBuilder;
import com.velronix.utils.Constants;
import com.velronix.utils.Preferences;

import java.io.IOException;

import retrofit.Endpoint;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedByteArray;

/**
 * Builds the Retrofit resources of the managers. Every request goes to the server named by the
 * system property "velronix.server" (Constants.MAIN_URL when it is not set), read at the time of
 * the request, and carries "Authorization: Bearer" with the stored access token when there is one.
 */
public class ResourceFactory {

    private static RestAdapter sRestAdapter;

    public static <T> T createResource(Class<T> resourceClass) {
        if (sRestAdapter == null) {
            sRestAdapter = buildRestAdapter();
        }
        return sRestAdapter.create(resourceClass);
    }

    /**
     * Builds a fresh adapter, so resources made after a token change start clean, and returns a
     * resource from it.
     */
    public static <T> T updateAccessToken(Class<T> resourceClass) {
        sRestAdapter = buildRestAdapter();
        return sRestAdapter.create(resourceClass);
    }

    private static RestAdapter buildRestAdapter() {
        return new RestAdapter.Builder()
                .setEndpoint(new Endpoint() {
                    @Override
                    public String getUrl() {
                        return System.getProperty("velronix.server", Constants.MAIN_URL);
                    }

                    @Override
                    public String getName() {
                        return "velronix";
                    }
                })
                .setClient(new EmptyBodyClient(new OkClient()))
                .setConverter(new GsonConverter(new GsonBuilder().create()))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        String accessToken = Preferences.ACCESS_TOKEN.get("");
                        if (accessToken != null && !accessToken.isEmpty()) {
                            request.addHeader("Authorization", "Bearer " + accessToken);
                        }
                    }
                })
                .build();
    }

    /**
     * OkHttp refuses a POST, PUT or PATCH without a body, which Retrofit sends for a method with
     * no parameters such as UserResource.deleteProfilePhoto. Such a request gets an empty body.
     */
    private static class EmptyBodyClient implements Client {

        private final Client mClient;

        EmptyBodyClient(Client client) {
            mClient = client;
        }

        @Override
        public Response execute(Request request) throws IOException {
            String method = request.getMethod();
            if (request.getBody() == null
                    && ("POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method))) {
                request = new Request(method, request.getUrl(), request.getHeaders(),
                        new TypedByteArray("application/octet-stream", new byte[0]));
            }
            return mClient.execute(request);
        }
    }
}
