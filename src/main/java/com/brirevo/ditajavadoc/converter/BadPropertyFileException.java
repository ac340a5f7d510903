/*
 * Checked exception carrying a separator count and the line being processed, which only toString
 * turns into a message.
 */
package com.brirevo.ditajavadoc.converter;

@SuppressWarnings("serial")
public class BadPropertyFileException extends Exception  {

	private int numberOfSeparator;
	private int processingLineNumber;

	
	public BadPropertyFileException(int numberOfSeparator, int processingLineNumber)
	{
		this.numberOfSeparator = numberOfSeparator;
		this.processingLineNumber = processingLineNumber;
	}
	@Override
	public String toString()
	{
		return "Bad Property file! It contains " + numberOfSeparator + " Separators in line " + processingLineNumber;
	}

}
