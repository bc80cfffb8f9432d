package com.obvezo.cognosdata.interaction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Relays progress messages to any object by reflection. Only public methods named onError,
 * onWarning, onMessage or onSuccess that take one String are found, including inherited ones.
 */
public class InteractionListener {
	private Object listener;
	private Method onError;
	private Method onWarning;
	private Method onMessage;
	private Method onSuccess;
	public InteractionListener(Object listener){
		this.listener=listener;
		// each callback is looked up alone: one the listener lacks stays null and is not called
		try {
			this.onError = listener.getClass().getMethod("onError", String.class);
		} catch (NoSuchMethodException e) {
		}
		try {
			this.onWarning = listener.getClass().getMethod("onWarning", String.class);
		} catch (NoSuchMethodException e) {
		}
		try {
			this.onMessage = listener.getClass().getMethod("onMessage", String.class);
		} catch (NoSuchMethodException e) {
		}
		try {
			this.onSuccess = listener.getClass().getMethod("onSuccess", String.class);
		} catch (NoSuchMethodException e) {
		}
	}
	public void onError(String message){
		if(onError == null) return;
		try {
			// The method is made accessible so that a public callback declared in a non-public
			// class can still be invoked.
			if(!onError.isAccessible()) onError.setAccessible(true);
			// An exception thrown inside the listener is dropped here, so reporting a message
			// never fails the caller.
			onError.invoke(listener, message);
		} catch (IllegalAccessException | InvocationTargetException e) {
			//DO NOTHING
		}
	}
	public void onWarning(String message){
		if(onWarning == null) return;
		try {
			if(!onWarning.isAccessible()) onWarning.setAccessible(true);
			onWarning.invoke(listener, message);
		} catch (IllegalAccessException | InvocationTargetException e) {
			//DO NOTHING
		}
	}
	public void onMessage(String message){
		if(onMessage == null) return;
		try {
			if(!onMessage.isAccessible()) onMessage.setAccessible(true);
			onMessage.invoke(listener, message);
		} catch (IllegalAccessException | InvocationTargetException e) {
			//DO NOTHING
		}
	}
	public void onSuccess(String result){
		if(onSuccess == null) return;
		try {
			if(!onSuccess.isAccessible()) onSuccess.setAccessible(true);
			onSuccess.invoke(listener, result);
		} catch (IllegalAccessException | InvocationTargetException e) {
			//DO NOTHING
		}
	}
}
