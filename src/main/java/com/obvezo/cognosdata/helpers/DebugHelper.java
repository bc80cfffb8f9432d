/*
 * Prints a labelled value to standard output. Lists are expanded as [a; b] and DefaultStructure
 * values as {name=value, ...} by recursing into each element or attribute value.
 */
package com.obvezo.cognosdata.helpers;

import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.core.property.descriptor.DefaultStructure;

import java.util.List;

@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Modeler Common\r\n\r\n© Copyright IBM Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")

public class DebugHelper
{
	public static void print(String name, Object object)
	{
		printString(name + "=");
		print(object);
		printString("\n");
	}
	
	private static void print(Object object)
	{
		// A null value prints nothing, so print("x", null) writes just "x=" followed by a newline.
		if (object == null) {
			return;
		}

		if (object instanceof List<?>) {
			printList((List<?>)object);
		}
		else if (object instanceof DefaultStructure) {
			printStructure((DefaultStructure)object);
		}
		else if (object instanceof String) {
			printString((String)object);
		}
		else {
			printString(object.toString());
		}
	}
	
	private static void printStructure(DefaultStructure structure)
	{
		int n = structure.getAttributeCount();
		printString("{");
		// Attributes are read by index from 0 to getAttributeCount() - 1, so the output follows
		// that index order.
		for (int i = 0; i < n; i++) {
			if (i != 0) {
				printString(", ");
			}
			String name = structure.getAttributeName(i);
			printString(name + "=");
			print(structure.getAttributeValue(i));
		}
		printString("}");
	}
	
	private static void printString(String string)
	{
		System.out.print(string);
	}
	
	private static void printList(List<?> list)
	{
		int n = list.size();
		printString("[");
		for (int i = 0; i < n; ++i) {
			if (i != 0) {
				printString("; ");
			}
			print(list.get(i));
		}
		printString("]");
	}
}
