/*
 * Bundles what one network call needs: the CallbackAdapter that receives the result, a
 * RequestMethod, a Class reference and an optional parameter list. The constructor sets only the
 * first three, so the parameter list stays null until setRequestParameterList is called. Callers
 * of getRequestParameterList must handle null.
 */
package com.velronix.model.network;

import com.velronix.model.network.resources.RequestMethod;

import java.util.List;

public class Request {
	
	/**
	 * Wildcard list, so any element type is accepted; it is null until a list is set.
	 */
	private List<?> mRequestParameterList;
	private CallbackAdapter mRequestAdapter;
	private RequestMethod mRequestMethod;
	/**
	 * Holds a Class object rather than a string.
	 */
	private Class mManagerName;
	
	public Request(CallbackAdapter requestAdapter, RequestMethod requestMethod, Class managerName) {
	
		mRequestAdapter = requestAdapter;
		mRequestMethod = requestMethod;
		mManagerName = managerName;
	}
	
	
	public List<?> getRequestParameterList() {
	
		return mRequestParameterList;
	}
	
	
	public void setRequestParameterList(final List<?> requestParameterList) {
	
		this.mRequestParameterList = requestParameterList;
	}
	
	
	public CallbackAdapter getRequestAdapter() {
	
		return mRequestAdapter;
	}
	
	
	public void setRequestAdapter(final CallbackAdapter requestAdapter) {
	
		this.mRequestAdapter = requestAdapter;
	}
	
	
	public RequestMethod getRequestMethod() {
	
		return mRequestMethod;
	}
	
	
	public void setRequestMethod(RequestMethod requestMethod) {
	
		this.mRequestMethod = requestMethod;
	}
	
	
	public Class getManagerName() {
	
		return mManagerName;
	}
	
	
	public void setManagerName(Class managerName) {
	
		this.mManagerName = managerName;
	}
	
}
