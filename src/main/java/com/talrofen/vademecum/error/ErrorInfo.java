/*
 * Pairs a response code with its message, where isSuccess is true only for code 0 and isFailure is
 * its negation, so every other value, negatives included, counts as failure.
 */
package com.talrofen.vademecum.error;

/**
 * Resultado de uma operação: o código de resposta (0 é sucesso) e a mensagem
 */
public class ErrorInfo {

  int response;
  String message;

  public ErrorInfo(int response, String message) {
    this.response = response;
    this.message = message;
  }

  public int getResponse() {
    return response;
  }

  public String getMessage() {
    return message;
  }

  public boolean isSuccess() {
    return response == 0;
  }

  public boolean isFailure() {
    return !isSuccess();
  }

}
