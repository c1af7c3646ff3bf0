/*
 * Constant resource id for the raw resource named sslcakeystore.
 */
package app.ids;

public final class RawIds {

    public static final int sslcakeystore = 2131689472;
}
