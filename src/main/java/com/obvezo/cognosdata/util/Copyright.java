package com.obvezo.cognosdata.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The copyright text that a class of the extension carries.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Copyright {
	/**
	 * CLASS retention keeps the text in the class file, but reflection cannot read it at run time.
	 */
	String value();
}
