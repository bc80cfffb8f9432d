package com.obvezo.cognosdata.interaction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InteractionListener {
	private Object listener;
	private Method onError;
	private Method onWarning;
	private Method onMessage;
	private Method onSuccess;
	public InteractionListener(Object listener){
		this.listener=listener;
		try {
			this.onError = listener.getClass().getMethod("onError", String.class);
			this.onWarning = listener.getClass().getMethod("onWarning", String.class);
			this.onMessage = listener.getClass().getMethod("onMessage", String.class);
			this.onSuccess = listener.getClass().getMethod("onSuccess", String.class);
		} catch (NoSuchMethodException e) {
			
		}
	}
	public void onError(String message){
		try {
			if(!onError.isAccessible()) onError.setAccessible(true);
			onError.invoke(listener, message);
		} catch (IllegalAccessException | InvocationTargetException e) {
			//DO NOTHING
		}
	}
	public void onWarning(String message){
		try {
			if(!onWarning.isAccessible()) onWarning.setAccessible(true);
			onWarning.invoke(listener, message);
		} catch (IllegalAccessException | InvocationTargetException e) {
			//DO NOTHING
		}
	}
	public void onMessage(String message){
		try {
			if(!onMessage.isAccessible()) onMessage.setAccessible(true);
			onMessage.invoke(listener, message);
		} catch (IllegalAccessException | InvocationTargetException e) {
			//DO NOTHING
		}
	}
	public void onSuccess(String result){
		try {
			if(!onSuccess.isAccessible()) onSuccess.setAccessible(true);
			onSuccess.invoke(listener, result);
		} catch (IllegalAccessException | InvocationTargetException e) {
			//DO NOTHING
		}
	}
}
