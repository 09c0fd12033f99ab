package com.talrofen.vademecum.Utils;

/**
 * Codigos de status identificados por nomes mais simples
 */
public class StatusCodes {

    public static int MODE_NONE = 0;
    public static int MODE_ONE = 1;
    public static int MODE_TWO = 2;
    public static int MODE_THREE = 3;
}
