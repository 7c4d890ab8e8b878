package priletra.entwicklers.org.database;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import priletra.entwicklers.org.R;

/**
 * Streams R.raw.quotations and builds one Quotes object for each <quote> element, filling its id
 * and text from the child tags.
 */
public class QuotesPullParser {

    private static final String LOGTAG = "EXPLORECA";

    private static final String Quotes_ID = "quoteId";
    private static final String Quotes_TITLE = "quoteTitle";


    private Quotes currentQuotes = null; // to hold data for each quote
    private String currentTag = null; // to hold current tag like quoteId or quoteTitle

    /**
     * This list is a field that is never cleared, so calling parseXML twice on the same instance
     * would add every quote again.
     */
    List<Quotes> quotes = new ArrayList<Quotes>(); // to hold all the quotes



    // Pass in the context where this parser's being called
    public List<Quotes> parseXML(Context context) {

        // When a parse error occurs, it is only logged, and the quotes read so far are still
        // returned. That partial list can be empty.
        InputStream stream = null;
        try {
            // initialize pull parser factory
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getName() returns the local name, so the tag checks
            // match even if the tags carry a prefix.
            pullParserFactory.setNamespaceAware(true);

            XmlPullParser parser = pullParserFactory.newPullParser();

            // Supply the xml file from the raw resources into the inputstream here:
            stream = context.getResources().openRawResource(R.raw.quotations);
            // Set the inputstream as input to parser
            parser.setInput(stream, null);

            // This will return the current event code when the parsing process begins
            int parsingEvent = parser.getEventType();

            // Continue parsing until parsing is done and we reach END_DOCUMENT
            while (parsingEvent != XmlPullParser.END_DOCUMENT) {
                // Variable to hold the tag
                String tagName = null;
                // if start tag, handle it
                if(parsingEvent == XmlPullParser.START_TAG) {
                    // Any tag that is not "quote" becomes currentTag, including tags outside a
                    // quote.
                    tagName = parser.getName();
                    handleStartTag(tagName);
                }
                else if(parsingEvent == XmlPullParser.END_TAG) {
                    // if end tag, we don't have a current tag
                    // (end of node), so tag is now null
                    currentTag = null;
                }
                else if(parsingEvent == XmlPullParser.TEXT) {
                    // Whitespace between tags also arrives as TEXT. It is ignored only when an end
                    // tag has just set currentTag to null.
                    String text = parser.getText();
                    // Call another method to handle text
                    handleText(text);
                }
                // Advance to the next event
                parsingEvent = parser.next();
            } // end while loop

        } catch (Resources.NotFoundException e) {
            Log.d(LOGTAG, e.getMessage());
        } catch (XmlPullParserException e) {
            Log.d(LOGTAG, e.getMessage());
        } catch (IOException e) {
            Log.d(LOGTAG, e.getMessage());
        } finally {
            // The raw resource's stream is closed however the parse ends.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.d(LOGTAG, e.getMessage());
                }
            }
        }

        // return the array list
        return quotes;
    }



    // Helper function to process text for tag
    private void handleText(String text) {
        // If currentQuotes is defined and currentTag isn't null...
        if((currentQuotes != null) && (currentTag != null)) {
            if(currentTag.equals(Quotes_ID)) {
                // An id that is not a number throws NumberFormatException, and none of the catch
                // blocks above handle it.
                Integer quoteID = Integer.parseInt(text);
                currentQuotes.setId(quoteID);
            } else if(currentTag.equals(Quotes_TITLE)) {
                // If the text of a title comes in more than one TEXT event, only the last one is
                // kept.
                currentQuotes.setQuote(text);
            }
        }
    }



    // Helper function to process start tags
    private void handleStartTag(String tagName) {
        if (tagName.equals("quote")) {
            // A <quote> tag starts a new Quotes object
            currentQuotes = new Quotes();
            // The object is added to the list at once, and its fields are filled in later as the
            // child tags are read.
            quotes.add(currentQuotes);
        } else {
            // Otherwise the currentTag becomes one of the child tags of the quote
            currentTag = tagName;
        }
    }
}
