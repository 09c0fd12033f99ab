/*
 * Plain int codes for the current tap action; the four values 0 to 3 are distinct.
 */
package com.talrofen.vademecum.Utils;

/**
 * Codigos da acao do momento (ACAO), o que um toque num paragrafo faz na pagina
 */
public class AcaoCodes {

    public static int ACAO_NENHUMA = 0;
    public static int ACAO_PONTO = 1;
    public static int ACAO_COMENTARIO = 2;
    public static int MODE_THREE = 3;
}
