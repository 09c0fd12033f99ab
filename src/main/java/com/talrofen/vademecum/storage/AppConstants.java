/*
 * Holds the program's shared settings as public static fields: charset names, storage paths, a
 * changelog address, two string prefixes, several stored text blobs and a numbered block of short
 * codes. There are no methods, so other classes read these fields directly. Each storage path is
 * built from Environment.getExternalStorageDirectory() once, when the class is first initialized,
 * and three later paths are built from htmlDir, so they rely on Java running static initializers
 * top to bottom. No field is final, so any class can reassign one, and a field derived from
 * another keeps the value captured at initialization.
 */
package com.talrofen.vademecum.storage;

import android.os.Environment;

/**
 * Serves only as a namespace: every member is static, so callers use AppConstants.field without an
 * instance, although the implicit public constructor still allows one. Because the fields are not
 * final, javac does not copy their values into callers at compile time. Each read goes through
 * this class and sees the current value, including any reassignment made at runtime.
 */
public class AppConstants {

    /**
     * Has the same number as VersaoTexto.UNICO.code, so comparing against either one gives the same
     * result.
     */
    public static int singleFlag = 0;

    /**
     * Has the same number as VersaoTexto.COMPILADO.code. If one of the two changes without the
     * other, stored flags and enum codes stop matching.
     */
    public static int compiledFlag = 1;
    /**
     * Has the same number as VersaoTexto.NAO_COMPILADO.code. Keep both in step, as with the flag
     * above.
     */
    public static int notCompiledFlag = 2;

    /**
     * Charset name for ISO-8859-1, which maps each byte to exactly one char from 0 to 255, so
     * decoding any byte array with it cannot meet an invalid sequence. Java looks up charset names
     * without regard to case, so this lowercase spelling and "ISO-8859-1" name the same charset.
     */
    public static String isoEncoding = "iso-8859-1";
    /**
     * Charset name for UTF-8, in which a char above 127 takes two or three bytes. Bytes written
     * with isoEncoding and read back with this name can decode to the replacement character U+FFFD
     * wherever bytes from 128 to 255 do not form valid UTF-8 sequences. Reads and writes of the
     * same file therefore have to use the same field.
     */
    public static String utf8Encoding = "UTF-8";

    /**
     * Hidden working folder on shared storage. getExternalStorageDirectory() returns a File, and
     * string concatenation uses its path, so with a storage root of /r the value is /r/ followed
     * by the dot-prefixed folder name and a trailing slash. The leading dot hides the folder from
     * ordinary listings on Unix-like systems. The value is fixed when the class is initialized, so
     * a later change to the storage root is not picked up.
     */
    public static String htmlDir = Environment.getExternalStorageDirectory()
            + "/.TALROFEN_HTML_NAODELETAR/";

    /**
     * Separate hidden folder beside htmlDir, not inside it, so deleting htmlDir leaves it in
     * place. It is also a different folder from backupRootDir, which sits under htmlDir, so code
     * that writes backups and code that restores them must agree on which of the two they use.
     */
    public static String backupDir = Environment.getExternalStorageDirectory()
            + "/.TALROFEN_BACKUPS_ARQUIVOS/";

    /**
     * Builds the htmlDir folder plus TEMP/ again from the storage root instead of reusing htmlDir.
     * The two agree only while their literal folder names match, and reassigning htmlDir at
     * runtime does not move this folder.
     */
    public static String tempDir = Environment.getExternalStorageDirectory()
            + "/.TALROFEN_HTML_NAODELETAR/TEMP/";

    /**
     * Full path of a file, not a folder, placed inside tempDir. Opening a FileOutputStream on it
     * throws FileNotFoundException unless tempDir already exists, so the folder has to be created
     * first.
     */
    public static String tempBackupZip = Environment.getExternalStorageDirectory()
            + "/.TALROFEN_HTML_NAODELETAR/TEMP/bkp.zip";

    /**
     * Holds exactly the same path text as tempBackupZip but is built by a separate concatenation,
     * so the two are different String objects. Compare them with equals, not ==; a write through
     * either name reaches the same file.
     */
    public static String backupZip = Environment.getExternalStorageDirectory()
            + "/.TALROFEN_HTML_NAODELETAR/TEMP/bkp.zip";

    /**
     * Lives in the same TEMP folder as the two zip paths, so deleting tempDir together with its
     * contents removes this file too.
     */
    public static String defaultRealmTempFile = Environment.getExternalStorageDirectory()
            + "/.TALROFEN_HTML_NAODELETAR/TEMP/default.realm";

    /**
     * Carries its leading dot, so it is appended directly to a base name: "index" + htmlExtension
     * gives "index.html", and adding a dot yourself would give two.
     */
    public static String htmlExtension = ".html";

    /**
     * Built from htmlDir, which already ends with a slash, so with htmlDir = /r/H/ the result is
     * /r/H//backup/. java.io.File collapses the repeated separator, but an equals comparison of
     * this raw string against a normalized path does not match. This works only because htmlDir is
     * declared earlier in the class and is therefore already set when this line runs.
     */
    public static String backupRootDir = htmlDir + "/backup/";

    /**
     * Has no trailing slash, so backupTempDir + "a.txt" yields .../backup/tempa.txt. Join file
     * names with new File(backupTempDir, name), or add the separator yourself.
     */
    public static String backupTempDir = backupRootDir + "temp";

    /**
     * Sits directly in backupRootDir, next to the temp folder rather than inside it. It has the
     * same file name as defaultRealmTempFile, but as initialized the two paths name different
     * folders, so they point at different files.
     */
    public static String backupRealmFile = backupRootDir + "default.realm";

    /**
     * Opaque text kept as one literal. Nothing in this class decodes or checks it, so a malformed
     * edit only shows up where some other class reads it.
     */
    public static String encryptedPayload1 =
            "jpXDxGkrL12rqNvJx8axk/UWfvmO3iQdI8euN7gtsFbu51zn3Gft1xPnuGRCUmJHgOjXlka9+csQh2yhbKTDg7FLeDCgrnROdoyWf2s7IWeo821/pSf7deY50aKwehPvb191tN19MoudpORXJAWJgi5SA9ZsRTonHyXBJjbp4IcQbNimSO+eVVgP4+bWaxvhRgz29/QLoKNuR7uNlxIus4cOLR4lFzdRlEpo59lCE5JAPCJp+5TDkU+7KFh5HKcO1Z0sQvfDX1OJbKuF6o0BUs96HhivYEWPGH4epWGLuGDv4/Hfz7hCKKZxWA3j66FRRCJUwUIF2xlpEOM4+Gy2KiWKxQKt4/C5riEnY4vueQrm5paX2SW3TwpKD7/GFHRr+EXybzD0iOzDUmY3u1XPHIVnYUCaKk/lpYPZCtcUaFSp8EOZbLtoMSpyvPYQErekOxgG9Rlu5A1AUXYYV7WT0MPueD7pWMWgz4h6xYb2rEDA3wrlqeVK/7sQ0Rp92tUs42lweT6XHslAd4N4jXRb4Q==";

    /**
     * Like encryptedPayload1, each of these three is a single string literal and so a compile-time
     * constant that Java interns. Its content changes only if the field itself is reassigned.
     */
    public static String encryptedPayload2 = "55lI9LhLperV4G1mmTIK630FOri6g66I4UlIt0k/A7EKIWVhUChTsBw/eo+jRubs5Uz+jEcxJgR1ajReRgmtIVYgPtmiXDFZwHOTd0H5yTY=";
    public static String encryptedPayload3 = "52H8dHNlaqHVOPr+Jf88vIqMTGNN8gtOlsGB/Cp53T0NM+5XtOwP2IbPgmrH3YWaRfGKSVBUFP67WVlrtDTaDQ==";
    public static String encryptedPayload4 = "NpBYPFqIdFLebCS/ZIEsSmYiw422hPz5TLV/j0ED9Y13e5TvoTGjIlWowScsOVuKdRcbBkpdPb5KSCNyd7ypLuDuq0pq6XLXX2lPIVwTVlY=";

    /**
     * Hidden values that the source does not hold: the key and the three encoded values read
     * through CryptoUtils. They stay unset, so decoding them fails and their callers take their
     * error paths.
     */
    public static String tokenF;
    /**
     * As static reference fields with no initializer, these hold null. Concatenating one gives the
     * text "null", and calling any method on one throws NullPointerException, so callers have to
     * test for null first.
     */
    public static String encryptedPayloadP;
    public static String encryptedPayloadS;
    public static String encodedClientId;

    public static String changelogUrl = "file:///android_asset/changelog.html";

    /**
     * Lowercase value; String.equals is case-sensitive, so comparing against "Text" or "TEXT" does
     * not match.
     */
    public static String textType = "text";

    /**
     * Includes its trailing dot, so a name goes straight after it: scriptPrefix + "load" gives
     * "js.load", and startsWith(scriptPrefix) tests for that form.
     */
    public static String scriptPrefix = "js.";

    // Six-character codes
    public static String token1 = "azaDG4";

    /**
     * The tokenN fields run from token1 to token500 with no gaps in the numbering. Each is its own
     * field rather than an array element, so code that reaches a token by position has to name the
     * field directly or look it up by name through reflection.
     */
    public static String token2 = "9Nitti";

    /**
     * Values mix upper- and lowercase letters with digits and can begin with a digit, as this one
     * does. Comparisons with equals are case-sensitive, so changing the case of a single letter
     * gives a different value.
     */
    public static String token3 = "0rW5I7";

    public static String token4 = "nD5y7M";

    public static String token5 = "BTSD1K";

    public static String token6 = "NpIv8V";

    public static String token7 = "aI7Njr";

    public static String token8 = "aU44pk";

    public static String token9 = "MbEPmz";

    public static String token10 = "aG7RD7";

    public static String token11 = "h6wYMY";

    public static String token12 = "WO8j5H";

    public static String token13 = "ajJjsX";

    public static String token14 = "wwM7hN";

    public static String token15 = "ZDsc61";

    public static String token16 = "7BD6EQ";

    public static String token17 = "E4HuMH";

    public static String token18 = "VYRipn";

    public static String token19 = "WdQriF";

    public static String token20 = "JLt9Ut";

    public static String token21 = "xrXzyP";

    public static String token22 = "0vE6lV";

    public static String token23 = "hHcirU";

    public static String token24 = "imd3i8";

    public static String token25 = "ChPfCd";

    public static String token26 = "nLyorm";

    public static String token27 = "WaOrCy";

    public static String token28 = "nuLdaH";

    public static String token29 = "UAofCA";

    public static String token30 = "pi3vc0";

    public static String token31 = "vcnxqm";

    public static String token32 = "fI5Z6f";

    public static String token33 = "A0NZz1";

    public static String token34 = "5JC0Sc";

    public static String token35 = "RqqMy7";

    public static String token36 = "MxYoQt";

    public static String token37 = "wLjHYS";

    public static String token38 = "ZtZ0Vd";

    public static String token39 = "7IBHcw";

    public static String token40 = "tCFpdc";

    public static String token41 = "N0rCZD";

    public static String token42 = "aTSe6J";

    public static String token43 = "hTSGpf";

    public static String token44 = "FK3yyg";

    public static String token45 = "jSS13y";

    public static String token46 = "lvQMkq";

    public static String token47 = "qusuzI";

    public static String token48 = "FUTeVP";

    public static String token49 = "O9nuhO";

    public static String token50 = "UJANml";

    public static String token51 = "ZnY0LJ";

    public static String token52 = "DnQ1Xb";

    public static String token53 = "bPZQzo";

    public static String token54 = "i03ZQL";

    public static String token55 = "I9vWyW";

    public static String token56 = "ROeN8N";

    public static String token57 = "rnatW6";

    public static String token58 = "niGroY";

    public static String token59 = "XkvpDr";

    public static String token60 = "0JZ74Z";

    public static String token61 = "I6HiHF";

    public static String token62 = "9wPr8y";

    public static String token63 = "67euin";

    public static String token64 = "GJpLv3";

    public static String token65 = "LroGwe";

    public static String token66 = "Bv9q8h";

    public static String token67 = "22Z7pe";

    public static String token68 = "Q8JUE6";

    public static String token69 = "Q9Qsne";

    public static String token70 = "paTHlh";

    public static String token71 = "JDNqF3";

    public static String token72 = "mc4F45";

    public static String token73 = "V5ht9z";

    public static String token74 = "eqs9t6";

    public static String token75 = "xQWCqX";

    public static String token76 = "gvRfI5";

    public static String token77 = "diwNap";

    public static String token78 = "kPTqYX";

    public static String token79 = "Y8FFUw";

    public static String token80 = "6c7Ftc";

    public static String token81 = "TXdkSK";

    public static String token82 = "9QgQFG";

    public static String token83 = "BZVdZ5";

    public static String token84 = "ArCiZA";

    public static String token85 = "LAunHB";

    public static String token86 = "M3RjT6";

    public static String token87 = "A5YzIO";

    public static String token88 = "UjJ2ly";

    public static String token89 = "cjJ3IQ";

    public static String token90 = "YAeIpP";

    public static String token91 = "nl5ggn";

    public static String token92 = "JCC7uP";

    public static String token93 = "FKARxE";

    public static String token94 = "RSzoUB";

    public static String token95 = "LGSOSg";

    public static String token96 = "2Rtgjq";

    public static String token97 = "pzvTvU";

    public static String token98 = "viT5pc";

    public static String token99 = "RL82of";

    /**
     * Each value is a string literal and so is interned, which makes == between two tokens that
     * still hold their initial literals behave like a content comparison. After any reassignment
     * at runtime that no longer holds, so use equals.
     */
    public static String token100 = "yHUt9H";

    public static String token101 = "twcwwV";

    public static String token102 = "c6xyND";

    public static String token103 = "MZwTVC";

    public static String token104 = "PfHDMh";

    public static String token105 = "UJFEue";

    public static String token106 = "LePJPD";

    public static String token107 = "ODb6K4";

    public static String token108 = "CZLAt9";

    public static String token109 = "TSrCHQ";

    public static String token110 = "GpmlEk";

    public static String token111 = "683gq7";

    public static String token112 = "1ub6yy";

    public static String token113 = "8NeVrG";

    public static String token114 = "iTM1nf";

    public static String token115 = "cpU1f0";

    public static String token116 = "HYOdgE";

    public static String token117 = "FStdxU";

    public static String token118 = "1HvmLA";

    public static String token119 = "OScazL";

    public static String token120 = "Hg7lj6";

    public static String token121 = "4dUCP9";

    public static String token122 = "R60q4A";

    public static String token123 = "H2uhG2";

    public static String token124 = "378Fll";

    public static String token125 = "JUOdOk";

    public static String token126 = "FKjPTv";

    public static String token127 = "4Xgidy";

    public static String token128 = "nEiEPK";

    public static String token129 = "BPR8zw";

    public static String token130 = "s4poxf";

    public static String token131 = "CY1awQ";

    public static String token132 = "si2gnO";

    public static String token133 = "a1oA4k";

    public static String token134 = "I6KdSS";

    public static String token135 = "ItZQR9";

    public static String token136 = "aEABS7";

    public static String token137 = "JgYWug";

    public static String token138 = "OgLaaA";

    public static String token139 = "9bqzkn";

    public static String token140 = "YrlhSf";

    public static String token141 = "YnSk7N";

    public static String token142 = "Ty4KSN";

    public static String token143 = "AtgFKV";

    public static String token144 = "NCLQhX";

    public static String token145 = "GKX6tr";

    public static String token146 = "a378W0";

    public static String token147 = "NOiwEm";

    public static String token148 = "h0r2R5";

    public static String token149 = "09ybyt";

    public static String token150 = "LPhcLy";

    public static String token151 = "rkSIrf";

    public static String token152 = "rSrjop";

    public static String token153 = "ac5OHP";

    public static String token154 = "ksKtJ6";

    public static String token155 = "irPaZS";

    public static String token156 = "83fTZs";

    public static String token157 = "29G8Bi";

    public static String token158 = "ZFQ7dj";

    public static String token159 = "hnHvAx";

    public static String token160 = "0Im2xX";

    public static String token161 = "9YM01p";

    public static String token162 = "jaJHwR";

    public static String token163 = "JHJ3Gw";

    public static String token164 = "6lsGDZ";

    public static String token165 = "CIbS8b";

    public static String token166 = "G0LJ3W";

    public static String token167 = "gweYoA";

    public static String token168 = "sI9Wea";

    public static String token169 = "7KHJF5";

    public static String token170 = "3DOWbP";

    public static String token171 = "LXsPZA";

    public static String token172 = "mpAXO4";

    public static String token173 = "bnT2Fn";

    public static String token174 = "Tt2oW8";

    public static String token175 = "oMihY4";

    public static String token176 = "GLNllo";

    public static String token177 = "B2Bsp7";

    public static String token178 = "MSaXVn";

    public static String token179 = "EplIxM";

    public static String token180 = "f1fvkJ";

    public static String token181 = "9vm4r6";

    public static String token182 = "g7CiUj";

    public static String token183 = "iXfcFQ";

    public static String token184 = "K54KHT";

    public static String token185 = "iX1vj1";

    public static String token186 = "A2AWlO";

    public static String token187 = "XvSXu0";

    public static String token188 = "dP085e";

    public static String token189 = "RlJaib";

    public static String token190 = "I0HOKA";

    public static String token191 = "7lBaS2";

    public static String token192 = "kEKWYa";

    public static String token193 = "DvBgAH";

    public static String token194 = "nop5vO";

    public static String token195 = "4rV11s";

    public static String token196 = "TLoc1T";

    public static String token197 = "UbEZI6";

    public static String token198 = "iajrgo";

    public static String token199 = "qrE3q2";

    public static String token200 = "wFixSN";

    public static String token201 = "oe24Xt";

    public static String token202 = "97fK4C";

    public static String token203 = "KiobWR";

    public static String token204 = "EuNRKB";

    public static String token205 = "fF6UOa";

    public static String token206 = "8pxbDk";

    public static String token207 = "9LIATV";

    public static String token208 = "ctJQD8";

    public static String token209 = "kkJDE5";

    public static String token210 = "JgRJMU";

    public static String token211 = "5Zutt6";

    public static String token212 = "9tQLAO";

    public static String token213 = "PaXwd2";

    public static String token214 = "k8TeDy";

    public static String token215 = "AsEFQ2";

    public static String token216 = "EfVkLN";

    public static String token217 = "OTrQEv";

    public static String token218 = "T1pSc5";

    public static String token219 = "C7t8Lv";

    public static String token220 = "9qdw5g";

    public static String token221 = "cs5z26";

    public static String token222 = "tx8xHs";

    public static String token223 = "qqD3O8";

    public static String token224 = "DDPWbU";

    public static String token225 = "W8ebMb";

    public static String token226 = "BHyKbD";

    public static String token227 = "Zhfv8d";

    public static String token228 = "NFRCfV";

    public static String token229 = "gyy1JC";

    public static String token230 = "DVFATT";

    public static String token231 = "XTjVcg";

    public static String token232 = "jOqxBh";

    public static String token233 = "dplVAG";

    public static String token234 = "1a6O4N";

    public static String token235 = "FFboST";

    public static String token236 = "RevkrD";

    public static String token237 = "ntIzcK";

    public static String token238 = "Tl7K7G";

    public static String token239 = "8sfd0l";

    public static String token240 = "bpy386";

    public static String token241 = "C7Kk5K";

    public static String token242 = "mf7FC8";

    public static String token243 = "82RIzi";

    public static String token244 = "lZDIop";

    public static String token245 = "xyqsxM";

    public static String token246 = "KcodDJ";

    public static String token247 = "M3Um2W";

    public static String token248 = "MekinB";

    public static String token249 = "2CveL3";

    /**
     * Class.getDeclaredFields() does not promise declaration order, so code that walks these
     * fields by reflection has to sort them itself. Sort by the number in the name rather than by
     * the name as text, because as text token10 comes before token2.
     */
    public static String token250 = "K78IAq";

    public static String token251 = "dr4N64";

    public static String token252 = "nccP94";

    public static String token253 = "AuSxPJ";

    public static String token254 = "TP6ooa";

    public static String token255 = "XNra4c";

    public static String token256 = "TysmHy";

    public static String token257 = "ZXAp28";

    public static String token258 = "M1AQRQ";

    public static String token259 = "UfK1hM";

    public static String token260 = "6aF5rn";

    public static String token261 = "YYROi2";

    public static String token262 = "NKqFko";

    public static String token263 = "b8ENAS";

    public static String token264 = "90dXLn";

    public static String token265 = "cDB2J6";

    public static String token266 = "SKTGkX";

    public static String token267 = "mh7T0x";

    public static String token268 = "iSAvEY";

    public static String token269 = "i1r22C";

    public static String token270 = "HMm2ea";

    public static String token271 = "IHl1te";

    public static String token272 = "5isos7";

    public static String token273 = "04dqWt";

    public static String token274 = "WGGFJ0";

    public static String token275 = "ecNxKH";

    public static String token276 = "xEQEfH";

    public static String token277 = "gWeOK6";

    public static String token278 = "rgkDoe";

    public static String token279 = "fDMPRr";

    public static String token280 = "NZU1ak";

    public static String token281 = "fe0A1Y";

    public static String token282 = "fvTYq8";

    public static String token283 = "bB9IxZ";

    public static String token284 = "mA7KOg";

    public static String token285 = "G5Q8N8";

    public static String token286 = "GEbyYi";

    public static String token287 = "3u1LuJ";

    public static String token288 = "2APFZs";

    public static String token289 = "B14YQa";

    public static String token290 = "JekZOA";

    public static String token291 = "2Ileze";

    public static String token292 = "YmldDN";

    public static String token293 = "N10OY5";

    public static String token294 = "ZvFpDF";

    public static String token295 = "DnJ3fS";

    public static String token296 = "IpO7Zp";

    public static String token297 = "FvVdl0";

    public static String token298 = "Jb4LGc";

    public static String token299 = "I2cN8U";

    public static String token300 = "Mm9TQL";

    public static String token301 = "DAGI02";

    public static String token302 = "9N9VPP";

    public static String token303 = "onlg1u";

    public static String token304 = "0B76Oj";

    public static String token305 = "9ip8mm";

    public static String token306 = "2oeUqf";

    public static String token307 = "4GghUF";

    public static String token308 = "zIfN6e";

    public static String token309 = "yuKVpz";

    public static String token310 = "AwRL1U";

    public static String token311 = "1pzWZL";

    public static String token312 = "oEJtnQ";

    public static String token313 = "mEDpo5";

    public static String token314 = "fCXNbb";

    public static String token315 = "sGBreG";

    public static String token316 = "G85IJ7";

    public static String token317 = "9DJwuw";

    public static String token318 = "3SF17f";

    public static String token319 = "jM8Cu4";

    public static String token320 = "qkuguC";

    public static String token321 = "ZpUS95";

    public static String token322 = "EU3MpB";

    public static String token323 = "6MpbeG";

    public static String token324 = "sX55Ku";

    public static String token325 = "XXdpT5";

    public static String token326 = "VlLZpv";

    public static String token327 = "XlRBIH";

    public static String token328 = "BFEnRR";

    public static String token329 = "r8SkFe";

    public static String token330 = "iWsO51";

    public static String token331 = "eeL501";

    public static String token332 = "X4sWWP";

    public static String token333 = "Ta7LrQ";

    public static String token334 = "qDeNT9";

    public static String token335 = "7LkFlP";

    public static String token336 = "LApnms";

    public static String token337 = "gQOOl7";

    public static String token338 = "oGjoN9";

    public static String token339 = "0tlA8y";

    public static String token340 = "5Cx7Rt";

    public static String token341 = "eVEq0J";

    public static String token342 = "1zUbYm";

    public static String token343 = "kZs76q";

    public static String token344 = "J594Dh";

    public static String token345 = "rZ7GDp";

    public static String token346 = "sVzBs3";

    public static String token347 = "W8vhui";

    public static String token348 = "kewjhI";

    public static String token349 = "bUIXP0";

    public static String token350 = "IEiXHk";

    public static String token351 = "qBPS4b";

    public static String token352 = "0kiY1J";

    public static String token353 = "EPUWqE";

    public static String token354 = "behwoQ";

    public static String token355 = "8o88J4";

    public static String token356 = "QoPw8D";

    public static String token357 = "I0jP9r";

    public static String token358 = "5CtSq5";

    public static String token359 = "oaYQSW";

    public static String token360 = "gsvHIC";

    public static String token361 = "rs9sfl";

    public static String token362 = "oAAKCW";

    public static String token363 = "VJJx9G";

    public static String token364 = "vBXA2c";

    public static String token365 = "4w1WSu";

    public static String token366 = "rJJcFg";

    public static String token367 = "oUfoWI";

    public static String token368 = "wYEfjm";

    public static String token369 = "iUux0M";

    public static String token370 = "Btkyrh";

    public static String token371 = "CIEvUl";

    public static String token372 = "dXVDvY";

    public static String token373 = "UBzp0M";

    public static String token374 = "a2fCMf";

    /**
     * A lookup by name through reflection, such as AppConstants.class.getField("token375"),
     * returns this public field. get(null) reads it because the field is static, and a misspelled
     * name throws NoSuchFieldException.
     */
    public static String token375 = "GR1ha7";

    public static String token376 = "pZIVBi";

    public static String token377 = "JQRhse";

    public static String token378 = "PXezGH";

    public static String token379 = "kebCcM";

    public static String token380 = "R3X3pr";

    public static String token381 = "v7W2Fd";

    public static String token382 = "gawyFs";

    public static String token383 = "OIXk2S";

    public static String token384 = "bcoADE";

    public static String token385 = "4RGXXw";

    public static String token386 = "JJZCXD";

    public static String token387 = "1ZYXa3";

    public static String token388 = "Ltb1jL";

    public static String token389 = "6jRkLI";

    public static String token390 = "CKSjhj";

    public static String token391 = "Ie8LZi";

    public static String token392 = "jmifcf";

    public static String token393 = "uDTRf8";

    public static String token394 = "7su30R";

    public static String token395 = "Sjn5rm";

    public static String token396 = "0MkY7b";

    public static String token397 = "iJZMRA";

    public static String token398 = "1wCj9w";

    public static String token399 = "LZDmaX";

    public static String token400 = "tTl6m1";

    public static String token401 = "OaKOoP";

    public static String token402 = "2YiM1f";

    public static String token403 = "R8WJrM";

    public static String token404 = "pYgeoO";

    public static String token405 = "UVjEgj";

    public static String token406 = "HmpgEA";

    public static String token407 = "fFC2Os";

    public static String token408 = "WHoRIv";

    public static String token409 = "6MXOJO";

    public static String token410 = "GWjm19";

    public static String token411 = "PoZQOD";

    public static String token412 = "Dc4Khc";

    public static String token413 = "JsWzKA";

    public static String token414 = "kvdvBb";

    public static String token415 = "ldCtp0";

    public static String token416 = "vj0CsM";

    public static String token417 = "hc9Y36";

    public static String token418 = "Cffqhb";

    public static String token419 = "oEd6kQ";

    public static String token420 = "sgjZL2";

    public static String token421 = "DVOjds";

    public static String token422 = "VSdXjk";

    public static String token423 = "GbW0Tj";

    public static String token424 = "P3lSar";

    public static String token425 = "3nckED";

    public static String token426 = "8EJnUa";

    public static String token427 = "52ryh8";

    public static String token428 = "eraSGS";

    public static String token429 = "LrfKkX";

    public static String token430 = "8dWDTD";

    public static String token431 = "DBZ9DS";

    public static String token432 = "mCd7xf";

    public static String token433 = "TdjInM";

    public static String token434 = "Xygb6b";

    public static String token435 = "qgopE3";

    public static String token436 = "aL7afV";

    public static String token437 = "ZMtmhn";

    public static String token438 = "g4MCji";

    public static String token439 = "IG4JgS";

    public static String token440 = "HRhyRM";

    public static String token441 = "SsKKTb";

    public static String token442 = "1MfBKB";

    public static String token443 = "OrCsPM";

    public static String token444 = "8PBo3T";

    public static String token445 = "oldU4D";

    public static String token446 = "PvMvta";

    public static String token447 = "4Rwwsr";

    public static String token448 = "pC9M0k";

    public static String token449 = "R042cg";

    public static String token450 = "oFtGjO";

    public static String token451 = "lvpxZ1";

    public static String token452 = "61XABI";

    public static String token453 = "8y6ioU";

    public static String token454 = "I20r8w";

    public static String token455 = "7kaprf";

    public static String token456 = "rY6Vih";

    public static String token457 = "OeEVxc";

    public static String token458 = "GQmgml";

    public static String token459 = "6yX0Tg";

    public static String token460 = "x9owGu";

    public static String token461 = "f86h9k";

    public static String token462 = "cHJyP3";

    public static String token463 = "T809oU";

    public static String token464 = "SBe61P";

    public static String token465 = "PT50a9";

    public static String token466 = "aBL3SW";

    public static String token467 = "yUftGx";

    public static String token468 = "qVsBLo";

    public static String token469 = "SLWH1f";

    public static String token470 = "71nQKi";

    public static String token471 = "1XQyTv";

    public static String token472 = "nuCwdw";

    public static String token473 = "Fb6JU7";

    public static String token474 = "xStCp6";

    public static String token475 = "J1EbPs";

    public static String token476 = "TilwuB";

    public static String token477 = "vOwLYg";

    public static String token478 = "7z71qx";

    public static String token479 = "ZiyD4d";

    public static String token480 = "NEcxSH";

    public static String token481 = "oRxyqm";

    public static String token482 = "SRg8ql";

    public static String token483 = "16Pc5l";

    public static String token484 = "LQwell";

    public static String token485 = "if2bVY";

    public static String token486 = "dyl3lf";

    public static String token487 = "f763r4";

    public static String token488 = "Gj9DTI";

    public static String token489 = "wXGo0d";

    public static String token490 = "98UEQ0";

    public static String token491 = "HzocKi";

    public static String token492 = "RdLVZE";

    public static String token493 = "TFlP6n";

    public static String token494 = "5pWVHo";

    public static String token495 = "MaWJ4z";

    public static String token496 = "V8rXwR";

    public static String token497 = "ZBoPVc";

    public static String token498 = "MnaqWB";

    public static String token499 = "YobISU";

    /**
     * Last of the series. No count field or array records the total, so the figure of 500 is known
     * only from the names, and a new token needs its own declaration after this one.
     */
    public static String token500 = "SmWkmP";


}
