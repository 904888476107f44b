/*
 * Downloads one feed per intent on the IntentService worker thread, guesses its format, and
 * streams its items into a FeedWriter through a StreamParser built from FeedParser element
 * handlers. onHandleIntent broadcasts FEED_STARTING and saves a refresh timestamp for the channel
 * in shared preferences. It then fetches the URL with HttpClient, unzipping gzip bodies, parses
 * the body and closes the writer. If asked, it deletes the channel's entries older than that
 * timestamp, then broadcasts FEED_PROCESSED once the static feed counter is back to zero. Errors
 * become toasts posted to a Handler made in onCreate, so they run on the main thread; onDestroy
 * stops and clears the static parser.
 */
package com.ixlerel.dev18147.app1070572;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

import com.xml.stream.StreamParser;
import com.xml.stream.XmlParseException;
import com.xml.stream.handler.ElementHandler;

/**
 * RssService downloads a feed over HTTP and stores its items through a FeedWriter.
 * It broadcasts when loading starts and when all pending feeds have been processed.
 */
public class RssService extends IntentService {
	/**
	 * Channel of the current intent, read with Bundle.getLong, which gives 0 when the extra is
	 * missing; it is the preferences key and the first delete selection argument.
	 */
	private long channelId = -1;
	private String url = "";
	/**
	 * Static, so every service instance shares it; it goes up when a feed starts and down after
	 * its writer closes, and the processed broadcast is sent only when it is back at zero.
	 */
	private static int activeFeeds = 0;
	private WeakReference<Handler> handlerRef = null;
	private FeedWriter feedWriter = null;
	/**
	 * Static so onDestroy can reach the parser of a running download; it is replaced for each feed
	 * and set to null afterwards, and a null value after parsing blocks the removal of missing
	 * entries.
	 */
	private static StreamParser<FeedWriter> parser = null;
	private FeedParser feedParser = null;

	/** Posts a toast message to the handler created in onCreate() **/
	private void showToast(String message) {
		// handlerRef is set only in onCreate, so messages sent before then are dropped, as are
		// messages sent after the weak reference has been cleared.
		if (handlerRef == null) {
			return;
		}
		Handler handler = handlerRef.get();
		if (handler != null) {
			handler.post(new ToastRunnable(message));
		}
	}

	final class ToastRunnable implements Runnable {
		String message;

		public ToastRunnable(String message) {
			this.message = message;
		}

		@Override
		public final void run() {
			Toast.makeText(RssService.this, message, Toast.LENGTH_SHORT).show();
		}
	}

	/** Stream whose skip() reads a byte when the wrapped stream skips nothing, so it only stops early at the end of the data ***/
	final static class SkipInputStream extends FilterInputStream {

		public SkipInputStream(InputStream in) {
			super(in);
		}

		@Override
		public final long skip(long n) throws IOException {
			// Example: skip(10) where the wrapped stream skips 4, then 0, then 5; the zero step
			// reads one byte and counts it, giving 4 + 1 + 5 = 10, while a read of -1 at that
			// point would stop the loop and return 4.
			long total = 0L;
			while (total < n) {
				long skipped = in.skip(n - total);
				if (skipped == 0L) {
					if (read() < 0)
						break;
					skipped = 1L;
				}
				total += skipped;
			}
			return total;
		}

	}

	public RssService() {
		super("RssService");
		// One FeedParser per service instance, reused for every intent that instance handles.
		feedParser = new FeedParser();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created on the main thread, where onCreate runs, so runnables posted from
		// onHandleIntent's worker thread show their toasts there.
		handlerRef = new WeakReference<Handler>(new Handler());
	}

	@Override
	public void onDestroy() {
		if (parser != null) {
			// Setting running to false on the shared parser asks a download in progress to stop;
			// clearing the field also makes the post-parse check skip deleting entries.
			parser.running = false;
			parser = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		// Reset so the previous intent's URL does not linger; an intent without extras is ignored,
		// with no broadcasts and no counter change.
		url = "";
		if (extras != null) {
			channelId = extras.getLong("CHANNEL_ID");
			url = extras.getString("URL");
			boolean mediaSupport = extras.getBoolean("MEDIA_SUPPORT");
			String refreshDate;
			boolean feedRead = false;
			boolean flickrActivity = extras.getBoolean("FLICKR_ACTIVITY", false);
			Intent localIntent = new Intent();
			localIntent.setAction("com.ixlerel.dev18147.app1070572.intent.action.FEED_STARTING");
			localIntent.addCategory(Intent.CATEGORY_DEFAULT);
			localIntent.putExtra("URL", url);
			localIntent.putExtra("STARTING", true);
			sendBroadcast(localIntent);
			activeFeeds++;
			// Taken before the download starts and saved under the channel id, then reused below
			// as the cutoff when deleting entries.
			refreshDate = FeedDateUtils.getRefreshDate();
			String id = String.valueOf(channelId);
			SharedPreferences feedDatePref = this.getSharedPreferences("com.ixlerel.dev18147.app1070572.RssRefreshDates", MODE_PRIVATE);
			if (feedDatePref != null) {
				SharedPreferences.Editor editor = feedDatePref.edit();
				if (editor != null) {
					editor.putString(id, refreshDate);
					editor.commit();
				}
			}

			if (!flickrActivity) {
				feedWriter = new FeedWriter(getContentResolver(), channelId, mediaSupport, url != null && !url.equals("") && url.contains("www.pinterest.com"));
				feedWriter.open();
				System.setProperty("httpclient.useragent", "Mozilla/5.0 (com.ixlerel.dev18147.app1070572)");
		        HttpClient client = new DefaultHttpClient();
		        HttpParams params = client.getParams();
		        try {
			        HttpGet get = new HttpGet(url);
			        // Socket read timeout of 10000 ms: 10 seconds without data makes the read fail
			        // with an IOException.
			        params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
			        params.setParameter(CoreProtocolPNames.USER_AGENT, "Mozilla/5.0 (com.ixlerel.dev18147.app1070572)");
					HttpClientParams.setRedirecting(params, true);
			        HttpResponse response = client.execute(get);
			        InputStream is = response.getEntity().getContent();
					Header contentEncodingHeader = response.getFirstHeader("Content-Encoding");
					// Only a gzip Content-Encoding is unwrapped; any other encoding reaches the
					// parser as raw bytes.
					if (contentEncodingHeader != null && contentEncodingHeader.getValue().equalsIgnoreCase("gzip")) {
					  is = new GZIPInputStream(is);
					}
					SkipInputStream skipInputStream = new SkipInputStream(is);
					// The 1024-byte pushback buffer matches the peek buffer below, so a full
					// buffer of peeked bytes can be pushed back and the parser still reads the
					// document from its first byte.
					PushbackInputStream pis = new PushbackInputStream(skipInputStream, 1024);
					try {
						byte[] buf = new byte[1024];
						int len = pis.read(buf);
						String xmlHeader = new String(buf);
						// The format is guessed by plain substring tests on the peeked bytes: a
						// start containing only "<rss" gets just the RSS handler, while one
						// matching several markers gets every matching handler.
						boolean rdfXml = xmlHeader.contains("<rdf:RDF");
						boolean atom = xmlHeader.contains("<feed");
						boolean rss = xmlHeader.contains("<rss");
						// A read that returns -1 or 0 pushes nothing back.
						if (len > 0)
							pis.unread(buf, 0, len);
						// Unknown format: try both RSS and Atom
						if (!rdfXml && !atom && !rss) {
							atom = rss = true;
						}
						ArrayList<ElementHandler> parsers = new ArrayList<ElementHandler>();
						if (rdfXml) {
							feedParser.addParser(parsers, new FeedParser.RdfChannelParser(), mediaSupport, true);
							feedParser.addParser(parsers, new FeedParser.RdfItemParser(), mediaSupport, true);
						}
						if (rss) {
							feedParser.addParser(parsers, new FeedParser.RssParser(mediaSupport), mediaSupport, true);
						}
						if (atom) {
							feedParser.addParser(parsers, new FeedParser.AtomParser(), mediaSupport, true);
						}
						// The handlers reach StreamParser in the order they were added: RDF, then
						// RSS, then Atom.
						ElementHandler[] parsersArray = parsers.toArray(new ElementHandler[parsers.size()]);
						parser = new StreamParser<FeedWriter>(parsersArray);
						parser.parse(pis, feedWriter);
						// Set only when parse returns normally; any exception leaves it false, so
						// no entries are removed.
						feedRead = true;
					} catch (XmlParseException pe) {
						showToast(getString(R.string.error_parsing_xml));
					} catch (Exception e) {
						showToast(getString(R.string.error_parsing_xml));
					} finally {
						if (pis != null) {
							pis.close();
						}
					}
					is.close();
		        } catch (UnknownHostException e) {
		        	showToast(getString(R.string.unable_to_resolve_host));
		        } catch (IOException e) {
		        	showToast(e.getMessage());
		        } catch (IllegalArgumentException e) {
		        	showToast(e.getMessage());
		        } catch (IllegalStateException e) {
		        	showToast(getString(R.string.invalid_url_unable_to_process_data));
		        }
		        // Runs after success and after any caught failure, releasing this feed's client
		        // connections.
		        client.getConnectionManager().shutdown();
			} else {
				// Flickr mode forces media support on and the last flag off, disables redirects,
				// sets no user-agent parameter and skips format guessing, using the RSS handler
				// alone.
				feedWriter = new FeedWriter(getContentResolver(), channelId, true, false);
				feedWriter.open();
				System.setProperty("httpclient.useragent", "com.ixlerel.dev18147.app1070572");
		        HttpClient client = new DefaultHttpClient();
		        HttpParams params = client.getParams();
		        try {
			        HttpGet get = new HttpGet(url);
			        params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
					HttpClientParams.setRedirecting(params, false);
			        HttpResponse response = client.execute(get);
			        InputStream is = response.getEntity().getContent();
					Header contentEncodingHeader = response.getFirstHeader("Content-Encoding");
					if (contentEncodingHeader != null && contentEncodingHeader.getValue().equalsIgnoreCase("gzip")) {
					  is = new GZIPInputStream(is);
					}
					PushbackInputStream pis = new PushbackInputStream(is, 1024);
					try {
						ArrayList<ElementHandler> parsers = new ArrayList<ElementHandler>();
						feedParser.addParser(parsers, new FeedParser.RssParser(true), true, false);
						ElementHandler[] parsersArray = parsers.toArray(new ElementHandler[parsers.size()]);
						parser = new StreamParser<FeedWriter>(parsersArray);
						parser.parse(pis, feedWriter);
						feedRead = true;
					} catch (XmlParseException pe) {
						showToast(getString(R.string.error_parsing_xml));
					} catch (Exception e) {
						showToast(getString(R.string.error_parsing_xml));
					} finally {
						if (pis != null) {
							pis.close();
						}
					}
					is.close();
		        } catch (UnknownHostException e) {
		        	showToast(getString(R.string.unable_to_resolve_host));
		        } catch (IOException e) {
		        	showToast(e.getMessage());
		        } catch (IllegalArgumentException e) {
		        	showToast(e.getMessage());
		        } catch (IllegalStateException e) {
		        	showToast(getString(R.string.invalid_url_unable_to_process_data));
		        }
		        client.getConnectionManager().shutdown();
			}
			// Closed whichever branch ran and whether or not parsing succeeded, before the counter
			// is lowered.
			feedWriter.close();
			activeFeeds--;
			boolean removeMissingEntries = extras.getBoolean("REMOVE_ITEMS_NOT_IN_FEED", false);
			// A failed or stopped download (onDestroy clears parser) removes nothing
			if (removeMissingEntries && feedRead && parser != null) {
				// remove items that are not present in the feed, i.e. older than refreshDate
				ContentResolver cr = getContentResolver();
				// The arguments fill the placeholders in order: channel id first, then the
				// refreshDate saved before the download.
				String[] selectionArgs = new String[] {
						String.valueOf(channelId),
						refreshDate
				};
				cr.delete(FeedContract.EntriesColumns.ENTRIES_URI, "channel_id= ? AND last_update < ?", selectionArgs);
			}
			// While another counted feed is still running this broadcast is held back; the last
			// feed to finish sends it with its own URL.
			if (activeFeeds == 0) {
				localIntent = new Intent();
				localIntent.setAction("com.ixlerel.dev18147.app1070572.intent.action.FEED_PROCESSED");
				localIntent.addCategory(Intent.CATEGORY_DEFAULT);
				localIntent.putExtra("URL", url);
				localIntent.putExtra("STARTING", false);
				sendBroadcast(localIntent);
			}
			if (parser != null) {
				// Cleared so the static field does not keep this feed's parser while the service
				// waits for the next intent.
				parser = null;
			}
		}
	}

}
