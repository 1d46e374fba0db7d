package services;

/**
 * The gateway's address and the action codes that every transaction request carries.
 */
public class Application_Constants {
    /**
     * Every request URL is this base plus a path, such as BaseURL + "process".
     */
    public static final String BaseURL = "http://127.0.0.1:8095/";

    public static final String SALES = "1";
    public static final String REFUND = "2";
    public static final String VOID = "3";
    public static final String PREAUTH = "4";
    public static final String CAPTURE = "5";
    public static final String PRINT = "6";
}
