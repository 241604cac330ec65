package com.velronix.model.network;

import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.model.network.data.response.ResponseStatus;
import com.velronix.utils.Preferences;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Callback with empty default implementations, so subclasses override only what they need.
 */
public abstract class CallbackAdapter<T> implements Callback<T> {
	
	//error codes
	protected final int ERROR_CODE_VALIDATION = 400;
	protected final int ERROR_CODE_UPDATE_ACCESS_TOKEN = 401;
	protected final int ERROR_CODE_AUTHORIZATION_LOGIN = 404;
	protected final int ERROR_CODE_INTERNAL_SERVER = 500;
	protected final int ERROR_CODE_BAD_GATEWAY = 502;
	
	/**
	 * This overload is not part of Retrofit's Callback and is called only by code that invokes it
	 * directly.
	 */
	public void success(T t) {
	
	}
	
	
	/**
	 * Requests a re-login when the status is a failure and an access token is stored.
	 */
	public void reload(ResponseStatus status) {
	
		// The constant is compared first, so a null status is treated as not a failure and nothing
		// is posted.
		if (ResponseStatus.FAILURE.equals(status)) {
		
			// A re-login is posted only when a non-empty access token is stored.
			if (!Preferences.ACCESS_TOKEN.get("").isEmpty()) {
				EventBus.getDefault().post(new Event(EventType.RE_LOGIN));
			}
		}
	}
	
	
	@Override
	public void success(T t, Response response) {
	
	}
	
	@Override
	public void failure(RetrofitError error) {
	
	}
	
	/**
	 * This overload is not part of Retrofit's Callback, so Retrofit never calls it itself.
	 */
	public void failure(Throwable error) {
	
	}
	
	
}
