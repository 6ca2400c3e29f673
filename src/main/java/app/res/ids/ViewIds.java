/*
 * Exposes fixed integer view ids as public static, non-final fields, read by name elsewhere.
 */
package app.res.ids;

public abstract class ViewIds {
    public static int mainViewId = 2131362734;
    public static int navViewId = 2131363691, tabViewId = 2131363692, listViewId = 2131363693, searchViewId = 2131363696, menuViewId = 2131363699, bannerViewId = 2131363769;
}
