/*
 * Builds store links and the share intent for one store, chosen at build time by the MARKET
 * constant. A sublink is a Google Play path fragment such as details?id=<package> or
 * search?q=<words>. getAmazonItem and resolveMarketLink rewrite sublinks for the other two stores.
 * openMarketLink tries a store URL and then a web fallback. createShareIntent combines these into
 * plain-text share content.
 */
package top.free.snipers.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Store links for the store this build is made for, and the app's share text.
 */
public final class MarketIntents {

    private static final int GOOGLE_PLAY = 0;
    private static final int AMAZON = 1;
    private static final int ALTERNATE = 2;

    /** The store this build is made for. */
    private static final int MARKET = GOOGLE_PLAY;

    private static final String DETAILS = "details?id=";
    private static final String SEARCH = "search?q=";

    private MarketIntents() {
    }

    public static boolean isAmazonMarket() {
        return MARKET == AMAZON;
    }

    public static boolean isAlternateMarket() {
        return MARKET == ALTERNATE;
    }

    /** The Amazon item path for a Google Play sublink, or "" where it has none. */
    public static String getAmazonItem(String sublink) {
        // Only a prefix at the very start of the string counts. For example,
        // details?id=top.free.snipers.app1 becomes android?p=top.free.snipers.app1, and
        // search?q=snipers becomes android?s=snipers.
        if (sublink.startsWith(DETAILS))
            return "android?p=" + sublink.substring(DETAILS.length());
        if (sublink.startsWith(SEARCH))
            return "android?s=" + sublink.substring(SEARCH.length());
        return "";
    }

    /** The alternate store's link for the app that the sublink names, or null where it names none. */
    public static String resolveMarketLink(Context ctx, String sublink) {
        // Only details sublinks map to a link. The package name after the prefix is appended
        // unchanged, and search sublinks give null.
        if (!sublink.startsWith(DETAILS))
            return null;
        return "http://slideme.org/applications/" + sublink.substring(DETAILS.length());
    }

    /** Opens storeUrl, else fallbackUrl, else tells the user that neither could be opened. */
    public static void openMarketLink(Context ctx, String storeUrl, String fallbackUrl) {
        // Each ACTION_VIEW start throws ActivityNotFoundException when no app handles the URI. The
        // nested tries therefore form a chain: storeUrl first, then fallbackUrl, then a short
        // toast.
        try {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
        } catch (ActivityNotFoundException e) {
            try {
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)));
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(ctx, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Shares the app's name and its web link in this build's store. */
    public static Intent createShareIntent(Context ctx) {
        // For example, this gives details?id=top.free.snipers.android, which DashboardTest expects
        // right after the Play prefix.
        String item = DETAILS + ctx.getPackageName();
        String link;
        // item always starts with details?id=, so every branch yields a link. The Amazon link ends
        // in android?p=<package>, and the alternate link is never null.
        if (isAmazonMarket())
            link = "http://www.amazon.com/gp/mas/dl/" + getAmazonItem(item);
        else if (isAlternateMarket())
            link = resolveMarketLink(ctx, item);
        else
            link = "http://play.google.com/store/apps/" + item;
        String appName = ctx.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // The text is the app name, a space and then the link, so the link always ends the text.
        intent.putExtra(Intent.EXTRA_TEXT, appName + " " + link);
        return intent;
    }
}
