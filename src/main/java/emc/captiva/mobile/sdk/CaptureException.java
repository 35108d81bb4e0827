package emc.captiva.mobile.sdk;

/**
 * Exception runtime class for capture.  This is the exception class that is thrown from capture mobile SDK.
 * 
 */
public final class CaptureException extends Exception
{
	/**
	 * Fixed serial version for this exception.
	 */
	private static final long serialVersionUID = 1L;
	// The capture SDK error code.
	private long _code = -1;

	/**
	 * Initializes a new instance of the CaptureException class.
	 * 
	 * @param message
	 *            The error message string
	 */
	CaptureException(String message)
	{
		super(message);
		// -1 means no SDK error code was given.
		_code = -1;
	}

	/**
	 * Initializes a new instance of the CaptureException class with the reference of the inner exception that is the cause of this exception.
	 * 
	 * @param message
	 *            The error message string
	 * @param cause
	 *            The exception that is the cause of the current exception.
	 */
	CaptureException(String message, Throwable cause)
	{
		super(message, cause);
		_code = -1;
	}

	/**
	 * Initializes a new instance of the CaptureException class.
	 * 
	 * @param code
	 *            capture SDK error code
	 * @param message
	 *            Error message string
	 */
	CaptureException(int code, String message)
	{
		super(message);
		// The code is stored widened to long; getCode returns it unchanged.
		_code = code;
	}

	/**
	 * Initializes a new instance of the CaptureException class with the reference of the inner exception that is the cause of this exception.
	 * 
	 * @param code
	 *            capture SDK error code
	 * @param cause
	 *            The exception that is the cause of the current exception.
	 */
	CaptureException(int code, Throwable cause)
	{
		// The message comes from the cause.
		super(cause);
		_code = code;
	}

	/**
	 * Gets the exception error code.
	 * 
	 * @return error code number
	 */
	public final long getCode()
	{
		return _code;
	}

	/**
	 * Sets the exception error code.
	 * 
	 * @param code
	 *            The code
	 */
	void setCode(int code)
	{
		_code = code;
	}

}
