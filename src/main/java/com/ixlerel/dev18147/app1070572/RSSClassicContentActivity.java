/*
 * Pages through one channel's entries as separate article views; the base class loads the entry
 * cursor, and the adapter here turns each row into an RSSContentFragment with its title, link, a
 * body chosen by extractContent and a relative publish time. The menu choice depends on the page
 * currently shown.
 */
package com.ixlerel.dev18147.app1070572;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import java.util.Date;

public class RSSClassicContentActivity extends RSSContentActivity {

  public final class ArticlePagerAdapter extends CursorPagerAdapter {
    
    public ArticlePagerAdapter(Context context, FragmentManager fm) {
      super(context, fm);
    }

    @Override
    public final Fragment createFragment(Cursor cursor) {
      String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
      String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
      String body = extractContent(cursor);
      String date = "";

      String pubDate = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
      if (pubDate != null && !pubDate.equals("")) {
        Date entryDate = FeedDateUtils.parseDate(pubDate);
        Date currentDate = new Date();
        if (entryDate != null) {
          date = FeedDateUtils.formatRelativeTime(entryDate, currentDate);
        }
      }

      return RSSContentFragment.newInstance(title, link, body, date, openLinkInApp);
    }
  }

  @Override
  protected final CursorPagerAdapter createAdapter() {
    return new ArticlePagerAdapter(this, getSupportFragmentManager());
  }

  @Override
  protected final ViewPager getPager() {
    // The pager view in rss_details_main must be a WebViewPager, or this cast throws.
    return (WebViewPager) findViewById(R.id.pager);
  }

  @Override
  protected final int getMenuResource() {
    String contentLink = "";
    Cursor cursor = pagerAdapter.getCursor();
    if (cursor != null && viewPager != null && cursor.moveToPosition(viewPager.getCurrentItem())) {
      contentLink = cursor.getString(cursor.getColumnIndexOrThrow("link"));
    }
    return openLinkInApp && contentLink != null && !contentLink.equals("") ? R.menu.rss_content_options_menu : R.menu.rss_content_options_menu_no_refresh;
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "RSS Content";
  }

  @Override
  public String[] getParentClassNamesArray() {
    return new String[0];
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  protected boolean isParentReachable() {
    return true;
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.rss_details_main);
  }
}
