package tellazo.photolab.utils;

/**
 * The two strings of the share text.
 */
public class Glob {
    public static String app_name = "Photo Lab";
    public static String app_link = "https://play.google.com/store/apps/details?id=tellazo.photolab";
}
