/*
 * Writes debug lines to log.txt in the working directory through one static print stream, which
 * starts with a timestamp line; write and close use that stream directly.
 */
package oop.j_moog.controller;

import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.time.LocalDateTime;

/**
 * logger for debugging purposes
 * 
 *
 */
public final class Logger {

	/**
	 * Built during class initialization, so the first static call to write or close opens the log
	 * file through this constructor.
	 */
	private static final Logger SINGLETON = new Logger();
	private static final String LOG_NAME = "log.txt"; 
	/**
	 * Has no initializer, so the value set by the constructor is kept; it stays null if the file
	 * can't be opened.
	 */
	private static PrintStream loggerStream;
	
	/* system dependent */
	private final String CURRENT_DIR = System.getProperty("user.dir");
	private final String SEPARATOR = System.getProperty("file.separator");
	
	private Logger ()
	{
		try
		{
			loggerStream = new PrintStream(CURRENT_DIR + SEPARATOR + LOG_NAME);
			loggerStream.println(LocalDateTime.now());
		}
		catch (FileNotFoundException e)
		{
			System.out.println(e.getMessage());
		}
	}
	
	public static Logger getLogger ()
	{
		return SINGLETON;
	}
	
	
	/**
	 * writes message to log
	 * 
	 * @param message
	 */
	public static void write (String message)
	{
		loggerStream.println(message);
	}
	
	
	/**
	 * closes the logger
	 */
	public static void close ()
	{
		loggerStream.close();
	}
	
	
}
