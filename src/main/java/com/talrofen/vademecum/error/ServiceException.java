/*
 * Checked exception that carries an ErrorInfo, uses its message as the exception message, and
 * keeps the object so callers can read it back through getError.
 */
package com.talrofen.vademecum.error;

/**
 * Exceção que carrega as informações de um erro (ErrorInfo)
 * */
public class ServiceException extends Exception {

  ErrorInfo error;

  public ServiceException(ErrorInfo error) {
    this(error, null);
  }

  public ServiceException(int number, String message) {
    this(new ErrorInfo(number, message));
  }

  /**
   * The other constructors all end here; error must be non-null, because getMessage is called on
   * it before the field is set.
   */
  public ServiceException(ErrorInfo error, Exception cause) {
    super(error.getMessage(), cause);
    this.error = error;
  }

  public ServiceException(int number, String message, Exception cause) {
    this(new ErrorInfo(number, message), cause);
  }

  public ErrorInfo getError(){
    return error;
  }

}
