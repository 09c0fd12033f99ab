package com.talrofen.vademecum.error;

/**
 * Resultado de uma operação: código de resposta (0 é sucesso) e a mensagem que o descreve.
 */
public class ErrorInfo {

    private final int response;
    private final String message;

    public ErrorInfo(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == BillingErrors.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ErrorInfo: " + message;
    }
}
